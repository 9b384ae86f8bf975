/*
 * Confirmation screen for starting an emergency chat. It shows today's date and the current time.
 * The start button sends a chat request over CallSocket and opens ChatActivity, but only while the
 * socket is connected. onCreate opens the socket connection if needed, and a broadcast receiver
 * registered in onResume and removed in onPause shows server messages as toasts.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;

import app.socket.CallSocket;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatConfirmationActivity extends BaseActivity {
    private TextView dateText, timeText;
    private TextView startText, cancelText;
    private BroadcastReceiver updateReceiver;

    private void initViews() {
        dateText = findViewById(R.id.txtViewDate);
        timeText = findViewById(R.id.txtViewTime);
        startText = findViewById(R.id.txtStart);
        cancelText = findViewById(R.id.txtCancel);
        // Both values are formatted once, from the device clock in the default locale, when the
        // screen is created, so they don't change while it stays open.
        dateText.setText(new SimpleDateFormat("EEEE, dd MMM yyyy").format(new Date()));
        timeText.setText(getResources().getString(R.string.time_column) + new SimpleDateFormat("hh:mm a").format(new Date()));
        startText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the socket is not yet connected, the tap does nothing. After a request is
                // sent, finish removes this screen, so going back from the chat skips it.
                if (isSocketConnected()) {
                    CallSocket.newEmergencyChatRequest();
                    startActivity(new Intent(ChatConfirmationActivity.this, ChatActivity.class));
                    finish();
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void registerUpdateReceiver() {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                int c;
                switch (action) {
                    case "10222":
                        c = 0;
                        break;
                    case "10223":
                        c = 1;
                        break;
                    default:
                        c = -1;
                        break;
                }
                // Only action "10222" has an effect here: it shows the intent's message extra as a
                // toast.
                if (c == 0) {
                    showCustomToast(intent.getStringExtra("message"));
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("10223");
        intentFilter.addAction("10222");
        registerReceiver(updateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_confirmation);
        initViews();
        setupToolbarTitle(getResources().getString(R.string.chat_confirmation));
        if (!CallSocket.isConnected()) {
            CallSocket.connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the receiver created by the matching onResume, so a receiver is registered only
        // while the screen is in the foreground.
        BroadcastReceiver broadcastReceiver = updateReceiver;
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerUpdateReceiver();
    }
}
