/*
 * Fills list rows with MarkedImage records, each showing a thumbnail plus a date and a time. It
 * plugs into BaseListAdapter by supplying the row layout id and a view holder factory. The
 * holder's bind loads the file path with Glide and turns the stored UTC timestamp into local date
 * and time text.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.MarkedImage;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class MarkedImagesAdapter extends BaseListAdapter<MarkedImage> {

    public MarkedImagesAdapter(ArrayList<MarkedImage> list, Context context) {
        super(list, context);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new MarkedImageViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_pain_scale;
    }

    class MarkedImageViewHolder extends BaseViewHolder<MarkedImage> {

        ImageView recordImage;
        TextView dateText;
        TextView timeText;

        public MarkedImageViewHolder(View view) {

            super(view);

            recordImage = view.findViewById(R.id.imgRecord);
            dateText = view.findViewById(R.id.txtDate);
            timeText = view.findViewById(R.id.txtTime);
        }

        @Override
        public void bind(MarkedImage image, int position) {
            // The upload-thumbnail drawable shows while the image loads and stays if the load
            // fails, so a bad path still leaves a visible picture.
            Glide.with(context)
                    .load(image.getFile_path())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_upload_thumbnail).error(R.drawable.ic_upload_thumbnail))
                    .into(recordImage);
            // Both lines convert the same UTC value to local time and parse it as yyyy-MM-dd
            // HH:mm:ss. This line keeps the day-month-year part, and the next line keeps 24-hour
            // hours and minutes with " hrs" added, e.g. 14:07 hrs.
            dateText.setText(AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss", AppUtils.convertUtcToLocal(image.getDate()),  "dd-MM-yyyy"));
            timeText.setText(AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss", AppUtils.convertUtcToLocal(image.getDate()), "HH:mm")+" hrs");
        }
    }
}
