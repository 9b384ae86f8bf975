/*
 * Binds prescription records into the shared list_record_item row by handing the records and
 * context to BaseListAdapter and supplying it a holder factory and a layout id. Each bind shows
 * the note when there is one and labels who uploaded the record. It also converts the prescription
 * date and shows an attachment count when file paths are present. The status label is hidden for
 * every prescription.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Prescription;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

import app.session.SessionPrefs;

public class PrescriptionAdapter extends BaseListAdapter<Prescription> {
    public PrescriptionAdapter(ArrayList<Prescription> records, Context context, PrescriptionListener recordListener) {
        super(records, context);
    }
    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new PrescriptionViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        // The row layout shared with radiology orders, so both holders look up the same view ids.
        return R.layout.list_record_item;
    }


    private class PrescriptionViewHolder extends BaseViewHolder<Prescription> {

        ImageView imageView;
        TextView name, dateText, uploadedBy, imageCount, statusText;
        public PrescriptionViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.recordItemName);
            uploadedBy = itemView.findViewById(R.id.uploadedBy);
            dateText = itemView.findViewById(R.id.recordItem_DateTextView);
            imageCount = itemView.findViewById(R.id.recordImageCount);
            imageView = itemView.findViewById(R.id.recordItemImageView);
            statusText = itemView.findViewById(R.id.pendingStatusTextView);
            RelativeLayout layoutMaster = itemView.findViewById(R.id.layoutMaster);


        }

        @Override
        public void bind(Prescription model, int position) {

            // With no note, the name line is hidden rather than left showing a recycled row's
            // text. setText runs only when there is a note to show.
            name.setVisibility(TextUtils.isEmpty(model.getNote())?View.GONE:View.VISIBLE);
            if (!TextUtils.isEmpty(model.getNote())) name.setText(model.getNote());

            // Records whose creator matches the session id show the doctor's name followed by the
            // self string, and others show the addedBy value. getCreatedBy must be non-null
            // because contentEquals is called on it.
            if (model.getCreatedBy().contentEquals(SessionPrefs.getSessionId())) {
                uploadedBy.setText(model.getDoctorName() + context.getResources().getString(R.string.self));
            } else {
                uploadedBy.setText(model.getAddedBy());
            }
            // Only a present date is converted. AppUtils.convertUtcToLocalFormat gets input
            // pattern yyyy-MM-dd HH:mm:ss and output pattern MMMM dd, yyyy  hh:mm a.
            if (null != model.getPrescriptionDate())
                dateText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", model.getPrescriptionDate(), "MMMM dd, yyyy  hh:mm a"));

            statusText.setVisibility(View.GONE);


            // A null file path list hides both the image icon and the count. Otherwise the count
            // is the list size, so three paths show "3" and an empty list shows "0" with the icon
            // visible.
            imageView.setVisibility(null==model.getFilePath()?View.GONE:View.VISIBLE);
            imageCount.setVisibility(null==model.getFilePath()?View.GONE:View.VISIBLE);

            if (null != model.getFilePath())
                imageCount.setText(String.valueOf(model.getFilePath().size()));
        }
    }
    public interface PrescriptionListener {

    }
}
