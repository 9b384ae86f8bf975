/*
 * Lists uploaded referral files, one card per UploadRefferalDetails, labelled with its 1-based
 * number, file name and size. Tapping delete reports the row position to
 * ReferralListener.onDelete. Tapping a PDF card opens it in PdfDownloaderActivity, with the file
 * reference in the "pdf_view_url" extra; any other file goes to onView. updateList swaps in a new
 * list and rebinds all rows.
 */
package app.adapters;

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
import com.britevan.tiacare_covid.models.UploadRefferalDetails;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.List;

/**
 * Declared with the generic ViewHolder type, so onBindViewHolder casts to ReferralViewHolder.
 */
public class UploadedReferralAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<UploadRefferalDetails> referrals;
    /**
     * Receives the bind-time row position for delete and non-PDF view taps.
     */
    private ReferralListener listener;


    public interface ReferralListener {
        void onDelete(int position);
        void onView(int position);
    }

    public UploadedReferralAdapter(List<UploadRefferalDetails> referrals,
                                   Context context, ReferralListener listener) {

        this.referrals = referrals;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Stores the given list and rebinds every row with notifyDataSetChanged.
     */
    public void updateList(List<UploadRefferalDetails> referrals) {
        this.referrals = referrals;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return referrals.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_image_upload, parent,false);

        return new ReferralViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 final int position) {
        final UploadRefferalDetails referral = referrals.get(position);
        // The cast holds because onCreateViewHolder only ever creates ReferralViewHolder.
        ReferralViewHolder referralViewHolder = (ReferralViewHolder) holder;
        // Position 0, name "scan.pdf" and size "120 KB" display as "1 , scan.pdf (120 KB)".
        referralViewHolder.detailsText.setText((position + 1)
                + " , "
                + referral.getRefferalFilename() + " (" + referral.getRefferalFileSize() + ")" );

        referralViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the bind-time position. After a delete, the caller has to pass the new
                // list through updateList so the remaining rows are rebound with their new
                // indices.
                listener.onDelete(position);
            }
        });

        referralViewHolder.cardView.setOnClickListener(v -> {
            // The MIME type is taken from the file reference and must be non-null for the contains
            // check below.
            String mimeType = AppUtils.getMimeType(referral.getRefferalImage());
            // Any type string containing "application/pdf" opens the PDF screen. Every other type
            // falls through to listener.onView.
            if (mimeType.contains("application/pdf")) {
                context.startActivity(new Intent(context, PdfDownloaderActivity.class)
                        .putExtra("pdf_view_url", referral.getRefferalImage()));
            } else
                listener.onView(position);
        });
    }

    class ReferralViewHolder extends RecyclerView.ViewHolder{
        private TextView detailsText;
        private ImageView deleteButton;
        private CardView cardView;
        public ReferralViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.img_card);
            deleteButton = itemView.findViewById(R.id.img_delete);
            detailsText = itemView.findViewById(R.id.txtimagedetails);
        }
    }
}
