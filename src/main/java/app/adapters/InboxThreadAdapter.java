/*
 * Renders a message thread, one row per InboxMaster: HTML message text with tappable links, sender
 * and specialty, a Today/Yesterday/date stamp, a doctor signature image, a favourite star and an
 * image or PDF attachment block. Only the first row shows the receiver-name and MRN header. Delete
 * and favourite taps report to InboxListener the holder's adapter position, read at tap time.
 * Image and PDF taps report the bound position and the attachment path. The date stamp is
 * assembled in onBindViewHolder from AppUtils date conversion and ordinalSuffix.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.common.base.Preconditions;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.InboxMaster;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class InboxThreadAdapter extends RecyclerView.Adapter<InboxThreadAdapter.InboxViewHolder> {
    private Context context;
    /**
     * Written on every bind and used only within that bind to choose the ordinal suffix.
     */
    private int dayOfMonth;
    private ArrayList<InboxMaster> messages;
    private InboxListener listener;

    public InboxThreadAdapter(Context context, String receiverName, ArrayList<InboxMaster> messages, InboxListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull InboxViewHolder holder, int position) {

        InboxMaster inboxMaster = messages.get(position);

        // Html.fromHtml turns the stored HTML into styled text; LinkMovementMethod lets link spans
        // in it react to taps.
        holder.messageText.setText(Html.fromHtml(inboxMaster.getContent()));
        holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());

        // Both branches set visibility, so a recycled holder that once showed the header at
        // position 0 hides it at other positions.
        if (position == 0) {
            holder.patientNameTitle.setVisibility(View.VISIBLE);
            holder.receiverNameText.setVisibility(View.VISIBLE);

            holder.mrnTitle.setVisibility(View.VISIBLE);
            holder.mrnText.setVisibility(View.VISIBLE);

            // isFromDoctor equal to "1" puts the receiver name in the header; any other value puts
            // the sender name.
            if (inboxMaster.getIsFromDoctor().contentEquals("1")) {
                holder.receiverNameText.setText(inboxMaster.getReceiverName());
            } else {
                holder.receiverNameText.setText(inboxMaster.getSenderName());
            }
        } else {
            holder.patientNameTitle.setVisibility(View.GONE);
            holder.receiverNameText.setVisibility(View.GONE);

            holder.mrnTitle.setVisibility(View.GONE);
            holder.mrnText.setVisibility(View.GONE);
        }

        // Specialty is shown, wrapped in parentheses such as "(Cardiology)", only for messages
        // whose isFromDoctor is "1".
        if (inboxMaster.getIsFromDoctor().contentEquals("1")) {
            holder.patientName.setText(inboxMaster.getSenderName());
            holder.specialityText.setText("(" + inboxMaster.getSpeciality() + ")");
            holder.specialityText.setVisibility(View.VISIBLE);
        } else {
            holder.patientName.setText(inboxMaster.getSenderName());
            holder.specialityText.setVisibility(View.GONE);
        }

        holder.patientName.setText(inboxMaster.getSenderName());

        holder.mrnText.setText(inboxMaster.getMrn());

        // Today comes from currentDateTimeString parsed as "yyyyMMddHHmm" and the created time
        // from "yyyy-MM-dd HH:mm:ss"; both are cut to "yyyy-MM-dd" and split on "-" into year,
        // month and day strings.
        String currentDate = AppUtils.currentDateTimeString();

        String convertedTodayDate = AppUtils.reformatDate("yyyyMMddHHmm", currentDate, "yyyy-MM-dd");
        String convertedCreatedDate = AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss", inboxMaster.getCreatedAt(), "yyyy-MM-dd");

        String[] currentDateDetails = convertedTodayDate.split("[-]", 0);
        String[] createdAtDate = convertedCreatedDate.split("[-]", 0);

        // The suffix day comes from the created time converted from UTC to local, read as "dd" and
        // parsed, so "03" gives 3 and later the suffix "rd".
        String localFormatDate = AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", inboxMaster.getCreatedAt(), "dd");
        dayOfMonth = Integer.parseInt(localFormatDate);

        int dayAfterCreated = Integer.parseInt(createdAtDate[2]) + 1;
        // The single quotes make the suffix literal text in the pattern; day 3 yields "dd'rd' MMM
        // yyyy,  hh.mm aa".
        String dateFormat = "dd'" + ordinalSuffix(dayOfMonth) + "' MMM yyyy,  hh.mm aa";

        // Equal dates get the "Today " prefix. Otherwise, same year and month with today's day
        // equal to the created day plus one gets "Yesterday ": created day 14 and today 15 match.
        // Everything else shows the date alone.
        if (convertedTodayDate.contentEquals(convertedCreatedDate)) {
            holder.dateText.setText("Today " + AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss",
                    inboxMaster.getCreatedAt(), dateFormat));

        } else if (currentDateDetails[0].contentEquals(createdAtDate[0]) && currentDateDetails[1].contentEquals(createdAtDate[1]) &&
                Integer.parseInt(currentDateDetails[2]) == dayAfterCreated) {
            holder.dateText.setText("Yesterday " + AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss",
                    inboxMaster.getCreatedAt(), dateFormat));
        } else {
            holder.dateText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss",
                    inboxMaster.getCreatedAt(), dateFormat));
        }

        // The signature image is shown and loaded through Glide only for doctor messages whose
        // signature string is non-empty; other rows hide it.
        if (inboxMaster.getIsFromDoctor().contentEquals("1") && !inboxMaster.getSignature().contentEquals("")) {

            holder.signatureImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(inboxMaster.getSignature()).into(holder.signatureImage);
        } else {
            holder.signatureImage.setVisibility(View.GONE);
        }

        // With no attachment the file-name line and both attachment blocks stay hidden. The block
        // below then sets nothing.
        if (TextUtils.isEmpty(inboxMaster.getAttachments())) {
            holder.pathText.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.GONE);
            holder.pdfLayout.setVisibility(View.GONE);
            holder.pdfText.setVisibility(View.GONE);
        }
        // Favourite "1" tints the star sky_blue; any other value uses star_, so a recycled row
        // never keeps the previous tint.
        if (inboxMaster.getFavourite().contentEquals("1")) {
            holder.favouriteIcon.setColorFilter(context.getResources().getColor(R.color.sky_blue));
        } else {
            holder.favouriteIcon.setColorFilter(context.getResources().getColor(R.color.star_));
        }

        // mime type : JPG, PNG, PDF supported
        if (!TextUtils.isEmpty(inboxMaster.getAttachments())) {
            if (AppUtils.getMimeType(inboxMaster.getAttachments()).contentEquals("image/jpeg")
                    || AppUtils.getMimeType(inboxMaster.getAttachments()).contentEquals("image/png")) {
                String attachmentName = inboxMaster.getAttachments().substring(inboxMaster.getAttachments().lastIndexOf("/") + 1);

                holder.pathText.setText(attachmentName);
                // Each attachment branch hides the other block's views, so a recycled row cannot
                // show both blocks.
                holder.pdfLayout.setVisibility(View.GONE);
                holder.pdfText.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.pathText.setVisibility(View.VISIBLE);
                holder.imageLayout.setOnClickListener(view -> {
                    listener.onImageClick(position, inboxMaster.getAttachments());
                });
            } else if (AppUtils.getMimeType(inboxMaster.getAttachments()).contains("application/pdf")) {
                String attachmentName = inboxMaster.getAttachments().substring(inboxMaster.getAttachments().lastIndexOf("/") + 1);
                holder.pdfText.setText(attachmentName);
                holder.imageLayout.setVisibility(View.GONE);
                holder.pathText.setVisibility(View.GONE);
                holder.pdfLayout.setVisibility(View.VISIBLE);
                holder.pdfText.setVisibility(View.VISIBLE);

                holder.pdfLayout.setOnClickListener(view -> {
                    listener.onPdfClick(position, inboxMaster.getAttachments());
                });
            }
        }


        // click listeners

        holder.deleteIcon.setOnClickListener(view -> {
            // getAdapterPosition is read when the icon is tapped, so it follows rows that moved
            // after this bind.
            listener.onDeleteClick(holder.getAdapterPosition());
        });

        holder.favouriteIcon.setOnClickListener(view -> {
            listener.onFavouriteClick(holder.getAdapterPosition());
        });
    }

    /**
     * Swaps the list reference and redraws every row.
     */
    public void updateMessages(ArrayList<InboxMaster> inboxMasters) {
        this.messages = inboxMasters;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public InboxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.list_item_reply, parent, false);
        return new InboxViewHolder(rootView);
    }

    /**
     * Checks the day is 1 to 31, throwing IllegalArgumentException otherwise. 11, 12 and 13 take
     * "th" before the last-digit switch, so 11 gives "th" while 21 gives "st", 22 "nd", 23 "rd"
     * and 30 "th".
     */
    public String ordinalSuffix(int day) {
        Preconditions.checkArgument((day >= 1) && (day <= 31), "illegal day of month: " + day);
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    public class InboxViewHolder extends RecyclerView.ViewHolder {

        private TextView patientName;
        private TextView patientNameTitle;
        private TextView receiverNameText;
        private TextView messageText;
        private TextView specialityText;
        private TextView dateText;
        private TextView pathText;
        private TextView mrnText;
        private TextView mrnTitle;
        private ImageView signatureImage;
        private ImageView deleteIcon;
        private ImageView favouriteIcon;
        private RelativeLayout imageLayout;
        private RelativeLayout pdfLayout;
        private TextView pdfText;

        public InboxViewHolder(@NonNull View rootView) {
            super(rootView);
            patientName = rootView.findViewById(R.id.MainPatientName);
            messageText = rootView.findViewById(R.id.txtMsg);
            deleteIcon = rootView.findViewById(R.id.imgDelete);
            specialityText = rootView.findViewById(R.id.speciality);
            favouriteIcon = rootView.findViewById(R.id.imageFavourites);
            dateText = rootView.findViewById(R.id.txtDate);
            imageLayout = rootView.findViewById(R.id.layoutPath);
            pathText = rootView.findViewById(R.id.textPath);
            receiverNameText = rootView.findViewById(R.id.textPatientName);
            patientNameTitle = rootView.findViewById(R.id.txtPatientNameTitile);
            pdfLayout = rootView.findViewById(R.id.layoutPdf);
            pdfText = rootView.findViewById(R.id.textPdf);
            mrnText = rootView.findViewById(R.id.textMrn);
            mrnTitle = rootView.findViewById(R.id.txtMrnTitile);
            signatureImage = rootView.findViewById(R.id.imgsignature);
        }
    }

    /**
     * Implemented by the host; every callback receives a row position, and the attachment
     * callbacks also the stored attachment path.
     */
    public interface InboxListener {
        public void onDeleteClick(int position);

        public void onFavouriteClick(int position);

        public void onImageClick(int position, String filePath);

        public void onPdfClick(int position, String filePath);
    }
}
