/*
 * Shows FAQ HTML in a web view. onCreate titles the toolbar, finds the web view and sends a
 * request whose response carries the FAQ text. On success that text is rendered in the web view;
 * on error a toast shows the message and the web view is left as it was.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.ConcentForm;
import com.britevan.tiacare_covid.models.User;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import java.util.HashMap;

public class FAQ_MainActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_main);
        setupToolbarTitle(getResources().getString(R.string.faq));

        // initViews must run before loadFaq, so webView is set before the response can
        // arrive.
        initViews();
        createImageFile();
        loadFaq();
    }

    private void loadFaq() {

        // The request carries a fixed doctor_id of "0" together with the session's user and
        // organization ids.
        final HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("doctor_id", "0");
        requestParams.put("user_id", SessionPrefs.getUserId());
        requestParams.put("organization_id", SessionPrefs.getOrganizationId());

        showLoadingDialog(FAQ_MainActivity.this, "Please wait........");
        ApiRepository.getInstance().saveDoctorOrganization(requestParams, new ResponseCallback<ConcentForm>() {
            @Override
            public void handleResult(ConcentForm response) {

                dismissProgress();
                // A span is prefixed so the returned HTML is styled black. The dialog is dismissed
                // on success and on error.
                webView.loadDataWithBaseURL(null, "<span style=color:black>"+response.getFaqs_terms_and_conditions(), "text/html", "UTF-8", null);

            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String m) {
                // The dialog shown before the request is closed here as well, so a failed request
                // does not leave it on screen.
                dismissProgress();
                Toast.makeText(FAQ_MainActivity.this, m, Toast.LENGTH_SHORT).show();


            }
        });

    }

    private void createImageFile() {
    }

    private void initViews() {
        TextView text = findViewById(R.id.txtFAQ);
        // Only webView is kept in a field; the result handler in loadFaq writes into it.
        webView = findViewById(R.id.webViewterms);
    }
}
