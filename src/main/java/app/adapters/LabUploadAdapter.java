/*
 * Shows lab result uploads as cards. Each card has a thumbnail, an upload date and time converted
 * from UTC, and download and delete controls. The thumbnail is a fixed PDF icon for PDF files;
 * other files are loaded by Glide. Actions go back to the owner through LabUploadListener by row
 * position, except PDF taps, which open PdfDownloaderActivity directly. Delete appears only on
 * rows the current session user created, and binding such a row also calls onShowReuploadAlert.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PdfDownloaderActivity;
import com.britevan.tiacare_covid.models.LabOrderUpload;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.TouchImageView;

import app.session.SessionPrefs;

import java.util.ArrayList;

public class LabUploadAdapter extends RecyclerView.Adapter<LabUploadAdapter.LabUploadViewHolder> {

    private Context context;
    private ArrayList<LabOrderUpload> uploads;
    /**
     * Gets delete, open and download taps by position. It also gets onShowReuploadAlert each time
     * a row owned by the current user is bound, including rebinds while scrolling.
     */
    private LabUploadListener listener;

    public LabUploadAdapter(Context context, ArrayList<LabOrderUpload> uploads,
                            LabUploadListener listener) {
        this.context = context;
        this.uploads = uploads;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder( LabUploadViewHolder holder, int position) {
        LabOrderUpload upload = uploads.get(position);

        // A recycled holder may still carry a pending Glide request, an image and a changed scale
        // type from an earlier row. Clearing all three first means a row with no path or an
        // unknown type shows an empty thumbnail in its default scale type.
        Glide.with(context).clear(holder.thumbnail);
        holder.thumbnail.setImageDrawable(null);
        holder.thumbnail.setScaleType(holder.defaultScaleType);
        // The null check has to come before contains, which would throw on a null MIME type.
        if(!TextUtils.isEmpty(upload.getFilepath()) &&
                AppUtils.getMimeType(upload.getFilepath()) != null) {
            if (AppUtils.getMimeType(upload.getFilepath()).contains("application/pdf")) {
                // PDFs get a stretched static icon; Glide is not asked to load them.
                holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pdf_image));
            } else {
                // Placeholder and error use the same drawable, so a failed load looks the same as
                // one still in progress.
                Glide.with(context)
                        .load(upload.getFilepath())
                        .apply(new RequestOptions().placeholder(R.drawable.ic_upload_thumbnail)
                        .error(R.drawable.ic_upload_thumbnail)).into(holder.thumbnail);
            }
        }
        // Both the MM-dd-yyyy date and the 24-hour HH:mm time come from the same UTC uploadeddate
        // string.
        holder.dateText.setText(AppUtils.convertUtcToLocalFormat(
                "yyyy-MM-dd HH:mm:ss", upload.getUploadeddate(), "MM-dd-yyyy"));
        holder.timeText.setText(AppUtils.convertUtcToLocalFormat(
                "yyyy-MM-dd HH:mm:ss", upload.getUploadeddate(), "HH:mm"));

        // Every row hides the edit control and shows the download control.
        holder.editLayout.setVisibility(View.GONE);

        holder.downloadsLayout.setVisibility(View.VISIBLE);

        // Only the uploader may delete the record
        if (upload.getCreatedby().contentEquals(SessionPrefs.getUserId())) {
            // getCreatedby must be non-null, since contentEquals is called on it.
            holder.deleteLayout.setVisibility(View.VISIBLE);
            listener.onShowReuploadAlert();
        } else {
            holder.deleteLayout.setVisibility(View.GONE);
        }
        // Listeners are replaced on each bind and carry the position bound here. setUploads
        // rebinds all rows, which refreshes that position.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteClick(position);
            }
        });

        holder.downloadsLayout.setOnClickListener(view -> listener.onDownloadClick(position));

        // PDFs open in PdfDownloaderActivity. Every other case, including an empty path or an
        // unknown type, goes to onOpenClick.
        holder.card.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(upload.getFilepath()) &&
                    AppUtils.getMimeType(upload.getFilepath()) != null &&
                    AppUtils.getMimeType(upload.getFilepath()).contains("application/pdf")) {
                context.startActivity(new Intent(context, PdfDownloaderActivity.class)
                        .putExtra("pdf_view_url", upload.getFilepath()));
            } else listener.onOpenClick(position);
        });
    }

    /**
     * Swaps the list and redraws all rows, so thumbnails, delete visibility and captured positions
     * all follow the new data.
     */
    public void setUploads(ArrayList<LabOrderUpload> uploads) {
        this.uploads = uploads;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, or size throws NullPointerException.
        return uploads.size();
    }

    @Override
    public LabUploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_patient_lab_upload,
                parent, false);

        return new LabUploadViewHolder(view);
    }

    public class LabUploadViewHolder extends RecyclerView.ViewHolder {
        private TouchImageView thumbnail;
        private TextView dateText;
        private TextView timeText;
        private LinearLayout editLayout;
        private LinearLayout deleteLayout;
        private LinearLayout downloadsLayout;
        private CardView card;
        /**
         * The layout's original scale type, saved so onBindViewHolder can restore it after a PDF
         * row has set FIT_XY.
         */
        private ImageView.ScaleType defaultScaleType;
        public LabUploadViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgRecord);
            dateText = itemView.findViewById(R.id.txtDate);
            timeText = itemView.findViewById(R.id.txtTime);
            editLayout = itemView.findViewById(R.id.layoutEdit);
            deleteLayout = itemView.findViewById(R.id.layoutDelete);
            downloadsLayout = itemView.findViewById(R.id.layoutDownloads);
            TextView notesText = itemView.findViewById(R.id.text_notes);
            card = itemView.findViewById(R.id.cardView);
            defaultScaleType = thumbnail.getScaleType();
        }
    }

    /**
     * Position-based callbacks; the owner maps each position back to its own list.
     */
    public interface LabUploadListener {
        void onDeleteClick(int position);
        void onOpenClick(int position);
        void onDownloadClick(int position);
        void onShowReuploadAlert();
    }

}
