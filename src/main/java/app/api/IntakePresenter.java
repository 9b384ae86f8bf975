/*
 * Sits between the patient-intake screen and ApiRepository: its methods send one request each,
 * most with a caller-built HashMap of form fields, and turn the reply into a call on the
 * IntakeCallback given to the constructor. Most save and delete requests return a String that
 * reaches the view through showIntakePair together with a short tag, while loaders pass a parsed
 * model to one of several view callbacks. Every callback hands a User reply to
 * CallbackUtils.dispatchUser, passing itself as the first argument. The only state is the view
 * reference, and nothing here orders one request after another.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.IntakeCallback;

import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;
import com.britevan.tiacare_covid.models.User;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Presenter for the patient-intake screen.
 * Issues the ApiRepository calls and forwards their results to the IntakeCallback view.
 */
public class IntakePresenter {

    /**
     * A method's name need not be its endpoint's. For example, fetchAutoDetails calls
     * fetchAutoFields, so find the endpoint by the call, not by the name.
     * In most handlers a null result is dropped with no view call at
     * all, so the screen gets neither success nor error.
     */
    private IntakeCallback view;

    /**
     * The view is fixed here for the presenter's lifetime; nothing in this class replaces or
     * clears it, so replies that arrive later still call this same view.
     */
    public IntakePresenter(IntakeCallback view) {
        this.view = view;
    }

