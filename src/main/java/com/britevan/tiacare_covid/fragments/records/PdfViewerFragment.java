/*
 * Holds the path of a file for the fragment_pdf_viewer layout: newInstance stores it in the
 * arguments bundle under FILE_PATH_KEY, so it is kept when the system recreates the fragment, and
 * onActivityCreated reads it back.
 */
package com.britevan.tiacare_covid.fragments.records;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.fragments.BaseFragment;

public class PdfViewerFragment extends BaseFragment {
    private static String FILE_PATH_KEY = "FilePath";


    public static PdfViewerFragment newInstance(String filePath){
        PdfViewerFragment fragment = new PdfViewerFragment();
        Bundle args = new Bundle();
        args.putString(FILE_PATH_KEY, filePath);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_pdf_viewer;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String filePath = "";
        // With no arguments the path stays empty.
        if (getArguments() != null){
            filePath = getArguments().getString(FILE_PATH_KEY);
        }
    }
}
