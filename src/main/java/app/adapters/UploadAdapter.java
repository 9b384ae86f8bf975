/*
 * Lists uploaded insurance files, one card per UploadInsuranceDetails with a numbered
 * name-and-size line and a delete icon. Holders are declared as plain RecyclerView.ViewHolder and
 * cast back in onBindViewHolder, which holds because onCreateViewHolder builds only
 * UploadViewHolder. Card taps open PDFs in PdfDownloaderActivity under "pdf_view_url" and report
 * other files to UploadListener.onFileClick; deletes report the bound position.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PdfDownloaderActivity;
import com.britevan.tiacare_covid.models.UploadInsuranceDetails;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.List;

public class UploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UploadInsuranceDetails> uploads;
    private Context context;
    private UploadListener listener;

    public UploadAdapter(List<UploadInsuranceDetails> uploads, Context context, UploadListener listener) {
        this.uploads = uploads;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws every row; later edits to the passed list show only
     * after another notify.
     */
    public void updateList(List<UploadInsuranceDetails> uploads) {
        this.uploads = uploads;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return uploads.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_image_upload, parent, false);

        return new UploadViewHolder(itemView);
    }

    /**
     * The RecyclerView lint suppression allows position to be captured in the click listeners
     * below, which report the value from this bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        UploadInsuranceDetails upload = uploads.get(position);
        // A holder of another type would fail this cast with ClassCastException.
        UploadViewHolder uploadHolder = (UploadViewHolder) holder;

        // Numbering starts at 1: position 0, "card.pdf" and size "120 KB" give "1 , card.pdf (120
        // KB)".
        uploadHolder.detailsText.setText((position + 1) + " , " + upload.getInsuranceFilename() + " (" + upload.getInsuranceFileSize() + ")");


        uploadHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(position);
            }
        });

        uploadHolder.cardView.setOnClickListener(v -> {
            // The MIME type comes from the insurance image path, not from the displayed file name.
            if (AppUtils.getMimeType(upload.getInsuracanceImage()).contains("application/pdf")) {
                context.startActivity(new Intent(context, PdfDownloaderActivity.class)
                        .putExtra("pdf_view_url", upload.getInsuracanceImage()));
            } else
                listener.onFileClick(position);
        });
    }

    class UploadViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView deleteIcon;
        private TextView detailsText;

        public UploadViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.img_card);
            deleteIcon = itemView.findViewById(R.id.img_delete);
            detailsText = itemView.findViewById(R.id.txtimagedetails);
        }
    }

    public interface UploadListener {
        public void onFileClick(int position);

        public void onDeleteClick(int position);
    }
}
