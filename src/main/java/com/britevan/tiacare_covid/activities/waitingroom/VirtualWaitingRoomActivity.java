/*
 * Shows the waiting-room welcome screen: a welcome message, the member's consultation start time
 * and a Start button that opens the first waiting-room step. Each onStart posts the user and
 * organization ids to ApiRepository and copies the returned organization settings, such as
 * waiting-room order, consent form, booking limits and chat flags, into SessionPrefs for later
 * screens to read. The welcome text is read from SessionPrefs in onCreate, before that request can
 * answer. It therefore shows the value saved by an earlier load, or the default note when none is
 * stored.
 */
package com.britevan.tiacare_covid.activities.waitingroom;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.ConcentForm;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import java.util.HashMap;

public class VirtualWaitingRoomActivity extends BaseActivity
{
    private MaterialButton btnStart;
    private TextView txtConsutation;
    private TextView txtConsutationDetails;
    /**
     * Step position passed to openWaitingRoomScreen by the Start button; nothing in this class
     * changes it from "1".
     */
    private String nextScreenPosition = "1";


   @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_waiting_room);
        setupToolbarTitle(getString(R.string.virtual_WaitingRoom));
        setupBottomNavigation(2,true);
       // View lookup must run first, because initListeners sets a listener and text on these
       // fields.
       initViews(); // Initializing Ui Elements
       initListeners(); // Listener for On Click Events
    }



    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every start, including a return from a later step, so the stored settings are
        // refreshed each time the screen becomes visible.
        loadConcentForm(); // Api For ConcenteForm
    }

    private void initListeners()
    {

        btnStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openWaitingRoomScreen(nextScreenPosition);
            }
        });

        // An empty stored message falls back to the welcome_note resource; any other value, even
        // whitespace, is shown as it is.
        SessionPrefs.getWelcomeScreenMessage();
        if(!SessionPrefs.getWelcomeScreenMessage().contentEquals("")){
            txtConsutationDetails.setText(SessionPrefs.getWelcomeScreenMessage());
        } else {
            txtConsutationDetails.setText(getResources().getString(R.string.welcome_note));
        }

        // The consultation line is filled only when the app holds a member appointment; otherwise
        // the text view keeps its layout text.
        if(TiaPerpheralApp.getInstance().getMemberAppointment()!=null)
        {
            // Converts the appointment start, given in the "yyyy-MM-dd HH:mm:ss" pattern as UTC,
            // to a 12-hour "hh:mm a" time with an AM/PM marker for display.
            String timeText = AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss",TiaPerpheralApp.getInstance().getMemberAppointment().getStarDate(),"hh:mm a");
            txtConsutation.setText( getResources().getString(R.string.your_consultation_begins)+" "+timeText);
        }

    }


    private void initViews()
    {
        btnStart =  findViewById(R.id.btnStart);
        txtConsutation =  findViewById(R.id.txtConsultation);
        txtConsutationDetails =  findViewById(R.id.txtConsutationDet);


    }




    private void loadConcentForm() {

        HashMap<String, String> params = new HashMap<>();
        // The doctor id is always sent as "0"; the call is keyed only by the session's user and
        // organization.
        params.put("doctor_id", "0");
        params.put("user_id", SessionPrefs.getUserId());
        params.put("organization_id", SessionPrefs.getOrganizationId());
        // The dialog opened here is closed by handleResult on success or by handleError on
        // failure.
        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));

        ApiRepository.getInstance().saveDoctorOrganization(params, new ResponseCallback<ConcentForm>() {
            @Override
            public void handleResult(ConcentForm concentForm) {
                dismissProgress();
                // Each setting from the response is copied into SessionPrefs, so other screens
                // read these values from preferences rather than from this response object.
                SessionPrefs.saveWaitingRoomOrder(concentForm.getWaitingRoomOrderArray());
                SessionPrefs.setVisittypeStatus( concentForm.getVisitsubtypes());
                SessionPrefs.setConcentForm(concentForm.getConcentForm());
                SessionPrefs.setMaxSessions(concentForm.getMaxSessions());
                SessionPrefs.setDisableBooking(concentForm.getDisable_booking());
                SessionPrefs.setMultipleAppointments(concentForm.getMultipleAppointments());
                SessionPrefs.setConsentFormEnable(concentForm.getConcentFormEnable());
                SessionPrefs.setTermsCondition(concentForm.getTermsAndConditions());
                SessionPrefs.setBroadcastCallEnable(concentForm.getBroadCastCallEnable());
                SessionPrefs.setChatEnable(concentForm.getChatEnable());
                SessionPrefs.setWelcomeScreenMessage(concentForm.getWelcomeScreenMessage());
                SessionPrefs.setDetailedRegistrationForm(concentForm.getDetailedRegistrationForm());
                SessionPrefs.setDirectoryEnabled( concentForm.getDirectoryEnabled());
                Log.d("demoappsocket", "ChatEnable: " + SessionPrefs.getChatEnable() );
                Log.d("demoappsocket", "setOrganizationId: " + SessionPrefs.getOrganizationId());

            }

            @Override
            public void handleUser(final User user) {
                // User payloads are handed to CallbackUtils.dispatch together with this callback.
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                // The toast is shown before the dialog is dismissed, so the error stays visible
                // after loading ends.
                showCustomToast(message);
                dismissProgress();
            }
        });
    }
}
