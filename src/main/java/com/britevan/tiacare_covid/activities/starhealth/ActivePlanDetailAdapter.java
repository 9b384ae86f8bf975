/*
 * Shows plan text lines in a RecyclerView, one row per string, each row inflated from
 * list_activeplan_detail with a text view and a divider. onCreateViewHolder builds the row and its
 * holder looks up both views once; onBindViewHolder then fills the text and shows the divider on
 * every row but the last.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;

import java.util.ArrayList;

public class ActivePlanDetailAdapter extends RecyclerView.Adapter<ActivePlanDetailAdapter.ActivePlanDetailViewHolder> {


    private Context context;
    private ArrayList<String> items;

    public ActivePlanDetailAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ActivePlanDetailViewHolder holder, int position) {
        holder.planText.setText(items.get(position));
        // The last row has no divider
        if(items.size() == position+1){
            holder.divider.setVisibility(View.GONE);
        } else {
            // Holders are recycled, so a holder that last showed the final row must get its
            // divider back here; e.g. with 3 items, positions 0 and 1 show it and position 2 hides
            // it.
            holder.divider.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Swaps the backing list without notifying the RecyclerView, so shown rows change only after a
     * notify call or a rebind.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ActivePlanDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_activeplan_detail, parent, false);
        return new ActivePlanDetailViewHolder(view);
    }


    public class ActivePlanDetailViewHolder extends RecyclerView.ViewHolder {


        private TextView planText;
        View divider;

        public ActivePlanDetailViewHolder(View coreView) {
            super(coreView);
            planText = coreView.findViewById(R.id.txt_list);
            divider = coreView.findViewById(R.id.view6);
        }


    }


}
