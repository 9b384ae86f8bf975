/*
 * Lists the user's sent inbox messages, filtered by the search box, and lets the user favourite or
 * open them. onCreateView inflates the layout, binds the views and builds the adapter. loadInbox
 * fetches the "sent" list, and it runs on onStart, on onResume and after every search edit. A
 * request counter makes only the newest response update the list. A favourite toggle posts the new
 * state and then reloads the list, and opening a message passes it to InboxDetailsActivity.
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

public class InboxSentFragment extends BaseFragment {

    private View rootView;
    private EditText searchEdit;
    private RecyclerView recyclerView;
    private InboxAdapter adapter;
    /**
     * The adapter is built with this instance. loadInbox later replaces the field and pushes the
     * new list to the adapter with setMessages.
     */
    private ArrayList<InboxMaster> inboxMessages = new ArrayList<>();
    /**
     * Holds the state to send for the message being toggled, set just before toggleFavorite runs.
     */
    private Boolean favoriteState = false;
    private int selectedPosition;
    private TextView emptyText;
    /**
     * Incremented for each request. A response is applied only if its id still equals this value.
     */
    private int inboxRequestId = 0;

    /**
     * Returns 0 because onCreateView is overridden here and inflates the layout itself.
     */
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inbox_thread, null);

        // Must come before setupAdapter, which uses searchEdit and recyclerView bound here.
        setupRecycler();
        setupAdapter("sentlist");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart and onResume both load, so a normal start sends two requests. The counter keeps
        // only the second response.
        loadInbox(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadInbox(false);
    }

    private void toggleFavorite(int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("message_id", inboxMessages.get(position).getMessageId());
        params.put("type", "favorite");
        // Sent as the text "true" or "false" rather than a boolean.
        params.put("is_favorite", favoriteState ? "true" : "false");
        ApiRepository.getInstance().deleteOrFavouriteInboxMessages(params, new ResponseCallback() {
            @Override
            public void handleResult(Object result) {
                refreshAfterToggle((String) result);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String error) {
                showToast(error);
            }

            public void refreshAfterToggle(String message) {
                showToast(message);
                loadInbox(false);
            }
        });
    }

    private void loadInbox(boolean cachedOnly) {
        // Captured per call so each callback can tell whether a newer request has started since.
        final int requestId = ++inboxRequestId;
        showProgress(getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("inbox_type", "sent");
        params.put("search_string", searchEdit.getText().toString());
        ApiRepository.getInstance().fetchInboxMaster(params, new ResponseCallback<InboxMaster>() {

            @Override
            public void handleResult(InboxMaster result) {
                Log.d("starhealthsocket", "list" + result);

                // The progress indicator is hidden even for a stale response, before the staleness
                // check.
                hideProgress();
                if (requestId != inboxRequestId)
                    return;
                inboxMessages.clear();
                // A null list from the server leaves the cleared list in the adapter and shows the
                // empty label.
                if (result.getInboxMsgArrayList() != null) {
                    inboxMessages = result.getInboxMsgArrayList();
                    adapter.setMessages(inboxMessages);
                    if (inboxMessages.size() == 0)
                        emptyText.setVisibility(View.VISIBLE);
                    else
                        emptyText.setVisibility(View.GONE);
                } else {
                    adapter.setMessages(inboxMessages);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String error) {
                hideProgress();
                showToast(error);
            }
        });
    }

    private void setupRecycler() {
        searchEdit = rootView.findViewById(R.id.editSearch);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        emptyText = rootView.findViewById(R.id.txtNoData);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void setupAdapter(String type) {
        adapter = new InboxAdapter(getActivity(), type, inboxMessages, new InboxAdapter.InboxActions() {
            @Override
            public void onFavouriteToggle(int position, int category) {
                // Inverts the message's current flag: "1" means favourite, so "1" sends false and
                // any other value sends true.
                favoriteState = !inboxMessages.get(position).getFavourite().contentEquals("1");
                toggleFavorite(position);
            }

            @Override
            public void onMessageOpen(int position) {
                // Stored in selectedPosition before the details screen opens. inboxSendList=true
                // marks the item as coming from the sent list.
                selectedPosition = position;
                Log.d("hello", "kk" + inboxMessages.get(position));
                Intent intent = new Intent(getActivity(), InboxDetailsActivity.class);
                intent.putExtra("inboxList", (Parcelable) inboxMessages.get(position));
                intent.putExtra("inboxSendList", true);
                startActivity(intent);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reloads on every edit, so fast typing sends one request per keystroke and only
                // the last response is shown.
                loadInbox(false);
            }
        });

        recyclerView.setAdapter(adapter);
    }
}
