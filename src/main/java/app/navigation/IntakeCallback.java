/*
 * Declares what an intake flow must handle. It covers medicines, medication sigs, COVID symptoms,
 * insurance, intake responses and past searches, and also message pairs, a loading toggle and
 * error text. All methods are void and abstract, so an implementer defines every one.
 */
package app.navigation;

import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;

import java.util.ArrayList;

public interface IntakeCallback {
    void onMedicinesLoaded(ArrayList<Medicine> meds);
    void onMedicationSigLoaded(MedicationSigResponse sigs);
    void onCovidSymptomsLoaded(CovidSymptoms data);
    void onInsuranceLoaded(IntakeInsurance data);
    /**
     * This method and the next two all take a PatientIntakeResponse, so a caller picks among them
     * by the outcome it reports, not by argument type.
     */
    void onPatientIntakeLoaded(PatientIntakeResponse intake);
    void onIntakeOptionsLoaded(PatientIntakeResponse intake);
    void onIntakeSectionLoaded(PatientIntakeResponse intake);
    void onPastSearchLoaded(SearchOtherPastResponse data);
    void showIntakePair(String message, String type);
    void setIntakeLoading(String msg, boolean show);
    void showIntakeError(String msg);
}
