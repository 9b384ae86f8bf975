/*
 * Hosts seven tabbed intake pages, from patient details through race, ethnicity, employment,
 * insurance, auto and workers' compensation, and routes all three footer buttons through the page
 * shown. A click calls handleAction with the tab index and an action code; handleAction asks that
 * page to save, and the page's ActionCallback runs advanceOrFinish, which closes, moves to the
 * next tab or finishes. setupPages fills the page fields, reusing fragments the child
 * FragmentManager already holds, so handleAction talks to the instances the pager displays. The
 * tab listener keeps currentTab in step.
 */
package com.britevan.tiacare_covid.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.NonSwipeableViewPager;

import app.adapters.FragmentsPagerAdapter;
import app.navigation.ActionCallback;
import app.navigation.LifecycleCallback;

public class PatientInformationFragment extends BaseFragment  {
    LifecycleCallback listener;
    private FragmentsPagerAdapter pagerAdapter;
    private MaterialButton closeButton;
    private MaterialButton nextButton;
    private MaterialButton continueButton;
    /**
     * These seven fields must hold the same instances the pager shows, since handleAction calls
     * their save methods directly.
     */
    private PatientIntakeFragment patientIntakeFragment;
    private SubRaceFragment subRaceFragment;
    private EthnicityFragment ethnicityFragment;
    private EmploymentFragment employmentFragment;
    private InsuranceFragment insuranceFragment;
    private AutoDetailsFragment autoDetailsFragment;
    private WorkerCompensationFragment workerCompensationFragment;

    private int currentTab = 0;
    private NonSwipeableViewPager pager;
    private TabLayout tabs;

    // The current tab saves its data first, then the action is carried out
    private void handleAction(int currentTab, int action) {
        // The parameter shadows the field, so each callback uses the tab from click time even if
        // the user switches tabs before the save completes.
        switch (currentTab) {
            case 0:
                // The next step happens only when the page invokes onAction; until then nothing
                // moves.
                patientIntakeFragment.submitIntake(new ActionCallback() {
                    @Override
                    public void onAction() {
                        advanceOrFinish(currentTab, action);
                    }
                });
                break;
            case 1:
                subRaceFragment.submitRaceDetails(new ActionCallback() {
                    @Override
                    public void onAction() {
                        advanceOrFinish(currentTab, action);
                    }
                });
                break;
            case 2:
                ethnicityFragment.saveEthnicity(new ActionCallback() {
                    @Override
                    public void onAction() {
                        advanceOrFinish(currentTab, action);
                    }
                });
                break;
            case 3:
                employmentFragment.saveEmployment(new ActionCallback() {
                    @Override
                    public void onAction() {
                        advanceOrFinish(currentTab, action);
                    }
                });
                break;
            case 4:
                insuranceFragment.runAction(new ActionCallback() {
                    @Override
                    public void onAction() {
                        advanceOrFinish(currentTab, action);
                    }
                });
                break;
            case 5:
                autoDetailsFragment.saveAutoDetails(new ActionCallback() {
                    @Override
                    public void onAction() {
                        advanceOrFinish(currentTab, action);
                    }
                });
                break;
            case 6:
                workerCompensationFragment.submitWorkersCompensation(new ActionCallback() {
                    @Override
                    public void onAction() {
                        advanceOrFinish(currentTab, action);
                    }
                });
                break;
            // There is no page at index 7, since setupPages adds seven; a click there does
            // nothing.
            case 7:
                break;
        }
    }

    /**
     * The order of addFragment fixes the indices both switches rely on, 0 for patient information
     * up to 6 for workers' compensation; reordering pages means updating handleAction and
     * advanceOrFinish too.
     */
    private void setupPages(ViewPager pager) {
        pagerAdapter = new FragmentsPagerAdapter(getChildFragmentManager());
        // Looked up before being added to the adapter, so that after recreation the restored
        // fragments, not fresh copies, end up in the fields.
        patientIntakeFragment = restoredOrNew(PatientIntakeFragment.class, new PatientIntakeFragment());
        subRaceFragment = restoredOrNew(SubRaceFragment.class, new SubRaceFragment());
        ethnicityFragment = restoredOrNew(EthnicityFragment.class, new EthnicityFragment());
        employmentFragment = restoredOrNew(EmploymentFragment.class, new EmploymentFragment());
        insuranceFragment = restoredOrNew(InsuranceFragment.class, new InsuranceFragment());
        autoDetailsFragment = restoredOrNew(AutoDetailsFragment.class, new AutoDetailsFragment());
        workerCompensationFragment = restoredOrNew(WorkerCompensationFragment.class, new WorkerCompensationFragment());
        pagerAdapter.addFragment(patientIntakeFragment, getResources().getString(R.string.patient_information));
        pagerAdapter.addFragment(subRaceFragment, getResources().getString(R.string.race));
        pagerAdapter.addFragment(ethnicityFragment,getResources().getString(R.string.ethnicity));
        pagerAdapter.addFragment(employmentFragment, getResources().getString(R.string.employment));
        pagerAdapter.addFragment(insuranceFragment, getResources().getString(R.string.insurance));
        pagerAdapter.addFragment(autoDetailsFragment, getResources().getString(R.string.auto));
        pagerAdapter.addFragment(workerCompensationFragment, getResources().getString(R.string.worker_compensation));
        pager.setAdapter(pagerAdapter);
    }

    /**
     * Returns the first fragment in the child FragmentManager whose class is exactly type, else
     * the supplied new instance. Subclasses do not match because getClass is compared with ==. The
     * caller builds the new instance either way, and it is simply dropped when a match is found.
     */
    private <T extends Fragment> T restoredOrNew(Class<T> type, T created) {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null && fragment.getClass() == type) {
                return type.cast(fragment);
            }
        }
        return created;
    }

    // action: 0 = save and close, 1 = save and next, otherwise save and continue
    private void advanceOrFinish(int currentTab, int action) {
        if (action == 0) {
            listener.onCancel();
        } else if (action ==1) {
            // Example: saving on tab 4 with action 1 scrolls to and shows tab 5; on tab 6, the
            // last page, onRefresh is called instead.
            if (currentTab != 6) {
                int nextTab = currentTab + 1;
                tabs.setScrollPosition(nextTab, 0.0F, true);
                pager.setCurrentItem(nextTab);
            } else {
                listener.onRefresh();
            }
        } else {
            listener.onFinish();
        }
    }

    private void setupViews() {

        closeButton = getView().findViewById(R.id.saveAndCloseButton);
        nextButton = getView().findViewById(R.id.saveAndNextButton);
        continueButton = getView().findViewById(R.id.saveAndContinueButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               handleAction(currentTab, 0);

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(currentTab, 1);

            }
        });
        // Action 2 lands in the else branch of advanceOrFinish, where any code other than 0 or 1
        // means finish.
        continueButton.setOnClickListener(v->{
                handleAction(currentTab, 2);

        });
        // The pager and adapter must be set up before setupWithViewPager, which builds one tab per
        // page title.
        pager = getView().findViewById(R.id.subviewpager);
        setupPages(pager);
        tabs = getView().findViewById(R.id.subtabs);
        tabs.setupWithViewPager(pager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Qualified with the outer class so the field is written, keeping the button
                // handlers on the tab shown.
                PatientInformationFragment.this.currentTab = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_master_patient_information;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // If the activity is not a LifecycleCallback, the exception is printed and listener
            // stays null.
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
