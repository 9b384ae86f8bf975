/*
 * Shows pending lab uploads as RecyclerView cards with a thumbnail, date and time, and sends edit
 * and delete taps back by position through LabActionListener. The thumbnail depends on the MIME
 * type of the upload's image path: PDFs get a fixed drawable stretched with FIT_XY, and other
 * types are loaded with Glide. Holders are recycled, so each bind first undoes what an earlier
 * bind may have left in the image view.
 */
package app.adapters;

import android.content.Context;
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
import com.britevan.tiacare_covid.models.UploadLabList;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.TouchImageView;

import java.util.List;

public class PendingLabFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * Kept by reference from the caller; clear() empties this same list.
     */
    private List<UploadLabList> labs;
    private LabActionListener listener;

    public interface LabActionListener {
        void onDelete(int position);
        void onOpen(int position);
    }

    public PendingLabFileAdapter(List<UploadLabList> labs, Context context, LabActionListener listener) {
        this.context = context;
        this.labs = labs;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return labs.size();
    }

    /**
     * There is one row kind, so viewType is ignored.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_patient_lab_upload, parent, false);
            RecyclerView.ViewHolder viewHolder = new LabViewHolder(view);
            return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        UploadLabList lab= labs.get(position);
            // Cancelling any Glide load still running for this view stops an earlier row's image
            // from arriving late. Restoring the scale type undoes the FIT_XY set for a PDF row.
            Glide.with(context).clear(((LabViewHolder)holder).image);
            ((LabViewHolder)holder).image.setScaleType(((LabViewHolder)holder).defaultScaleType);
            ((LabViewHolder)holder).image.setImageDrawable(null);
            // The thumbnail is only set when the image path is non-empty and a MIME type is found
            // for it. Otherwise the image view is left empty.
            if( !TextUtils.isEmpty(lab.getImage()) && AppUtils.getMimeType(lab.getImage()) !=null)
            {
                if( AppUtils.getMimeType(lab.getImage()).contains("application/pdf"))
                {
                    LabViewHolder labViewHolder = (LabViewHolder)holder;
                    labViewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                    labViewHolder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pdf_image));
                }
                else
                {
                    // The placeholder shows while the image loads, and the same drawable is shown
                    // if the load fails.
                    Glide.with(context).load(lab.getImage())
                            .apply(new RequestOptions().placeholder(R.drawable.ic_upload_thumbnail).error(R.drawable.ic_upload_thumbnail))
                            .into(((LabViewHolder)holder).image);
                }
            }


            LabViewHolder labViewHolder = (LabViewHolder)holder;

                // Both texts come from one timestamp in yyyyMMddHHmm form. The date is reordered
                // to month-day-year, and the time keeps 24-hour hours, so a value ending in 1430
                // shows as 14:30.
                labViewHolder.dateText.setText(AppUtils.reformatDate("yyyyMMddHHmm",lab.getUpdatedDate(),"MM-dd-yyyy"));
                labViewHolder.timeText.setText(AppUtils.reformatDate("yyyyMMddHHmm",lab.getUpdatedDate(),"HH:mm"));

                ((LabViewHolder)holder).editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks report the position passed to this bind.
                        listener.onOpen(position);
                    }
                });

                ((LabViewHolder)holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onDelete(position);
                        // After the host has handled the delete, the row at the same position is
                        // rebound.
                        notifyItemChanged(position);
                    }
                });
    }

    /**
     * Empties the shared list without notifying; the caller must notify the adapter so the
     * RecyclerView stops asking for removed rows.
     */
    public void clear() {
        labs.clear();
    }

    class LabViewHolder extends RecyclerView.ViewHolder {

        private TouchImageView image;
        private ImageView.ScaleType defaultScaleType;
        private TextView dateText;
        private TextView timeText;
        private LinearLayout editButton;
        private LinearLayout deleteButton;

        public LabViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.imgRecord);
            // Captured from the inflated layout so that bind can restore it after a PDF row
            // switched the view to FIT_XY.
            defaultScaleType = image.getScaleType();
            dateText = itemView.findViewById(R.id.txtDate);
            timeText = itemView.findViewById(R.id.txtTime);
            editButton=itemView.findViewById(R.id.layoutEdit);
            deleteButton=itemView.findViewById(R.id.layoutDelete);

            LinearLayout layoutDownload=itemView.findViewById(R.id.layoutDownloads);
            TextView text_notes=itemView.findViewById(R.id.text_notes);
            CardView cardView=itemView.findViewById(R.id.cardView);

        }

    }
}
