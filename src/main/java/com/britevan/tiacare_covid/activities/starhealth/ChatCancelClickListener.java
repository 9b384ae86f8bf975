/*
 * Click handler that cancels the endChatDialog of the ChatActivity it was built with.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.view.View;

class ChatCancelClickListener implements View.OnClickListener{
    final ChatActivity chatActivity;
    ChatCancelClickListener(ChatActivity chatActivity){
        this.chatActivity = chatActivity;
    }
    @Override
    public void onClick(View v) {
        chatActivity.endChatDialog.cancel();
    }
}
