/*
 * Shows terms and conditions one page at a time in a WebView, and lets the user move on only after
 * ticking a consent checkbox. loadTerms fetches the pages for the saved organization when a
 * session exists. If there is no session, or the server returns no pages, it shows two built-in
 * strings instead: a short one, and a full one behind read more. showTerm trims each page to a
 * length chosen from the physical screen diagonal, and the read-more row reveals the whole page.
 * Each agree click clears the checkbox and advances pageIndex. After the last page the handler
 * stores the accepted flag, or for a new registration first sends the consent time, and navigates
 * according to the intent's extras.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.NonSwipeableViewPager;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.TermsAndCondition;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.SafeClickListener;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class TermsAndConditionsActivity extends BaseActivity {

    private TextView agreeText, dataText, pagesText;
    private LinearLayout backArrowLayout, readMoreLayout;
    private CheckBox dataCheckBox;
    private WebView termsWebView;
    /**
     * Index into termsList of the page on screen; the agree handler advances it and treats
     * reaching termsList.size() as having read every page.
     */
    private int pageIndex = 0;
    /**
     * Stays empty until the fetch returns pages, so with no session, built-in terms or a failed
     * request, the first agree click goes straight to the finishing branch.
     */
    private ArrayList<TermsAndCondition> termsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        setupToolbarWithTitle(getResources().getString(R.string.terms_and_conditions));

        agreeText = findViewById(R.id.txtAgree);
        dataText = findViewById(R.id.txtData);
        backArrowLayout = findViewById(R.id.layoutArrowBack);
        readMoreLayout = findViewById(R.id.layoutReadMore);
        dataCheckBox = findViewById(R.id.chkBoxData);
        termsWebView = findViewById(R.id.webViewterms);
        pagesText = findViewById(R.id.txtPages);

        NonSwipeableViewPager mPager = findViewById(R.id.viewpager);
        termsWebView.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_dark));

        pagesText.setVisibility(View.GONE);
        dataText.setVisibility(View.GONE);

        readMoreLayout.setVisibility(View.GONE);
        backArrowLayout.setVisibility(View.GONE);


        /*Set agree button default button disable*/
        agreeText.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        agreeText.setEnabled(false);
        agreeText.setAlpha(0.6f);


        // The request may return later; until then the agree handler sees an empty list.
        loadTerms();
        /*Set on click Button terms and conditions check box onCheckedChangeListener*/

        dataCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                /*button clickable disableor enable based on terms conditions check bax*/
                if (isChecked) {
                    agreeText.setEnabled(true);
                    agreeText.setBackgroundTintList(getResources().getColorStateList(R.color.left_button));
                    agreeText.setAlpha(1f);

                } else {
                    // The agree handler's setChecked(false) also lands here when the box was
                    // ticked, repeating the same disabled state.
                    agreeText.setEnabled(false);
                    agreeText.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
                    agreeText.setAlpha(0.6f);
                }
            }
        });

        termsWebView.getSettings().setDefaultTextEncodingName("utf-8");

        termsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e("TAG", "shouldOverrideUrlLoading: " + request.getUrl().toString());
                view.loadUrl(request.getUrl().toString());

                return true;
            }
        });
        /*This client replaces the one above: links open in an external app*/
        termsWebView.setWebViewClient(new WebViewClient() {
            // Only the String overload is overridden; the platform's default request overload
            // forwards to it, so taps on newer Android versions still arrive here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Intent intent;
                if (url.contains("http")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                // Returning true stops the WebView from loading the link itself, leaving it to
                // whichever app takes the ACTION_VIEW intent.
                startActivity(intent);
                return true;
            }
        });

        /*Set on Agree button on click listener*/
        agreeText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Example with three pages: the first two clicks move pageIndex to 1 and 2,
                // showing pages two and three with counter text 2 and 3. The third click makes it
                // 3, equal to the size, and takes the else branch.
                pageIndex++;
                agreeText.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
                agreeText.setEnabled(false);
                agreeText.setAlpha(0.6f);
                // Each page needs its own tick; clearing the box keeps the button disabled for the
                // next page.
                dataCheckBox.setChecked(false);
                /*Show Terms and conditions Activity last position dismiss this activity or goto Dashborad Activity this  */

                if (pageIndex != termsList.size() && !(termsList.size() == 0)) {
                    dataText.setText(String.valueOf((pageIndex + 1)));

                    showTerm(pageIndex);
                } else {
                    // The flag is stored before any navigation, except for a new registration, where
                    // it is stored once the consent request has succeeded.
                    if (!getIntent().hasExtra("fromNewRegistration")) {
                        SessionPrefs.setTermsConditions(true);
                    }
                    // Only the new-registration path waits on the network, and only the last
                    // branch calls finish here.
                    if (getIntent().hasExtra("fromNewRegistration")) {

                        submitConsent();

                    } else if (getIntent().hasExtra("loginSuccessORG") && getIntent().getBooleanExtra("loginSuccessORG", false)) {
                        // The boolean extra must be present and true; a present false value falls
                        // through to the next branch.
                        startActivityClass(DynamicFormActivity.class);
                    } else if (getIntent().hasExtra("loginSuccess") && getIntent().getBooleanExtra("loginSuccess", false)) {
                        startActivityClass(OrganizationListActivity.class);

                    } else {
                        Intent intent = new Intent(TermsAndConditionsActivity.this, DashBoardActivity.class);
                        intent.putExtra("fromnewreg", true);
                        startActivity(intent);
                        finish();

                    }
                }
            }
        });

    }


    private void loadTerms() {
        // Without a session id no request is made and the built-in text is used, with the page
        // counter left hidden.
        if (TextUtils.isEmpty(SessionPrefs.getSessionId())) {
            showBuiltInTerms();
        } else {
            HashMap<String, String> params = new HashMap<>();

            // The request is scoped to the organization stored in the session.
            params.put("organization_id", SessionPrefs.getOrganizationId());

            ApiRepository.getInstance().fetchTermsAndConditionB(params, new ResponseCallback<TermsAndCondition>() {
                @Override
                public void handleResult(TermsAndCondition response) {

                    // The response replaces the list, and the counter shows its size, e.g. "/3",
                    // next to dataText.
                    termsList = response.getTermsAndConditionList();
                    pagesText.setText("/" + termsList.size());
                    pagesText.setVisibility(View.VISIBLE);
                    dataText.setVisibility(View.VISIBLE);
                    // An empty list falls back to the built-in text while the counter, now "/0",
                    // stays visible.
                    if (termsList.size() == 0) {
                        showBuiltInTerms();
                    } else
                        showTerm(0);


                }

                @Override
                public void handleUser(User user) {
                    CallbackUtils.dispatch(this, user);
                }

                @Override
                public void handleError(String error) {
                    // On failure only a toast appears; termsList keeps its previous, empty
                    // contents.
                    showCustomToast(error);
                }
            });

        }
    }

    /**
     * Physical diagonal in inches, from the pixel size and the pixel density along each axis,
     * combined by Pythagoras.
     */
    private double getScreenDiagonalInches() {
        double screenInches;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Example: 1080 by 2340 pixels with an xdpi and ydpi of 400 gives 2.7 and 5.85 inches, and a
        // diagonal of about 6.44. That falls in the 1600-character band.
        double wi = width / dm.xdpi;
        double hi = height / dm.ydpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        screenInches = Math.sqrt(x + y);

        return screenInches;
    }

    /**
     * Sends the acceptance time for the selected patient and user; the flag is saved and the
     * dashboard opened only after the server accepts it.
     */
    private void submitConsent() {

        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        params.put("user_id", SessionPrefs.getUserId());
        String consentTime = AppUtils.currentDateTime();
        // The local timestamp is re-expressed in UTC with the same pattern on both sides, so the
        // server receives "yyyy-MM-dd HH:mm:ss" text.
        String date_consent = AppUtils.convertLocalToUtc("yyyy-MM-dd HH:mm:ss", consentTime, "yyyy-MM-dd HH:mm:ss");
        params.put("consent_date_time", date_consent);

        ApiRepository.getInstance().saveConsentDateAndTime(params, new ResponseCallback() {

            @Override
            public void handleResult(Object response) {
                goToDashboard((String) response);

            }


            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }


            @Override
            public void handleError(String error) {
                dismissProgress();
                showCustomToast(error);
            }

            public void goToDashboard(String s) {
                dismissProgress();
                SessionPrefs.setTermsConditions(true);

                startActivityClass(DashBoardActivity.class);
                finish();
            }

        });
    }

    /**
     * Fallback text from resources: the short version comes first, and the read-more row swaps in
     * the full version and hides itself.
     */
    private void showBuiltInTerms() {

        readMoreLayout.setVisibility(View.VISIBLE);

        // Html.fromHtml turns the markup into a Spanned, and string concatenation keeps only its
        // plain text; the span paints that text white over the dark blue background set in
        // onCreate.
        termsWebView.loadDataWithBaseURL(null, "<span style=color:white>"
                + Html.fromHtml(getResources().getString(R.string.termsconditions_half)), "text/html; charset=utf-8", "UTF-8", null);

        readMoreLayout.setOnClickListener(v -> {
            readMoreLayout.setVisibility(View.GONE);
            termsWebView.loadDataWithBaseURL(null, "<span style=color:white>"
                    + Html.fromHtml(getResources().getString(R.string.termsconditions_full)), "text/html; charset=utf-8", "UTF-8", null);
        });
    }

    /**
     * The parameter shadows the field, so the read-more listener below keeps the page index that
     * was current when this ran.
     */
    private void showTerm(int pageIndex) {


        double diagonalInches = getScreenDiagonalInches();
        // Every diagonal falls in one of the bands below.
        int conditionLength = 0;

        /*Number of characters shown before "read more", by screen diagonal in inches*/
        if (diagonalInches >= 6.5) {
            conditionLength = 2000;
        } else if (diagonalInches < 6.5 && diagonalInches > 6.0) {
            conditionLength = 1600;
        } else if (diagonalInches > 5 && diagonalInches <= 6) {
            conditionLength = 1200;
        } else if (diagonalInches <= 5) {
            conditionLength = 650;
        }

        if (!TextUtils.isEmpty(termsList.get(pageIndex).getContent())) {

            // The length test uses the rendered text, while the cut below takes the first
            // conditionLength characters of the raw content, markup included. On a 6.44-inch
            // screen, a page rendering to 1800 characters is cut with read more shown, while one
            // of 1500 is shown whole.
            if (Html.fromHtml(termsList.get(pageIndex).getContent()).length() > conditionLength) {

                readMoreLayout.setVisibility(View.VISIBLE);
                termsWebView.loadDataWithBaseURL(null, "<span style=color:white>"
                        + Html.fromHtml(termsList.get(pageIndex).getContent().substring(0, conditionLength)) + "...", "text/html; charset=utf-8", "UTF-8", null);
            } else {
                readMoreLayout.setVisibility(View.GONE);
                termsWebView.loadDataWithBaseURL(null, "<span style=color:white>"
                        + Html.fromHtml(termsList.get(pageIndex).getContent()), "text/html; charset=utf-8", "UTF-8", null);
            }


            // Each call replaces the row's listener, so read more expands the page last passed to
            // showTerm.
            readMoreLayout.setOnClickListener(v -> {
                readMoreLayout.setVisibility(View.GONE);
                termsWebView.loadDataWithBaseURL(null, "<span style=color:white>"
                        + Html.fromHtml(termsList.get(pageIndex).getContent()), "text/html; charset=utf-8", "UTF-8", null);
            });

        } else {
            // A page with empty content falls back to the built-in text, while the list and the
            // counter are left as they are.
            showBuiltInTerms();
        }

    }


}
