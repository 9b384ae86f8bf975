/*
 * Lists UploadItem entries in a RecyclerView with the same list_image_upload row layout. Each row
 * is numbered from 1 and shows the item's description. Tapping delete reports the row index to the
 * UploadClickListener. Tapping the card opens PdfDownloaderActivity for URLs whose MIME type
 * contains application/pdf, and otherwise calls onPreviewClick with the index. updateList replaces
 * the list and redraws every row.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.List;

public class ImageUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface UploadClickListener {
        void onPreviewClick(int position);

        void onDeleteClick(int position);
    }

    private List<UploadItem> items;
    private UploadClickListener listener;
    private Context context;

    public ImageUploadAdapter(List<UploadItem> items, Context context, UploadClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Stores the given reference as is; a null list makes getItemCount throw.
     */
    public void updateList(List<UploadItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_image_upload, parent, false);
        return new UploadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final UploadItem item = items.get(position);
        ((UploadViewHolder) holder).detailsText.setText((position + 1) + " , " + item.getDescription());
        ((UploadViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(position);
            }
        });
        ((UploadViewHolder) holder).cardView.setOnClickListener(v -> {
            // Anything whose MIME string contains application/pdf skips the listener entirely and
            // opens the viewer with the url in the pdf_view_url extra.
            if (AppUtils.getMimeType(item.getUrl()).contains("application/pdf"))
                context.startActivity(new Intent(context, PdfDownloaderActivity.class).putExtra("pdf_view_url", item.getUrl()));
            else
                listener.onPreviewClick(position);
        });
    }

    /**
     * Caches the three row views once per inflated row.
     */
    class UploadViewHolder extends RecyclerView.ViewHolder {

        private TextView detailsText;
        private ImageView deleteButton;
        private CardView cardView;

        public UploadViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.img_card);
            deleteButton = itemView.findViewById(R.id.img_delete);
            detailsText = itemView.findViewById(R.id.txtimagedetails);
        }
    }
}
