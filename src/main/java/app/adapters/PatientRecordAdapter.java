/*
 * Shows a patient's uploaded records as cards with a thumbnail, local upload date and time, and
 * notes, plus edit and delete controls. The MIME type AppUtils derives from the record URL picks
 * both the thumbnail and the card tap. PDFs get a fixed PDF drawable and open
 * PdfDownloaderActivity with the URL under "pdf_view_url". Other types are loaded by Glide and
 * reported to RecordListener.onViewClick. Edit and delete report the bound position; updateRecords
 * replaces the list and redraws every row.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PdfDownloaderActivity;
import com.britevan.tiacare_covid.models.PatientRecord;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.TouchImageView;

import java.util.ArrayList;

public class PatientRecordAdapter extends RecyclerView.Adapter<PatientRecordAdapter.RecordViewHolder> {

    private Context context;
    private ArrayList<PatientRecord> records;
    private RecordListener listener;

    public PatientRecordAdapter(Context context, ArrayList<PatientRecord> records, RecordListener listener) {
        this.context = context;
        this.records = records;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {

        PatientRecord record = records.get(position);

        // The thumbnail is set only for a non-empty URL whose MIME type is known; the PDF case
        // uses FIT_XY and a bundled drawable, all others load the URL with the upload thumbnail as
        // placeholder and error image.
        if (!TextUtils.isEmpty(record.getRecordUrl()) && AppUtils.getMimeType(record.getRecordUrl()) != null) {
            if (AppUtils.getMimeType(record.getRecordUrl()).contains("application/pdf")) {
                holder.recordImage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.recordImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pdf_image));
            } else
                Glide.with(context).load(record.getRecordUrl()).apply(new RequestOptions()
                                .placeholder(R.drawable.ic_upload_thumbnail)
                                .error(R.drawable.ic_upload_thumbnail)
                        ).into(holder.recordImage);
        } else {
            // Clearing cancels any Glide load still pending for this recycled view, so an image
            // from the previous record cannot arrive after the view is emptied.
            Glide.with(context).clear(holder.recordImage);
            holder.recordImage.setImageDrawable(null);
        }

        // Upload time is stored as UTC "yyyy-MM-dd HH:mm:ss" and shown in local time, split into
        // "MM-dd-yyyy" and "hh:mm a" fields.
        holder.dateText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss",
                record.getUploadDate(), "MM-dd-yyyy"));

        holder.timeText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss",
                record.getUploadDate(), "hh:mm a"));
        // Null or empty notes become "", wiping text from a recycled row.
        holder.notesText.setText(!TextUtils.isEmpty(record.getDescription()) ? record.getDescription() : "");

        // Both callbacks receive the position captured when the row was bound.
        holder.editLayout.setOnClickListener(v -> listener.onEditClick(position));

        holder.deleteLayout.setOnClickListener(v -> listener.onDeleteClick(position));

        holder.cardView.setOnClickListener(view -> {
            // The MIME type is recomputed at tap time and null-checked, so an unknown type falls
            // through to onViewClick like an image.
            String mimeType = AppUtils.getMimeType(record.getRecordUrl());
            if (mimeType != null && mimeType.contains("application/pdf")) {
                context.startActivity(new Intent(context, PdfDownloaderActivity.class)
                        .putExtra("pdf_view_url", record.getRecordUrl()));
            } else
                listener.onViewClick(position);
        });
    }

    public void updateRecords(ArrayList<PatientRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's own context, not attached to parent.
        View rootView = LayoutInflater.from(context).inflate(R.layout.list_patient_upload, parent, false);
        return new RecordViewHolder(rootView);
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        private TouchImageView recordImage;
        private TextView dateText;
        private TextView timeText;
        private LinearLayout editLayout;
        private LinearLayout deleteLayout;
        private CardView cardView;
        private TextView notesText;

        public RecordViewHolder(@NonNull View rootView) {
            super(rootView);
            recordImage = rootView.findViewById(R.id.imgRecord);
            dateText = rootView.findViewById(R.id.txtDate);
            timeText = rootView.findViewById(R.id.txtTime);
            editLayout = rootView.findViewById(R.id.layoutEdit);
            deleteLayout = rootView.findViewById(R.id.layoutDelete);
            notesText = rootView.findViewById(R.id.text_notes);
            cardView = rootView.findViewById(R.id.cardView);
        }
    }

    public interface RecordListener {
        public void onEditClick(int position);

        public void onDeleteClick(int position);

        public void onViewClick(int position);
    }
}
