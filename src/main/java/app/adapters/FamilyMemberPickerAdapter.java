/*
 * Shows family members as a pick list, each row with the full name and relation, and reports the
 * tapped row's position to a listener. setFamilyMembers swaps the list and rebinds all rows, which
 * also keeps the last-row divider rule correct when the size changes.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Family;

import java.util.ArrayList;

public class FamilyMemberPickerAdapter extends RecyclerView.Adapter<FamilyMemberPickerAdapter.FamilyViewHolder> {
    private Context context;
    private OnFamilyClickListener listener;
    /**
     * Source for both the row content and the position handed to the listener.
     */
    private ArrayList<Family> familyMembers;

    public class FamilyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView nameText, relationText;
        private View lineView;

        public FamilyViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtName);
            relationText = itemView.findViewById(R.id.txtRelation);
            itemLayout = itemView.findViewById(R.id.layoutItem);
            lineView = itemView.findViewById(R.id.viewLine);
        }
    }

    public FamilyMemberPickerAdapter(Context context, ArrayList<Family> familyMembers, OnFamilyClickListener listener) {
        this.context = context;
        this.familyMembers = familyMembers;
        this.listener = listener;
    }

    public void setFamilyMembers(ArrayList<Family> familyMembers) {
        this.familyMembers = familyMembers;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FamilyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_member_list, parent, false);

        return new FamilyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyViewHolder holder, int position) {
        Family member = familyMembers.get(position);

        // First and last names are joined with one space; a null part appears as the text "null".
        holder.nameText.setText(member.getFirstName() + " " + member.getLastName());
        holder.relationText.setText(member.getRelationName());

        // The divider is hidden only on the final row: with three members, position 2 hides it
        // while positions 0 and 1 show it. It is set both ways because recycled views keep their
        // old visibility.
        holder.lineView.setVisibility(position == familyMembers.size() - 1 ? View.GONE : View.VISIBLE);

        holder.itemLayout.setOnClickListener(v -> {
            // The bind-time position is passed; it matches familyMembers as long as the list
            // changes only through setFamilyMembers.
            listener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return familyMembers.size();
    }

    public interface OnFamilyClickListener {
        void onItemClick(int position);
    }
}
