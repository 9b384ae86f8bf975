/*
 * Shows the inbox as a list and reloads its first page of ten messages every time the screen
 * resumes. A successful fetch replaces the adapter's list and stores the reply's message id in the
 * session. A failed fetch hides the spinner and shows a toast.
 */
package com.britevan.tiacare_covid.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.InboxMaster;
import com.britevan.tiacare_covid.models.User;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.InboxAdapter;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class InboxMessageActivity extends BaseActivity {
    /**
     * Holds the last list received, and its size is the offset for a next-page request.
     */
    private ArrayList<InboxMaster> messages=new ArrayList<>();
    private InboxAdapter inboxAdapter;
    private ProgressBar progressBar8;


    private void loadMessages(boolean nextPage) {
        progressBar8.setVisibility(View.VISIBLE);
        HashMap<String,String> params = new HashMap<>();
        // With nextPage the offset is the number of messages held, so after 10 messages the
        // request asks for start "10". Otherwise it starts at "0", which is the only case used
        // here.
        params.put("start",nextPage?String.valueOf(messages.size()):"0");
        params.put("limit","10");
        ApiRepository.getInstance().fetchInboxMaster(params, new ResponseCallback<InboxMaster>() {
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this,user);
            }

            @Override
            public void handleResult(InboxMaster object) {
                Log.d("DemoApp ","list"+object);
                progressBar8.setVisibility(View.GONE);

                // Stored before the list check, so the id is saved even when the reply has no
                // list.
                SessionPrefs.setMessageId(object.getMessageId());
                // A reply without a list leaves the current rows on screen.
                if (object.getInboxMsgArrayList() != null) {
                    // The list is replaced rather than appended, so a later page would replace the
                    // earlier rows.
                    messages = object.getInboxMsgArrayList();
                    inboxAdapter.setMessages(messages);
                }

            }

            @Override
            public void handleError(String message) {
                progressBar8.setVisibility(View.GONE);
                Toast.makeText(InboxMessageActivity.this, message, Toast.LENGTH_SHORT).show();

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_message);
        setupToolbarTitle(getResources().getString(R.string.inbox));
        setupBottomNavigation(0, true);
        progressBar8 = findViewById(R.id.progressBar8);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nothing here says what a tapped row does, so taps do nothing.
        inboxAdapter = new InboxAdapter(this, "", messages, new InboxAdapter.InboxActions() {
            @Override
            public void onMessageOpen(int position) {
            }

            @Override
            public void onFavouriteToggle(int position, int view) {
            }
        });
        recyclerView.setAdapter(inboxAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any open progress dialog is dismissed before the reload, which shows its own spinner
        // instead.
        dismissProgress();
        loadMessages(false);
    }
}
