/*
 * Shows a history of lab/radiology orders, one row per order. Each row has the order's creation
 * time converted to local time, the doctor's name, and a nested list of its investigations built
 * by LabRadiologyAdapter. Tapping an investigation stores that investigation's order id in
 * SessionPrefs and then starts PatientUploadLabActivity. The inner click listener reaches back
 * into the outer row's order through the captured final master.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.PatientUploadLabActivity;
import com.britevan.tiacare_covid.models.LabRadiologyMaster;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.session.SessionPrefs;

import java.util.ArrayList;

public class LabOrderHistoryAdapter extends RecyclerView.Adapter<LabOrderHistoryAdapter.OrderViewHolder> {

    private ArrayList<LabRadiologyMaster> orders;
    private Context context;
    /**
     * Stays true, as nothing in this class assigns it, and is sent as the "lab_result" extra.
     */
    boolean resultFlag=true;

    public LabOrderHistoryAdapter(Context context, ArrayList<LabRadiologyMaster> orders) {
        this.orders = orders;
        this.context = context;
    }


    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_orders, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {

        final LabRadiologyMaster master = orders.get(position);

        // Parses the stored time as a 24-hour UTC timestamp and shows it in local time as
        // month-day-year with a 12-hour clock and AM/PM.
        holder.dateText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss",master.getCreatedAt() , "MM-dd-yyyy hh:mm a"));
        holder.doctorNameText.setText(master.getDoctorName());

        // Builds a fresh inner adapter on every bind, so a recycled row always shows the
        // investigations of the order now at this position.
        LabRadiologyAdapter adapter = new LabRadiologyAdapter(context, master.getLabRadiologyArrayList(), new LabRadiologyAdapter.LabRadiologyListener() {
            @Override
            public void onItemClick(int position) {
                // The position here is the index in the inner investigation list, not the outer
                // order position. The session order id is set before the activity starts, so the
                // activity can read it.
                SessionPrefs.setOrderId(master.getLabRadiologyArrayList().get(position).getOrderid());
                Intent intent=new Intent(context, PatientUploadLabActivity.class);
                intent.putExtra("lab_result",resultFlag);
                intent.putExtra("order_id",resultFlag);
                context.startActivity(intent);
            }
        });
        holder.investigationList.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView dateText;
        private TextView doctorNameText;
        private RecyclerView investigationList;

        public OrderViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txtDate);
            doctorNameText = itemView.findViewById(R.id.txtDocName);
            investigationList = itemView.findViewById(R.id.recyclerVwinvestigation);
            // Each nested list needs its own layout manager to lay out its items. It is set once
            // per holder, because holders are reused across binds.
            investigationList.setLayoutManager(new LinearLayoutManager(context));
            investigationList.setHasFixedSize(true);
        }
    }
}
