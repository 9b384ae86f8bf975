/*
 * Shows the launch screen, loads the app's remote configuration, then sends the user to the right
 * next screen. Loading starts when the network monitor reports a connection. With a stored app
 * code, that code and the app version are checked. Without one, a country picker that cannot be
 * dismissed is shown and the chosen country is validated. The config callback stores server,
 * socket, TURN and certificate settings in SessionPrefs. It then downloads a missing certificate
 * (its completion broadcast navigates), opens the update screen, or calls doNavigation, which
 * picks a screen from session state and launch-intent extras.
 */
package com.britevan.tiacare_covid.activities;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentsListActivity;
import com.britevan.tiacare_covid.activities.starhealth.ChatActivity;
import com.britevan.tiacare_covid.activities.starhealth.ChatMainActivity;
import com.britevan.tiacare_covid.activities.starhealth.DashBoardActivity;
import com.britevan.tiacare_covid.activities.starhealth.DynamicFormActivity;
import com.britevan.tiacare_covid.activities.starhealth.GenerateOTPActivity;
import com.britevan.tiacare_covid.activities.starhealth.InboxAlertActivity;
import com.britevan.tiacare_covid.activities.starhealth.OrganizationListActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.AppData;
import com.britevan.tiacare_covid.models.ChatMessage;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.NetworkStateReceiver;

