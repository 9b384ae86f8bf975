/*
 * Feeds a RecyclerView with one row per Patient and turns taps into PatientActionListener calls
 * that carry the row's position. Each row has three tap areas: image, content and edit. The first
 * two select the patient and the third asks to edit. setPatients swaps the list that later binds
 * and item counts read from.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.utilities.SafeClickListener;

import java.util.ArrayList;

public class PatientsAdapter extends RecyclerView.Adapter<PatientsAdapter.PatientViewHolder> {

    private ArrayList<Patient> patients;
    private PatientActionListener listener;

    public PatientsAdapter(ArrayList<Patient> patients, PatientActionListener listener) {
        this.patients = patients;
        this.listener = listener;
    }

    /**
     * Replaces only the list reference; rows already on screen keep their text until they are
     * bound again.
     */
    public void setPatients(ArrayList<Patient> patients) {
        this.patients = patients;
    }

    @Override
    public void onBindViewHolder(PatientViewHolder holder, int position) {
        Patient patient = patients.get(position);

        // Image and content areas lead to the same onPatientSelected call. The position is the int
        // captured when this row was bound.
        holder.imageLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                listener.onPatientSelected(position);
            }
        });

        holder.contentLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                listener.onPatientSelected(position);
            }
        });

        holder.editLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                listener.onEditPatient(position);
            }
        });

        // getPatientName() must be non-null. An empty name is shown as "Unknown".
        holder.nameText.setText(patient.getPatientName().contentEquals("") ? "Unknown" : patient.getPatientName());
        // FIN and MRN each get a leading space, so they sit apart from the label text in the row.
        holder.finText.setText(" "+patient.getFin());
        holder.mrnText.setText(" "+patient.getMrn());
    }

    @Override
    public int getItemCount() {
        return patients.size();
    }

    @Override
    public PatientViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_patients, parent, false);
        return new PatientViewHolder(view);

    }

    public class PatientViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView finText;
        TextView mrnText;
        RelativeLayout editLayout;
        LinearLayout contentLayout;
        RelativeLayout imageLayout;

        public PatientViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.textPatientName);
            finText = view.findViewById(R.id.patientFin);
            mrnText = view.findViewById(R.id.patientMrn);
            editLayout = view.findViewById(R.id.layoutEdit);
            contentLayout = view.findViewById(R.id.layoutContent);
            imageLayout = view.findViewById(R.id.layoutImage);
        }
    }

    public interface PatientActionListener {
        void onPatientSelected(int position);
        void onEditPatient(int position);
    }
}
