/*
 * Shows a swipeable pager of images whose paths come in the "image_paths" intent extra, with the
 * toolbar titled from the "title" extra.
 */
package com.britevan.tiacare_covid.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.britevan.tiacare_covid.R;

import app.adapters.ImagePagerAdapter;

import java.util.ArrayList;

public class RecordImageViewerActivity extends BaseActivity {

    private ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_record_image_viewer);

        setupDrawer();
        initBottomSheet();

        // Replaces the empty initial list with the list supplied by the caller.
        imagePaths = getIntent().getStringArrayListExtra("image_paths");
        setupToolbarTitle(getIntent().getStringExtra("title"));

        ViewPager imageViewPager = findViewById(R.id.imageViewPager);
        imageViewPager.setAdapter(new ImagePagerAdapter(this, imagePaths));
    }
}
