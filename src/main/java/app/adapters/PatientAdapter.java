/*
 * Fills patient rows with name, MRN, gender and date of birth, leaving inflation, item lookup and
 * tap handling to BaseListAdapter. The row highlight follows each Patient's isSelected flag when
 * bound, so the host flips that flag and notifies the adapter to change it.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Patient;

import java.util.ArrayList;

/**
 * Patient list built on BaseListAdapter. A row tap reaches the listener set through setOnItemSelectListener,
 * if one is set.
 */
public class PatientAdapter extends BaseListAdapter<Patient> {

    public PatientAdapter(ArrayList<Patient> patients, Context context) {
        super(patients, context);
    }

    @Override
    public BaseViewHolder createViewHolder(View v) {
        return new PatientViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_patient;
    }

    private class PatientViewHolder extends BaseViewHolder<Patient> {
        TextView name, mrn, gender, dob;

        public PatientViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_patient_name);
            mrn = itemView.findViewById(R.id.text_mrn);
            gender = itemView.findViewById(R.id.text_gender);
            dob = itemView.findViewById(R.id.text_dob);
        }

        @Override
        public void bind(Patient patient, int position) {
            // Each line joins a resource label and the value with one space; the name line joins
            // first and last names the same way.
            name.setText(patient.getPatientName() + " " + patient.getLastName());
            mrn.setText(context.getResources().getString(R.string.mrn) + " " + patient.getMrn());
            gender.setText(context.getResources().getString(R.string.gender) + " " + patient.getGender());
            dob.setText(context.getResources().getString(R.string.dob) + " " + patient.getDob());
            // Both states set a colour, so a recycled row drops an earlier highlight.
            itemView.setBackgroundColor(ContextCompat.getColor(context, patient.isSelected() ? R.color.transparent_dark : R.color.white));
        }
    }
}
