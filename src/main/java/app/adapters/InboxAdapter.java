/*
 * Shows inbox messages in a RecyclerView, one row per InboxMaster, and passes favourite taps and
 * row taps to the owner through InboxActions. Binding picks a time label by comparing the
 * message's day with today, swaps the names shown when the list type is "sentlist", and picks the
 * seen icon from the unread count. setMessages swaps the list and redraws all rows.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.InboxMaster;
import com.britevan.tiacare_covid.utilities.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.InboxViewHolder> {
    private Context context;
    private InboxActions actions;
    /**
     * Read by getItemCount and by each bind; setMessages replaces it with the caller's list
     * object.
     */
    ArrayList<InboxMaster> messages;
    /**
     * Only the value "sentlist" changes anything: it swaps which name appears in which field.
     */
    private String listType;
    /**
     * Never changed in this class, so onFavouriteToggle always receives 0.
     */
    private int category = 0;

    public InboxAdapter(Context context, String type, ArrayList<InboxMaster> messages, InboxActions actions) {
        this.context = context;
        this.messages = messages;
        this.actions = actions;
        this.listType = type;
    }

    @Override
    public InboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_inbox, parent, false);
        return new InboxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InboxViewHolder holder, int position) {
        InboxMaster message = messages.get(position);
        // Both dates are cut to yyyy-MM-dd text so that equal days compare equal as strings; today
        // is read from the current time in yyyyMMddHHmm form.
        String currentDate = AppUtils.reformatDate("yyyyMMddHHmm", AppUtils.currentDateTimeString(), "yyyy-MM-dd");
        String messageDate = AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss", message.getCreatedAt(), "yyyy-MM-dd");
        // Splitting on "-" gives year, month and day, so a day part "07" makes dayAfterMessage 8.
        String[] todayParts = currentDate.split("[-]", 0);
        String[] messageDateParts = messageDate.split("[-]", 0);
        // Day after the message date, to detect messages from yesterday
        int dayAfterMessage = Integer.parseInt(messageDateParts[2]) + 1;
        // A message from today shows its clock time as hh:mm a. If the year and month match and
        // today's day is one more than the message day, the row shows Yesterday; for example,
        // message day 7 and today 8 give Yesterday. Any other date shows the month and day as MMM
        // dd.
        if (currentDate.contentEquals(messageDate)) {
            holder.timeText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", message.getCreatedAt(), "hh:mm a"));
        } else if (todayParts[0].contentEquals(messageDateParts[0]) && todayParts[1].contentEquals(messageDateParts[1]) && Integer.parseInt(todayParts[2]) == dayAfterMessage) {
            holder.timeText.setText(" Yesterday");
        } else {
            holder.timeText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", message.getCreatedAt(), "MMM dd"));
        }
        holder.senderName.setText(message.getSenderName());
        holder.subjectText.setText(message.getSubject());
        // Integer.parseInt throws NumberFormatException unless the unread count is a numeric
        // string.
        int unreadCount = Integer.parseInt(message.getInboxUnreadCount());
        Log.d("northwindsocket", "coountts : " + unreadCount);
        Log.d("northwindsocket", "currentDate : " + messageDateParts);
        // In the sent list the first name field shows the receiver and the second shows the
        // sender; the inbox shows them the other way round.
        if (listType.contentEquals("sentlist")) {
            holder.senderName.setText(message.getReceiverName());
        }
        holder.specialityText.setText("(" + message.getSpeciality() + ")");
        holder.receiverName.setText(listType.contentEquals("sentlist") ? message.getSenderName() : message.getReceiverName());
        // A positive unread count shows the blue icon, and zero or less shows the grey one. Both
        // icons are set on every bind because a recycled row keeps the previous row's visibility.
        if (unreadCount > 0) {
            holder.seenGreyIcon.setVisibility(View.GONE);
            holder.seenBlueIcon.setVisibility(View.VISIBLE);
        } else {
            holder.seenBlueIcon.setVisibility(View.GONE);
            holder.seenGreyIcon.setVisibility(View.VISIBLE);
        }

        // The favourite icon calls onFavouriteToggle, and tapping the row layout calls onMessageOpen, both
        // with the bind-time position.
        holder.favouriteIcon.setOnClickListener(v -> {
            actions.onFavouriteToggle(position, category);
        });

        holder.userLayout.setOnClickListener(v -> {
            actions.onMessageOpen(position);
        });

    }

    /**
     * The adapter keeps the passed list object itself, and notifyDataSetChanged rebinds every row.
     */
    public void setMessages(ArrayList<InboxMaster> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Return the total number of items in the list
        return messages.size();
    }

    public class InboxViewHolder extends RecyclerView.ViewHolder {
        private TextView senderName, timeText, subjectText, specialityText, receiverName;
        private ImageView favouriteIcon, seenBlueIcon, seenGreyIcon;
        private LinearLayout userLayout;

        // Initialize the views in the view holder constructor
        public InboxViewHolder(View itemView) {
            super(itemView);
            CircleImageView doctorImage = itemView.findViewById(R.id.imageDoctor);
            senderName = itemView.findViewById(R.id.textDocName);
            subjectText = itemView.findViewById(R.id.subject);
            receiverName = itemView.findViewById(R.id.txtpatientname);
            timeText = itemView.findViewById(R.id.textTime);
            specialityText = itemView.findViewById(R.id.speciality);
            favouriteIcon = itemView.findViewById(R.id.imageFavourites);
            userLayout = itemView.findViewById(R.id.layoutUser);
            seenBlueIcon = itemView.findViewById(R.id.imgSeeenBlue);
            seenGreyIcon = itemView.findViewById(R.id.imgSeenGrey);
        }

    }

    /**
     * Implemented by the owner; both methods get the adapter position the row had when it was
     * bound.
     */
    public interface InboxActions {
        void onFavouriteToggle(int position, int category);

        void onMessageOpen(int position);
    }
}
