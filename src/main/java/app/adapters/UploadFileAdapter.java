/*
 * AdapterView adapter for the local files picked for upload. Each view shows the file as an image
 * through a file Uri, plus a close icon that removes that path from the shared list and refreshes
 * the views.
 */
package app.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.britevan.tiacare_covid.R;

import java.io.File;
import java.util.ArrayList;

public class UploadFileAdapter extends BaseAdapter {

    private Context context;
    /**
     * Package-visible and shared with the caller, because close taps remove entries from this same
     * list.
     */
    ArrayList<String> files;

    public UploadFileAdapter(Context context, ArrayList<String> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
       // A null list counts as empty.
       if (files != null)
           return files.size();

       return 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the file path.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View vi=view;
        // Reuses the recycled view when one is given and inflates a new one only otherwise.
        if(view==null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_images_fileshare_upload, null);
        }

        ImageView thumbnail = vi.findViewById(R.id.image);
        ImageView imgClose = vi.findViewById(R.id.imgclose);
        imgClose.setVisibility(View.VISIBLE);
        thumbnail.setImageURI(Uri.fromFile(new File(files.get(position))));

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the entry at the position captured in this getView call.
                // notifyDataSetChanged then rebuilds every view, so the remaining close icons get
                // fresh positions.
                files.remove(position);
                notifyDataSetChanged();
            }
        });

        return vi;
    }
}
