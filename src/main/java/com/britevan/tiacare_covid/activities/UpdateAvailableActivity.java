/*
 * Shows an update notice built from the updatedversion and newfeature intent extras, with a button
 * that opens the app's store listing. The short feature text is cut to six lines and ends with a
 * clickable "...Read More" link. Clicking the link expands a bottom sheet with the full scrollable
 * text, and the OK image hides the sheet again. The sheet's behavior lives in a static field that
 * the static link code uses. onDestroy clears that field only while it belongs to this activity.
 */
package com.britevan.tiacare_covid.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.britevan.tiacare_covid.R;

public class UpdateAvailableActivity extends BaseActivity {


    private Button updateButton;
    private TextView versionText, newContentText, fullDetailsText;
    private ImageView okButton;
    private static CoordinatorLayout coordinatorLayout;
    private FrameLayout contentFrame;
    /**
     * Both fields are static so the static click handler in addClickablePartTextViewResizable can
     * expand the sheet without an activity reference.
     */
    private static BottomSheetBehavior bottomSheetBehavior;

    private void showUpdateDetails() {


        // The texts are filled only when at least one extra is present. A missing version shows
        // just the launch_version string. The same feature text goes to both the short view, which
        // gets the Read More cut, and the full view in the sheet.
        if(getIntent().hasExtra("updatedversion") || getIntent().hasExtra("newfeature")) {
            String updatedVersion = getIntent().getStringExtra("updatedversion");
            versionText.setText(getResources().getString(R.string.launch_version)+(updatedVersion != null ? updatedVersion : ""));
            newContentText.setText(getIntent().getStringExtra("newfeature"));
            fullDetailsText.setText(getIntent().getStringExtra("newfeature"));
            fullDetailsText.setMovementMethod(new ScrollingMovementMethod());

            // Cuts the text to six lines and adds a link that expands the sheet, since expandable
            // is true.
            appendReadMore(newContentText, 6, "...Read More", true);
        }

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });


        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // Opens the store app through a market URI. When no activity handles that URI,
                    // the https store page opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            }
        });

    }

    private void initViews() {

        updateButton = findViewById(R.id.btnupdate);
        versionText = findViewById(R.id.txtversion);
        newContentText = findViewById(R.id.txtNewcontent);
        fullDetailsText = findViewById(R.id.txtfulldetails);
        okButton = findViewById(R.id.btn_ok);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        contentFrame = coordinatorLayout.findViewById(R.id.frameLayoutContent);
        // The sheet starts hidden and is expanded only from the Read More link.
        bottomSheetBehavior = BottomSheetBehavior.from(contentFrame);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }



    /**
     * Trims the TextView to maxLine lines and appends spanableText as a link once layout has
     * measured the text. The original text is saved in the tag only when no tag is set yet.
     */
    public static void appendReadMore(final TextView textView, final int maxLine, final String spanableText, final boolean expandable) {
        //Set the tag to textview
        if (textView.getTag() == null) {
            textView.setTag(textView.getText());
        }
        //get ViewTree and add listener
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = textView.getViewTreeObserver();
                // The listener removes itself on the first call, so the trim runs once even though
                // the text changes below cause new layout passes.
                obs.removeGlobalOnLayoutListener(this);
                int lineEndIndex;
                String text;
                if (maxLine == 0) {
                    lineEndIndex = textView.getLayout().getLineEnd(0);
                    // With maxLine 0, the cut is made at the end of the first line.
                    text = textView.getText().subSequence(0, lineEndIndex - spanableText.length() + 1) + " " + spanableText;
                    textView.setText(text);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(textView.getText().toString()), textView, maxLine, spanableText,
                                    expandable), TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && textView.getLineCount() >= maxLine) {
                    lineEndIndex = textView.getLayout().getLineEnd(maxLine - 1);

                    // Cuts the text so the suffix takes the place of the line's last characters.
                    // If line maxLine ends at index 300 and the suffix is the 12-character
                    // "...Read More", characters 0 to 288 are kept, followed by a space and the
                    // suffix.
                    text = textView.getText().subSequence(0, lineEndIndex - spanableText.length() + 1) + " " + spanableText;
                    textView.setText(text);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(textView.getText().toString()), textView, maxLine, spanableText,
                                    expandable), TextView.BufferType.SPANNABLE);
                } else {
                    // Text with fewer lines than maxLine is kept whole and only gets the suffix
                    // appended.
                    lineEndIndex = textView.getLayout().getLineEnd(textView.getLayout().getLineCount() - 1);
                    text = textView.getText().subSequence(0, lineEndIndex)
                            + " " + spanableText;
                    textView.setText(text);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(textView.getText().toString()), textView, lineEndIndex, spanableText,
                                    expandable), TextView.BufferType.SPANNABLE);
                }

            }
        });

    }

    /**
     * Parses the text as HTML, then underlines the first occurrence of spanableText and makes it
     * clickable. A click expands the static bottom sheet when expandable is true. If the suffix is
     * absent, the text is returned without a span.
     */
    private static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView
            tv,
                                                                            final int maxLine, final String spanableText, final boolean expandable) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {


            ssb.setSpan(new UnderlinedSpan(false) {
                @Override
                public void onClick(View widget) {
                    if (expandable) {

                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        return ssb;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_force_updation);
        initViews();
        showUpdateDetails();

    }

    @Override
    protected void onDestroy() {
        // Clears the static fields only if they still point at this activity's layout, so a newer
        // instance that has already replaced them keeps its sheet.
        if (coordinatorLayout == findViewById(R.id.coordinatorLayout)) {
            coordinatorLayout = null;
            bottomSheetBehavior = null;
        }
        super.onDestroy();
    }
}
