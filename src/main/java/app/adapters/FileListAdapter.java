/*
 * Lists chosen files by name in a RecyclerView. Each row has a close control that reports the
 * row's position to a FileRemoveListener; the adapter itself removes nothing. The owner swaps in a
 * new list through setImages, which redraws every row.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Images;

import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    private Context context;
    private ArrayList<Images> images;
    /**
     * Receives the row position when a close control is tapped, and decides for itself what
     * removal means.
     */
    private FileRemoveListener listener;

    public FileListAdapter(Context context, ArrayList<Images> images, FileRemoveListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        Images image = images.get(position);
        holder.fileNameText.setText(image.getFilename());
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time. Because setImages rebinds all rows,
                // these captured positions are refreshed whenever the list is replaced.
                listener .onRemoveClick(position);
            }
        });
    }

    public void setImages(ArrayList<Images> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; a null given to the constructor or setImages makes size throw
        // NullPointerException here.
        return images.size();
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.list_images_fileshare, parent, false);

        return new FileViewHolder(view);
    }

    public interface FileRemoveListener {
        void onRemoveClick(int position);
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        private TextView fileNameText;
        private ImageView closeButton;
        public FileViewHolder(View itemView) {
            super(itemView);
            fileNameText = itemView.findViewById(R.id.txtFileName);
            closeButton = itemView.findViewById(R.id.btnClose);
        }
    }

}
