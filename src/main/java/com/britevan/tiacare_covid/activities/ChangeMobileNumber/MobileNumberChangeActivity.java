/*
 * Lets the user pick a country code and enter a new mobile number, then sends both to
 * ApiRepository.changePatientMobileNumber with a ChangeNumberCallback that decides the next
 * screen. initViews does all the wiring at creation. It parses the country list from a bundled
 * JSON asset with Gson into a RecyclerView held in a dialog, and tapping the code text opens that
 * dialog. The shown code starts from the saved session value or a fallback. A GoogleApiClient for
 * the Credentials API is auto-managed by this activity, and a credential that comes back through
 * onActivityResult is written into the number input.
 */
package com.britevan.tiacare_covid.activities.ChangeMobileNumber;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.CountryCodes;

import app.adapters.CountryCodesAdapter;
import app.api2.ApiRepository;
import app.session.SessionPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MobileNumberChangeActivity extends BaseActivity implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {
    /**
     * These fields are package-private so ChangeNumberCallback can re-enable them and read their
     * text after the request returns.
     */
    MaterialButton generateButton;
    TextView countryCodeText;
    EditText phoneNumberInput;
    private Dialog countryDialog;
    private RecyclerView countryList;
    private CountryCodesAdapter countryCodeAdapter;
    private View countryDialogView;
    ProgressBar requestProgressBar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1245 is handled; other results reach only the superclass. A result
        // other than RESULT_OK leaves the field as it was but makes it focusable again.
        if (requestCode == 1245) {
            if (resultCode == RESULT_OK) {
                // Reads the Credential parcel from the result data and passes its id string to
                // fillPhoneNumber, which ignores null.
                fillPhoneNumber(((Credential) data.getParcelableExtra("com.google.android.gms.credentials.Credential")).getId());
            } else {
                this.phoneNumberInput.setFocusable(true);
            }
        }
    }

    private void fillPhoneNumber(String number) {
        if (number != null) {
            // Numbers with the +91 prefix are shown without it
            if (number.startsWith("+91")) {
                phoneNumberInput.setText(number.substring(3));
            } else {
                phoneNumberInput.setText(number);
            }
            // Puts the cursor at the end of the text, e.g. "+919876543210" is shown as
            // "9876543210" with the cursor at 10.
            phoneNumberInput.setSelection(phoneNumberInput.getText().toString().length());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_number);
        setupToolbarTitle(getResources().getString(R.string.change_mob_number));
        setupBottomNavigation(0, true);
        initViews();
        // The same activity is passed for both listener types. builder.build() is called only after
        // the listeners and the API have been added.
        com.google.android.gms.common.api.GoogleApiClient.Builder builder = new com.google.android.gms.common.api.GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.enableAutoManage(this, this);
        builder.addApi(com.google.android.gms.auth.api.Auth.CREDENTIALS_API);
        // The built client is not stored; enableAutoManage ties its connect and disconnect to this
        // activity's lifecycle.
        builder.build();
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int arg0) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
    }

    private void initViews() {
        generateButton = findViewById(R.id.btnGenerate);
        countryCodeText = findViewById(R.id.txtCountryCode);
        phoneNumberInput = findViewById(R.id.edtPhoneNumber);
        requestProgressBar = findViewById(R.id.progressBar);
        countryDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_countrycodes, null);
        ProgressBar dialogProgressBar = countryDialogView.findViewById(R.id.progressBar);
        countryList = countryDialogView.findViewById(R.id.recyclerView);
        countryList.setHasFixedSize(true);
        countryList.setLayoutManager(new LinearLayoutManager(this));
        // TextUtils.isEmpty also treats a null saved code as empty, so both cases fall back to
        // +44.
        if (!TextUtils.isEmpty(SessionPrefs.getCountryCode())) {
            countryCodeText.setText(SessionPrefs.getCountryCode());
        } else {
            countryCodeText.setText("+44");
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CountryCodes objects and not plain maps.
        Type listType = new TypeToken<ArrayList<CountryCodes>>() {
        }.getType();
        // The list is read from the bundled asset. If reading fails, readCountryCodesJson returns null
        // and so does Gson.
        ArrayList<CountryCodes> countryCodes = new Gson().fromJson(readCountryCodesJson(), listType);
        // The listener indexes the same list that the adapter shows, so a position maps straight
        // to an entry; the dialog closes before the chosen code is shown.
        countryCodeAdapter = new CountryCodesAdapter(this, countryCodes, new CountryCodesAdapter.OnCountryClickListener() {
            @Override
            public void onCountryClick(int position) {
                countryDialog.dismiss();
                countryCodeText.setText(countryCodes.get(position).getCode());
            }
        });
        countryList.setAdapter(countryCodeAdapter);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(countryDialogView);
        countryDialog = dialog.create();
        // Makes the dialog window's background transparent, so only the inflated layout's own
        // background shows.
        countryDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        countryCodeText.setOnClickListener(view -> countryDialog.show());
        // The only check is for empty input; any non-empty text is sent as it is, together with
        // the country code shown.
        generateButton.setOnClickListener(view -> {
            phoneNumberInput.setCursorVisible(false);
            if (TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
                showCustomToast(getResources().getString(R.string.enter_phone_number));
                return;
            }
            HashMap<String, String> changeNumberMap = new HashMap<>();
            changeNumberMap.put("mobile_number", phoneNumberInput.getText().toString());
            changeNumberMap.put("country_code", countryCodeText.getText().toString());
            // Nothing in this activity hides the loading state again; each handler of
            // ChangeNumberCallback does.
            showLoading();
            hideKeyboard();
            requestProgressBar.setVisibility(View.VISIBLE);
            // A new callback is created on every tap, and it keeps a reference to this activity
            // until the response arrives.
            ApiRepository.getInstance().changePatientMobileNumber(changeNumberMap, new ChangeNumberCallback(MobileNumberChangeActivity.this));
        });
    }

    /**
     * Sizes the buffer from available() and fills it with one read call. If opening, reading or
     * decoding throws, json is still null and null is returned.
     */
    public String readCountryCodesJson() {
        String json = null;
        try {
            InputStream inputStream = getAssets().open("country_codes.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
            return json;
        } catch (IOException exception) {
            exception.printStackTrace();
            return json;
        }
    }
}
