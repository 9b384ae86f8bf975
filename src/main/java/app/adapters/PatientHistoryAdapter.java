/*
 * Shows a patient's visit history as expandable rows, each listing date, time, doctor and
 * speciality. Expanding a row reveals its vitals and collapsible sections for uploads, medication,
 * invoices, consent forms, intake forms and orders. Only one row is expanded at a time:
 * selectedPosition records it, and a tap on a row header updates it and redraws the whole list.
 * Each bind builds fresh nested adapters for the row's section lists and forwards their item taps
 * to the PatientHistoryListener together with the row position. Whether each section is open is
 * kept on the view holder as boolean flags that the section buttons flip.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.ConsentHistoryAdapter;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;
import com.britevan.tiacare_covid.models.PatientHistory;
import com.britevan.tiacare_covid.models.PatientVitalHead;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.session.SessionPrefs;

import java.util.ArrayList;

public class PatientHistoryAdapter extends RecyclerView.Adapter<PatientHistoryAdapter.PatientHistoryViewHolder> {
    private Context context;
    private ArrayList<PatientHistory> patientHistories;
    private PatientHistoryListener listener;
    /**
     * -1 means no row is expanded; otherwise it holds the position of the single expanded row, set
     * and cleared by the header tap handler.
     */
    private int selectedPosition = -1;

    public PatientHistoryAdapter(ArrayList<PatientHistory> patientHistories, Context context, PatientHistoryListener listener) {
        this.context = context;
        this.patientHistories = patientHistories;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PatientHistoryViewHolder holder, final int position) {
        PatientHistory history = patientHistories.get(position);
        // The encounter date is converted twice from its stored yyyy-MM-dd HH:mm:ss form: once
        // into the MM-dd-yyyy date text and once into the hh:mm a time text.
        holder.dateText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", history.getEncounterDate(),"MM-dd-yyyy"));
        holder.timeText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", history.getEncounterDate(),"hh:mm a"));
        holder.doctorNameText.setText(history.getDoctorName());
        holder.doctorPositionText.setText(history.getSpeciality());
        // A new upload adapter is built on every bind, and its tap callback prepends this row's
        // position. A tap on the third upload of row 2 therefore reaches the listener as
        // onUploadClick(2, 2).
        UploadRecordAdapter uploadRecordAdapter = new UploadRecordAdapter(history.getUploadHistory(), context, new UploadRecordAdapter.RecordClickListener() {
            @Override
            public void onRecordClick(int uploadPosition) {
                listener.onUploadClick(position, uploadPosition);
            }
        });
        holder.uploadsRecycler.setAdapter(uploadRecordAdapter);
        // Medication items raise two kinds of tap, item click and prescription download, and both
        // are forwarded with the row position first.
        MedicationAdapter medicationAdapter = new MedicationAdapter(context, history.getMedicationArrayList(), new MedicationAdapter.MedicationListener() {
            @Override
            public void onMedicationClick(int medicationPosition) {
                listener.onMedicationClick(position,medicationPosition);
            }

            @Override
            public void onPrescriptionDownload(int medicationPosition) {
                listener.onPrescriptionDownload(position,medicationPosition);
            }
        });
        // The adapter is attached right after creation, so the nested list redraws from this row's
        // medication list each time the outer row is bound.
        holder.medicationRecycler.setAdapter(medicationAdapter);

        InvoiceAdapter invoiceAdapter = new InvoiceAdapter(history.getInvoiceUploadsArrayList(), context, new InvoiceAdapter.InvoiceListener() {
            @Override
            public void onInvoiceClick(int invoicePosition) {
                // Invoice taps arrive with this row's position first and the invoice index second,
                // matching the listener's (position, itemPosition) order.
                listener.onInvoiceClick(position,invoicePosition);
            }
        });
        holder.invoiceRecycler.setAdapter(invoiceAdapter);

        ConsentHistoryAdapter consentHistoryAdapter = new ConsentHistoryAdapter(history.getConsentHistoryArrayList(),context,new ConsentHistoryAdapter.ConsentClickListener() {
            @Override
            public void onConsentSelected(int consentPosition) {
                // A consent selection is reported through onConsentClick, again with the row
                // position first and the consent index second.
                listener.onConsentClick(position,consentPosition);
            }
        });

        holder.consentRecycler.setAdapter(consentHistoryAdapter);

        // Intake entries are shown without a tap callback, so nothing from this list reaches the
        // listener.
        IntakeHistoryAdapter intakeHistoryAdapter = new IntakeHistoryAdapter(context,history.getIntakehistory());
        holder.intakeRecycler.setAdapter(intakeHistoryAdapter);

        // A recycled holder may still show the up arrow from an earlier row, so the down arrow is
        // set first and replaced only for the expanded row.
        holder.arrowImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_blue));
        if (selectedPosition == position) {
            holder.expanded = true;
            // hiddenLayout holds the vitals and the section buttons; it becomes visible only for
            // the row whose position equals selectedPosition.
            holder.hiddenLayout.setVisibility(View.VISIBLE);
            holder.arrowImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_up_blue));
            // Vitals are filled only while the row is expanded, and only the first entry of each
            // list is shown. An empty list leaves that field's text and unit blank.
            for (TextView vitalText : new TextView[]{holder.weightText, holder.weightUnitText, holder.heightText, holder.heightUnitText,
                    holder.bpText, holder.bpUnitText, holder.temperatureText, holder.temperatureUnitText,
                    holder.pulseText, holder.pulseUnitText, holder.glucoseText, holder.glucoseUnitText}) {
                vitalText.setText("");
            }
            // This must be non-null whenever the row is expanded, and so must each of its vital
            // lists, because size() is called on them directly.
            PatientVitalHead patientVitalHead = history.getPatientVitalHead();
            // With two weight entries, say 70 then 68, only the entry at index 0 fills the weight
            // value and unit views.
            if(patientVitalHead.getWeightList().size()>0){
                holder.weightText.setText(patientVitalHead.getWeightList().get(0).getVitalValue());
                holder.weightUnitText.setText(patientVitalHead.getWeightList().get(0).getVitalUnit());
            }
            if(patientVitalHead.getHeightList().size()>0){
                holder.heightText.setText(patientVitalHead.getHeightList().get(0).getVitalValue());
                holder.heightUnitText.setText(patientVitalHead.getHeightList().get(0).getVitalUnit());
            }
            if(patientVitalHead.getBpList().size()>0){
                holder.bpText.setText(patientVitalHead.getBpList().get(0).getVitalValue());
                holder.bpUnitText.setText(patientVitalHead.getBpList().get(0).getVitalUnit());
            }
            if(patientVitalHead.getTemperatureList().size()>0){
                holder.temperatureText.setText(patientVitalHead.getTemperatureList().get(0).getVitalValue());
                holder.temperatureUnitText.setText(patientVitalHead.getTemperatureList().get(0).getVitalUnit());
            }
            if(patientVitalHead.getPulseList().size()>0){
                holder.pulseText.setText(patientVitalHead.getPulseList().get(0).getVitalValue());
                holder.pulseUnitText.setText(patientVitalHead.getPulseList().get(0).getVitalUnit());
            }
            if(patientVitalHead.getGlucoseList().size()>0){
                holder.glucoseText.setText(patientVitalHead.getGlucoseList().get(0).getVitalValue());
                holder.glucoseUnitText.setText(patientVitalHead.getGlucoseList().get(0).getVitalUnit());
            }

        } else {
            // Collapsing only hides the hidden section; the vitals texts and the section flags
            // keep whatever they held.
            holder.expanded = false;
            holder.hiddenLayout.setVisibility(View.GONE);
        }
        // Tapping the open row sets selectedPosition to -1, and tapping a closed row makes it the
        // selected one. The expanded flag set here is overwritten by the rebind that follows,
        // which takes its value from selectedPosition.
        holder.layoutDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.expanded) {
                    holder.expanded = false;
                    selectedPosition = -1;

                } else {
                    holder.expanded = true;
                    selectedPosition = position;
                }
                // Rebinding every row is what enforces the single-expanded rule, because each
                // row's bind compares its own position with selectedPosition, so any previously
                // open row collapses.
                notifyDataSetChanged();
            }
        });
        // The cast requires the adapter's context to be a PatientHistoryActivity; any other
        // context throws a ClassCastException when this card is tapped.
        holder.chiefComplaintsButton.setOnClickListener(v -> ((PatientHistoryActivity)context).showCustomToast("This feature is under development"));
        // Each section toggle reads its flag before flipping it. With the flag false the section
        // is shown and the icon becomes the remove icon; with it true the section hides and the
        // add icon returns.
        holder.vitalsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.vitalsLayout.setVisibility(holder.vitalsExpanded?View.GONE:View.VISIBLE);
                holder.vitalsExpanded = !holder.vitalsExpanded;
                holder.vitalsArrow.setImageDrawable(holder.vitalsExpanded ? ContextCompat.getDrawable(context,R.drawable.ic_remove_white) : ContextCompat.getDrawable(context,R.drawable.ic_add));
            }
        });

        // The branch chooses which view to toggle from whether the upload list has entries; a null
        // list counts as empty.
        holder.uploadsButton.setOnClickListener(v -> {
            if(history.getUploadHistory()!=null && history.getUploadHistory().size()!=0){
                holder.uploadsRecycler.setVisibility(holder.uploadsExpanded?View.GONE:View.VISIBLE);
            }else{
                holder.noUploadsText.setVisibility(holder.uploadsExpanded?View.GONE:View.VISIBLE);
            }
            holder.uploadsRecycler.setVisibility(!holder.uploadsExpanded?View.VISIBLE:View.GONE);
            holder.uploadsExpanded = !holder.uploadsExpanded;
            holder.uploadsArrow.setImageDrawable(holder.uploadsExpanded ? ContextCompat.getDrawable(PatientHistoryAdapter.this.context,R.drawable.ic_remove_white) : ContextCompat.getDrawable(PatientHistoryAdapter.this.context,R.drawable.ic_add));
        });

        // With intake entries, the no-data text is hidden on every tap so only the list toggles;
        // without entries, only the no-data text toggles.
        holder.intakeFormButton.setOnClickListener(v -> {
            if(history.getIntakehistory()!=null && history.getIntakehistory().size()!=0){
                holder.intakeRecycler.setVisibility(holder.intakeExpanded?View.GONE:View.VISIBLE);
                holder.noIntakeText.setVisibility(View.GONE);
            }else{
                holder.noIntakeText.setVisibility(holder.intakeExpanded?View.GONE:View.VISIBLE);
            }
            holder.intakeExpanded = !holder.intakeExpanded;
            holder.intakeArrow.setImageDrawable(holder.intakeExpanded ? ContextCompat.getDrawable(PatientHistoryAdapter.this.context,R.drawable.ic_remove_white) : ContextCompat.getDrawable(PatientHistoryAdapter.this.context,R.drawable.ic_add));
        });

        holder.ordersButton.setOnClickListener(v -> {
            // Orders have no empty-state text; the layout holding the lab and radiology cards is
            // toggled directly.
            holder.ordersLayout.setVisibility(holder.ordersExpanded?View.GONE:View.VISIBLE);
            holder.ordersExpanded = !holder.ordersExpanded;
            holder.ordersArrow.setImageDrawable(holder.ordersExpanded ? ContextCompat.getDrawable(PatientHistoryAdapter.this.context,R.drawable.ic_remove_white) : ContextCompat.getDrawable(PatientHistoryAdapter.this.context,R.drawable.ic_add));
        });

        // Written with the negated flag, this still follows the same rule as the other sections:
        // the view is shown when the flag was false before the tap.
        holder.medicationButton.setOnClickListener(v -> {
            if(history.getMedicationArrayList()!=null && history.getMedicationArrayList().size()!=0){
                holder.medicationRecycler.setVisibility(!holder.medicationExpanded?View.VISIBLE:View.GONE);
            }else{
                holder.noMedicationText.setVisibility(!holder.medicationExpanded?View.VISIBLE:View.GONE);
            }

            holder.medicationExpanded = !holder.medicationExpanded;
            holder.medicationArrow.setImageDrawable(holder.medicationExpanded ? ContextCompat.getDrawable(PatientHistoryAdapter.this.context,R.drawable.ic_remove_white) : ContextCompat.getDrawable(PatientHistoryAdapter.this.context,R.drawable.ic_add));
        });

        // Invoices use the same rule: the invoice list toggles when it has entries, otherwise the
        // no-data text toggles.
        holder.invoiceButton.setOnClickListener(v -> {
            if(history.getInvoiceUploadsArrayList()!=null && history.getInvoiceUploadsArrayList().size()!=0){
                holder.invoiceRecycler.setVisibility(!holder.invoiceExpanded?View.VISIBLE:View.GONE);
            }else{
                holder.noInvoiceText.setVisibility(!holder.invoiceExpanded?View.VISIBLE:View.GONE);
            }
            holder.invoiceExpanded = !holder.invoiceExpanded;
            holder.invoiceArrow.setImageDrawable(holder.invoiceExpanded ? ContextCompat.getDrawable(PatientHistoryAdapter.this.context,R.drawable.ic_remove_white) : ContextCompat.getDrawable(PatientHistoryAdapter.this.context,R.drawable.ic_add));
        });

        // With entries, the no-data text is hidden first, so it cannot stay visible from an
        // earlier tap made while the holder showed a row with no consents.
        holder.consentButton.setOnClickListener(v -> {
            if(history.getConsentHistoryArrayList()!=null && history.getConsentHistoryArrayList().size()!=0){
                holder.noConsentText.setVisibility(View.GONE);
                holder.consentRecycler.setVisibility(holder.consentExpanded?View.GONE:View.VISIBLE);
            }else{
                holder.noConsentText.setVisibility(holder.consentExpanded?View.GONE:View.VISIBLE);

            }
            holder.consentExpanded = !holder.consentExpanded;
            holder.consentArrow.setImageDrawable(holder.consentExpanded ? ContextCompat.getDrawable(PatientHistoryAdapter.this.context,R.drawable.ic_remove_white) : ContextCompat.getDrawable(PatientHistoryAdapter.this.context,R.drawable.ic_add));
        });

        // First argument: 0 = lab orders, 1 = radiology orders
        holder.labCard.setOnClickListener(v -> listener.onOrdersClick(0,position));

        // Radiology uses order kind 1 with the same row position.
        holder.radiologyCard.setOnClickListener(v -> listener.onOrdersClick(1,position));

        // A visit download reports only the row position.
        holder.downloadLayout.setOnClickListener(v -> listener.onVisitDownload(position));
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so rows change only after
     * the caller triggers a notify call. selectedPosition is kept and may then point at a
     * different visit in the new list.
     */
    public  void updateList(ArrayList<PatientHistory> patientHistories){
        this.patientHistories = patientHistories;
    }

    @Override
    public int getItemCount() {
        return patientHistories.size();
    }

    @Override
    public PatientHistoryViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflates with the parent's context, while the nested layout managers and the drawables
        // use the context passed to the adapter's constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_patient_history, parent, false);
        return new PatientHistoryViewHolder(view);
    }

    /**
     * A non-static inner class, so the constructor can read the adapter's context for the nested
     * layout managers.
     */
    class PatientHistoryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutDown;
        private TextView doctorNameText, dateText, timeText, doctorPositionText,heightText,weightText,bpText,
                temperatureText,pulseText,glucoseText,heightUnitText,weightUnitText,bpUnitText,
                temperatureUnitText,pulseUnitText,glucoseUnitText,
                noMedicationText,noUploadsText,noInvoiceText,noConsentText,noIntakeText;
        private LinearLayout hiddenLayout;
        private ImageView arrowImage,vitalsArrow,ordersArrow,medicationArrow,uploadsArrow,invoiceArrow,consentArrow,intakeArrow;
        private RelativeLayout vitalsLayout,downloadLayout;
        private CardView chiefComplaintsButton,vitalsButton,ordersButton,medicationButton,uploadsButton,invoiceButton,consentButton,intakeFormButton;
        private RecyclerView uploadsRecycler,medicationRecycler,invoiceRecycler,consentRecycler,intakeRecycler;
        private LinearLayout ordersLayout;
        private CardView labCard,radiologyCard;

        /**
         * All start false. Only expanded is rewritten on each bind; the section flags are never
         * reset there, so a holder keeps its section states when it is rebound to another row.
         */
        private boolean expanded = false,vitalsExpanded = false,uploadsExpanded = false,ordersExpanded = false,
                medicationExpanded = false,invoiceExpanded = false,consentExpanded = false,intakeExpanded = false;

        public PatientHistoryViewHolder(View view) {
            super(view);
            layoutDown = view.findViewById(R.id.layoutDown);
            doctorNameText = view.findViewById(R.id.txtDoctorName);
            dateText = view.findViewById(R.id.txtDate);
            timeText = view.findViewById(R.id.txtTime);
            hiddenLayout = view.findViewById(R.id.layout_hidden);
            arrowImage = view.findViewById(R.id.imgArrowDown);
            vitalsLayout = view.findViewById(R.id.layoutVitalsHistory);
            doctorPositionText = view.findViewById(R.id.txtDoctorPosition);
            intakeFormButton = view.findViewById(R.id.btnInTakeform);
            chiefComplaintsButton = view.findViewById(R.id.btnCheifComplaints);
            vitalsButton = view.findViewById(R.id.btnVitals);
            ordersButton = view.findViewById(R.id.btnOrders);
            medicationButton = view.findViewById(R.id.btnMedication);
            uploadsButton = view.findViewById(R.id.btnUploads);
            invoiceButton = view.findViewById(R.id.btnInvoice);
            consentButton = view.findViewById(R.id.btnConsent);
            heightText = view.findViewById(R.id.txtHeight);
            weightText = view.findViewById(R.id.txtWeight);
            bpText = view.findViewById(R.id.txtBP);
            temperatureText = view.findViewById(R.id.txtTemparature);
            pulseText = view.findViewById(R.id.txtPulse);
            glucoseText = view.findViewById(R.id.txtGlucose);
            heightUnitText = view.findViewById(R.id.txtHeightUnit);
            weightUnitText = view.findViewById(R.id.txtWeightUnit);
            bpUnitText = view.findViewById(R.id.txtBPUnit);
            temperatureUnitText = view.findViewById(R.id.txtTemparatureUnit);
            pulseUnitText = view.findViewById(R.id.txtPulseUnit);
            glucoseUnitText = view.findViewById(R.id.txtGlucoseUnit);
            vitalsArrow = view.findViewById(R.id.imgDown2);
            ordersArrow = view.findViewById(R.id.imgDown3);
            medicationArrow = view.findViewById(R.id.imgDown4);
            uploadsArrow = view.findViewById(R.id.imgDown5);
            invoiceArrow = view.findViewById(R.id.imgDown6);
            consentArrow = view.findViewById(R.id.imgDown7);
            intakeArrow = view.findViewById(R.id.imgDown8);
            ImageView normalArrow = view.findViewById(R.id.imgDown1);
            noMedicationText = view.findViewById(R.id.txtNoDataMedication);
            noUploadsText = view.findViewById(R.id.txtNoDataUploads);
            noInvoiceText = view.findViewById(R.id.txtNoDataInvoice);
            noConsentText = view.findViewById(R.id.txtNoDataConsent);
            noIntakeText = view.findViewById(R.id.txtNoDataIntakeForm);
            uploadsRecycler = view.findViewById(R.id.recyclerVwUploads);
            // Each nested list gets a LinearLayoutManager with its default vertical orientation.
            // setHasFixedSize(true) tells RecyclerView that the list's own size does not change
            // with its adapter's contents.
            uploadsRecycler.setLayoutManager(new LinearLayoutManager(context));
            uploadsRecycler.setHasFixedSize(true);
            medicationRecycler =  view.findViewById(R.id.recyclerVwMedication);
            medicationRecycler.setLayoutManager(new LinearLayoutManager(context));
            medicationRecycler.setHasFixedSize(true);
            invoiceRecycler = view.findViewById(R.id.recyclerVwInVoice);
            invoiceRecycler.setLayoutManager(new LinearLayoutManager(context));
            invoiceRecycler.setHasFixedSize(true);
            consentRecycler = view.findViewById(R.id.recyclerVwConsent);
            consentRecycler.setLayoutManager(new LinearLayoutManager(context));
            consentRecycler.setHasFixedSize(true);
            intakeRecycler = view.findViewById(R.id.recyclerVwInTakeform);
            intakeRecycler.setLayoutManager(new LinearLayoutManager(context));
            intakeRecycler.setHasFixedSize(true);
            ordersLayout = view.findViewById(R.id.layoutOrders);
            labCard = view.findViewById(R.id.cardViewLab);
            radiologyCard = view.findViewById(R.id.cardViewRadiology);
            downloadLayout = view.findViewById(R.id.layoutDownload);

            // This is checked once per holder, at creation. When the consent setting is "0", the
            // consent card stays hidden for the holder's lifetime, since bind never sets its
            // visibility again.
            if(SessionPrefs.getConsentFormEnable().contentEquals("0")) consentButton.setVisibility(View.GONE);
        }
    }
    /**
     * For most callbacks position is the history row and itemPosition the item index inside that
     * row's section list. onOrdersClick is called with the order kind (0 lab, 1 radiology) first and the row
     * second.
     */
    public interface PatientHistoryListener {
        void onUploadClick(int position, int itemPosition);
        void onMedicationClick(int position, int itemPosition);
        void onPrescriptionDownload(int position, int itemPosition);
        void onConsentClick(int position, int itemPosition);
        void onOrdersClick(int orderType, int position);
        void onInvoiceClick(int position, int itemPosition);
        void onVisitDownload(int position);
    }
}
