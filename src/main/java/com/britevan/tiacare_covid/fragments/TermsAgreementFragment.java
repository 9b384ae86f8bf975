/*
 * Displays one terms page, taking the forms list id and page position from the "string_key" and
 * "pos" arguments. loadTerms fetches the page for that forms list using the organization, selected
 * patient and time zone from the session. It writes the page's HTML into the WebView as white text
 * and shows a "position/total" counter whose total comes from SessionPrefs. The agree button stays
 * disabled and grey while the checkbox is unchecked, and a click resets both before saveTerms
 * sends the same request with type "save". Links in the page open in another activity instead of
 * the WebView.
 */
package com.britevan.tiacare_covid.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.NonSwipeableViewPager;
import com.britevan.tiacare_covid.activities.starhealth.DynamicFormActivity;
import com.britevan.tiacare_covid.models.TermsAndCondition;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one terms page, at position among the terms, in a WebView. Agreeing saves the terms and,
 * once the save succeeds, asks DynamicFormActivity to move to the next position.
 */
public class TermsAgreementFragment extends BaseFragment {

    private TextView pagesText;
    private TextView dataText;
    private LinearLayout readMoreLayout;
    private WebView termsWebView;
    private CheckBox agreeCheckBox;
    private TextView agreeButton;

    /**
     * Zero-based index of this page among the terms; the counter shows it plus one, and a
     * successful save selects it plus one.
     */
    private int position;
    private ArrayList<TermsAndCondition> termsList = new ArrayList<>();
    private TermsAndCondition currentTerms;
    private String formsListId = "";


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_dynamic_prieview;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        pagesText = getView().findViewById(R.id.txtPages);
        dataText = getView().findViewById(R.id.txtData);
        final LinearLayout toolbarBack = getView().findViewById(R.id.layoutArrowBack);
        readMoreLayout = getView().findViewById(R.id.layoutReadMore);
        termsWebView = getView().findViewById(R.id.webViewterms);
        // The dark background pairs with the white text style added to the terms HTML in
        // loadTerms.
        termsWebView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.blue_dark));
        agreeCheckBox = getView().findViewById(R.id.chkBoxDatas);
        agreeButton = getView().findViewById(R.id.txtAgree);
        NonSwipeableViewPager nonSwipeableViewPager = getView().findViewById(R.id.viewpagerss);
        TextView termsText = getView().findViewById(R.id.textDat);
        // The agree button starts disabled, grey and at 60 percent opacity until the checkbox is
        // ticked.
        agreeButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        agreeButton.setEnabled(false);
        agreeButton.setAlpha(0.6f);
        // The counter and text stay hidden until loadTerms succeeds.
        pagesText.setVisibility(View.GONE);
        dataText.setVisibility(View.GONE);
        readMoreLayout.setVisibility(View.GONE);
        // Without arguments, formsListId stays empty and position stays 0.
        if (getArguments() != null) {

            formsListId = getArguments().getString("string_key");
            position = getArguments().getInt("pos");

        }

        Log.e("TAG", "onViewCreated:previww " + position);
        // Runs after formsListId and position are read, since both the request and the counter use
        // them.
        loadTerms();

        // The counter is rewritten in loadTerms' success callback with the total from
        // SessionPrefs; for position 2 and a total of 5 it reads "3/5".
        pagesText.setText((position + 1) + "/" + termsList.size());



        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Checking enables the button with the left_button tint at full opacity, and
                // unchecking restores the grey, disabled look.
                if (isChecked) {
                    agreeButton.setEnabled(true);
                    agreeButton.setBackgroundTintList(getResources().getColorStateList(R.color.left_button));
                    agreeButton.setAlpha(1.0f);
                } else {
                    agreeButton.setEnabled(false);
                    agreeButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
                    agreeButton.setAlpha(0.6f);
                }
            }
        });


        termsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e("TAG", "shouldOverrideUrlLoading: " + request.getUrl().toString());

                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });

        // Returning true keeps the WebView from loading the link itself; the link is handed to
        // whichever activity handles ACTION_VIEW for it.
        termsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAG", "shouldOverrideUrlLoading: " + url);
                Intent intent;
                if (url.contains("http")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                startActivity(intent);
                return true;
            }
        });

        // The button and checkbox are reset first so the next page starts unagreed. selectTerm is
        // called only once saveTerms has succeeded; a failure is shown and the page stays.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount++;
                agreeButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
                agreeButton.setEnabled(false);
                agreeButton.setAlpha(0.6f);
                agreeCheckBox.setChecked(false);
                saveTerms();
                int nextPosition = position+1;
                Log.e("TAG", "onClick:positionpr " +nextPosition);

            }
        });


    }

    private int clickCount = 0;

    private void handlePage(int pos) {
    }

    /**
     * Sends the same parameters as loadTerms plus type "save". On success the next position is
     * selected; an error is shown as a toast.
     */
    private void saveTerms() {
        HashMap<String, String> params = new HashMap<>();
        params.put("organization_id", SessionPrefs.getOrganizationId());
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        params.put("forms_list_id", formsListId);
        params.put("time_zone", AppUtils.getTimeZoneId());
        params.put("type", "save");
        // The save uses downloadTermsAndConditionPreview while the load uses
        // fetchTermsAndConditionPreview, and both take the same parameters apart from type.
        ApiRepository.getInstance().downloadTermsAndConditionPreview(params, new ResponseCallback<TermsAndCondition>() {
            @Override
            public void handleResult(TermsAndCondition result) {
                // The response may arrive after the fragment has left its activity, in which case
                // nothing is selected; the host must be a DynamicFormActivity.
                if (getActivity() != null) {
                    ((DynamicFormActivity) getActivity()).selectTerm(position + 1, "");
                }
            }

            @Override
            public void handleUser(User userObj) {
                CallbackUtils.dispatch(this, userObj);
            }

            @Override
            public void handleError(String errorMessage) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadTerms() {
        HashMap<String, String> params = new HashMap<>();
        params.put("organization_id", SessionPrefs.getOrganizationId());
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        params.put("forms_list_id", formsListId);
        params.put("time_zone", AppUtils.getTimeZoneId());

        ApiRepository.getInstance().fetchTermsAndConditionPreview(params, new ResponseCallback<TermsAndCondition>() {
            @Override
            public void handleResult(TermsAndCondition terms) {
                // currentTerms keeps the last loaded page.
                currentTerms = terms;
                pagesText.setText((position + 1) + "/" +
                        SessionPrefs.getTermsNconditionSize());
                pagesText.setVisibility(View.VISIBLE);
                dataText.setVisibility(View.VISIBLE);
                handlePage(0);
                // No base URL is given, and the span sets the text color for the contents that
                // follow it.
                termsWebView.loadDataWithBaseURL(null, "<span style=color:white>"+terms.getContents(), "text/html", "UTF-8", null);
                Log.e("TAG", "onSuccess: " + Html.fromHtml(terms.getContents()));
            }

            @Override
            public void handleUser(User userObj) {
                CallbackUtils.dispatch(this, userObj);
            }

            @Override
            public void handleError(String errorMessage) {
                // With no terms loaded the checkbox is disabled, so the agree button cannot be
                // enabled on this page.
                agreeCheckBox.setEnabled(false);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
