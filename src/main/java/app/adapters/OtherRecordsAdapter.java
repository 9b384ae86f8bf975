/*
 * Fills BaseListAdapter record rows with OtherRecord entries by supplying the layout id and a
 * holder factory. Each row shows the title, the uploader, and the upload time in local form. When
 * the record has a file list, the row also shows an image icon and the number of files. The
 * pending-status label is hidden on every bind.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.OtherRecord;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.session.SessionPrefs;

import java.util.ArrayList;

public class OtherRecordsAdapter extends BaseListAdapter<OtherRecord> {

    public OtherRecordsAdapter(ArrayList<OtherRecord> list, Context context) {
        super(list, context);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new OtherRecordViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_record_item;
    }

    private class OtherRecordViewHolder extends BaseViewHolder<OtherRecord> {

        TextView nameText;
        TextView uploadedByText;
        TextView dateText;
        TextView imageCountText;
        ImageView recordImage;
        TextView pendingStatusText;

        public OtherRecordViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.recordItemName);
            uploadedByText = view.findViewById(R.id.uploadedBy);
            dateText = view.findViewById(R.id.recordItem_DateTextView);
            imageCountText = view.findViewById(R.id.recordImageCount);
            recordImage = view.findViewById(R.id.recordItemImageView);
            pendingStatusText = view.findViewById(R.id.pendingStatusTextView);
        }

        @Override
        public void bind(OtherRecord otherRecord, int position) {
            nameText.setText(otherRecord.getTitle());
            // When the record's creator equals the signed-in user id from SessionPrefs, the self
            // string resource is appended to the doctor name. Otherwise the name is shown alone.
            // getCreatedBy must not be null here.
            uploadedByText.setText((otherRecord.getCreatedBy().contentEquals(SessionPrefs.getUserId()))?otherRecord.getDoctorName()+context.getResources().getString(R.string.self):otherRecord.getDoctorName());
            // Reads the UTC time as yyyy-MM-dd HH:mm:ss and shows it in local time as the full
            // month name, the day and year, and a 12-hour time with AM/PM.
            dateText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", otherRecord.getUploadedDate(), "MMMM dd, yyyy  hh:mm a"));

            // A null file list hides both the icon and the count, and the count text is only set
            // when the list exists. An empty non-null list still shows the icon with a count of 0.
            recordImage.setVisibility(otherRecord.getFilePath()==null?View.GONE:View.VISIBLE);
            imageCountText.setVisibility(otherRecord.getFilePath()==null?View.GONE:View.VISIBLE);
            pendingStatusText.setVisibility(View.GONE);

            if(otherRecord.getFilePath()!=null){
                imageCountText.setText(String.valueOf(otherRecord.getFilePath().size()));
            }
        }
    }
}
