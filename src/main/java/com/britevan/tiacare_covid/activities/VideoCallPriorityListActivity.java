/*
 * Shows a screen whose recycler view gets a fixed size and a vertical LinearLayoutManager; a
 * ContactAdapter is built over an empty list with a listener that does nothing.
 */
package com.britevan.tiacare_covid.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;

import app.adapters.ContactAdapter;

import java.util.ArrayList;

public class VideoCallPriorityListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call_priority_list);

        recyclerView = findViewById(R.id.recyclerView);
        // setHasFixedSize tells RecyclerView that adapter changes leave its own size unchanged, so
        // it can skip a full relayout for them.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        new ContactAdapter(this, new ArrayList<>(), new ContactAdapter.OnContactSelectListener() {
            @Override
            public void onSelect() {

            }
        });
    }

}
