/*
 * Shows one page of terms and conditions, chosen by the "pos" argument, in a WebView with a
 * read-more toggle and an agree button that a checkbox unlocks. Without a session id, a built-in
 * short text from string resources is shown. With a session id, the terms for the organization are
 * fetched, and the entry at that position is shown, or the built-in text if the list is empty.
 * Long content is cut to a length that depends on the screen diagonal, and read more reloads the
 * full text. Agreeing resets the checkbox and button and asks the host DynamicFormActivity to move
 * to the next position.
 */
package com.britevan.tiacare_covid.fragments;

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
import com.britevan.tiacare_covid.activities.starhealth.DynamicFormActivity;
import com.britevan.tiacare_covid.models.TermsAndCondition;
import com.britevan.tiacare_covid.models.User;

import app.session.SessionPrefs;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class TermsConditionsFragment extends BaseFragment {

/**
 * Index of the page this fragment shows, read from the "pos" argument.
 */
private int position;
private WebView webView;
private LinearLayout readMoreLayout;
private CheckBox checkBox;
private TextView agreeButton;
/**
 * Increases by one on each tap of the agree button.
 */
private int acceptCount=0;

/**
 * Header of the shown entry. It is set only when the fetched list is not empty.
 */
private String header;
private TextView pagesText, dataText;

    /**
     * Replaced by the list from the terms response. showTermsContent indexes into it.
     */
    private ArrayList<TermsAndCondition> termsList = new ArrayList<>();

    public TermsConditionsFragment() {
        new ArrayList<>();
    }


private void loadTerms(final int position) {
        showProgress(getActivity());
        // With no session id the request is skipped and the built-in text is shown, so the
        // progress opened above is hidden in both branches.
        if (TextUtils.isEmpty(SessionPrefs.getSessionId())){
        hideProgress();
        showHalfTerms();

        }else {
        HashMap<String, String> paramPairs = new HashMap<>();
        paramPairs.put("organization_id", SessionPrefs.getOrganizationId());
        ApiRepository.getInstance().fetchTermsAndConditions(paramPairs, new ResponseCallback<TermsAndCondition>() {
@Override
public void handleResult(TermsAndCondition result) {
        hideProgress();
        termsList = result.getTermsAndConditionList();

        Log.e("TAG", "termsList: "+termsList );
        // Shows the page as position plus one over the count. For example, position 0 with 3 terms
        // shows "1/3".
        pagesText.setText((position+1)+"/"+termsList.size());
        if (termsList.size()!=0){
        // Reads the entry at position, so position has to be less than the list size.
        header = result.getTermsAndConditionList().get(position).getHeader();
        }
        pagesText.setVisibility(View.VISIBLE);
        dataText.setVisibility(View.VISIBLE);
        if (termsList.size()==0){
        showHalfTerms();

        }else {
        // Called only for a non-empty list, so the entry at position exists when the size check
        // above holds.
        showTermsContent(position);
        }
        }
@Override
public void handleUser(User user) {
        CallbackUtils.handleUser(this, user);
        }

@Override
public void handleError(String errorMessage) {
        hideProgress();
        showToast(errorMessage);
        }
        });
        }

        }

private void showTermsContent(int num) {
        // Longer screens show more of the content before "read more"
        int cutLength=0;
        // A diagonal of 6.5 or more gives 2000. Above 6.0 and below 6.5 gives 1600, above 5.0 up
        // to 6.0 gives 1200, and 5.0 or less gives 650.
        double diagonal = getScreenDiagonalInches();
        if (diagonal>=6.5){
        cutLength=2000;
        }else   if (diagonal<6.5 && diagonal>6.0){
        cutLength=1600;
        }else if (diagonal>5.0 && diagonal<=6.0){
        cutLength=1200;
        }else if (diagonal<=5.0){
        cutLength=650;
        }
        // Empty content leaves the WebView and the read-more state unchanged, and no read-more
        // listener is set.
        if (!TextUtils.isEmpty(termsList.get(num).getContent())) {
        // The length test counts the text after HTML is rendered, while the cut below takes the
        // first cutLength characters of the raw content. For example, rendered text of 1800
        // characters with cutLength 1600 shows read more and the first 1600 raw characters
        // followed by "...".
        if (Html.fromHtml(termsList.get(num).getContent()).length() > cutLength) {
        readMoreLayout.setVisibility(View.VISIBLE);
        // String concatenation turns the Spanned from Html.fromHtml into plain text, so the
        // WebView receives that text after an opening white span tag.
        webView.loadDataWithBaseURL(null, "<span style=color:white>" + Html.fromHtml(termsList.get(num).getContent().substring(0, cutLength)) + "...", "text/html; charset=utf-8", "UTF-8", null);
        } else {
        readMoreLayout.setVisibility(View.GONE);
        webView.loadDataWithBaseURL(null, "<span style=color:white>" + Html.fromHtml(termsList.get(num).getContent()), "text/html; charset=utf-8", "UTF-8", null);
        }
        // Tapping read more hides the toggle and reloads the same entry in full.
        readMoreLayout.setOnClickListener(v -> {
        readMoreLayout.setVisibility(View.GONE);
        webView.loadDataWithBaseURL(null, "<span style=color:white>" + Html.fromHtml(termsList.get(num).getContent()), "text/html; charset=utf-8", "UTF-8", null);
        });
        }
        }


/**
 * Each axis is divided by its own dpi. Example: 1080x2340 px at xdpi and ydpi 400
 * gives 2.7 and 5.85 in, for a diagonal of about 6.44 in, which falls in the 1600 band.
 */
private double getScreenDiagonalInches() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // widthPixels is an int and xdpi is a float, so the division is done in floating point and
        // keeps the fraction.
        double x = Math.pow(width / dm.xdpi, 2);
        double y = Math.pow(height / dm.ydpi, 2);
        double diagonal = Math.sqrt(x + y);
        return diagonal;
        }