import app.api.AppRequests;
import app.api2.ApiRepository;
import app.navigation.UserCallback;
import app.navigation.UserHelper;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class SplashActivity extends AppCompatActivity implements UserCallback,
        NetworkStateReceiver.NetworkStateListener {

    /**
     * Unregistered in onStop only when non-null.
     */
    private BroadcastReceiver receiver;
    private boolean isLoading = false;
    /**
     * Set at the start of doNavigation; onStart reads it to decide whether to listen for
     * connectivity again.
     */
    private boolean navigated = false;
    /**
     * Compared with the requestCode delivered to onRequestPermissionsResult.
     */
    private int permissionRequestCode = 1;
    private NetworkStateReceiver networkMonitor;
    private ProgressDialog progressDialog;
    /**
     * The dialog and its views are built once in initCountryDialog from onCreate, so later
     * callbacks can use progressBar and countryListView without null checks.
     */
    private Dialog countryDialog;
    private View dialogView;
    private ProgressBar progressBar;
    private ListView countryListView;
    /**
     * Holds the list the adapter was built from, so a list position maps straight to an index
     * here.
     */
    private ArrayList<String> countryList;
    private ArrayAdapter<String> countryAdapter;
    /**
     * Recreated in every onStart with this activity as the callback target; its results come back
     * through the UserCallback overrides below.
     */
    AppRequests splashPresenter;


    /**
     * Registered in onStart for ACTION_DOWNLOAD_COMPLETE and unregistered in onStop, so it only
     * fires while the splash is visible. It is reached after onAppDataDetailsLoaded starts the
     * certificate download.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                ApiRepository.peekInstance();
                ApiRepository.initServices();

            // doNavigation repeats the repository setup and stops any running socket service
            // before starting it again.
            TiaPerpheralApp.getInstance().startSocketService();
                doNavigation();

        }
    };


    /**
     * Shows the country dialog with its spinner; the list arrives in onUserNamesLoaded, and a
     * failure arrives in showUserFailure.
     */
    private void fetchCountries() {
        if (countryDialog != null)
            countryDialog.show();
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>();
        map.put("app_name", "TIACAREANDROID");
        map.put("type", "android");
        map.put("environment", "production");
        // The request carries only fixed app, platform and environment values; the app version is
        // sent later, with the chosen country.
        splashPresenter.fetchCountries(map);
    }

    /**
     * isLoading stops repeated connectivity callbacks from sending duplicate config requests. It
     * is cleared in onAppDataDetailsLoaded and showError, and when the country list fails or
     * comes back null.
     */
    private void fetchAppConfig() {
        if (!isLoading) {
            isLoading = true;
            // A stored app code means setup was done before, so the country step is skipped.
            if (!TextUtils.isEmpty(SessionPrefs.getAppCode())) {
                showProgress(this, getResources().getString(R.string.msg_please_wait));
                // The answer comes back through onAppDataDetailsLoaded or showError, and both
                // clear isLoading.
                splashPresenter.checkAppCode(SessionPrefs.getAppCode(), AppUtils.getAppVersion(this));
            } else {
                fetchCountries();
            }
        }
    }

    /**
     * Builds the country picker. It cannot be cancelled, so the only way out is picking a country,
     * and its window background is transparent so only the inflated layout shows.
     */
    private void initCountryDialog() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_country_list, null);
        progressBar = dialogView.findViewById(R.id.progressBar);
        countryListView = dialogView.findViewById(R.id.listView);
        countryDialog = new Dialog(this);
        countryDialog.setContentView(dialogView);
        countryDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        countryDialog.setCancelable(false);
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // hide keeps the dialog object so fetchCountries can show it again on a later
                // retry.
                if (countryDialog != null && countryDialog.isShowing())
                    countryDialog.hide();

                // position indexes countryList, the same list the adapter displays.
                selectCountry(countryList.get(position));
            }
        });
    }

    /**
     * Sends the chosen country with the app version for validation. isLoading stays true until
     * onAppDataDetailsLoaded or showError answers, so reconnects cannot start a second request
     * meanwhile.
     */
    private void selectCountry(String country) {
        HashMap<String, String> map = new HashMap<>();
        map.put("version", AppUtils.getAppVersion(this));
        map.put("app_name", "TIACAREANDROID");
        map.put("type", "android");
        map.put("country", country);
        map.put("environment", "production");

        showProgress(this, getResources().getString(R.string.msg_please_wait));
        splashPresenter.validateAppCode(map);
    }

    private void doNavigation() {
        // Set before any routing, so even the branches that keep the splash open stop onStart from
        // listening for the network again.
        navigated = true;

        ApiRepository.peekInstance();
        ApiRepository.initServices();

        // Any running socket service is stopped and started fresh after the config has just stored
        // new socket and server URLs.
        if (TiaPerpheralApp.socketIntent != null) {
            stopService(TiaPerpheralApp.socketIntent);
        }

        TiaPerpheralApp.getInstance().startSocketService();

        Log.e("TAG", "doNavigation: " + SessionPrefs.isTermsConditions());
        // Routing order: no session goes to OTP; terms not accepted goes to the form; no
        // organization goes to the organization list; otherwise the launch-intent extras decide.
        // For example, with a session, accepted terms, an organization id and a "from_alert"
        // extra, InboxAlertActivity opens with type "alerts" and the splash finishes.
        if (SessionPrefs.getSessionId().isEmpty()) {
            launchActivity(GenerateOTPActivity.class);
        } else {
            if (!SessionPrefs.isTermsConditions()) {
                Intent intent = new Intent(SplashActivity.this, DynamicFormActivity.class);
                intent.putExtra("loginSuccess", true);
                startActivity(intent);
                // Leaves the splash screen open
                return;

            } else {
                if (SessionPrefs.getOrganizationId().isEmpty()) {
                    // launchActivity adds NEW_TASK and CLEAR_TOP; the return skips finish, so the
                    // splash stays in the back stack.
                    launchActivity(OrganizationListActivity.class);
                    return;

                } else {

                    Log.d("appsocket", "from notification --");
                    // The chat-request flag wins over the others. Without it, a message or an
                    // accept opens ChatActivity with the notification's parcel, and anything else
                    // opens ChatMainActivity.
                    if (getIntent().hasExtra("from_notification_data")) {
                        if (!SessionPrefs.isChatRqst()) {

                            if (SessionPrefs.isChatMsg()) {
                                // getParcelableExtra returns null when the intent has no such
                                // extra, and that null is passed on as it is.
                                ChatMessage chatMessage = getIntent().getParcelableExtra("chatMessage");

                                Intent intent = new Intent(SplashActivity.this, ChatActivity.class).putExtra("chatMessage", chatMessage);
                                intent.putExtra("fromChatMessage", true);
                                startActivity(intent);

                                Log.d("appsocket", "chatNotification:MsG ");
                            } else if (SessionPrefs.isChatAccept()) {
                                ChatMessage chatMessage = getIntent().getParcelableExtra("chatMessage");

                                Intent intent = new Intent(SplashActivity.this, ChatActivity.class).putExtra("chatMessage", chatMessage);
                                intent.putExtra("fromChatMessage", true);
                                startActivity(intent);
                                Log.d("appsocket", "chatNotification:Accept ");

                            } else {
                                Intent intent = new Intent(SplashActivity.this, ChatMainActivity.class);


                                startActivity(intent);

                            }
                        } else {
                            Intent intent = new Intent(SplashActivity.this, ChatMainActivity.class);
                            startActivity(intent);

                        }
                        // Notification launches leave the splash screen open
                        return;


                    } else if (getIntent().hasExtra("from_inbox_msg")) {
                        // The extras are checked in this order and the first one present wins; the
                        // three appointment extras all open AppointmentsListActivity.
                        Intent intent = new Intent(SplashActivity.this, InboxAlertActivity.class);
                        intent.putExtra("type", "messages");
                        startActivity(intent);

                    } else if (getIntent().hasExtra("from_alert")) {
                        Intent intent = new Intent(SplashActivity.this, InboxAlertActivity.class);
                        intent.putExtra("type", "alerts");
                        startActivity(intent);

                    } else if (getIntent().hasExtra("from_appointment_insurance")) {
                        Intent intent = new Intent(SplashActivity.this, AppointmentsListActivity.class);
                        startActivity(intent);
                    } else if (getIntent().hasExtra("AppointmentConfirmation")) {
                        Intent intent = new Intent(SplashActivity.this, AppointmentsListActivity.class);
                        startActivity(intent);
                    } else if (getIntent().hasExtra("EligibilityCompleted")) {
                        Intent intent = new Intent(SplashActivity.this, AppointmentsListActivity.class);
                        startActivity(intent);
                    } else {

                        launchActivity(DashBoardActivity.class);

                    }


                }
            }

        }
        // Reached by the OTP, inbox, alert, appointment and dashboard branches; the chat, form and
        // organization branches return before it.
        finish();
    }

    /**
     * The UserCallback methods that only hand their arguments to UserHelper play no part in the
     * splash flow above.
     */
    @Override
    public void showUserError(String error) {
        UserHelper.hideUserMessage(this, error);
    }


    /**
     * The message is set on both the plain toast and the inflated custom view. setView then
     * replaces the default look, and the toast sits 70 pixels above the bottom edge.
     */
    public void showToast(String message) {
        View view = getLayoutInflater().inflate(R.layout.layout_custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout_id1));
        TextView textView = view.findViewById(R.id.text);
        textView.setText(message);
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 70);
        toast.setView(view);
        toast.show();
    }

    @Override
    public void onUnreadCount(int count) {
        UserHelper.showUserCount(this, count);
    }

    public void showProgress(Context mContext, String message) {
        // Any dialog still open is dismissed first, so progressDialog never drops the reference to
        // one that is still showing.
        dismissProgress();
        progressDialog = AppUtils.createProgressDialog(mContext, message);
    }

    @Override
    public void onAppDataLoaded(AppData data, boolean showUpdate) {
        UserHelper.showAppData(this, data, showUpdate);
    }

    @Override
    public void onAppDataDetailsLoaded(AppData data, boolean showUpdate, String updatedVersion, String newFeature) {
        // Clearing the flag here lets a later onConnected fetch the config again if this screen is
        // reached again before navigation.
        isLoading = false;
        dismissProgress();

        // Everything is saved before doNavigation runs, because doNavigation rebuilds the API
        // services and restarts the socket service.
        SessionPrefs.setServerUrl(data.getBaseUrl());
        Log.d("appsocket", "onSuccessResource: " + data.getBaseUrl());
        SessionPrefs.setJitsiUrl(data.getApiGroupCallURL());
        SessionPrefs.setNodeUrl(data.getBaseUrlNode());
        SessionPrefs.setSocketUrl(data.getSocketUrl());
        SessionPrefs.setTurnUrl(data.getTurnUrl());
        SessionPrefs.setTurnPassword(data.getTurnPassword());
        SessionPrefs.setTurnUname(data.getTurnUsereName());
        SessionPrefs.setCertFilePath(data.getCertificatePath());
        SessionPrefs.setProjectType(data.getProjectType());

        // A certificate path that is set but not yet on disk is downloaded first. downloadReceiver
        // then calls doNavigation directly when the download completes, so the update check below
        // is not reached on that branch.
        if (!TextUtils.isEmpty(SessionPrefs.getCertFilePath()) &&
                !splashPresenter.isFileDownloaded(SessionPrefs.getCertFilePath())) {
            splashPresenter.downloadFile(SessionPrefs.getCertFilePath());
        } else {
            // The update screen opens on top, and navigated stays false, so returning to the
            // splash makes onStart listen for the network again.
            if (showUpdate) {
                startActivity(new Intent(this, UpdateAvailableActivity.class)
                        .putExtra("updatedversion", updatedVersion)
                        .putExtra("newfeature", newFeature));
                return;
            }
            doNavigation();
        }
    }

    @Override
    public void onUserLoaded(User user) {
        UserHelper.hideUser(this, user);
    }

    /**
     * NEW_TASK with CLEAR_TOP removes activities above an existing instance of the target in its
     * task.
     */
    protected void launchActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void showError(String error) {
        // Clearing isLoading here is what lets the next onConnected retry after a failed check.
        isLoading = false;
        dismissProgress();
        showToast(error);
    }

    @Override
    public void onUserSaved(User user) {
        UserHelper.clearUser(this, user);
    }

    @Override
    public void onUserDeleted(User user) {
        UserHelper.showUser(this, user);
    }

    @Override
    public void onUserNamesLoaded(ArrayList<String> countries) {
        // A null list clears isLoading so the next connection retries, while the dialog stays open
        // with the spinner hidden. An empty but non-null list simply shows an empty picker.
        countryList = countries;
        progressBar.setVisibility(View.GONE);
        if (countryList != null) {
            countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, countryList);
            countryListView.setAdapter(countryAdapter);
        } else {
            isLoading = false;
            showToast("NO COUNTRY FOUND");
        }
    }

    @Override
    public void onConnected() {
        Log.d("appsocket", "networkAvailable: ");


        // Connectivity broadcasts can repeat; fetchAppConfig's isLoading guard turns the extra
        // ones into no-ops.
        fetchAppConfig();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Log.d("appsocket", "doNavigation_noti: " + getIntent().getStringExtra("from_notification_data_rest"));
        Log.d("appsocket", "doNavigation_noti: " + getIntent().getStringExtra("from_notification_data_msg"));
        Log.d("appsocket", "doNavigation_noti: " + getIntent().getStringExtra("from_notification_data_accept"));

        // Only created here; registration happens in onStart and removal in onStop, so the monitor
        // is attached only while the screen is visible.
        networkMonitor = new NetworkStateReceiver();
        // Must run before onStart can lead to fetchCountries, which uses the dialog's progressBar.
        initCountryDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        if (permissionRequestCode == requestCode) {
            // Any single denial abandons the flow. Empty arrays pass straight through to loading.
            for (int i = 0; i < permissions.length; i++) {
                if (results[i] == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }
            // Takes the same branch as fetchAppConfig, but calls it directly and does not set
            // isLoading.
            if (!TextUtils.isEmpty(SessionPrefs.getAppCode())) {
                showProgress(this, getResources().getString(R.string.msg_please_wait));
                splashPresenter.checkAppCode(SessionPrefs.getAppCode(), AppUtils.getAppVersion(this));
            } else {
                fetchCountries();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start to pair with the unconditional unregister in onStop.
        registerReceiver(downloadReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        splashPresenter  =new AppRequests(this);
        // Until doNavigation has run, each start listens for the network again, so a load that
        // failed or was missed while the screen was away runs on return. A splash left under the
        // next screen does not route again when Back returns to it.
        if (!navigated) {
            // Adding the listener before registering means the first connectivity broadcast is
            // already delivered to onConnected.
            networkMonitor.addListener(this);
            // Config loading starts from onConnected, not from onStart.
            registerReceiver(networkMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Each start resets the selected user, member, recent user and patient to the logged-in
        // account.
        SessionPrefs.setSelectedUserId(SessionPrefs.getUserId());
        SessionPrefs.setSelectedMemberId(SessionPrefs.getUserId());
        SessionPrefs.setSelectedRecentUserId(SessionPrefs.getUserId());
        SessionPrefs.setSelectedPatientId(SessionPrefs.getLoginPatientId());
        Log.d("appsocket", "getSelectedMemberIdMemberId"+SessionPrefs.getSelectedMemberId());

        // A dynamic link can carry an organization id. Everything after the first "org_id=" is
        // kept, so a link ending in "org_id=42&ref=a" stores "42&ref=a". A link without the marker
        // splits into one piece and is ignored.
        Task<PendingDynamicLinkData> task = FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());
        task.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingLinkData) {
                if (pendingLinkData != null) {
                    Uri deepLink = pendingLinkData.getLink();
                    Log.d("appsocket", "onCreate:deeplink "+deepLink);
                    String deeplink = deepLink.toString();
                    String[] splitDL = deeplink.split("org_id=");
                    if (splitDL.length > 1 && !TextUtils.isEmpty(splitDL[1])){
                        SessionPrefs.setOrgId(splitDL[1]);
                    }
                    Log.d("appsocket", "org_id: "+SessionPrefs.getOrgId());
                }

            }
        });


        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("appsocket", "getDynamicLink:onFailure", e);
            }
        });


    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered. That happens when navigated was already true at onStart, and the catch
            // absorbs it.
            networkMonitor.removeListener(this);
            unregisterReceiver(networkMonitor);
        } catch (Exception e) {
        }
        // downloadReceiver is registered in every onStart, so it can be removed without a check.
        unregisterReceiver(downloadReceiver);
        if (receiver != null)
            unregisterReceiver(receiver);
    }


    @Override
    public void onDisconnected() {
        // Nothing is cancelled here; loading resumes on the next onConnected if isLoading has been
        // cleared.
        showToast(getResources().getString(R.string.error_no_internet_connection));
        Log.d("appsocket", "networkUnavailable: ");
    }

    @Override
    public void showUserFailure(String error) {
        // Clears the guard and hides the dialog's spinner, but leaves the country dialog open.
        isLoading = false;
        progressBar.setVisibility(View.GONE);
        showToast(error);
    }

    public void dismissProgress() {
        // The reference is cleared only when the dialog was showing; a dialog that is no longer
        // showing stays referenced until it is replaced.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
