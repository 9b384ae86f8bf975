/*
 * Lists the chat requests sent to a doctor and lets the user accept or reject each one. Rows are
 * never returned by a direct call: onResume and several socket events ask CallSocket to fetch, and
 * the list is taken in from a broadcast with action "10340" carrying a "chat_requests" extra,
 * which replaces chatRequests and the adapter's rows. The receiver is registered in onStart and
 * removed in onStop, so such broadcasts are handled only while the fragment is started. Accepting
 * stores the member id in SessionPrefs and opens UserAgreementActivity, while rejecting goes
 * through a confirmation dialog and then refetches.
 */
package com.britevan.tiacare_covid.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.ChatMainActivity;
import com.britevan.tiacare_covid.activities.starhealth.UserAgreementActivity;
import com.britevan.tiacare_covid.models.ChatRequest;

import app.socket.CallSocket;
import app.adapters.ChatRequestAdapter;
import app.constants.AppKeys;
import app.session.SessionPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ChatRequestsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ChatRequestAdapter chatAdapter;
    private TextView noDataText;
    private ProgressBar progressBar;
    private BroadcastReceiver chatReceiver;
    private View rootView;

    /**
     * Holds the same list that is given to the adapter, so adapter positions index it directly; it
     * stays null until the first "10340" broadcast with a "chat_requests" extra arrives.
     */
    private ArrayList<ChatRequest> chatRequests;

    /**
     * The view comes from the onCreateView override below, which does not call super, not from
     * this value.
     */
    @Override
    protected int getLayoutResId() {
        return 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned view. initViews
        // must run before setupAdapter, because setupAdapter sets the adapter on recyclerView.
        rootView = inflater.inflate(R.layout.fragment_recent_chat_thread, null);
        initViews();
        setupAdapter();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears this screen's notifications each time it becomes visible.
        cancelNotifications();

        // With no connection nothing is fetched and the spinner is left as it was.
        if (!checkConnection())
            return;

        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        Log.e("chatt", "onResume: " );

        // onStart runs before onResume, so the receiver registered there is already in place to
        // take the "10340" result.
        CallSocket.fetchChatRequestsFromDoctor();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerChatReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // chatReceiver is set in onStart, so by onStop it is non-null and registered; each start
        // registers a new receiver and each stop removes it.
        if (chatReceiver != null) {
            getActivity().unregisterReceiver(chatReceiver);
        }
    }

    private void initViews() {

        noDataText = rootView.findViewById(R.id.txtNoData);
        noDataText.setText("No Chat Requests");

        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        // Tells the RecyclerView that its size does not depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
    }


    @SuppressLint("SetTextI18n")
    private void showRejectDialog(final int position) {

        // position comes from the adapter and indexes chatRequests, which holds the same rows.
        final ChatRequest request = chatRequests.get(position);
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.confirmation_screen, null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(dialogView);

        Button btnPositive = dialogView.findViewById(R.id.btnOk);
        Button btnNegative = dialogView.findViewById(R.id.btnCancel);
        TextView txtHead = dialogView.findViewById(R.id.txtHead);
        TextView txtHeadData = dialogView.findViewById(R.id.txtHeadData);
        txtHeadData.setText(getResources().getString(R.string.reject));
        txtHead.setText(getResources().getString(R.string.reject_chat_request));

        // A transparent window background lets the dialog layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject();
                    // The request is resolved against chatRequests when the dialog opened, not
                    // when OK is pressed.
                    jsonObject.put("broadcast_id", request.getBroadcastId());

                    // The reject is sent first and the list is then refetched, so the rejected row
                    // drops out when the next "10340" broadcast arrives and hides the spinner.
                    CallSocket.rejectChatRequestFromDoctor(jsonObject.toString());

                    progressBar.setVisibility(View.VISIBLE);
                    CallSocket.fetchChatRequestsFromDoctor();
                    SessionPrefs session = null;
                    session.setIsLimitExceedAlt("0");
                    ((ChatMainActivity) getActivity()).refreshChatBadge();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    private void setupAdapter() {
        // The adapter starts empty; rows appear only after the receiver calls setChatRequests.
        chatAdapter = new ChatRequestAdapter(getActivity(), new ArrayList<ChatRequest>(), new ChatRequestAdapter.OnChatRequestActionListener() {
            @Override
            public void onAccept(int position) {
                // The member id is saved to the session before UserAgreementActivity starts, and
                // the ChatRequest itself goes along as the "chat_request" extra.
                SessionPrefs.setSelectedMemberId(chatRequests.get(position).getMemberId());
                Log.d("setSelectedMemberId1", "setSelectedMemberId:" + SessionPrefs.getSelectedMemberId());
                startActivity(new Intent(getActivity(), UserAgreementActivity.class).putExtra("chat_request", chatRequests.get(position)));
            }

            @Override
            public void onReject(int position) {
                showRejectDialog(position);
            }
        });


        recyclerView.setAdapter(chatAdapter);
    }

    private void registerChatReceiver() {

        // Maps each action to a code and then acts on the code. Codes 0 to 3 (socket connected,
        // reconnected, "10339", "10229") only trigger a new fetch, and code 4 ("10340") delivers
        // the result. For example, a reconnect gives code 0, which shows the spinner and requests
        // the list again.
        chatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int code;

                String action = intent.getAction();
                switch (action) {
                    case "com.britevan.rapidresponzcph.Services.socketconnected":
                        code = 1;
                        break;
                    case "com.britevan.rapidresponzcph.Services.socketReconnected":
                        code = 0;
                        break;
                    case "10229":
                        code = 3;
                        break;
                    case "10339":
                        code = 2;
                        break;
                    case "10340":
                        code = 4;
                        break;
                    default:
                        code = -1;
                }

                switch (code) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        progressBar.setVisibility(View.VISIBLE);
                        CallSocket.fetchChatRequestsFromDoctor();
                        break;

                    // The spinner and badge are updated on every "10340", even one that carries no
                    // list; the rows change only when the extra is present.
                    case 4:
                        progressBar.setVisibility(View.GONE);
                        ((ChatMainActivity) getActivity()).refreshChatBadge();

                        if (intent.hasExtra("chat_requests")) {
                            chatRequests = intent.getParcelableArrayListExtra("chat_requests");
                            chatAdapter.setChatRequests(chatRequests);
                            // An empty list shows "No Chat Requests", and any rows hide it.
                            noDataText.setVisibility(chatRequests.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                        break;
                }
            }
        };

        // The filter delivers only these five actions, which match the non-default cases of the
        // first switch.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("10339");
        intentFilter.addAction("10340");
        intentFilter.addAction("com.britevan.rapidresponzcph.Services.socketconnected");
        intentFilter.addAction("com.britevan.rapidresponzcph.Services.socketReconnected");
        intentFilter.addAction("10229");

        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
        getActivity().registerReceiver(chatReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void cancelNotifications() {
        // Skipped when the fragment is not attached, since the system service is reached through
        // the activity.
        if (getActivity() != null) {
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // Three notification ids from AppKeys are cancelled; cancelling an id that has no
            // notification has no effect.
            notificationManager.cancel(AppKeys.CODE_ONE);
            notificationManager.cancel(AppKeys.CODE_NONE);
            notificationManager.cancel(AppKeys.CODE_THREE);
        }
    }
}
