/*
 * Displays a plain list of strings as rows of text with an accompanying image. An empty string
 * hides both views of its row so blank entries take no space; there is no click handling and no
 * method to replace the list after construction.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;

import java.util.ArrayList;

public class FeatureListAdapter extends RecyclerView.Adapter<FeatureListAdapter.FeatureViewHolder> {

    ArrayList<String> items;


    public FeatureListAdapter(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_featuelist, parent, false);
        FeatureViewHolder viewHolder = new FeatureViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {
        String item = items.get(position);
        // Items must be non-null; View.GONE removes the row contents from layout, unlike
        // INVISIBLE, which would keep their space.
        if (item.contentEquals("")) {
            holder.textView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
        } else {
            // Visibility is restored explicitly because a recycled holder may have been hidden by
            // an earlier empty item.
            holder.textView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textView.setText(item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class FeatureViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txt_list);
            imageView = itemView.findViewById(R.id.imageView3);
        }
    }
}