    /**
     * Writes send the caller's map as it is; nothing here checks it for required keys or
     * emptiness, so an empty map still reaches the repository.
     */
    public void editActiveMedication(HashMap<String, String> map) {
        ApiRepository.getInstance().editActiveMedication(map, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                // A non-null reply is shown with the tag "save", the tag most write methods here
                // use. For example, a reply "Saved" becomes showIntakePair("Saved", "save"), so
                // the view relies on the reply text or its own state to know which section was
                // written.
                if (result != null) {
                    view.showIntakePair(result,"save");
                }
            }
            @Override
            public void handleUser(User user) {
                // The callback hands itself, not the view, to dispatchUser, so what happens on a
                // User reply is decided in CallbackUtils and this handler makes no view call.
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                // Apart from loadIntakeOptions, every request here shares this one error sink. The view
                // cannot tell from the call alone which request failed.
                view.showIntakeError(message);
            }

        });
    }

    public void savePatientInformation(HashMap<String, String> map) {
        // Patient information is written with the caller's map unchanged. Unlike
        // FamilyPresenter.loadFamilyMembers, this presenter adds no user id of its own.
        ApiRepository.getInstance().savePatientInformation(map, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                if (result != null) {
                    view.showIntakePair(result,"save");
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void saveSurgicalDetails(HashMap<String, String> map) {
        // Main surgical rows go through saveSurgicalHistory. Extra surgical entries use
        // savePastSurgicalHistoryOthers in saveSurgicalHistoryOther and come back tagged "add"
        // instead of "save".
        ApiRepository.getInstance().saveSurgicalHistory(map, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                if (result != null) {
                    view.showIntakePair(result,"save");
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void saveRaceInformation(HashMap<String, String> map) {
        // Race data is saved through savePatientRaceInformation, while ethnicity has its own pair,
        // fetchEthnicityDetails and saveEthnicityDetails, further down.
        ApiRepository.getInstance().savePatientRaceInformation(map, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                if (result != null) {
                    view.showIntakePair(result,"save");
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void saveFamilyHistory(HashMap<String, String> map) {
        // Family medical history written here is read back by loadFamilyHistory, whose result goes
        // to onPatientIntakeLoaded rather than onIntakeSectionLoaded.
        ApiRepository.getInstance().saveFamilyMedicalHistory(map, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                if (result != null) {
                    view.showIntakePair(result,"save");
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void saveReviewData(HashMap<String, String> map) {
        // Review-of-systems answers are saved here and read by loadReviewOfSystems; both
        // directions send the caller's map unchanged.
        ApiRepository.getInstance().saveReviewSystem(map, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                if (result != null) {
                    view.showIntakePair(result,"save");
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void saveSocialHistory(HashMap<String, String> map) {
        // Social history is written by saveSocialHistoryFields and read back by loadSocialHistory
        // through fetchSocialHistory into onIntakeSectionLoaded.
        ApiRepository.getInstance().saveSocialHistoryFields(map, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                if (result != null) {
                    view.showIntakePair(result,"save");
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void saveWorkersCompensation(HashMap<String, String> map) {
        // Workers' compensation fields are loaded by loadWorkersCompensationFields and saved here;
        // a successful save reaches the view as a plain "save" pair.
        ApiRepository.getInstance().saveWorkersCompensation(map, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                if (result != null) {
                    view.showIntakePair(result,"save");
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void loadSearchOtherPast(HashMap<String, String> map) {
        // Search results arrive as a SearchOtherPastResponse and go to their own callback,
        // onPastSearchLoaded, so they never pass through onIntakeSectionLoaded.
        ApiRepository.getInstance().fetchSearchOtherPastResponse(map, new ResponseCallback<SearchOtherPastResponse>() {
            @Override
            public void handleResult(SearchOtherPastResponse response) {
                if (response != null) {
                    view.onPastSearchLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void loadCovidSymptoms() {
        // The only request in this class sent without a map; fetchCovidSymptoms takes just the
        // callback.
        ApiRepository.getInstance().fetchCovidSymptoms(new ResponseCallback<CovidSymptoms>() {
            @Override
            public void handleResult(CovidSymptoms response) {
                // Unlike the other result handlers here, this one has no null check, so a null
                // reply reaches onCovidSymptomsLoaded as null.
                view.onCovidSymptomsLoaded(response);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }

            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void attach(Context context, String data) {
    }

    public void saveSurgicalHistoryOther(HashMap<String, String> map) {
        // The only write tagged "add"; its counterpart deleteSurgicalOther is tagged "delete", so
        // the view can tell adding and removing these surgical entries apart by the tag alone.
        ApiRepository.getInstance().savePastSurgicalHistoryOthers(map, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                if (result != null) {
                    view.showIntakePair(result,"add");
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    /**
     * Unlike the other writes, this one takes RequestBody values, so the caller wraps each form
     * field before calling; the file, if any, travels as a separate part.
     */
    public void saveWithFile(HashMap<String, RequestBody> map, String data) {
        // Stays null when data is empty, and saveInsurance is then called with a null part.
        MultipartBody.Part filePart = null;
        if (!TextUtils.isEmpty(data)) {
            // data is used as a plain file path; no URI parsing happens here, unlike
            // FamilyPresenter.uploadFileFromUri.
            File file = new File(data);
            // The whole file is sent with the media type multipart/form-data rather than a type
            // chosen from its extension.
            RequestBody requestFile =
                    RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            file
                    );
            // The field is "file_upload", not the "file_upload[]" used by FamilyPresenter, and the
            // filename comes from the path: data "/sdcard/card.jpg" gives the filename "card.jpg".
            filePart = MultipartBody.Part.createFormData(
                    "file_upload",
                    file.getName(),
                    requestFile
            );
        }

        ApiRepository.getInstance().saveInsurance(map,filePart, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                if (result != null) {
                    // A successful file save is reported just like a plain field save, with the
                    // tag "save"; no progress reaches the view for this upload, unlike
                    // FamilyPresenter.uploadFile.
                    view.showIntakePair(result,"save");
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    /**
     * saveFlag is not sent to the server; the callback captures it and returns it to
     * setIntakeLoading together with the id from the reply, so the caller's choice survives the
     * round trip.
     */
    public void saveCovidSymptoms(HashMap<String, String> map, boolean saveFlag) {
        // This write replies with a parsed CovidSymptoms rather than a String, which is why it
        // calls setIntakeLoading instead of showIntakePair.
        ApiRepository.getInstance().savePatientViralDetails(map, new ResponseCallback<CovidSymptoms>() {
            @Override
            public void handleResult(CovidSymptoms response) {
                if (response != null) {
                    // Example: a reply whose getId() gives the new id, with saveFlag true, becomes
                    // setIntakeLoading(id, true); a null reply makes no call.
                    view.setIntakeLoading(response.getId(),saveFlag);
                }
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }

            @Override
            public void handleError(String message) {
                // On failure only the message reaches showIntakeError, so saveFlag is not passed
                // back to the view.
                view.showIntakeError(message);
            }

        });
    }

    public void deleteIntakeMedication(HashMap<String, String> map) {
        // The reply reaches showIntakePair exactly as an edit from editActiveMedication would, so
        // an edit and a removal are told apart only by the reply string.
        ApiRepository.getInstance().deleteActiveMedication(map, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                if (result != null) {
                    view.showIntakePair(result,"save");
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    /**
     * Tagged "delete", as is deleteSurgicalOther. The view receives only the server's reply string, not
     * which record was removed.
     */
    public void deleteInsurance(HashMap<String, String> map) {
        ApiRepository.getInstance().deleteInsurance(map, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                if (result != null) {
                    view.showIntakePair(result,"delete");
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    /**
     * Same as deleteInsurance, but through deletePastSurgicalHistoryOthers.
     */
    public void deleteSurgicalOther(HashMap<String, String> map) {
        ApiRepository.getInstance().deletePastSurgicalHistoryOthers(map, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                if (result != null) {
                    view.showIntakePair(result,"delete");
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void deleteIntakeAllergy(HashMap<String, String> map) {
        // Allergy rows are read by fetchIntakeAllergies into onIntakeSectionLoaded and removed
        // here; the delete's reply arrives as a generic "save" pair.
        ApiRepository.getInstance().deleteAllergy(map, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                if (result != null) {
                    view.showIntakePair(result,"save");
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void loadMedicationSig(HashMap<String, String> map) {
        // Sig data arrives as a MedicationSigResponse and goes to its own callback,
        // onMedicationSigLoaded.
        ApiRepository.getInstance().fetchMedicationSigResponse(map, new ResponseCallback<MedicationSigResponse>() {
            @Override
            public void handleResult(MedicationSigResponse response) {
                if (response != null) {
                    view.onMedicationSigLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    /**
     * Like most loaders here, a non-null response goes to onIntakeSectionLoaded. Nulls are
     * dropped and errors go to showIntakeError.
     */
    public void fetchAutoDetails(HashMap<String, String> map) {
        ApiRepository.getInstance().fetchAutoFields(map, new ResponseCallback<PatientIntakeResponse>() {
            @Override
            public void handleResult(PatientIntakeResponse response) {
                if (response != null) {
                    view.onIntakeSectionLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void loadWorkersCompensationFields(HashMap<String, String> map) {
        // One of twelve loaders that share onIntakeSectionLoaded: auto, workers' compensation,
        // employment, ethnicity, active medications, allergies, past medications, surgical
        // history, patient information, review of systems, social history and relationships. The
        // view has to tell which section a response belongs to from the response itself or from
        // its own pending state.
        ApiRepository.getInstance().fetchWorkersCompensationFields(map, new ResponseCallback<PatientIntakeResponse>() {
            @Override
            public void handleResult(PatientIntakeResponse response) {
                if (response != null) {
                    view.onIntakeSectionLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void fetchEmploymentDetails(HashMap<String, String> map) {
        // Pairs with saveEmploymentDetails, which writes the same section back through
        // saveEmployment.
        ApiRepository.getInstance().fetchEmploymentFields(map, new ResponseCallback<PatientIntakeResponse>() {
            @Override
            public void handleResult(PatientIntakeResponse response) {
                if (response != null) {
                    view.onIntakeSectionLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void fetchEthnicityDetails(HashMap<String, String> map) {
        // Ethnicity fields load here and are saved by saveEthnicityDetails; race is saved
        // separately by saveRaceInformation.
        ApiRepository.getInstance().fetchEthnicityFields(map, new ResponseCallback<PatientIntakeResponse>() {
            @Override
            public void handleResult(PatientIntakeResponse response) {
                if (response != null) {
                    view.onIntakeSectionLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void fetchIntakeMedications(HashMap<String, String> map) {
        // Active medications load through fetchActiveMedicationList and past ones through
        // loadPastMedications. Both land in onIntakeSectionLoaded, so a view showing both lists
        // must tell the two responses apart.
        ApiRepository.getInstance().fetchActiveMedicationList(map, new ResponseCallback<PatientIntakeResponse>() {
            @Override
            public void handleResult(PatientIntakeResponse response) {
                if (response != null) {
                    view.onIntakeSectionLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void loadIntakeInsurance(HashMap<String, String> map) {
        // This method and loadInsurances both deliver an IntakeInsurance to onInsuranceLoaded, one
        // from fetchIntakeInsurance and one from fetchInsuranceList, so the callback alone does
        // not show which request answered.
        ApiRepository.getInstance().fetchIntakeInsurance(map, new ResponseCallback<IntakeInsurance>() {
            @Override
            public void handleResult(IntakeInsurance response) {
                if (response != null) {
                    view.onInsuranceLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void fetchIntakeAllergies(HashMap<String, String> map) {
        // The allergy list comes back as a PatientIntakeResponse, not as a model of its own.
        ApiRepository.getInstance().fetchAllergyList(map, new ResponseCallback<PatientIntakeResponse>() {
            @Override
            public void handleResult(PatientIntakeResponse response) {
                if (response != null) {
                    view.onIntakeSectionLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void loadPastMedications(HashMap<String, String> map) {
        ApiRepository.getInstance().fetchPastMedicationList(map, new ResponseCallback<PatientIntakeResponse>() {
            @Override
            public void handleResult(PatientIntakeResponse response) {
                if (response != null) {
                    view.onIntakeSectionLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void loadSurgicalHistory(HashMap<String, String> map) {
        // Surgical rows saved by saveSurgicalDetails are read back here through
        // fetchPastSurgicalHistory.
        ApiRepository.getInstance().fetchPastSurgicalHistory(map, new ResponseCallback<PatientIntakeResponse>() {
            @Override
            public void handleResult(PatientIntakeResponse response) {
                if (response != null) {
                    view.onIntakeSectionLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void loadPatientInformation(HashMap<String, String> map) {
        // Reads back what savePatientInformation writes; as there, the caller's map is the whole
        // request.
        ApiRepository.getInstance().fetchPatientInformation(map, new ResponseCallback<PatientIntakeResponse>() {
            @Override
            public void handleResult(PatientIntakeResponse response) {
                if (response != null) {
                    view.onIntakeSectionLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void loadInsurances(HashMap<String, String> map) {
        ApiRepository.getInstance().fetchInsuranceList(map, new ResponseCallback<IntakeInsurance>() {
            @Override
            public void handleResult(IntakeInsurance response) {
                if (response != null) {
                    view.onInsuranceLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    /**
     * This is the only loader that routes its result to onIntakeOptionsLoaded instead of
     * onIntakeSectionLoaded.
     */
    public void loadIntakeOptions(HashMap<String, String> map) {
        ApiRepository.getInstance().fetchCountryRelationship(map, new ResponseCallback<PatientIntakeResponse>() {
            @Override
            public void handleResult(PatientIntakeResponse response) {
                // A null reply is dropped here too, and the error handler below does nothing, so a
                // failed options request reaches the view with no call at all.
                if (response != null) {
                    view.onIntakeOptionsLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                // errors are not reported for this request
            }
        });
    }

    public void loadReviewOfSystems(HashMap<String, String> map) {
        ApiRepository.getInstance().fetchReviewSystem(map, new ResponseCallback<PatientIntakeResponse>() {
            @Override
            public void handleResult(PatientIntakeResponse response) {
                if (response != null) {
                    view.onIntakeSectionLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void loadSocialHistory(HashMap<String, String> map) {
        ApiRepository.getInstance().fetchSocialHistory(map, new ResponseCallback<PatientIntakeResponse>() {
            @Override
            public void handleResult(PatientIntakeResponse response) {
                if (response != null) {
                    view.onIntakeSectionLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void loadMedicines(HashMap<String, String> map) {
        // Only getMedicinesList is passed to onMedicinesLoaded; the rest of the Medicine reply
        // goes no further.
        ApiRepository.getInstance().fetchMedicine(map, new ResponseCallback<Medicine>() {
            @Override
            public void handleResult(Medicine response) {
                if (response != null) {
                    view.onMedicinesLoaded(response.getMedicinesList());
                }
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }

            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    /**
     * Same name as FamilyPresenter.loadFamilyMembers but a different request: this one takes the
     * caller's map, calls fetchPatientRelationship and reports through onIntakeSectionLoaded,
     * while FamilyPresenter builds its own user_id map and reports presets.
     */
    public void loadFamilyMembers(HashMap<String, String> map) {
        ApiRepository.getInstance().fetchPatientRelationship(map, new ResponseCallback<PatientIntakeResponse>() {
            @Override
            public void handleResult(PatientIntakeResponse response) {
                if (response != null) {
                    view.onIntakeSectionLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void loadFamilyHistory(HashMap<String, String> map) {
        // Delivered to onPatientIntakeLoaded, so a view that listens only to onIntakeSectionLoaded
        // never sees family history.
        ApiRepository.getInstance().fetchFamilyMedicalHistory(map, new ResponseCallback<PatientIntakeResponse>() {
            @Override
            public void handleResult(PatientIntakeResponse response) {
                if (response != null) {
                    view.onPatientIntakeLoaded(response);
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    /**
     * submitAutoDetails, saveEmploymentDetails and saveEthnicityDetails, like deleteIntakeMedication
     * and deleteIntakeAllergy, are tagged "save" and differ only in the
     * repository call.
     */
    public void submitAutoDetails(HashMap<String, String> map) {
        // Saves through saveAutoFields the section that fetchAutoDetails loads through
        // fetchAutoFields.
        ApiRepository.getInstance().saveAutoFields(map, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                if (result != null) {
                    view.showIntakePair(result,"save");
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void saveEmploymentDetails(HashMap<String, String> map) {
        ApiRepository.getInstance().saveEmployment(map, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                if (result != null) {
                    view.showIntakePair(result,"save");
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

    public void saveEthnicityDetails(HashMap<String, String> map) {
        // Ethnicity fields loaded by fetchEthnicityDetails are written back through saveEthnicity
        // and reported with the same "save" pair.
        ApiRepository.getInstance().saveEthnicity(map, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                if (result != null) {
                    view.showIntakePair(result,"save");
                }
            }
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatchUser(this, user);
            }
            @Override
            public void handleError(String message) {
                view.showIntakeError(message);
            }

        });
    }

}
