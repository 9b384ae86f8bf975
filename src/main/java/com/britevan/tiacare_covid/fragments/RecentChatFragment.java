/*
 * Lists the user's recent chat threads, which are fetched over the socket and arrive as
 * broadcasts. The fragment inflates its own layout, requests the list in onResume, and holds a
 * receiver between onStart and onStop. The connection actions and "10228"/"10229" trigger a new
 * fetch, while "10338" delivers the list, hides the spinner and refreshes the host
 * ChatMainActivity's badge. Tapping a row stores that thread's ids and doctor name in
 * SessionPrefs, switches the socket member and opens ChatActivity.
 */
package com.britevan.tiacare_covid.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.ChatActivity;
import com.britevan.tiacare_covid.activities.starhealth.ChatMainActivity;
import com.britevan.tiacare_covid.models.ChatRecent;

import app.adapters.ChatRecentAdapter;
import app.socket.CallSocket;
import app.session.SessionPrefs;

import java.util.ArrayList;

public class RecentChatFragment extends BaseFragment {
    private View rootView;
    /**
     * The click handler reads rows by their adapter position from this list, so it must stay the
     * same list the adapter shows. The "10338" case keeps the two in step.
     */
    private ArrayList<ChatRecent> recentChats;
    private RecyclerView recyclerView;
    private ChatRecentAdapter adapter;
    private TextView emptyText;
    private ProgressBar progressBar;
    private BroadcastReceiver socketReceiver;


    /**
     * onCreateView is overridden below and inflates the layout itself.
     */
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews and setupAdapter look up views inside rootView, so they can only run after
        // this inflate.
        rootView = inflater.inflate(R.layout.fragment_recent_chat_thread, null);
        initViews();
        // setupAdapter needs the recyclerView that initViews finds, so this order must be kept.
        setupAdapter();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no connection, both the spinner and the fetch are skipped.
        if (!checkConnection()) return;
        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }
        // The list is only applied when a "10338" broadcast carrying "chat_recent" arrives while
        // the receiver is registered.
        CallSocket.fetchRecentChats();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is registered on each start and unregistered in onStop, so only a started
        // fragment reacts to broadcasts.
        registerSocketReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (socketReceiver != null) {
            getActivity().unregisterReceiver(socketReceiver);
        }
    }

    private void setupAdapter() {
        // The adapter starts with an empty list and is filled in the "10338" case.
        adapter = new ChatRecentAdapter(getActivity(), new ArrayList<>(), new ChatRecentAdapter.OnChatRecentClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!checkConnection()) return;
                // Every value comes from the tapped row. The member id goes to the socket and to
                // four SessionPrefs entries.
                CallSocket.changeStarHealthMember(recentChats.get(position).getMemberId());
                SessionPrefs.setChatId(recentChats.get(position).getBroadcastId());
                SessionPrefs.setChatReceiverId(recentChats.get(position).getDoctorId());
                SessionPrefs.setChatDoctorName(recentChats.get(position).getDocName());

                SessionPrefs.setSelectedUserId(recentChats.get(position).getMemberId());
                SessionPrefs.setChatIdLegacy(recentChats.get(position).getMemberId());
                SessionPrefs.setSelectedUserId(recentChats.get(position).getMemberId());
                SessionPrefs.setSelectedRecentUserId(recentChats.get(position).getMemberId());
                startActivity(new Intent(getActivity(), ChatActivity.class)
                        .putExtra("from_chat_history", true));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        recentChats = new ArrayList<>();
        emptyText = rootView.findViewById(R.id.txtNoData);
        progressBar = rootView.findViewById(R.id.progressBar);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void registerSocketReceiver() {
        socketReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.britevan.rapidresponzcph.Services.socketReconnected":
                    case "com.britevan.rapidresponzcph.Services.socketconnected":
                    case "10228":
                    case "10229":
                        // Connection events and the two numeric actions all show the spinner and
                        // ask for the list again.
                        progressBar.setVisibility(View.VISIBLE);
                        CallSocket.fetchRecentChats();
                        break;
                    case "10338":
                        progressBar.setVisibility(View.GONE);
                        ((ChatMainActivity) getActivity()).refreshChatBadge();

                        // Without the extra, only the spinner and the badge change, and the old
                        // list stays on screen.
                        if (intent.hasExtra("chat_recent")) {
                            // The list is replaced as a whole, so the click positions match the
                            // adapter's new rows.
                            recentChats = intent.getParcelableArrayListExtra("chat_recent");
                            adapter.setChatRecents(recentChats);
                            emptyText.setVisibility(recentChats.size() == 0 ? View.VISIBLE : View.GONE);
                        }

                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter("10338");
        filter.addAction("com.britevan.rapidresponzcph.Services.socketconnected");
        filter.addAction("com.britevan.rapidresponzcph.Services.socketReconnected");
        filter.addAction("10228");
        filter.addAction("10229");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        getActivity().registerReceiver(socketReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

}
