/*
 * Base list screen that inflates the shared list layout and, once the host activity exists, looks
 * up its views and gives the recycler view a vertical linear layout, so subclasses only need to
 * attach an adapter to recyclerView and toggle emptyView.
 */
package com.britevan.tiacare_covid.fragments.records;

import android.os.Bundle;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.fragments.BaseFragment;

public class BaseListFragment extends BaseFragment {

    protected RecyclerView recyclerView;
    protected TextView emptyView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_base_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }


    private void initViews(){
        recyclerView = getView().findViewById(R.id.baseRecyclerView);
        CoordinatorLayout coordinatorLayout = getView().findViewById(R.id.coordinatorLayout);
        emptyView = getView().findViewById(R.id.empty_view);
        FloatingActionButton fab = getView().findViewById(R.id.fab_add);

        // The layout may lack the recycler view, so the layout manager is attached only when the
        // lookup found one.
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
        }
    }
}
