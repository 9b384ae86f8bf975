/*
 * Shows the help screen: the version text view gets "Version " followed by AppUtils.getAppVersion
 * for this context, and the toolbar is titled with the help string.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.os.Bundle;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.utilities.AppUtils;

public class HelpActivity extends BaseActivity {

    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        versionText = findViewById(R.id.txtVersion);
        versionText.setText("Version " + AppUtils.getAppVersion(this));

        setupToolbarTitle(getResources().getString(R.string.help));
    }
}
