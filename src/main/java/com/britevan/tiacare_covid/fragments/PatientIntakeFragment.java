/*
 * Shows and edits a patient's intake details in a form. On view creation it binds the form, shows
 * a loading dialog and asks IntakePresenter for the patient's record. When onIntakeSectionLoaded
 * receives it, the record is stored, the form is filled and a second request for dropdown options
 * is sent; onIntakeOptionsLoaded hands that response to setupSpinners, which preselects country
 * and relationship from the stored record. submitIntake packs the form into a JSON string sent
 * with the patient id, and a "save" reply in showIntakePair shows a toast, reloads and notifies
 * the listener given to submitIntake. Several IntakeCallback methods just pass their data to
 * IntakeHelper.
 */
package com.britevan.tiacare_covid.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.City;
import com.britevan.tiacare_covid.models.Country;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.IntakePatientInformation;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.RelationShip;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.State;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.session.SessionPrefs;
import app.adapters.SpinnerPresetAdapter;
import app.api.IntakePresenter;
import app.navigation.ActionCallback;
import app.navigation.IntakeCallback;
import app.navigation.IntakeHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Presenter results arrive through the IntakeCallback methods and may come after the fragment has
 * left its activity, hence the getActivity and isAdded checks in several of them.
 */
public class PatientIntakeFragment extends BaseFragment implements IntakeCallback {

    private IntakePresenter patientPresenter;
    /**
     * Record stored by onIntakeSectionLoaded; setupSpinners reads its patient information for the
     * initial selections, so it is null until that callback has run.
     */
    private PatientIntakeResponse patientIntakeResponse;
    private EditText mrn, firstName, middleName, lastName, age, ageMonths, driversLicense, ssn, address;
    private EditText zip, homePhone, cellPhone, email, emergencyContact, emergencyPhone;
    private EditText referringPhysician, referringPhysicianPhone, referringPhysicianAddress, referringPhysicianFax;
    private EditText primaryCarePhysician, primaryCarePhysicianPhone, primaryCarePhysicianAddress;
    private EditText preferredPharmacy, preferredPharmacyPhone, preferredPharmacyAddress, dob;
    private RadioGroup genderGroup;
    private RadioButton maleButton, femaleButton, otherButton;
    private Spinner countrySpinner, relationShipSpinner;
    /**
     * Country, relationship, state and city start as empty objects so submitIntake can read their
     * ids before anything is chosen. State and city change only in showPatientInformation.
     */
    private Country country = new Country();
    private RelationShip relationShip =  new RelationShip();
    private State state = new State();
    private City city = new City();
    /**
     * Date that seeds the picker: year, zero-based month (January is 0, as DatePickerDialog
     * expects) and day. Recomputed from the dob text on each click and updated when a date is
     * picked.
     */
    int year, month,day;
    /**
     * Set by submitIntake and invoked from showIntakePair after a save reply.
     */
    ActionCallback saveListener;

