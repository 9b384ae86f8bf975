/*
 * Click handler that sends an end-chat request over the call socket, but only while the given
 * ChatActivity reports its socket connected; otherwise the tap does nothing.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.view.View;

import app.socket.CallSocket;

class ChatViewClickListener implements View.OnClickListener{
    final ChatActivity chatActivity;
    ChatViewClickListener(ChatActivity chatActivity){
        this.chatActivity = chatActivity;
    }
    @Override
    public void onClick(View v) {
        if (chatActivity.isSocketConnected())
            CallSocket.endChatRequest();
    }
}
