/*
 * Shows organization names as cards and highlights one selected card. On each bind, the card whose
 * position equals selectedPosition gets the sky_light background and every other card gets white.
 * A tap tints only the tapped card and reports its index to the listener. setSelectedPosition and
 * updateData store a new selection and rebind every row through notifyDataSetChanged, which moves
 * the highlight to the new card.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Organizations;

import java.util.ArrayList;

public class OrganizationsAdapter extends RecyclerView.Adapter<OrganizationsAdapter.OrganizationViewHolder> {

    private ArrayList<Organizations> organizations;
    private Context context;
    private OnOrganizationClickListener listener;
    /**
     * -1 matches no row index, so no card is highlighted. The constructor replaces this default
     * with the caller's value.
     */
    private int selectedPosition = -1;

    public OrganizationsAdapter(Context context, int selectedPosition,ArrayList<Organizations> organizations, OnOrganizationClickListener listener) {

        this.context = context;
        this.organizations = organizations;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public OrganizationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.list_item_organizations, parent, false);
        return new OrganizationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrganizationViewHolder holder, int position) {

        // The color is set on every bind because recycled card views would otherwise keep the
        // background of the row they showed before.
        holder.cardView.setCardBackgroundColor((selectedPosition)==position?ContextCompat.getColor(context, R.color.sky_light):ContextCompat.getColor(context, R.color.white));

        holder.titleText.setText(organizations.get(position).getOrganizationName());

        holder.cardView.setOnClickListener(v -> {

            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.sky_light));

            listener.onOrganizationClick(position);

        });
    }

    /**
     * Replaces the list and the selection together, then redraws all rows. For example, passing 2
     * highlights the third card.
     */
    public void updateData(ArrayList<Organizations> organizations, int selectedPosition) {
        this.organizations = organizations;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return organizations.size();
    }

    /**
     * Changes only the highlighted index and rebinds every row so the old card turns white and the
     * new one turns sky_light.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;

        notifyDataSetChanged();
    }

    public class OrganizationViewHolder extends RecyclerView.ViewHolder {

        private androidx.cardview.widget.CardView cardView;
        private TextView titleText;

        public OrganizationViewHolder(@NonNull View view) {

            super(view);

            cardView = view.findViewById(R.id.cardView);
            titleText = view.findViewById(R.id.txtTitle);
        }
    }

    /**
     * Receives the bind-time index of the tapped card.
     */
    public interface OnOrganizationClickListener {
        void onOrganizationClick(int position);
    }
}
