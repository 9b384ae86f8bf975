/*
 * Lists AttachmentItem entries in a RecyclerView using the list_image_upload row layout. Each row
 * is numbered from 1 and shows the title with the subtitle. Tapping delete reports the row index
 * to the ImageClickListener. Tapping the card opens PdfDownloaderActivity directly when the item's
 * url resolves to a PDF MIME type, and otherwise asks the listener to preview that index.
 * updateList swaps the list and redraws all rows.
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

public class ImageDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ImageClickListener {
        void onPreviewClick(int position);

        void onDeleteClick(int position);
    }

    private List<AttachmentItem> items;
    private ImageClickListener listener;
    private Context context;

    public ImageDetailsAdapter(List<AttachmentItem> items, Context context, ImageClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public void updateList(List<AttachmentItem> items) {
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
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AttachmentItem item = items.get(position);
        ((ImageViewHolder) holder).detailsText.setText((position + 1) + " , " + item.getTitle() + " (" + item.getSubtitle() + ")");
        ((ImageViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the index captured at bind time, so it matches the list only until the
                // next rebind.
                listener.onDeleteClick(position);
            }
        });
        ((ImageViewHolder) holder).cardView.setOnClickListener(v -> {
            // Matches with contains rather than equals, and the url is passed on under the
            // pdf_view_url extra. The MIME result is dereferenced directly, so it must not be null
            // for the item's url.
            if (AppUtils.getMimeType(item.getUrl()).contains("application/pdf"))
                context.startActivity(new Intent(context, PdfDownloaderActivity.class).putExtra("pdf_view_url", item.getUrl()));
            else
                listener.onPreviewClick(position);
        });
    }

    /**
     * Caches the card, the delete icon and the text view of one inflated row.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        private TextView detailsText;
        private ImageView deleteButton;
        private CardView cardView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.img_card);
            deleteButton = itemView.findViewById(R.id.img_delete);
            detailsText = itemView.findViewById(R.id.txtimagedetails);
        }
    }
}
