/*
 * Hosts the inbox and sent lists as child fragments in one container and switches between them
 * with a chip group. setupChips shows the inbox list at once, then swaps in a new fragment
 * instance whenever a chip is checked, matching the chip by its visible label against string
 * resources. bindViews must run first so that chipGroup is set.
 */
package com.britevan.tiacare_covid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.britevan.tiacare_covid.R;

public class InboxTabsFragment extends BaseFragment {
    View rootView;

    private ChipGroup chipGroup;

    private void setupChips() {
        replaceFragment(R.id.layout_container, new InboxListFragment(), getResources().getString(R.string.inbox), false);
        chipGroup.setOnCheckedChangeListener((group, checkedId) -> {
            Chip chip = group.findViewById(checkedId);
            // No chip is found when the group reports no checked chip, and then the current child
            // stays in place.
            if (chip == null) return;

            String tag = chip.getText().toString();

            // Matching is by label text, so a chip whose label equals neither string changes
            // nothing.
            if (tag.contentEquals(getResources().getString(R.string.inbox))) {
                replaceFragment(R.id.layout_container, new InboxListFragment(), getResources().getString(R.string.inbox), false);
            } else if (tag.contentEquals(getResources().getString(R.string.sent))) {
                replaceFragment(R.id.layout_container, new InboxSentFragment(), getResources().getString(R.string.sent), false);
            }
        });
    }

    private void bindViews() {
        chipGroup = rootView.findViewById(R.id.chipGroup);
        Chip chipInbox = rootView.findViewById(R.id.chip_inbox);
        Chip chipSent = rootView.findViewById(R.id.chip_sent);
        FrameLayout layoutContainer = rootView.findViewById(R.id.layout_container);
    }

    /**
     * Uses the child fragment manager so the swapped fragments live inside this one. Both callers
     * pass false for addToBackStack, so Back does not step through tab changes.
     */
    public void replaceFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack)
            transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inbox_list_main, null);

        bindViews();
        setupChips();


        return rootView;
    }

}
