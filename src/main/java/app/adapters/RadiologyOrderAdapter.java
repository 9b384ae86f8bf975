/*
 * Binds radiology orders into the shared list_record_item row by handing the records and context
 * to BaseListAdapter and supplying a holder factory and a layout id. Each bind shows the order's
 * name, or its note when the name is empty. It labels the uploader by doctor name and converts the
 * order date. The status label shows only for status "0", and an attachment count shows when file
 * paths are present.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.RadiologyOrder;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

import app.session.SessionPrefs;

public class RadiologyOrderAdapter extends BaseListAdapter<RadiologyOrder>{

    public RadiologyOrderAdapter(ArrayList<RadiologyOrder> records, Context context, RadiologyOrderListener recordListener) {
        super(records, context);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new RadiologyOrderViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_record_item;
    }

    private class RadiologyOrderViewHolder extends BaseViewHolder<RadiologyOrder> {

        ImageView imageView;
        TextView name, dateText, uploadedBy, imageCount, statusText;
        public RadiologyOrderViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.recordItemName);
            uploadedBy = itemView.findViewById(R.id.uploadedBy);
            dateText = itemView.findViewById(R.id.recordItem_DateTextView);
            imageCount = itemView.findViewById(R.id.recordImageCount);
            imageView = itemView.findViewById(R.id.recordItemImageView);
            statusText = itemView.findViewById(R.id.pendingStatusTextView);
        }
        @Override
        public void bind(RadiologyOrder model, int position) {
            // An empty or null name falls back to the note, so an order with no name shows its
            // note text instead.
            name.setText(!TextUtils.isEmpty(model.getName())
                    ?model.getName()
                    : model.getNote());

            // The creator is compared with the user id, and a match appends the self string to the
            // doctor's name. getCreatedBy must be non-null because contentEquals is called on it.
            if (model.getCreatedBy().contentEquals(SessionPrefs.getUserId())) {
                uploadedBy.setText(model.getDoctorName() + context.getResources().getString(R.string.self));
            } else {
                uploadedBy.setText(model.getDoctorName());
            }
            // A present order date goes to AppUtils.convertUtcToLocalFormat with input pattern
            // yyyy-MM-dd HH:mm:ss and output pattern MMMM dd, yyyy   hh:mm a.
            if (null != model.getRadiologyOrderDate())
                dateText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", model.getRadiologyOrderDate(), "MMMM dd, yyyy   hh:mm a"));

            // Only the exact string "0" shows the status label. Null or any other value, such as
            // "1", hides it, and the null check runs first so a missing status does not throw.
            if (null != model.getStatus() && model.getStatus().equals("0")) {
                statusText.setVisibility(View.VISIBLE);
            } else
                statusText.setVisibility(View.GONE);


            // A null file path list hides the icon and the count. Otherwise the count is the list
            // size, so two paths show "2".
            imageView.setVisibility(null==model.getFilePath()?View.GONE:View.VISIBLE);
            imageCount.setVisibility(null==model.getFilePath()?View.GONE:View.VISIBLE);

            if (null != model.getFilePath())
                imageCount.setText(String.valueOf(model.getFilePath().size()));
        }

    }


    public interface RadiologyOrderListener {
    }
}
