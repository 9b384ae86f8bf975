/*
 * Shows member appointment requests as list rows, each filled from one MemberAppointment with
 * doctor name, patient name and specialty, plus a cancel control. The adapter reads the list it is
 * handed and reports a cancel tap to CancelListener only as a row position. The caller decides
 * what cancelling does, and passes a new list through updateAppointments, which rebinds every row.
 * When AppUtils reports the country code "US", the doctor and specialty labels take their US
 * string resources.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class AppointmentRequestAdapter extends RecyclerView.Adapter<AppointmentRequestAdapter.AppointmentViewHolder> {

    private Context context;
    private CancelListener listener;
    /**
     * The caller's list is kept by reference, so edits made to it outside the adapter appear only
     * after a notify call.
     */
    private ArrayList<MemberAppointment> appointments;

    public AppointmentRequestAdapter(Context context, ArrayList<MemberAppointment> appointments,
                                     CancelListener listener) {
        this.context = context;
        this.listener = listener;
        this.appointments = appointments;
    }

    @Override
    @NonNull
    public AppointmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while parent still supplies
        // the layout parameters.
        View rootView = LayoutInflater.from(context).inflate(R.layout.list_item_appointment_request, parent, false);
        return new AppointmentViewHolder(rootView);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull AppointmentViewHolder holder, int position) {
        MemberAppointment appointment = appointments.get(position);

        // For any other country code the labels keep the text from the inflated layout.
        if (AppUtils.getCountryCode().contentEquals("US")) {
            holder.doctorLabel.setText(R.string.prov_Name);
            holder.specialtyLabel.setText(R.string.specialty_);
        }

        holder.doctorName.setText(appointment.getDoctorName());
        holder.patientName.setText(appointment.getPatientName());
        holder.specialty.setText(appointment.getSpeciality());

        // The lambda captures the position given to this bind and hands it to onCancel.
        holder.cancelButton.setOnClickListener(view ->
                listener.onCancel(position));
    }

    @Override
    public int getItemCount() {
        return appointments.size();
    }

    /**
     * notifyDataSetChanged redraws all rows rather than animating single changes.
     */
    public void updateAppointments(ArrayList<MemberAppointment> newAppointments) {
        this.appointments = newAppointments;
        notifyDataSetChanged();
    }

    public class AppointmentViewHolder extends RecyclerView.ViewHolder {

        private TextView patientName;
        private TextView doctorLabel;
        private TextView doctorName;
        private TextView specialtyLabel;
        private TextView specialty;
        private TextView cancelButton;

        public AppointmentViewHolder(@NonNull View rootView) {
            super(rootView);
            patientName = rootView.findViewById(R.id.textName);
            doctorLabel = rootView.findViewById(R.id.txtDoc);
            specialtyLabel = rootView.findViewById(R.id.textSpec);
            doctorName = rootView.findViewById(R.id.txtDocName);
            specialty = rootView.findViewById(R.id.textSpeciality);
            TextView txtStatus = rootView.findViewById(R.id.txtStatus);
            cancelButton = rootView.findViewById(R.id.btnCancel);
        }
    }

    /**
     * Implemented by the host to act on a cancel tap, given only the row position.
     */
    public interface CancelListener {
        void onCancel(int position);
    }
}
