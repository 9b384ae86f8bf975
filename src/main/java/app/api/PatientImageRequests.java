/*
 * Reads and saves marked images for a patient and sends the results to a MarkedImageCallback. Both
 * calls add the logged-in user id from SessionPrefs to the given patient id.
 */
package app.api;

import com.britevan.tiacare_covid.models.MarkedImage;

import app.api2.ApiRepository;
import app.api2.ResponseCallback;
import app.navigation.MarkedImageCallback;
import app.session.SessionPrefs;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PatientImageRequests {
    private MarkedImageCallback listener;

    public PatientImageRequests(MarkedImageCallback listener) {
        this.listener = listener;
    }

    /**
     * Only the images list from the response reaches the listener, through onMarkedImagesLoaded. A
     * fetch failure goes to showImageWarning.
     */
    public void fetchPatientImages(String patientId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", patientId);
        params.put("user_id", SessionPrefs.getUserId());
        ApiRepository.getInstance().fetchMarkedImage(params, new ResponseCallback<MarkedImage>() {

            @Override
            public void handleResult(MarkedImage response) {
                listener.onMarkedImagesLoaded(response.getImages());
            }

            @Override
            public void handleError(String errorMessage) {
                listener.showImageWarning(errorMessage);
            }
        });
    }

    /**
     * The caller supplies ready-made image parts. This method only adds patient_id and user_id as
     * plain form text fields.
     */
    public void uploadPatientImages(String patientId, MultipartBody.Part[] imagesDetailsPartArr) {
        HashMap<String, RequestBody> patientDetailmap = new HashMap<>();
        patientDetailmap.put("patient_id", RequestBody.create(MultipartBody.FORM, patientId));
        patientDetailmap.put("user_id", RequestBody.create(MultipartBody.FORM, SessionPrefs.getUserId()));
        ApiRepository.getInstance().saveMarkedImages(patientDetailmap, imagesDetailsPartArr,
                new ResponseCallback<String>() {
                    // A success text goes to showImageError, and a failure to showImageWarning.
                    @Override
                    public void handleResult(String response) {
                        listener.showImageError(response);
                    }

                    @Override
                    public void handleError(String errorMessage) {
                        listener.showImageWarning(errorMessage);
                    }
                });
    }
}
