/*
 * onViewCreated binds the views with the agree button disabled, reads the forms list id and
 * position from the arguments, and starts loadTerms. After that it wires the checkbox and the
 * agree button. loadTerms and saveForm send the same organization, patient, forms list and time
 * zone parameters, and saveForm adds type "save". Replies arrive asynchronously in callbacks that
 * update the views held in fields.
 */
package com.britevan.tiacare_covid.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.NonSwipeableViewPager;
import com.britevan.tiacare_covid.activities.starhealth.DownLoadTermsConditionActivity;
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
 * Shows the terms for one forms list, fetched from the server for the current organization and
 * selected patient. The agree button works only while the checkbox is ticked. Agreeing sends a
 * "save" request and, once it succeeds, opens DownLoadTermsConditionActivity.
 */
public class TermsConditionFragment extends BaseFragment {

    private WebView termsWebView;

    /**
     * Sent as forms_list_id. It stays empty when there are no arguments, and it becomes null when
     * the arguments lack "string_key", because Bundle.getString returns null for a missing key.
     */
    private String formsListId = "";
    private int clickCount = 0;

    private TextView agreeButton;

    private LinearLayout readMoreLayout;

    private CheckBox agreeCheckBox;

    private TextView pagesText, dataText;

    /**
     * Holds the last successful reply from loadTerms.
     */
    private TermsAndCondition terms;

    private ArrayList<TermsAndCondition> termsAndConditionArrayList = new ArrayList<>();

    /**
     * Read from the "pos" argument, and Bundle.getInt yields 0 when that key is absent.
     */
    private int position;

    private TextView termsText;

    @Override
    protected int getLayoutResId() {
        return R.layout.edit_fragment_dynamic_prieview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pagesText = getView().findViewById(R.id.txtPages);
        dataText = getView().findViewById(R.id.txtData);
        LinearLayout toolbarBack = getView().findViewById(R.id.layoutArrowBack);
        readMoreLayout = getView().findViewById(R.id.layoutReadMore);
        termsWebView = getView().findViewById(R.id.webViewterms);
        termsWebView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blue_dark));
        agreeCheckBox = getView().findViewById(R.id.chkBoxDatas);
        agreeButton = getView().findViewById(R.id.txtAgree);
        NonSwipeableViewPager nonSwipeableViewPager = getView().findViewById(R.id.viewpagerss);
        termsText = getView().findViewById(R.id.textDat);
        // Agree starts greyed, disabled and translucent, and in this class only the checkbox
        // listener turns it back on.
        agreeButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        agreeButton.setEnabled(false);
        agreeButton.setAlpha(0.6f);
        // The page counter and data text stay hidden until the terms load.
        pagesText.setVisibility(View.GONE);
        dataText.setVisibility(View.GONE);
        readMoreLayout.setVisibility(View.GONE);
        if (getArguments() != null) {
            formsListId = getArguments().getString("string_key");
            position = getArguments().getInt("pos");
        }
        Log.e("TAG", "onViewCreated:previww " + position);
        loadTerms();

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Enabled state, tint and alpha change together so the button looks exactly as
                // usable as it is.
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

        termsWebView.getSettings().setDefaultTextEncodingName("utf-8");

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount++;
                // The button is disabled and the box unticked before the request goes out, so
                // another save needs the user to tick the box again.
                agreeButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
                agreeButton.setEnabled(false);
                agreeButton.setAlpha(0.6f);
                agreeCheckBox.setChecked(false);
                // saveForm is asynchronous. The next activity starts only once the save has
                // succeeded; a failure is shown and the user stays on the terms.
                saveForm();
                int nextPosition = position + 1;
                Log.e("TAG", "onClick:positionpr " + nextPosition);
            }
        });
    }

    private void updatePage(int currentPage) {
    }

    /**
     * Submits the user's agreement with type "save" for the same organization, patient and forms
     * list that loadTerms fetched.
     */
    private void saveForm() {

        HashMap<String, String> params = new HashMap<>();
        params.put("organization_id", SessionPrefs.getOrganizationId());
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        params.put("forms_list_id", formsListId);
        params.put("time_zone", AppUtils.getTimeZoneId());
        params.put("type", "save");

        ApiRepository.getInstance().downloadTermsAndConditionPreview(params, new ResponseCallback<TermsAndCondition>() {
            @Override
            public void handleResult(TermsAndCondition response) {
                // The reply can arrive after the fragment is detached. With no activity there is
                // nothing to start from, so navigation is skipped.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), DownLoadTermsConditionActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.handleUser(this, user);
            }

            @Override
            public void handleError(String errorMessage) {
                // The same detach check applies to the error toast, which needs an activity
                // context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Fetches the terms with no type parameter. On success it stores the reply, shows the page
     * counter as "/1" along with the data text, and renders the contents into termsText.
     */
    private void loadTerms() {

        HashMap<String, String> params = new HashMap<>();
        params.put("organization_id", SessionPrefs.getOrganizationId());
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        params.put("forms_list_id", formsListId);
        params.put("time_zone", AppUtils.getTimeZoneId());

        ApiRepository.getInstance().fetchTermsAndConditionPreview(params, new ResponseCallback<TermsAndCondition>() {
            @Override
            public void handleResult(TermsAndCondition response) {
                terms = response;
                pagesText.setText("/" + 1);
                pagesText.setVisibility(View.VISIBLE);
                dataText.setVisibility(View.VISIBLE);
                updatePage(0);
                // Html.fromHtml turns the server's markup into styled text, and empty or null
                // contents leave termsText as it was.
                if (!TextUtils.isEmpty(response.getContents())) {
                    termsText.setText(Html.fromHtml(response.getContents()));
                }


            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.handleUser(this, user);
            }

            @Override
            public void handleError(String errorMessage) {
                // After a failed load the checkbox can no longer be toggled, so an unticked box
                // cannot enable agree.
                agreeCheckBox.setEnabled(false);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
