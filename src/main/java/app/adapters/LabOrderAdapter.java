/*
 * Binds LabOrder records into list rows through BaseListAdapter, which calls getLayoutId and
 * createViewHolder here to build each row. Each row shows a title, who uploaded the order, and the
 * order date converted from UTC to local display form. It also shows a pending marker and, when
 * the order has files, an icon and file count. Tapping the icon hands the order's file paths to
 * FilesListener.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.LabOrder;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.session.SessionPrefs;

import java.util.ArrayList;

public class LabOrderAdapter extends BaseListAdapter<LabOrder> {
    /**
     * Receives an order's file path list when its icon is tapped.
     */
    private FilesListener filesListener;

    public interface FilesListener {
        void onFilesClick(ArrayList<String> files);
    }

    public LabOrderAdapter(ArrayList<LabOrder> list, Context context, FilesListener filesListener) {
        super(list, context);

        this.filesListener = filesListener;
    }
    @Override
    public int getLayoutId() {
        return R.layout.list_record_item;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new LabOrderViewHolder(view);
    }

    private class LabOrderViewHolder extends BaseViewHolder<LabOrder> {
        TextView nameText;
        TextView uploadedByText;
        TextView dateText;
        TextView imageCountText;
        ImageView imageView;
        TextView statusText;

        public LabOrderViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.recordItemName);
            uploadedByText = itemView.findViewById(R.id.uploadedBy);
            dateText = itemView.findViewById(R.id.recordItem_DateTextView);
            imageCountText = itemView.findViewById(R.id.recordImageCount);
            imageView = itemView.findViewById(R.id.recordItemImageView);
            statusText = itemView.findViewById(R.id.pendingStatusTextView);
        }

        @Override
        public void bind(LabOrder labOrder, int pos) {
            // With an empty or null order type the note is shown; otherwise the title is
            // "type:name", so type "Blood" and name "CBC" give "Blood:CBC".
            String name = TextUtils.isEmpty(labOrder.getOrderType()) ? labOrder.getNote() : labOrder.getOrderType() + ":" + labOrder.getOrderName();
            nameText.setText(name);
            // When the creator id equals the session user id, the self string is appended to the
            // doctor's name. getCreatedBy must be non-null for contentEquals.
            String uploader = labOrder.getCreatedBy().contentEquals(SessionPrefs.getUserId()) ?
                    labOrder.getDoctorName() + context.getResources().getString(R.string.self) :
                    labOrder.getDoctorName();
            uploadedByText.setText(uploader);
            // The input is parsed as "yyyy-MM-dd HH:mm:ss" in UTC and shown as "MMMM dd, yyyy
            // hh:mm a" in local time.
            if (labOrder.getLabOrderDate() != null)
                dateText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", labOrder.getLabOrderDate(), "MMMM dd, yyyy  hh:mm a"));
            // The icon and the count are hidden together only when the path list is null. An empty
            // list still shows them, with a count of 0.
            imageView.setVisibility(labOrder.getFilePath() == null ? View.GONE : View.VISIBLE);
            imageCountText.setVisibility(labOrder.getFilePath() == null ? View.GONE : View.VISIBLE);
            // The pending label appears only when the status is exactly the string "0".
            statusText.setVisibility(labOrder.getStatus() != null && labOrder.getStatus().equals("0") ? View.VISIBLE : View.GONE);
            if (labOrder.getFilePath() != null)
                imageCountText.setText(String.valueOf(labOrder.getFilePath().size()));
            // The icon is GONE whenever the path list is null, and a GONE view takes no taps, so
            // the listener only ever receives a non-null list.
            imageView.setOnClickListener(v -> filesListener.onFilesClick(labOrder.getFilePath()));
        }
    }
}
