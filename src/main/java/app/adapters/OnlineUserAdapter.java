/*
 * Shows a list of users as expandable cards: name, speciality, experience, about text, languages,
 * qualification, an optional registration number and an avatar. Per-row controls for messaging,
 * booking an appointment and calling go to OnlineUserListener with the OnlineUser itself. Session
 * flags from SessionPrefs and the country code from AppUtils decide which controls are visible,
 * while each user's online status picks the call icon and decides whether a call tap is passed on.
 * Every bind collapses the details section, and the arrow icons expand or collapse it.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.MissCallUser;
import com.britevan.tiacare_covid.models.OnlineUser;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.session.SessionPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class OnlineUserAdapter extends RecyclerView.Adapter<OnlineUserAdapter.OnlineUserViewHolder> {

    /**
     * Callbacks receive the OnlineUser object, not a position, so they work on the user bound to
     * the tapped row.
     */
    public interface OnlineUserListener {
        void onMessageClick(OnlineUser onlineUser);

        void onAppointmentClick(OnlineUser onlineUser);

        void onCallClick(OnlineUser onlineUser);
    }

    private ArrayList<OnlineUser> users;
    private Context context;
    private OnlineUserViewHolder holder;
    private OnlineUserListener listener;


    public OnlineUserAdapter(Context context, ArrayList<OnlineUser> onlineUsers, OnlineUserListener listener) {
        users = onlineUsers;
        this.context = context;
        this.listener = listener;
    }


    /**
     * Replaces the list reference and rebinds all rows, since no per-item change is reported.
     */
    public void updateUsers(ArrayList<OnlineUser> onlineUsers) {
        this.users = onlineUsers;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OnlineUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_doctor_item, parent, false);
        return new OnlineUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OnlineUserViewHolder holder, int position) {
        OnlineUser onlineUser = users.get(position);
        holder.nameText.setText(onlineUser.getUserName());
        holder.specialityText.setText(onlineUser.getSpeciality());
        holder.experienceText.setText(onlineUser.getExperience());
        holder.aboutText.setText(onlineUser.getAbout());
        holder.languagesText.setText(onlineUser.getLanguages());
        holder.qualificationText.setText(onlineUser.getQualification());
        // The registration row appears only when a non-empty number exists; TextUtils.isEmpty
        // treats null and "" alike.
        if (!TextUtils.isEmpty(onlineUser.getRegNo())) {
            holder.regNoLayout.setVisibility(View.VISIBLE);
            holder.regNoText.setText(onlineUser.getRegNo());
        } else {
            holder.regNoLayout.setVisibility(View.GONE);
        }
        // Only for country code "US" is the specialty label replaced with the specialty_ string
        // resource; specialtyText is that label, while specialityText holds the user's own value.
        if (AppUtils.getCountryCode().contentEquals("US"))
            holder.specialtyText.setText(context.getResources().getString(R.string.specialty_));

        // The profile image value must be non-null; a non-empty value loads through Glide, and an
        // empty one shows the default profile drawable.
        if (!onlineUser.getProfileImage().contentEquals(""))
            Glide.with(context).load(onlineUser.getProfileImage()).into(holder.avatar);
        else holder.avatar.setImageResource(R.drawable.ic_profile_image);

        // Only a non-empty status changes the on-call badge: "1" shows it and any other value
        // hides it.
        if (!TextUtils.isEmpty(onlineUser.getOncall_status())) {
            if (onlineUser.getOncall_status().contentEquals("1"))
                holder.onCallLayout.setVisibility(View.VISIBLE);
            else holder.onCallLayout.setVisibility(View.GONE);
        }

        // The call icon is shown only when the session's doctor user id equals "1".
        holder.callStatusIcon.setVisibility(SessionPrefs.getDoctorUserId().contentEquals("1") ?
                View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(onlineUser.getOnlineStatus())) {
            // The status is stored on the holder so the call click handler reads the value from
            // this bind.
            holder.onlineStatus = onlineUser.getOnlineStatus();
            // "idle" and "online" each get their own drawable; "offline" and any unrecognised
            // status fall to the offline drawable through the shared default label.
            switch (onlineUser.getOnlineStatus()) {
                case "online":
                    holder.callStatusIcon.setImageDrawable(ContextCompat
                            .getDrawable(context, R.drawable.ic_call_online));
                    break;
                case "offline":
                default:
                    holder.callStatusIcon.setImageDrawable(ContextCompat
                            .getDrawable(context, R.drawable.ic_call_offline));
                    break;
                case "idle":
                    holder.callStatusIcon.setImageDrawable(ContextCompat
                            .getDrawable(context, R.drawable.ic_call_idle));
                    break;
            }

        } else {
            // An empty status resets the stored value to "", so the offline icon is shown and a
            // call tap does nothing.
            holder.onlineStatus = "";
            holder.callStatusIcon.setImageDrawable(ContextCompat
                    .getDrawable(context, R.drawable.ic_call_offline));
        }

        holder.inboxIcon.setOnClickListener(view -> {
            listener.onMessageClick(onlineUser);
        });

        // Booking is hidden entirely when the session's disable flag is "1"; otherwise the icon is
        // shown unless the user's patient_booking value is "3", and a null value counts as
        // bookable.
        if (!SessionPrefs.getDisableBooking().contentEquals("1")) {
            if (onlineUser.getPatient_booking() == null) {
                holder.appointmentIcon.setVisibility(View.VISIBLE);
            } else if (onlineUser.getPatient_booking().contentEquals("3")) {
                holder.appointmentIcon.setVisibility(View.GONE);
            } else {
                holder.appointmentIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.appointmentIcon.setVisibility(View.GONE);
        }


        holder.appointmentIcon.setOnClickListener(view -> {
            listener.onAppointmentClick(onlineUser);
        });

        holder.callStatusIcon.setOnClickListener(view -> {
            // Only "online" and "idle" pass the tap on; for example a user bound with "offline"
            // shows the icon but tapping it triggers no call.
            if (holder.onlineStatus.contentEquals("online") ||
                    holder.onlineStatus.contentEquals("idle"))
                listener.onCallClick(onlineUser);
        });

        // The inbox flag is compared as the string "true", so any other value, including "TRUE",
        // hides the inbox icon.
        if (SessionPrefs.getInboxMessageFlag().contentEquals("true")) {
            holder.inboxIcon.setVisibility(View.VISIBLE);
        } else holder.inboxIcon.setVisibility(View.GONE);

        // Each bind starts collapsed so a recycled holder never reopens expanded from an earlier
        // row.
        holder.expandLayout.setVisibility(View.GONE);
        holder.arrowDownIcon.setVisibility(View.VISIBLE);

        // INVISIBLE keeps the down arrow's space in the layout while the details are open, unlike
        // GONE.
        holder.arrowDownIcon.setOnClickListener(view -> {
            holder.expandLayout.setVisibility(View.VISIBLE);
            holder.arrowDownIcon.setVisibility(View.INVISIBLE);
        });

        // Collapsing restores the down arrow so the row can be expanded again.
        holder.arrowUpIcon.setOnClickListener(view -> {
            holder.expandLayout.setVisibility(View.GONE);
            holder.arrowDownIcon.setVisibility(View.VISIBLE);
        });

    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class OnlineUserViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameText, specialityText, experienceText;
        private ImageView callStatusIcon, arrowUpIcon, appointmentIcon;
        private ImageView inboxIcon, arrowDownIcon;
        private TextView qualificationText, aboutText, languagesText,
                regNoText, specialtyText;
        private RelativeLayout expandLayout, onCallLayout;
        private LinearLayout regNoLayout;


        /**
         * Starts empty so a call tap is ignored until a bind sets a status.
         */
        private String onlineStatus = "";


        public OnlineUserViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.imageDoctor);
            nameText = itemView.findViewById(R.id.textDocName);
            specialityText = itemView.findViewById(R.id.textSpeciality);
            experienceText = itemView.findViewById(R.id.textExperience);
            callStatusIcon = itemView.findViewById(R.id.imgCallOnline);
            arrowUpIcon = itemView.findViewById(R.id.imgArrowUp);
            appointmentIcon = itemView.findViewById(R.id.imgAppointment);

            TextView attendingTechnicalText = itemView.findViewById(R.id.txtAttendingTech);
            LinearLayout user_item_layout = itemView.findViewById(R.id.layoutUser);
            specialtyText = itemView.findViewById(R.id.txtSpecialty);
            arrowUpIcon = itemView.findViewById(R.id.imgArrowUp);
            arrowDownIcon = itemView.findViewById(R.id.imgArrowDown);
            aboutText = itemView.findViewById(R.id.textAbout);
            expandLayout = itemView.findViewById(R.id.layoutExpandData);
            languagesText = itemView.findViewById(R.id.txtLanguages);
            qualificationText = itemView.findViewById(R.id.txtQualification);

            regNoLayout = itemView.findViewById(R.id.layoutRegNo);
            regNoText = itemView.findViewById(R.id.textRegNo);
            inboxIcon = itemView.findViewById(R.id.imgInbox);

            onCallLayout = itemView.findViewById(R.id.viewOnCall);
        }
    }

    public void showMissCalls(ArrayList<MissCallUser> missCall) {
        if (holder != null)
            new MissCallAdapter(context, missCall);
    }


}
