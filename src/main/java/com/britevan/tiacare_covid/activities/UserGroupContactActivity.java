/*
 * Lists contacts held by TiaPerpheralApp, starting with the scheduled ones, and lets the user
 * switch to a group or place a phone call. getContactsByCategory builds each list, the contacts
 * field holds the one on screen, and refreshContacts pushes it to the adapter and the empty view.
 * A broadcast receiver, active only between onResume and onPause, reloads the scheduled list when
 * its action arrives. Picking a group from the drop-down swaps the list.
 */
package com.britevan.tiacare_covid.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.InstantAutoCompleteTextView;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.Contact;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.ContactsAdapter;
import app.socket.CallSocket;

import java.util.ArrayList;

public class UserGroupContactActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ContactsAdapter contactAdapter;
    private ArrayList<Contact> contacts = new ArrayList<>();
    private AutoCompleteTextView categorySelector;
    private TextView emptyView;
    /**
     * A new instance is created on each registerScheduleReceiver call; onPause unregisters the one
     * onResume registered.
     */
    private BroadcastReceiver scheduleReceiver;

    private static final String[] requiredPermissions = new String[]{Manifest.permission.CALL_PHONE};

    /**
     * An empty category returns every contact once, keeping the first of each id; "scheduled"
     * returns contacts whose scheduled value is not "0", also once per id; any other text returns
     * contacts whose group id equals it, duplicates included. The duplicate check scans the
     * growing result, so it takes time quadratic in the contact count.
     */
    private ArrayList<Contact> getContactsByCategory(final String category) {

        if(category.contentEquals("")) {
            ArrayList<Contact> filtered = new ArrayList<>();

            for (Contact contact: TiaPerpheralApp.getInstance().getContacts()) {
                boolean exists = false;

                // For ids A, B, A the result is A, B: the second A is skipped because an earlier
                // entry has its id.
                for (Contact existing: filtered) {
                    if(existing.getId().contentEquals(contact.getId())) {
                        exists = true;
                    }
                }
                if(!exists)
                    filtered.add(contact);
            }


            return filtered;
        }
        else if(category.contentEquals("scheduled")) {
            ArrayList<Contact> filtered = new ArrayList<>();
            for (Contact contact: TiaPerpheralApp.getInstance().getContacts()) {
                boolean exists = false;

                if(!contact.getScheduled().contentEquals("0")) {
                    for (Contact existing: filtered) {
                        if(existing.getId().contentEquals(contact.getId())) {
                            exists = true;
                        }
                    }
                    if(!exists)
                        filtered.add(contact);
                }
            }


            return filtered;
        }

        return (ArrayList<Contact>) AppUtils.filter(TiaPerpheralApp.getInstance().getContacts(), new AppUtils.ItemFilter<Contact>() {
            @Override
            public boolean matches(Contact item) {
                return item.getGroupId().contentEquals(category);
            }
        });
    }

    private void registerScheduleReceiver() {
        scheduleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the action registered below is handled; it resets the list to scheduled
                // contacts and rebuilds the selector so its text reads scheduled again.
                switch (intent.getAction()) {
                    case "100003":
                        contacts =  getContactsByCategory("scheduled");
                        refreshContacts();
                        setupCategorySelector();
                        break;
                }

            }
        };

        IntentFilter scheduleFilter = new IntentFilter("100003");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; registering in onResume and
        // unregistering in onPause keeps the calls paired, since unregistering a receiver that is
        // not registered throws.
        registerReceiver(scheduleReceiver, scheduleFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void setupCategorySelector() {
        // The categories are Contact entries; the drop-down shows each one's toString, and a
        // selection filters by its group id.
        ArrayList<Contact> mCategories = TiaPerpheralApp.getInstance().getGroupContacts();

        categorySelector.setAdapter(new ArrayAdapter<Contact>(this, android.R.layout.simple_list_item_1, mCategories) );
        // The text matches the scheduled list that setupContactList and the receiver load.
        categorySelector.setText(getString(R.string.scheduled));

        categorySelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact selected = (Contact)parent.getAdapter().getItem(position);

                contacts = getContactsByCategory(selected.getGroupId());
                refreshContacts();
            }
        });

        categorySelector.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                categorySelector.showDropDown();
                // Returning false lets the view's normal touch handling still run after the
                // drop-down opens.
                return false;
            }
        });
    }

    private void setupContactList() {
        contacts =  getContactsByCategory("scheduled");
        emptyView.setVisibility(contacts.size() > 0? View.GONE: View.VISIBLE);
        contactAdapter = new ContactsAdapter(contacts, new ContactsAdapter.OnCallClickListener() {
            @Override
            public void onCallClick(int position) {
                // The position indexes the activity's contacts field, which refreshContacts
                // keeps equal to the adapter's list.
                Contact selected = contacts.get(position);
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:"+selected.getPhone()));

                // The call starts only if permission was already granted at the time of the tap; a
                // tap that triggers the request places no call, so the user must tap again after
                // granting.
                int permissionStatus = ContextCompat.checkSelfPermission(UserGroupContactActivity.this, Manifest.permission.CALL_PHONE);
                // Runtime permission requests exist from Android M on; below that, the permission
                // is granted at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UserGroupContactActivity.this,
                                requiredPermissions,
                                1);
                    }
                }

                if(permissionStatus == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(contactAdapter);
    }

    /**
     * Needs contactAdapter from setupContactList; the receiver calls it only after onResume, which
     * follows onCreate.
     */
    private void refreshContacts() {
        emptyView.setVisibility(contacts.size() > 0? View.GONE: View.VISIBLE);
        contactAdapter.setContacts(contacts);
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_group_contact);

        // The fetch starts before the views are set up; the list built below reads whatever
        // TiaPerpheralApp holds at that moment.
        CallSocket.fetchUserGroupContacts();
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.noContactsAvailable);
        categorySelector = (InstantAutoCompleteTextView) findViewById(R.id.selectCategory);

        setupToolbar();
        setupDrawer();
        // It must run before any refreshContacts call, since it creates the adapter, and it needs
        // recyclerView and emptyView from the lines above.
        setupContactList();
        setupCategorySelector();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(scheduleReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerScheduleReceiver();
    }
}
