/*
 * Shows the user's inbox as a searchable list in which tapping opens a message and the star flips
 * its favourite flag on the server. Every fetch goes through loadInbox, which tags each request
 * with an increasing id so that only the newest reply updates the shared inboxMessages list and
 * the empty-state text. onCreateView builds the view with setupRecycler and then setupAdapter. A
 * fetch runs on start, on resume, after each search edit and after each successful favourite
 * change.
 */
package com.britevan.tiacare_covid.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.InboxDetailsActivity;
import com.britevan.tiacare_covid.models.InboxMaster;
import com.britevan.tiacare_covid.models.User;

import app.adapters.InboxAdapter;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class InboxListFragment extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private InboxAdapter adapter;
    /**
     * Each accepted inbox reply replaces this list, and the adapter callbacks index into it by
     * position.
     */
    private ArrayList<InboxMaster> inboxMessages = new ArrayList<>();
    private String listType = "";
    private boolean isLoading;
    private EditText searchEdit;
    private int selectedPosition;
    /**
     * The value sent as is_favorite, set to the opposite of the message's current flag just before
     * toggleFavorite runs.
     */
    private Boolean favoriteState = false;
    private TextView emptyText;
    /**
     * Each loadInbox call bumps this, and each reply compares its captured id against it so stale
     * replies are dropped.
     */
    private int inboxRequestId = 0;


    /**
     * On success the server's message is shown and the list is refetched, and the reply to that
     * fetch hides the progress shown here. On error the progress is hidden directly.
     */
    private void toggleFavorite(int position) {
        showProgress(getActivity());

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("message_id", inboxMessages.get(position).getMessageId());
        params.put("type", "favorite");
        params.put("is_favorite", favoriteState ? "true" : "false");

        ApiRepository.getInstance().deleteOrFavouriteInboxMessages(params, new ResponseCallback<String>() {
            @Override
            public void handleResult(String response) {
                showToast(response);
                loadInbox(false);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.handleUser(this, user);
            }

            @Override
            public void handleError(String errorMessage) {
                hideProgress();
                showToast(errorMessage);
            }
        });
    }

    private void loadInbox(boolean showProgress) {
        // Captures this call's id. Example: a fetch from onStart gets 1 and one from onResume gets
        // 2; if the reply for 1 lands after call 2 started, 1 != 2 and it is dropped.
        final int requestId = ++inboxRequestId;

        showProgress(getActivity());

        HashMap<String, String> params = new HashMap<>();
        params.put("inbox_type", "inbox");
        // The current search text is sent, so searchEdit must already be bound by setupRecycler
        // before any fetch.
        params.put("search_string", searchEdit.getText().toString());

        ApiRepository.getInstance().fetchInboxMaster(params, new ResponseCallback<InboxMaster>() {
            @Override
            public void handleResult(InboxMaster response) {
                Log.d("TiaMD ", "list" + response);
                // Progress and the loading flag are reset before the staleness check, so every
                // reply changes them, stale or not.
                hideProgress();
                isLoading = false;
                if (requestId != inboxRequestId)
                    return;
                // The current list is emptied first so that a reply with no message list leaves
                // the adapter with nothing to show.
                inboxMessages.clear();
                if (response.getInboxMsgArrayList() != null) {
                    inboxMessages = response.getInboxMsgArrayList();
                    adapter.setMessages(inboxMessages);
                    if (inboxMessages.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setVisibility(View.GONE);
                    }
                } else {
                    // When the reply has no list, the adapter gets the emptied list and the
                    // no-data text is shown.
                    adapter.setMessages(inboxMessages);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.handleUser(this, user);
            }

            @Override
            public void handleError(String errorMessage) {
                hideProgress();
                isLoading = false;
            }
        });
    }

    /**
     * Binds the list, the empty text and the search box, which setupAdapter uses, so this must run
     * first.
     */
    private void setupRecycler() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyText = rootView.findViewById(R.id.txtNoData);
        searchEdit = rootView.findViewById(R.id.editSearch);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void setupAdapter(String listType) {
        adapter = new InboxAdapter(getActivity(), listType, inboxMessages, new InboxAdapter.InboxActions() {
            @Override
            public void onMessageOpen(int position) {
                selectedPosition = position;
                Log.d("hello", "kk" + inboxMessages.get(position));

                Intent intent = new Intent(getActivity(), InboxDetailsActivity.class);
                // The cast succeeds only if the message object implements Parcelable; the boolean
                // extra marks that the details screen was opened from this list.
                intent.putExtra("inboxList", (Parcelable) inboxMessages.get(position));
                intent.putExtra("inboxFragmentList", true);
                startActivity(intent);
            }

            @Override
            public void onFavouriteToggle(int position, int category) {
                // A stored favourite of "1" means the message is already starred, so the request
                // asks to unset it; any other value asks to set it.
                if (inboxMessages.get(position).getFavourite().contentEquals("1")) {
                    favoriteState = false;
                } else {
                    favoriteState = true;
                }
                toggleFavorite(position);
            }
        });
        // Every edit starts a new fetch. Only the response to the latest fetch fills the list.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                loadInbox(false);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inbox_thread, null);
        setupRecycler();
        setupAdapter(listType);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display both onStart and onResume fetch, and the request id lets only the
        // second reply fill the list.
        loadInbox(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        loadInbox(false);


    }

}
