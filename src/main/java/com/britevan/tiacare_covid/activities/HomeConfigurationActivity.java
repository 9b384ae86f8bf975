/*
 * Lets the user choose which screen opens as home from three fixed choices, and saves that choice
 * in the session. The three entries are built in code with ids "1" to "3" and shown through
 * ScreenSelectAdapter. Save stores the selected screen's id and moves on with openRoleScreen. The
 * call receiver is registered only while the activity is resumed.
 */
package com.britevan.tiacare_covid.activities;

import android.os.Bundle;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Screen;

import app.adapters.ScreenSelectAdapter;
import app.session.SessionPrefs;

import java.util.ArrayList;

public class HomeConfigurationActivity extends BaseActivity {
    private RecyclerView recyclerScreens;
    private Button saveButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_configuration);
        setupToolbarTitle(getResources().getString(R.string.home_configuration));
        setupDrawer();
        initBottomSheet();
        recyclerScreens = findViewById(R.id.recycler_screen);
        saveButton = findViewById(R.id.btn_save);
        recyclerScreens.setLayoutManager(new LinearLayoutManager(this));
        // Each id is the value Save stores for that choice, so changing an id changes what is
        // saved.
        final ArrayList<Screen> screens = new ArrayList<>();
        Screen screen1 = new Screen();
        screen1.setId("1");
        screen1.setName(getResources().getString(R.string.patient_list));
        screens.add(screen1);
        Screen screen2 = new Screen();
        screen2.setId("2");
        screen2.setName(getResources().getString(R.string.emergency_call));
        screens.add(screen2);
        Screen screen3 = new Screen();
        screen3.setId("3");
        screen3.setName(getResources().getString(R.string.doctor_directory));
        screens.add(screen3);
        final ScreenSelectAdapter adapter = new ScreenSelectAdapter(screens,this);
        recyclerScreens.setAdapter(adapter);
        saveButton.setOnClickListener(view -> {
            // The selection is read from the adapter when Save is tapped, so the latest choice is
            // stored.
            SessionPrefs.setHomeScreen(adapter.getSelectedScreen().getId());
            openRoleScreen();
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is held only while this screen
        // is in front.
        unregisterCallReceiver(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        registerCallReceiver(this);
    }
}
