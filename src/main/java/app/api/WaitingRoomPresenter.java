/*
 * Drives a waiting-room screen by issuing ApiRepository requests and forwarding each outcome to
 * the WaitingRoomCallback in view. Most methods pass a caller-built parameter map straight through
 * and hand the decoded result, or one field pulled from it, to a single view method, while every
 * error goes to showError. The two upload methods instead build a one-slot multipart array from a
 * local file path and report upload progress through onWaitingCount before the final result
 * reaches onSuccess. Apart from the view reference no state is kept, so this class requires no
 * order between calls.
 */
package app.api;

import android.text.TextUtils;

import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.WaitingIntakeFormData;
import com.britevan.tiacare_covid.models.WaitingRoomIntakeHead;
import com.britevan.tiacare_covid.models.WaitingRoomPatient;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.ProgressRequestBody;

import app.api2.ApiRepository;
import app.api2.ResponseCallback;
import app.navigation.WaitingRoomCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;

public class WaitingRoomPresenter
{
    /**
     * Package-private; set once by the constructor and read by every callback.
     */
    WaitingRoomCallback view;

    public WaitingRoomPresenter(WaitingRoomCallback view)
    {
        this.view = view;
    }


    public void loadIntakeForm(HashMap<String, String> post)
    {

        ApiRepository.getInstance().fetchWaitingIntakeFormData(post, new ResponseCallback<WaitingIntakeFormData>()
        {
            @Override
            public void handleResult(WaitingIntakeFormData result)
            {

                // The whole intake form object is passed on without inspection.
                view.onIntakeFormLoaded(result);

            }

            @Override
            public void handleError(String errorMessage)
            {
                view.showError(errorMessage);
            }
        });
    }



    public void getIdProofTypes(HashMap<String, String> post)
    {
        ApiRepository.getInstance().fetchSpinnerPresetList(post, new ResponseCallback<ArrayList<SpinnerPreset>>()
        {
            @Override
            public void handleResult(ArrayList<SpinnerPreset> result)
            {
                // The preset list from fetchSpinnerPresetList reaches onWaitingPresets unchanged.
                view.onWaitingPresets(result);
            }

            @Override
            public void handleError(String errorMessage)
            {
                view.showError(errorMessage);
            }
        });
    }


    public void loadIntakeHeads(HashMap<String, String> post)
    {

        ApiRepository.getInstance().fetchWaitingRoomIntakeHeadList(post, new ResponseCallback<ArrayList<WaitingRoomIntakeHead>>()
        {
            @Override
            public void handleResult(ArrayList<WaitingRoomIntakeHead> result)
            {
                view.onIntakeHeadsLoaded(result);

            }

            @Override
            public void handleError(String errorMessage)
            {
                view.showError(errorMessage);
            }
        });


    }

    public void getWaitingPatient(HashMap<String, String> post)
    {

        ApiRepository.getInstance().fetchPatientIdProof(post, new ResponseCallback<WaitingRoomPatient>()
        {
            @Override
            public void handleResult(WaitingRoomPatient result)
            {
                // getWaitingPatient and loadWaitingStatus call different endpoints but both report
                // through onWaitingPatientLoaded, so the view gets the same callback for either
                // request.
                view.onWaitingPatientLoaded(result);

            }

            @Override
            public void handleError(String errorMessage)
            {
                view.showError(errorMessage);

            }
        });
    }

    public void loadWaitingStatus(HashMap<String, String> post)
    {

        ApiRepository.getInstance().fetchPatientIdentity(post, new ResponseCallback<WaitingRoomPatient>()
        {
            @Override
            public void handleResult(WaitingRoomPatient result)
            {
                view.onWaitingPatientLoaded(result);
            }

            @Override
            public void handleError(String errorMessage)
            {
                view.showError(errorMessage);

            }
        });
    }

    public void getDoctorDetails(HashMap<String, String> post)
    {
        ApiRepository.getInstance().fetchPhysicianDetails(post, new ResponseCallback<Doctor>()
        {
            @Override
            public void handleResult(Doctor result)
            {
                // Only the doctor data inside the Doctor wrapper reaches the view.
                view.onWaitingDoctorLoaded(result.getDoctorsData());

            }

            @Override
            public void handleError(String errorMessage)
            {
                view.showError(errorMessage);

            }
        });
    }

    public void saveIdProof(String url, String fileLink)
    {

        // The array always has one slot; when fileLink is null or empty the slot stays null and
        // the array is still passed to savePatientIdProof.
        MultipartBody.Part[] fileParts = new MultipartBody.Part[1];
        if (!TextUtils.isEmpty(fileLink))
        {

            // The file is sent under the form field "file_upload[]", wrapped in a
            // ProgressRequestBody whose listener relays each percentage to the view while the body
            // is written.
            fileParts[0] = AppUtils.createFormPart("file_upload[]", fileLink, new ProgressRequestBody(1, new File(fileLink), new ProgressRequestBody.ProgressListener()
            {
                @Override
                public void onProgress(int pct)
                {

                    view.onWaitingCount(pct);

                }
            }));
        }

        ApiRepository.getInstance().savePatientIdProof(url, fileParts, new ResponseCallback<String>()
        {
            @Override
            public void handleResult(String result)
            {
                // The result string from the server is passed on as is.
                view.onSuccess(result);

            }

            @Override
            public void handleError(String errorMessage)
            {
                view.showError(errorMessage);

            }
        });
    }

    /**
     * Same as saveIdProof except that it posts through savePatientIdentity instead of savePatientIdProof.
     */
    public void uploadDocument(String url, String fileLink)
    {

        MultipartBody.Part[] fileParts = new MultipartBody.Part[1];
        if (!TextUtils.isEmpty(fileLink))
        {

            // Same one-slot part and progress relay as saveIdProof; an empty fileLink likewise
            // leaves the slot null.
            fileParts[0] = AppUtils.createFormPart("file_upload[]", fileLink, new ProgressRequestBody(1, new File(fileLink), new ProgressRequestBody.ProgressListener()
            {
                @Override
                public void onProgress(int pct)
                {
                    view.onWaitingCount(pct);

                }
            }));
        }

        ApiRepository.getInstance().savePatientIdentity(url, fileParts, new ResponseCallback<String>()
        {
            @Override
            public void handleResult(String result)
            {
                view.onSuccess(result);

            }

            @Override
            public void handleError(String errorMessage)
            {
                view.showError(errorMessage);
            }
        });
    }

    public void loadTimeStatus(HashMap<String, String> post)
    {
        ApiRepository.getInstance().fetchAppointmentTimeStatus(post, new ResponseCallback<WaitingRoomPatient>()
        {
            @Override
            public void handleResult(WaitingRoomPatient result)
            {
                // Only the time status from the returned patient is used, and it goes to the
                // warning display rather than to a loaded callback.
                view.showWaitingWarning(result.getTimeStatus());

            }

            @Override
            public void handleError(String errorMessage)
            {
                view.showError(errorMessage);

            }
        });
    }




    public void updateWaitingStatus(HashMap<String, String> post)
    {

        // Posts the map through saveFormData; success and failure reuse onSuccess and showError,
        // as the uploads do.
        ApiRepository.getInstance().saveFormData(post, new ResponseCallback<String>()
        {
            public void handleResult(String result)
            {
                view.onSuccess(result);

            }

            @Override
            public void handleError(String errorMessage)
            {
                view.showError(errorMessage);

            }
        });
    }
}