private void showHalfTerms() {
        // The built-in text always shows read more. Tapping it swaps in the full string resource.
        readMoreLayout.setVisibility(View.VISIBLE);
        webView.loadDataWithBaseURL(null, "<span style=color:white>"+Html.fromHtml(getResources().getString(R.string.termsconditions_half)), "text/html; charset=utf-8", "UTF-8", null);
        readMoreLayout.setOnClickListener(v -> {
        readMoreLayout.setVisibility(View.GONE);
        webView.loadDataWithBaseURL(null, "<span style=color:white>"+Html.fromHtml(getResources().getString(R.string.termsconditions_full)), "text/html; charset=utf-8", "UTF-8", null);

        });
        }

@Override
protected int getLayoutResId() {
        return R.layout.fragment_preview;
        }

@Override
public void onViewCreated(View rView, Bundle savedInstanceState) {
        super.onViewCreated(rView, savedInstanceState);
        Log.e("TAG", "getArguments: "+getArguments().getInt("pos") );
        // The "pos" key holds the page index that loadTerms uses.
        if (getArguments() != null) {
        position = getArguments().getInt("pos");
        }
        pagesText = getView().findViewById(R.id.txtPages);
        dataText = getView().findViewById(R.id.txtData);
        LinearLayout imageLayout = getView().findViewById(R.id.layoutArrowBack);
        readMoreLayout = getView().findViewById(R.id.layoutReadMore);
        webView = getView().findViewById(R.id.webViewterms);
        // The dark background goes with the white span that the content loaders put around the
        // text.
        webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blue_dark));
        checkBox = getView().findViewById(R.id.chkBoxDatas);
        agreeButton = getView().findViewById(R.id.txtAgree);
        NonSwipeableViewPager viewPager = getView().findViewById(R.id.viewpagerss);

        // The agree button starts grey, disabled and faded, and the checkbox listener below
        // unlocks it.
        agreeButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        agreeButton.setEnabled(false);
        agreeButton.setAlpha(0.6f);
        // The page counter and data text stay hidden until a fetched result arrives.
        pagesText.setVisibility(View.GONE);

        dataText.setVisibility(View.GONE);
        readMoreLayout.setVisibility(View.GONE);

        Log.e("TAG", "onViewCreated:position "+position );
        loadTerms(position);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
@Override
public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checking the box enables the button with full opacity. Unchecking returns it to the
        // disabled look.
        if (isChecked){
        agreeButton.setEnabled(true);
        agreeButton.setBackgroundTintList(getResources().getColorStateList(R.color.left_button));
        agreeButton.setAlpha(1f);

        }else {
        agreeButton.setEnabled(false);
        agreeButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        agreeButton.setAlpha(0.6f);

        }
        }
        });

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
@Override
public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        Log.e("TAG", "shouldOverrideUrlLoading: "+request.getUrl().toString());
        // Loads the tapped link inside the same WebView.
        webView.loadUrl(request.getUrl()
        .toString());
        return true;
        }
        });

        // Replaces the client above: links are opened in an external app
        webView.setWebViewClient(new WebViewClient() {
@Override
public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent browseIntent;
        if(url.contains("http")) {
        browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        else{
        browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        }
        // Opens the link with ACTION_VIEW in another app. Returning true stops the WebView from
        // loading the link itself.
        startActivity(browseIntent);
        return true;
        }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
        // Tapping agree resets the button and checkbox first, so the next page starts locked
        // again.
        acceptCount = acceptCount+1;
        agreeButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        agreeButton.setEnabled(false);
        agreeButton.setAlpha(0.6f);
        checkBox.setChecked(false);
        // The next page is the one after this fragment's position. The host must be a
        // DynamicFormActivity, or the cast on the next line fails.
        int nextPosition = 1+position;
        Log.e("TAG", "onClick:positionstat "+nextPosition );
        ((DynamicFormActivity)getActivity()).selectTerm(nextPosition,"");


        }
        });
        }


        }
