/*
 * Shows family history entries, one row per FamilyMember, with relationship, name and status text.
 * Inflation uses the parent's context, so no Context is held. A tap on a row's relation layout
 * reports the row position to the listener, which resolves the member itself; updateMembers swaps
 * the list and rebinds every row.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.FamilyMember;

import java.util.ArrayList;

public class FamilyHistoryAdapter extends RecyclerView.Adapter<FamilyHistoryAdapter.FamilyHistoryViewHolder> {
    private ArrayList<FamilyMember> members;
    private FamilyHistoryListener listener;

    /**
     * Implemented by the owning screen; the int is an index into the member list currently held by
     * the adapter.
     */
    public interface FamilyHistoryListener {
        void onMemberClick(int itemPosition);
    }

    public FamilyHistoryAdapter(ArrayList<FamilyMember> members, FamilyHistoryListener listener) {
        this.members = members;
        this.listener = listener;
    }

    /**
     * Replaces the list reference and rebinds all rows, since no per-item change is reported.
     */
    public void updateMembers(ArrayList<FamilyMember> members) {
        this.members = members;
        this.notifyDataSetChanged();
    }


    @Override
    public FamilyHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_item_family_history, parent, false);
        FamilyHistoryViewHolder viewHolder = new FamilyHistoryViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final FamilyHistoryViewHolder holder, final int position) {
        // The member is looked up by the holder's adapter position, while the click below reports
        // the position parameter of this bind.
        FamilyMember member = members.get(holder.getAdapterPosition());

        holder.relationText.setText(member.getRelationship());
        holder.nameText.setText(member.getName());
        holder.statusText.setText(member.getStatus());
        holder.relationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMemberClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Views are looked up once per inflated row and reused each time RecyclerView recycles the
     * holder.
     */
    public class FamilyHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView relationText;
        TextView nameText;
        TextView statusText;
        LinearLayout relationLayout;

        public FamilyHistoryViewHolder(View itemView) {
            super(itemView);
            relationLayout = itemView.findViewById(R.id.relationLayout);
            relationText = itemView.findViewById(R.id.relation);
            nameText = itemView.findViewById(R.id.name);
            statusText = itemView.findViewById(R.id.status);
        }
    }
}
