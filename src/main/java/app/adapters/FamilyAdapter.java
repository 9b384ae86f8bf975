/*
 * Lists family members as cards and appends one extra trailing tile for adding a member.
 * getItemCount reports one more row than the list holds, getItemViewType marks that last position
 * as the add type, and onCreateViewHolder inflates the add layout for it; both layouts share one
 * holder class. Binding fills name, relation and avatar only for member rows, and a card tap goes
 * to onAddFamilyClick for the trailing row or to onFamilyClick with the Family object otherwise.
 * updateFamilies swaps the list and rebinds everything.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Family;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FamilyAdapter extends RecyclerView.Adapter<FamilyAdapter.FamilyViewHolder> {
    private Context context;
    private ArrayList<Family> families;
    /**
     * View type codes; the values only need to differ from each other, and getItemViewType returns
     * one of these two for every position.
     */
    private int viewTypeAdd = 12;
    private int viewTypeMember = 15;

    private FamilyListener listener;

    public FamilyAdapter(Context context, ArrayList<Family> families, FamilyListener listener) {
        this.context = context;
        this.families = families;
        this.listener = listener;
    }

    public interface FamilyListener {
        void onAddFamilyClick();

        void onFamilyClick(Family family);
    }

    public void updateFamilies(ArrayList<Family> families) {
        this.families = families;
        this.notifyDataSetChanged();
    }


    @Override
    public FamilyAdapter.FamilyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        FamilyAdapter.FamilyViewHolder viewHolder = null;
        View view;

        //inflate your layout and pass it to view holder
        if (viewType == viewTypeAdd) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_family_member_add,
                    parent, false);
            viewHolder = new FamilyAdapter.FamilyViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_family_member,
                    parent, false);
            viewHolder = new FamilyAdapter.FamilyViewHolder(view);
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FamilyViewHolder holder, final int position) {

        // A position equal to the list size is the trailing add tile, which has no Family to read;
        // with 3 families, positions 0 to 2 are members and 3 is the add tile.
        if (position != families.size()) {
            Family family = families.get(position);

            holder.masterLayout.setVisibility(View.VISIBLE);
            holder.nameText.setText(family.getFirstName() + " " +
                    family.getLastName());
            // The relation is shown in square brackets, so a relation name of Mother displays as
            // "[Mother]".
            holder.relationText.setText("[" + family.getRelationName() + "]");
            // Glide loads the profile image asynchronously; the same profile drawable is shown
            // while loading and when the load fails.
            Glide.with(context).load(family.getProfileImage())
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_profile_image))
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_profile_image))
                    .into(holder.avatar);
        }

        holder.headCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the same size test as binding, so the trailing tile asks to add a member
                // and every other card passes its Family.
                if (position == families.size())
                    listener.onAddFamilyClick();
                else
                    listener.onFamilyClick(families.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra row is always counted, so an empty list still shows the add tile at position
        // 0.
        return families.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The -1 start value is overwritten in both branches.
        int viewType = -1;
        if (position == families.size()) {
            viewType = viewTypeAdd;
        } else {
            viewType = viewTypeMember;
        }
        return viewType;
    }


    public class FamilyViewHolder extends RecyclerView.ViewHolder {
        private CardView headCard;
        private TextView nameText, relationText;
        private CircleImageView avatar;
        private RelativeLayout masterLayout;

        public FamilyViewHolder(View itemView) {
            super(itemView);
            headCard = itemView.findViewById(R.id.layoutHead);
            nameText = itemView.findViewById(R.id.txtName);
            relationText = itemView.findViewById(R.id.txtRelation);
            masterLayout = itemView.findViewById(R.id.layoutMaster);
            avatar = itemView.findViewById(R.id.imageDoctor);
        }
    }

}