    /**
     * Linear search by id with a fallback to 0, which after setupSpinners is the placeholder.
     * Example: [placeholder, id "4", id "7"] with "7" gives 2, and "9" gives 0.
     */
    private int findCountryIndex(ArrayList<Country> countries, String id) {
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getId().equals(id)) return i;
        }
        return 0;
    }
    /**
     * Same search keyed by name rather than id, with the same fallback to position 0.
     */
    private int findRelationshipIndex(ArrayList<RelationShip> relationShips, String name) {
        for (int i = 0; i < relationShips.size(); i++) {
            if (relationShips.get(i).getName().equals(name)) return i;
        }
        return 0;
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_sub_patient_information;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter reports back through this fragment's IntakeCallback methods.
        patientPresenter = new IntakePresenter(this);
        // getView is non-null here because onCreateView has returned, so binding has to happen
        // here or later.
        bindViews();
        requestPatientIntake();
    }

    private void showPatientInformation(IntakePatientInformation patientInformation) {

        mrn.setText(patientInformation.getMrn());
        firstName.setText(patientInformation.getPatientName());
        middleName.setText(patientInformation.getMiddleName());
        lastName.setText(patientInformation.getLastName());
        age.setText(patientInformation.getAge());
        ageMonths.setText(patientInformation.getAgeMonths());
        dob.setText(patientInformation.getDob());

        driversLicense.setText(patientInformation.getDrivers_license_no());
        ssn.setText(patientInformation.getSsn());
        address.setText(patientInformation.getAddress());
        zip.setText(patientInformation.getZip());
        homePhone.setText(patientInformation.getHomePhone());
        cellPhone.setText(patientInformation.getCellPhone());
        email.setText(patientInformation.getEmail());
        emergencyContact.setText(patientInformation.getEmergencyContact());
        emergencyPhone.setText(patientInformation.getEmergencyPhoneNumber());

        referringPhysician.setText(patientInformation.getReferringPhysician());
        referringPhysicianPhone.setText(patientInformation.getReferringPhysicianPhone());
        referringPhysicianAddress.setText(patientInformation.getReferringPhysicianAddress());
        referringPhysicianFax.setText(patientInformation.getReferringPhysicianFax());

        primaryCarePhysician.setText(patientInformation.getPrimaryCarePhysician());
        primaryCarePhysicianPhone.setText(patientInformation.getPrimaryCarePhysicianPhone());
        primaryCarePhysicianAddress.setText(patientInformation.getPrimaryCarePhysicianAddress());

        preferredPharmacy.setText(patientInformation.getPreferredPharmacy());
        preferredPharmacyPhone.setText(patientInformation.getPreferredPharmacyPhone());
        preferredPharmacyAddress.setText(patientInformation.getPreferredPharmacyAddress());
        // The state and city copied here are what submitIntake sends; country may later be
        // replaced by a spinner selection.
        country.setId(patientInformation.getCountryId());
        country.setName(patientInformation.getCountryName());
        state.setId(patientInformation.getStateId());
        state.setName(patientInformation.getStateName());
        city.setId(patientInformation.getCityId());
        city.setName(patientInformation.getCityName());
        // Codes "1", "2" and "3" check male, female and other; any other value leaves the radio
        // group as it was.
        if (!TextUtils.isEmpty(patientInformation.getGender())) {
            String gender = patientInformation.getGender();
            switch (gender) {
                case "1":
                    maleButton.setChecked(true);
                    break;
                case "2":
                    femaleButton.setChecked(true);
                    break;
                case "3":
                    otherButton.setChecked(true);
                    break;

            }
        }
    }

    /**
     * This changes the response's own lists: it inserts a placeholder at index 0 of each. Spinner
     * positions then equal list positions, so the listeners can index the response lists directly.
     * Each call adds another placeholder, so call it once per response. It reads the
     * patientIntakeResponse field, which is only assigned in onIntakeSectionLoaded, so that must
     * have run first.
     */
    private void setupSpinners(PatientIntakeResponse response) {
        SpinnerPreset presetRelation = new RelationShip();
        presetRelation.setName("Select Relationship");
        ((ArrayList) response.getRelationShips()).add(0, presetRelation);
        SpinnerPresetAdapter<RelationShip> relationAdapter =
                new SpinnerPresetAdapter<>(getActivity(), response.getRelationShips());
        relationShipSpinner.setAdapter(relationAdapter);
        // A relationship name that is null or not in the list selects position 0, the placeholder.
        relationShipSpinner.setSelection(findRelationshipIndex (response.getRelationShips(), patientIntakeResponse.getIntakePatientInformation().getEmergencyContactRelationship()));
        relationShipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the response list directly because the placeholder sits at 0 in
                // both. Choosing the placeholder stores that name-only object, and submitIntake
                // then reads its id as the constructor left it.
                relationShip = response.getRelationShips().get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        SpinnerPreset preset = new Country();
        preset.setName("Select Country");
        ((ArrayList) response.getCountryList()).add(0, preset);
        SpinnerPresetAdapter<Country> countryAdapter =
                new SpinnerPresetAdapter<>(getActivity(), response.getCountryList());
        countrySpinner.setAdapter(countryAdapter);
        // Country is matched by id from the stored record; no match selects the placeholder.
        countrySpinner.setSelection(findCountryIndex(response.getCountryList(), patientIntakeResponse.getIntakePatientInformation().getCountryId()));
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same direct indexing as the relationship listener; the chosen country's id is
                // what submitIntake sends.
                country = response.getCountryList().get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Shows the activity's loading dialog before asking for the patient record; the callbacks that
     * receive results dismiss it.
     */
    private void requestPatientIntake() {
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", SessionPrefs.getUserId());
        requestMap.put("patient_id", SessionPrefs.getPatientId());
        ((BaseActivity) getActivity()).showLoadingDialog(getActivity(),
                getResources().getString(R.string.msg_please_wait));
        patientPresenter.loadPatientInformation(requestMap);
    }

    /**
     * Sends only the user id and shows no dialog of its own; it is called from
     * onIntakeSectionLoaded after that callback dismissed the first one.
     */
    private void requestPatientInfo() {
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", SessionPrefs.getUserId());
        patientPresenter.loadIntakeOptions(requestMap);
    }

    private void bindViews() {
        mrn = getView().findViewById(R.id.edtTextMrn);
        firstName = getView().findViewById(R.id.edtTextFirstName);
        middleName = getView().findViewById(R.id.edtTextMiddleName);
        lastName = getView().findViewById(R.id.edtTextLastName);

        age = getView().findViewById(R.id.edtAge);
        ageMonths = getView().findViewById(R.id.editMonths);
        driversLicense = getView().findViewById(R.id.editDriverLicenseNumber);
        ssn = getView().findViewById(R.id.editSS);
        address = getView().findViewById(R.id.edtTextAddress);

        zip = getView().findViewById(R.id.edtZip);
        homePhone = getView().findViewById(R.id.edtAlternativePhone);
        cellPhone = getView().findViewById(R.id.edtCellPhone);
        email = getView().findViewById(R.id.edtTextEmail);
        emergencyContact = getView().findViewById(R.id.edtEmergencyContact);

        emergencyPhone = getView().findViewById(R.id.edtEmergencyPhoneNumber);
        referringPhysician = getView().findViewById(R.id.edtReferringPhysician);
        referringPhysicianPhone = getView().findViewById(R.id.edtReferringPhysicianPhone);
        referringPhysicianAddress = getView().findViewById(R.id.edtReferringPhysicianAddress);
        primaryCarePhysician = getView().findViewById(R.id.edtPrimaryCarePhysician);
        primaryCarePhysicianPhone = getView().findViewById(R.id.edtPrimaryCarePhysicianPhone);
        primaryCarePhysicianAddress = getView().findViewById(R.id.edtPrimaryCarePhysicianAddress);
        referringPhysicianFax = getView().findViewById(R.id.edtReferringPhysicianFax);
        preferredPharmacy = getView().findViewById(R.id.edtPreferredPharmacy);
        preferredPharmacyPhone = getView().findViewById(R.id.edtPreferredPharmacyPhone);
        preferredPharmacyAddress = getView().findViewById(R.id.edtPreferredPharmacyAddress);
        dob = getView().findViewById(R.id.edtTxtDob);
        genderGroup = getView().findViewById(R.id.radioGroupGender);
        maleButton = getView().findViewById(R.id.radioBtnMale);
        femaleButton = getView().findViewById(R.id.radioBtnFeMale);
        otherButton = getView().findViewById(R.id.radioBtnOther);
        countrySpinner = getView().findViewById(R.id.spinnerCountry);
        Spinner stateSpinner = getView().findViewById(R.id.spinnerState);
        Spinner citySpinner = getView().findViewById(R.id.spinnerCity);
        relationShipSpinner = getView().findViewById(R.id.spinnerRelationShip);
        // dateClickListener is a field set at construction, so it is already non-null when this
        // runs.
        dob.setOnClickListener(dateClickListener);
    }

    /**
     * Opens a date picker seeded from the dob field, then writes the chosen date back along with
     * the age in years and months.
     */
    View.OnClickListener dateClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Session-supplied pattern used both to parse the field and to format today's date for
            // the placeholder case.
            SimpleDateFormat dateFormat = new SimpleDateFormat(SessionPrefs.getDateFormat());
            dateFormat.setTimeZone(TimeZone.getDefault());

            String resourceEntryName = view.getResources().getResourceEntryName(view.getId());
            Date dob = new Date();
            try {
                // Only the dob field is handled; for any other view the date stays at the current
                // time.
                switch (resourceEntryName) {
                    case "edtTxtDob":
                        // The text "Select Date" in any case means no date yet, so today is
                        // formatted and parsed back to seed the picker. Example with pattern
                        // MM-dd-yyyy: "03-15-1990" parses to 15 March 1990.
                        dob = dateFormat.parse(PatientIntakeFragment.this.dob.getText().toString().toLowerCase().contentEquals("select date")? dateFormat.format(Calendar.getInstance().getTime()) : PatientIntakeFragment.this.dob.getText().toString());
                        break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String existingMonth = (String) DateFormat.format("MM", dob);
            String existingYear = (String) DateFormat.format("yyyy", dob);
            String existingDay = (String) DateFormat.format("dd", dob);
            year = Integer.valueOf(existingYear);
            // Converts to the zero-based month the picker takes, for example "03" becomes 2.
            month = Integer.valueOf(existingMonth) - 1;
            day = Integer.valueOf(existingDay);

            DatePickerDialog dialog = new DatePickerDialog(getContext(),
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int iYear, int monthOfYear, int dayOfMonth) {
                            // Writes month-day-year without zero padding. Example: picking 5 March
                            // 1990 (monthOfYear 2) gives "3-5-1990".
                            PatientIntakeFragment.this.dob.setText(String.valueOf(monthOfYear+1) + "-" + dayOfMonth + "-" + iYear);
                            // AppUtils gets the month zero-based, exactly as the picker supplies
                            // it.
                            PatientIntakeFragment.this.age.setText(String.valueOf(AppUtils.ageInYears(iYear,monthOfYear, dayOfMonth)));
                            PatientIntakeFragment.this.ageMonths.setText(AppUtils.monthsBetween(iYear, monthOfYear, dayOfMonth));
                            year = iYear;
                            month = monthOfYear;
                            day = dayOfMonth;
                        }
                    }, year, month, day);
            // The latest selectable date is now, so a future birth date cannot be picked.
            dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            dialog.show();
        }
    };


    @Override
    public void onPatientIntakeLoaded(PatientIntakeResponse patientIntakeResponse) {
        IntakeHelper.hidePatientIntake(this, patientIntakeResponse);
    }

    @Override
    public void showIntakeError(String error) {
        // Results can arrive after the fragment has left its activity; returning early avoids
        // casting and calling into a null activity.
        if (getActivity() == null)
            return;
        ((BaseActivity) getActivity()).dismissProgress();
        showToast(error);
    }

    @Override
    public void onIntakeOptionsLoaded(PatientIntakeResponse patientIntakeResponse) {
        if (getActivity() == null)
            return;
        ((BaseActivity) getActivity()).dismissProgress();
        // Each call inserts new placeholders into this response's own lists before the adapters
        // are built.
        setupSpinners(patientIntakeResponse);
    }

    @Override
    public void onIntakeSectionLoaded(PatientIntakeResponse patientIntakeResponse) {
        // Stored before the activity check, so the record is kept even when the fragment is
        // detached.
        this.patientIntakeResponse = patientIntakeResponse;
        if (getActivity() == null)
            return;
        ((BaseActivity) getActivity()).dismissProgress();
        // Options are requested before the form is filled, and the spinners built from them
        // preselect from the record just stored.
        requestPatientInfo();
        showPatientInformation(patientIntakeResponse.getIntakePatientInformation());
    }

    @Override
    public void setIntakeLoading(String state, boolean show) {
        IntakeHelper.showIntakeMessageState(this, state, show);
    }

    @Override
    public void onMedicinesLoaded(ArrayList<Medicine> medicines) {
        IntakeHelper.showIntakeList(this, medicines);
    }

    @Override
    public void onMedicationSigLoaded(MedicationSigResponse response) {
        IntakeHelper.showMedicationSig(this, response);
    }

    @Override
    public void onPastSearchLoaded(SearchOtherPastResponse response) {
        IntakeHelper.showPastSearch(this, response);
    }

    @Override
    public void showIntakePair(String toast, String action) {
        // isAdded guards the getActivity cast when the reply comes after detach.
        if (!isAdded()) return;
        ((BaseActivity) getActivity()).dismissProgress();
        // Only the "save" action does more than dismiss the dialog: it shows the message, reloads
        // the record and calls the listener stored by submitIntake.
        if (action.contentEquals("save")) {
            showToast(toast);
            requestPatientIntake();
            saveListener.onAction();
        }
    }

    @Override
    public void onInsuranceLoaded(IntakeInsurance response) {
        IntakeHelper.showIntakeInsurance(this, response);
    }

    @Override
    public void onCovidSymptomsLoaded(CovidSymptoms intakeCovid) {
        IntakeHelper.showCovidSymptoms(this, intakeCovid);
    }

    /**
     * Builds the save request from the current field values and selections, sends it, and keeps
     * listener for showIntakePair.
     */
    public void submitIntake(ActionCallback listener) {
        saveListener = listener;
        ((BaseActivity) getActivity()).showLoadingDialog(getParentFragment().getActivity(),
                getResources().getString(R.string.msg_please_wait));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("first_name", firstName.getText().toString().trim());
            jsonObject.put("middle_name", middleName.getText().toString().trim());
            jsonObject.put("last_name", lastName.getText().toString().trim());
            jsonObject.put("age", age.getText().toString().trim());
            jsonObject.put("dobmonth", ageMonths.getText().toString().trim());
            jsonObject.put("dob", dob.getText().toString().trim());

            String genderValue="";
            // getCheckedRadioButtonId returns -1 when nothing is checked, which matches no case,
            // so gender goes out as "".
            switch (genderGroup.getCheckedRadioButtonId()) {
                case R.id.radioBtnMale:
                    genderValue = "1";
                    break;
                case R.id.radioBtnFeMale:
                    genderValue = "2";
                    break;
                case R.id.radioBtnOther:
                    genderValue = "3";
                    break;
            }
            jsonObject.put("gender",genderValue);
            // Null or empty ids are sent as "" so each key is always present.
            jsonObject.put("patient_city", TextUtils.isEmpty(city.getId()) ? "" : city.getId());
            jsonObject.put("state", TextUtils.isEmpty(state.getId()) ? "" : state.getId());
            jsonObject.put("country", TextUtils.isEmpty(country.getId()) ? "" : country.getId());
            // Id of the relationship last chosen in the spinner, or of the initial empty object if
            // none was chosen.
            jsonObject.put("emergency_contact_person_relation", TextUtils.isEmpty(relationShip.getId()) ? "" : relationShip.getId());
            jsonObject.put("drivers_license_no", driversLicense.getText().toString().trim());
            jsonObject.put("ssn", ssn.getText().toString().trim());
            jsonObject.put("address", address.getText().toString().trim());
            jsonObject.put("zip", zip.getText().toString().trim());
            jsonObject.put("home_phone", homePhone.getText().toString().trim());
            jsonObject.put("cell_phone", cellPhone.getText().toString().trim());
            jsonObject.put("email", email.getText().toString().trim());
            jsonObject.put("emergency_contactno", emergencyContact.getText().toString().trim());
            jsonObject.put("phone_no1", emergencyPhone.getText().toString().trim());
            jsonObject.put("ref_physician", referringPhysician.getText().toString().trim());
            jsonObject.put("phone_no2", referringPhysicianPhone.getText().toString().trim());
            jsonObject.put("address1", referringPhysicianAddress.getText().toString().trim());
            jsonObject.put("fax", referringPhysicianFax.getText().toString().trim());
            jsonObject.put("primary_physician", primaryCarePhysician.getText().toString().trim());
            jsonObject.put("phone_no3", primaryCarePhysicianPhone.getText().toString().trim());
            jsonObject.put("address2", primaryCarePhysicianAddress.getText().toString().trim());
            jsonObject.put("pref_pharmacy", preferredPharmacy.getText().toString().trim());
            jsonObject.put("phone_no4", preferredPharmacyPhone.getText().toString().trim());
            jsonObject.put("address3", preferredPharmacyAddress.getText().toString().trim());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("patient_id", SessionPrefs.getPatientId());
        // The whole JSON object travels as one string value inside the form map.
        requestMap.put("patient_details", jsonObject.toString());

        patientPresenter.savePatientInformation(requestMap);
        // A reload is requested right after the save without waiting for its reply, and
        // showIntakePair requests another when the save reply comes.
        requestPatientIntake();
    }
}
