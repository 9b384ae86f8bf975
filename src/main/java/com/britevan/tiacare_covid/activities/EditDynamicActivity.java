/*
 * Hosts one EditDynamicFragment for a form chosen through intent extras and uses the intent's
 * header as the toolbar title. The form id and header are read only when a "newFromPdf" extra is
 * present; otherwise both stay empty strings. Layout setup only hides the back-arrow row.
 */
package com.britevan.tiacare_covid.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.NonSwipeableViewPager;
import com.britevan.tiacare_covid.fragments.EditDynamicFragment;

import java.util.ArrayList;
import java.util.List;

public class EditDynamicActivity extends com.britevan.tiacare_covid.activities.BaseActivity {
    private List<String> languagesList = new ArrayList<String>();
    private List<String> subjectsList = new ArrayList<String>();
    private List<String> standardList = new ArrayList<String>();
    private String formListId="";
    private LinearLayout arrowBackLayout;
    private String  header = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_form);
        bindViews();
        clearSessionData();
        // The presence of "newFromPdf" is checked, not its value; the id is then read from the
        // "formListid" extra.
        if(getIntent().hasExtra("newFromPdf")){
            formListId = getIntent().getStringExtra("formListid");
            header = getIntent().getStringExtra("header");
        }
        setupToolbarTitle(header);
        showFragment(0);
    }
    /**
     * The fragment receives the form id under "string_key" and the page under "pos", and replaces
     * whatever frame1 holds. Only pages above 0 go on the back stack. onCreate's showFragment(0)
     * therefore adds no entry, so back finishes the activity instead of leaving an empty frame.
     */
    private void showFragment(int pos) {
        Fragment fragment = new EditDynamicFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("string_key", formListId);
        bundle.putInt("pos", pos);
        fragment.setArguments(bundle);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.frame1, fragment);
        if (pos > 0) ft.addToBackStack((String) null);
        ft.commit();
    }
    private void clearSessionData() {
    }
    private void bindViews() {
        LinearLayout layoutDynamicForm = findViewById(R.id.layoutDynamicForm);
        TextView nextPage = findViewById(R.id.txtProceed);
        NonSwipeableViewPager viewPager = findViewById(R.id.viewpager);
        arrowBackLayout = findViewById(R.id.layoutArrowBack);
        // The back-arrow row starts hidden on this screen.
        arrowBackLayout.setVisibility(View.GONE);
    }
}
