/*
 * Hosts three tabbed pages, active medications, past medications and allergies, and drives them
 * with a footer of three buttons. Save-and-next steps through the tabs and, on the last one, hands
 * control back to the activity through onRefresh; the other two buttons call onCancel and onFinish
 * directly. currentTab is shared by the button handler and the tab listener so both follow the
 * same page.
 */
package com.britevan.tiacare_covid.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.NonSwipeableViewPager;

import app.adapters.FragmentsPagerAdapter;
import app.navigation.LifecycleCallback;

public class MedicationsFragment extends BaseFragment {
    LifecycleCallback listener;
    private FragmentsPagerAdapter pagerAdapter;
    private Button closeButton;
    private Button nextButton;
    private Button continueButton;

    private int currentTab = 0;
    private NonSwipeableViewPager pager;
    private TabLayout tabs;


    /**
     * The order of addFragment fixes the tab indices used in setupViews: 0 active, 1 past, 2
     * allergies.
     */
    private void setupPages(ViewPager pager) {
        pagerAdapter = new FragmentsPagerAdapter(getChildFragmentManager());
        ActiveMedicationFragment activeMedicationFragment = new ActiveMedicationFragment();
        MedicationFragment pastMedicationFragment = new MedicationFragment();
        AllergiesFragment allergiesFragment = new AllergiesFragment();
        pagerAdapter.addFragment(activeMedicationFragment, getResources().getString(R.string.active_medication));
        pagerAdapter.addFragment(pastMedicationFragment, getResources().getString(R.string.past_medications));
        pagerAdapter.addFragment(allergiesFragment, getResources().getString(R.string.allergies));
        pager.setAdapter(pagerAdapter);
    }

    private void setupViews() {

        closeButton = getView().findViewById(R.id.saveAndCloseButton);
        nextButton = getView().findViewById(R.id.saveAndNextButton);
        continueButton = getView().findViewById(R.id.saveAndContinueButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Move to the next tab, or on to the next section from the last one
                if(currentTab!=2) {
                    currentTab +=1;
                    // Both the tab strip and the pager are moved, keeping the highlighted tab and
                    // the shown page together.
                    tabs.setScrollPosition(currentTab, 0.0F, true);
                    pager.setCurrentItem(currentTab);
                }else {
                    listener.onRefresh();
                }
            }
        });
        continueButton.setOnClickListener(v->{
            listener.onFinish();
        });
        // The pager must be found and filled before setupWithViewPager, which builds the tabs from
        // the adapter's titles.
        pager = getView().findViewById(R.id.submedicationviewpager);
        setupPages(pager);
        tabs = getView().findViewById(R.id.submedicationtabs);
        tabs.setupWithViewPager(pager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps currentTab right when the user picks a tab directly, so the next press
                // continues from there.
                currentTab = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_master_medications;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity is not a LifecycleCallback, the exception is printed and listener stays
        // null.
        try{
        listener = (LifecycleCallback)activity;
        }catch (ClassCastException e){
            e.printStackTrace();
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }
}
