/*
 * Feeds a RecyclerView with one row per call participant, showing the name, an optional speciality
 * and a circular profile picture. onCreateViewHolder inflates the row and caches its three views
 * in a ParticipantViewHolder. onBindViewHolder fills them from the participant at that position,
 * loading a remote image with Glide when one is given.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.CallParticipants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ParticipantsAdapter extends RecyclerView.Adapter<ParticipantsAdapter.ParticipantViewHolder> {

    private ArrayList<CallParticipants> participants;
    private Context context;

    public ParticipantsAdapter(Context context, ArrayList<CallParticipants> participants) {
        this.context = context;
        this.participants = participants;
    }

    @Override
    public void onBindViewHolder(ParticipantViewHolder viewHolder, int position) {
        CallParticipants participant = participants.get(position);

        viewHolder.nameText.setText(participant.getName());
        // TextUtils.isEmpty treats null and "" alike, so either one hides the speciality line. The
        // explicit VISIBLE in the other branch is needed because a recycled row may have hidden it
        // earlier.
        if (!TextUtils.isEmpty(participant.getSpeciality())) {
            viewHolder.specialityText.setText(participant.getSpeciality());
            viewHolder.specialityText.setVisibility(View.VISIBLE);
        } else
            viewHolder.specialityText.setVisibility(View.GONE);
        // A null image reference sets the placeholder drawable directly, which also replaces any
        // picture a recycled row was still showing.
        if (participant.getProfileImg() != null)
            Glide.with(context).load(participant.getProfileImg()).into(viewHolder.photoView);
        else
            viewHolder.photoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_profile_image));
    }

    @Override
    public int getItemCount() {
        return participants.size();
    }

    @Override
    public ParticipantViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.list_item_participant, parent, false);
        return new ParticipantViewHolder(view);

    }

    public class ParticipantViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView specialityText;
        private CircleImageView photoView;

        public ParticipantViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.docName);
            specialityText = view.findViewById(R.id.txtSpeciality);
            photoView = view.findViewById(R.id.imageDoctor);
        }
    }
}
