/*
 * Binds a list of AppointmentCall records into appointment cards in a RecyclerView. Each card gets
 * a header sentence built from patient, doctor and date, and shows either the payment button or
 * the join-call icon depending on the record's payment, booking and call-permission fields.
 * onCreateViewHolder inflates a card, and the holder looks up its views once. onBindViewHolder
 * fills those views for each position and wires taps to an AppointmentCallListener, which receives
 * the bound position. updateAppointments swaps both the list and the filter string, then redraws
 * every row; the filter decides whether only the first card stays visible.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.AppointmentCall;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class AppointmentCallAdapter extends RecyclerView.Adapter<AppointmentCallAdapter.AppointmentViewHolder> {
    private Context context;
    private ArrayList<AppointmentCall> appointments;
    private AppointmentCallListener listener;
    /**
     * "0" is the value onBindViewHolder tests for; any other string passed to updateAppointments
     * leaves every card visible.
     */
    private String filter = "0";

    public AppointmentCallAdapter(Context context, ArrayList<AppointmentCall> appointments, AppointmentCallListener listener) {
        this.context = context;
        this.appointments = appointments;
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final AppointmentViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        AppointmentCall call = appointments.get(position);
        // The stored yyyy-MM-dd HH:mm:ss value is converted to the 12-hour hh:mm a form, so a
        // converted time of 14:30 is shown as 02:30 PM.
        holder.timeText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", call.getDateTime(),"hh:mm a"));
        // Both sides are MM-dd-yyyy strings: today's date from formatNow and the appointment's
        // converted date. Equal strings give the "Today" wording; any other date is appended after
        // " on " in the same MM-dd-yyyy form.
        if(AppUtils.formatNow("MM-dd-yyyy").contentEquals(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", call.getDateTime(),"MM-dd-yyyy"))){
            // Only the exact country code "US" selects the "Tele/Video" wording; every other code
            // gets "Tele".
            if(AppUtils.getCountryCode().contentEquals("US")){
                holder.headerText.setText(call.getPatientName()+" has a Tele/Video appointment with Dr. "+call.getDoctorName()+" Today" );
            }else{
                holder.headerText.setText(call.getPatientName()+" has a Tele appointment with Dr. "+call.getDoctorName()+" Today" );
            }
        }else{
            if(AppUtils.getCountryCode().contentEquals("US")){
                holder.headerText.setText(call.getPatientName()+" has a Tele/Video appointment with Dr. "+call.getDoctorName()+" on "+AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", call.getDateTime(),"MM-dd-yyyy"));
            }else{
                holder.headerText.setText(call.getPatientName()+" has a Tele appointment with Dr. "+call.getDoctorName()+" on "+AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", call.getDateTime(),"MM-dd-yyyy"));
            }
        }

        Log.d("getAllow_calls_during","getAllow_calls_during"+call.getAllow_calls_during_consult_timeslot());
        // Flags are compared as text, so only the exact string "true" counts as paid. A null from
        // any of these getters makes contentEquals throw a NullPointerException.
        if(call.getPaymentStatus().contentEquals("true")){
            if(call.getBookingType().contentEquals("1")){
                holder.paymentButton.setVisibility(View.GONE);
                holder.callOnlineIcon.setVisibility(View.VISIBLE);
            }else{
                holder.callOnlineIcon.setVisibility(View.GONE);
            }
            // This runs after the booking-type check and sets the icon again. For a paid
            // appointment the icon is therefore visible whenever the allow-calls value is anything
            // but "0", and hidden when it is "0", whatever the booking type.
            if(!call.getAllow_calls_during_consult_timeslot().contentEquals("0")) {
                holder.callOnlineIcon.setVisibility(View.VISIBLE);
            }else{
                holder.callOnlineIcon.setVisibility(View.GONE);
            }
        }else{
            // Unpaid appointments always show the payment button and always hide the join-call
            // icon.
            holder.paymentButton.setVisibility(View.VISIBLE);
            holder.callOnlineIcon.setVisibility(View.GONE);
        }

        holder.viewHoldText.setVisibility(View.GONE);

        // The position is captured when the row is bound; all three click handlers pass that same
        // index to the listener.
        holder.appointmentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAppointmentClicked(position);
            }
        });

        holder.paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPaymentClicked(position);
            }
        });

        holder.callOnlineIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onJoinCallClicked(position);
            }
        });
        // With filter "0" only the first appointment card is shown
        if(filter.contentEquals("0") && position!=0){
            holder.appointmentCard.setVisibility(View.GONE);
        }else{
            holder.appointmentCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the given list reference and the new filter, then redraws every row, because a
     * changed filter can change which cards are visible at any position.
     */
    public void updateAppointments(ArrayList<AppointmentCall> appointments,String filter){
        this.appointments = appointments;
        this.filter = filter;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no cards.
        return appointments.size();
    }

    @Override
    public AppointmentViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_appointment_call, parent, false);
        return new AppointmentViewHolder(view);
    }

    public class AppointmentViewHolder extends RecyclerView.ViewHolder{
        private TextView headerText,timeText,viewHoldText;
        private ImageView callOnlineIcon;
        private MaterialButton paymentButton;
        private CardView appointmentCard;

        public AppointmentViewHolder(View itemView) {
            super(itemView);

            headerText = itemView.findViewById(R.id.txtHeadData);
            timeText = itemView.findViewById(R.id.txtTime);
            callOnlineIcon = itemView.findViewById(R.id.imgCallOnline);
            paymentButton = itemView.findViewById(R.id.btnPayment);
            viewHoldText = itemView.findViewById(R.id.txtViewHold);
            appointmentCard = itemView.findViewById(R.id.cardViewAppointment);
            ConstraintLayout baselayout = itemView.findViewById(R.id.baselayout);
        }
    }

    /**
     * Each callback receives the adapter position of the tapped card as it was when the row was
     * bound.
     */
    public interface AppointmentCallListener{
        void onPaymentClicked(int pos);
        void onJoinCallClicked(int pos);
        void onAppointmentClicked(int pos);
    }

}
