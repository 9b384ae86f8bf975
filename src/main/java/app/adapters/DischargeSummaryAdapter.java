/*
 * Shows discharge summary records as rows in a list and sends taps on a row's image to a
 * DischargeListener given at construction. getLayoutId supplies the row layout, and
 * createViewHolder wraps each row in a DischargeViewHolder. The holder looks up its six views
 * once, and bind fills them for one record. bind always hides the name and pending-status views,
 * so only the uploader, date and attachment views carry data.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.DischargeSummary;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.session.SessionPrefs;

import java.util.ArrayList;

public class DischargeSummaryAdapter extends BaseListAdapter<DischargeSummary> {

    /**
     * Shared by all rows; each image tap calls exactly one of its two methods.
     */
    private DischargeListener dischargeListener;

    public DischargeSummaryAdapter(ArrayList<DischargeSummary> items, Context context,
                                   DischargeListener listener) {
        super(items, context);
        dischargeListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_record_item;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new DischargeViewHolder(view);
    }

    private class DischargeViewHolder extends BaseViewHolder<DischargeSummary> {
        TextView nameText;
        TextView uploadedByText;
        TextView dateText;
        TextView imageCountText;
        ImageView imageView;
        TextView pendingStatusText;

        public DischargeViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.recordItemName);
            uploadedByText = itemView.findViewById(R.id.uploadedBy);
            dateText = itemView.findViewById(R.id.recordItem_DateTextView);
            imageCountText = itemView.findViewById(R.id.recordImageCount);
            imageView = itemView.findViewById(R.id.recordItemImageView);
            pendingStatusText = itemView.findViewById(R.id.pendingStatusTextView);
        }

        @Override
        public void bind(DischargeSummary model, int position) {
            // Every view is set on each bind, hidden ones included, because a recycled row still
            // holds what it showed for the record before.
            nameText.setVisibility(View.GONE);
            pendingStatusText.setVisibility(View.GONE);
            // getCreatedBy() must be non-null. When it matches the signed-in user's id, the self
            // string resource is appended to the uploader name.
            if (model.getCreatedBy().contentEquals(SessionPrefs.getUserId()))
                uploadedByText.setText(model.getUploadedBy() + context.getResources().getString(R.string.self));
            else
                uploadedByText.setText(model.getUploadedBy());

            // The date view is cleared when no discharge date is present. The value is parsed
            // as "yyyy-MM-dd HH:mm:ss" UTC and shown in local time as "MMMM dd, yyyy  hh:mm a".
            if (model.getDichargeDate() != null) {
                String date = AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", model.getDichargeDate(), "MMMM dd, yyyy  hh:mm a");
                dateText.setText(date);
            } else {
                dateText.setText("");
            }
            // The image shows when either filePath or fileName is present, but the count shows
            // only when filePath is present, and it is filePath's size. For example, three paths
            // plus a name give a visible image and the text 3.
            imageView.setVisibility(model.getFilePath() == null && model.getFileName() == null ? View.GONE : View.VISIBLE);
            imageCountText.setVisibility(model.getFilePath() != null ? View.VISIBLE : View.GONE);
            if (model.getFilePath() != null) imageCountText.setText(String.valueOf(model.getFilePath().size()));

            imageView.setOnClickListener(view -> {
                // A flag equal to exactly "f" sends only the file name to onFileSelected. A null
                // or any other flag sends the whole record to onRecordSelected.
                if(model.getIsPatient() != null && model.getIsPatient().equals("f"))
                    dischargeListener.onFileSelected(model.getFileName());
                else
                    dischargeListener.onRecordSelected(model);
            });
        }
    }

    public interface DischargeListener {
        void onRecordSelected(DischargeSummary record);
        void onFileSelected(String file);
    }
}
