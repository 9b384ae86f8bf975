/*
 * Renders SubscriptionPlan rows showing the plan name, amount and label. Each row also holds a
 * nested RecyclerView that lists that plan's features through FeatureListAdapter. A tap on the
 * row's master layout, relative view or content layout reports the row index to
 * PlanClickListener.onPlanSelected. Besides its click listener, the master layout has a touch
 * listener that reports on every touch event. The listener must therefore handle receiving the
 * same index several times for a single tap.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;

import app.adapters.FeatureListAdapter;

import java.util.ArrayList;

public class PlanListAdapter extends RecyclerView.Adapter<PlanListAdapter.PlanViewHolder> {
    /**
     * Replaces the list without any notify call, so the rows change only when the adapter is next
     * told to redraw.
     */
    public void setPlans(ArrayList<SubscriptionPlan> plans) {
        this.plans = plans;
    }

    public interface PlanClickListener {
        void onPlanSelected(int position);
    }

    private ArrayList<SubscriptionPlan> plans;
    private Context context;
    private PlanClickListener listener;
    /**
     * Holds only the feature adapter created by the latest bind. Each bind overwrites it, so it
     * does not track any particular row.
     */
    private FeatureListAdapter adapter;

    public PlanListAdapter(Context context, ArrayList<SubscriptionPlan> plans, PlanClickListener listener) {
        this.context = context;
        this.plans = plans;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_otherplan_list, parent, false);
        return new PlanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Index captured by all four listeners below; it stays the bind-time value until the row
        // is bound again.
        final int selectedPosition = position;
        SubscriptionPlan subscriptionPlan = plans.get(position);
        holder.planNameText.setText(subscriptionPlan.getPlanName());
        holder.amountText.setText(subscriptionPlan.getAmount());
        holder.descriptionText.setText(subscriptionPlan.getPlanLabel());
        Log.e("TAG", "onBindViewHolder: "+subscriptionPlan.getFeatureList());
        // A new FeatureListAdapter and layout manager are built on every bind, so a recycled row
        // always shows the features of the plan just bound.
        holder.recyclerView.setHasFixedSize(true);
        adapter = new FeatureListAdapter(subscriptionPlan.getFeatureList());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        holder.recyclerView.setLayoutManager(mLayoutManager);
        holder.recyclerView.setAdapter(adapter);

        holder.masterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPlanSelected(selectedPosition);
            }
        });
        holder.masterLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for each touch event the master layout receives, down and up included. A
                // single tap therefore calls onPlanSelected here more than once, and once more
                // from the click listener.
                listener.onPlanSelected(selectedPosition);
                // not consumed, so the click listener still runs
                return false;
            }
        });
        // The relative view and the content layout report the same index as the master layout, so
        // a tap inside any of them selects the plan.
        holder.relativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlanSelected(selectedPosition);
            }
        });
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlanSelected(selectedPosition);
            }
        });
    }

    /**
     * Keeps the row's text views, the three tappable containers and the nested feature list.
     * recyclerView is package-visible, unlike the other fields.
     */
    public class PlanViewHolder extends RecyclerView.ViewHolder {
        private TextView planNameText;
        private ConstraintLayout masterLayout;
        private TextView amountText;
        private RelativeLayout relativeView;
        private TextView descriptionText;
        private ConstraintLayout contentLayout;
        RecyclerView recyclerView;

        public PlanViewHolder(View planView) {
            super(planView);
            contentLayout = planView.findViewById(R.id.linearLayout7);
            CardView details = planView.findViewById(R.id.cardview);
            relativeView = planView.findViewById(R.id.relativeview);
            masterLayout = planView.findViewById(R.id.layoutMaster);
            planNameText = planView.findViewById(R.id.planName);
            amountText = planView.findViewById(R.id.txtAmount);
            descriptionText = planView.findViewById(R.id.txtDec);
            recyclerView = planView.findViewById(R.id.recyclerView);
        }
    }

}
