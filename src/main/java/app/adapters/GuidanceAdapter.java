/*
 * Shows a fixed series of drawable images, one per RecyclerView row, in array order.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;

public class GuidanceAdapter extends RecyclerView.Adapter< GuidanceAdapter.GuidanceViewHolder> {
    /**
     * Drawable resource ids. The array length sets the row count, and the array must be non-null.
     */
    private int[] images;

    public GuidanceAdapter(int[] images) {
        this.images = images;
    }

    @Override
    public void onBindViewHolder(@NonNull GuidanceViewHolder holder, int position) {
        holder.image.setImageResource(images[position]);
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    @NonNull
    @Override
    public GuidanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so the adapter needs no context of its own.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_userguidence, parent, false);
        return new GuidanceViewHolder(view);
    }

    public class GuidanceViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        public GuidanceViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageviewid);
        }
    }
}
