package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.junit.Test;

public class VideoCallPriorityListActivityTest extends AppTest {

    /** The screen only sets up its vertical list; its adapter is built but never attached, so the list stays empty. */
    @Test
    public void opensWithAnEmptyList() {
        VideoCallPriorityListActivity a = start(VideoCallPriorityListActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        assertNull(list.getAdapter());
    }
}
