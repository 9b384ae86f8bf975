/*
 * Shows appointment rows in a list. The base adapter supplies the layout id and one
 * AppointmentViewHolder per row, and bind fills that holder from a single Appointment. Appointment
 * dates arrive as UTC strings and are shown in local time. When both coordinates are present, they
 * become a locality name. Taps on a row can expand or collapse its bottom section, open the intake
 * form with the appointment after storing the patient id in the session, or open the map screen
 * with the appointment.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.IntakeFormActivity;
import com.britevan.tiacare_covid.activities.MapsActivity;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.session.SessionPrefs;

import java.util.ArrayList;

/**
 * Appointment rows built on BaseListAdapter. The layout comes from getLayoutId and each row
 * gets an AppointmentViewHolder.
 */
public class AppointmentAdapter extends BaseListAdapter<Appointment>{


    /**
     * The context that bind uses for strings, the locality lookup and starting activities is not
     * declared in this class, so it comes from the base classes.
     */
    public AppointmentAdapter(ArrayList<Appointment> values, Context context) {
        super(values, context);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new AppointmentViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_appointment;
    }

    /**
     * Looks up every child view once when the holder is created, so bind only has to set text,
     * button state and listeners.
     */
    public class AppointmentViewHolder extends BaseViewHolder<Appointment>{


        TextView patientName;
        TextView uid;
        TextView sex;
        TextView dateText;
        TextView contact;
        TextView dob;
        TextView location;
        TextView appointmentTime;
        /**
         * Collapsible details section. The view and hide icons toggle it and swap visibility with
         * each other.
         */
        RelativeLayout bottomLayout;

        ImageView viewDetailsButton;
        ImageView hideDetailsButton;

        MaterialButton verifyButton;
        MaterialButton editButton;
        ImageView mapImage;

        public AppointmentViewHolder(@NonNull View view) {
            super(view);
            patientName = view.findViewById(R.id.text_patient_name);
            uid = view.findViewById(R.id.text_uid);
            sex = view.findViewById(R.id.text_sex);
            dateText = view.findViewById(R.id.text_date);
            contact = view.findViewById(R.id.text_contact);
            dob = view.findViewById(R.id.text_dob);
            location = view.findViewById(R.id.text_Location);
            appointmentTime = view.findViewById(R.id.text_appointmentTime);
            bottomLayout = view.findViewById(R.id.layoutBottom);

            viewDetailsButton = view.findViewById(R.id.img_view_details);
            hideDetailsButton = view.findViewById(R.id.img_hide_details);

            verifyButton = view.findViewById(R.id.btnVerify);
            editButton = view.findViewById(R.id.btnEdit);
            mapImage = view.findViewById(R.id.image_map);
        }

        @Override
        public void bind(Appointment appointment, int position) {
            patientName.setText(appointment.getPatientName());
            uid.setText(appointment.getUid());
            sex.setText(appointment.getSex());
            // The same UTC date string feeds both this date line and the 12-hour time line below
            // it.
            dateText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", appointment.getDate(),
                    "MM/dd/yyyy"));

            appointmentTime.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", appointment.getDate(),
                    "hh:mm a"));
            // Stays empty unless both coordinates are non-empty, so a row without a location still
            // overwrites any text left from a recycled row. parseDouble throws
            // NumberFormatException on a non-numeric coordinate.
            String address = "";
            if (!TextUtils.isEmpty(appointment.getLatitude()) && !TextUtils.isEmpty(appointment.getLongitude()))
                address = AppUtils.getLocalityName(context, Double.parseDouble(appointment.getLatitude()),
                        Double.parseDouble(appointment.getLongitude()));
            location.setText(address);
            // Date of birth is a plain date, so it goes through reformatDate rather than the UTC
            // conversion used for the appointment date.
            dob.setText(AppUtils.reformatDate("yyyy-MM-dd", appointment.getDob(),
                    "MM/dd/yyyy"));
            contact.setText(appointment.getContact());

            // The verify button's label and state follow the technician status code
            switch (appointment.getTechnicianStatus()) {
                // Only "2" and "3" disable the button. "1" sets the label and enables it.
                case "1":
                    // A status other than "1", "2" or "3" matches no case, so the button keeps
                    // whatever label and enabled state the view already had. A null status makes
                    // the String switch throw NullPointerException.
                    verifyButton.setText(context.getResources().getString(R.string.verify_details));
                    verifyButton.setEnabled(true);
                    break;
                case "2":
                    verifyButton.setText(context.getResources().getString(R.string.verified));
                    verifyButton.setEnabled(false);
                    break;
                case "3":
                    verifyButton.setText(context.getResources().getString(R.string.finished));
                    verifyButton.setEnabled(false);
                    break;
            }

            // Listeners are set again on every bind, replacing earlier ones, so each lambda
            // captures this row's appointment. Expanded or collapsed state lives only in view
            // visibility, which bind does not reset.
            viewDetailsButton.setOnClickListener(view -> {
                bottomLayout.setVisibility(View.VISIBLE);
                viewDetailsButton.setVisibility(View.GONE);
                hideDetailsButton.setVisibility(View.VISIBLE);
            });

            hideDetailsButton.setOnClickListener(view -> {
                bottomLayout.setVisibility(View.GONE);
                hideDetailsButton.setVisibility(View.GONE);
                viewDetailsButton.setVisibility(View.VISIBLE);
            });

            // Stores the patient id in SessionPrefs before the intake form starts. The appointment
            // travels as the "appointment" extra, which requires Appointment to be Parcelable or
            // Serializable.
            editButton.setOnClickListener(view -> {
                SessionPrefs.setPatientId(appointment.getPatientId());
                Intent intent = new Intent(context, IntakeFormActivity.class);
                if (appointment != null)
                    intent.putExtra("appointment", appointment);
                context.startActivity(intent);

            });

            // MapsActivity receives the whole appointment under the "patient_data" key.
            mapImage.setOnClickListener(view -> {
                Intent intent = new Intent(context, MapsActivity.class);
                intent.putExtra("patient_data", appointment);
                context.startActivity(intent);
            });
        }
    }
}
