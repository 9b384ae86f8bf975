/*
 * Collects a phone number, country code and captcha answer and sends them to request a one-time
 * password. onCreate looks up the views, builds a country code picker from a bundled JSON asset,
 * fetches a captcha question and builds a Google API client for the Credentials API. The generate
 * button checks the inputs and passes the request to generateOtp with an OtpRequestCallback. The
 * captcha can be fetched again at any time, and each fetch replaces the question id sent with the
 * answer. A credential returned to onActivityResult can fill in the phone number, and repeated
 * logo taps open AppCodeActivity.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.AppCodeActivity;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.CaptchaDetails;
import com.britevan.tiacare_covid.models.CountryCodes;
import com.britevan.tiacare_covid.models.User;

import app.adapters.CountryCodesAdapter;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class GenerateOTPActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    MaterialButton generateButton;
    EditText phoneField;
    TextView countryCodeView;

    private ImageView reloadCaptchaImage;
    private EditText captchaField;
    private TextView captchaQuestion;
    /**
     * Holds the id of the captcha question now shown; it stays empty until the first fetch
     * succeeds and is sent as question_id.
     */
    private String captchaId = "";

    private View countryDialogView;
    private RecyclerView countryList;
    private Dialog countryDialog;
    private CountryCodesAdapter countryCodeAdapter;

    /**
     * Counts logo taps up to the eighth, then starts again from 0.
     */
    private int logoTapCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_otp);
        initViews();
        // initViews must run first, because the captcha callback writes into
        // captchaQuestion, which it looks up.
        loadCaptcha();

        // enableAutoManage ties the client's connection to this activity's lifecycle, so no
        // reference is stored; connection events arrive in onConnected, onConnectionSuspended and
        // onConnectionFailed.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.enableAutoManage(this, this);
        builder.addApi(com.google.android.gms.auth.api.Auth.CREDENTIALS_API);
        builder.build();

    }

    /**
     * Sends the session user and session ids. Called from onCreate and from the reload icon; a
     * success overwrites both the shown question and captchaId, so the answer goes out with the id
     * of the latest question shown.
     */
    private void loadCaptcha() {

        final HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("user_id", SessionPrefs.getUserId());
        requestParams.put("session_id", SessionPrefs.getSessionId());

        ApiRepository.getInstance().fetchCaptchaDetails(requestParams, new ResponseCallback<CaptchaDetails>() {
            @Override
            public void handleResult(CaptchaDetails response) {
                dismissLoading();
                captchaQuestion.setText(response.getQuestion());
                captchaId = response.getQuestionid();
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String m) {
                showCustomToast(m);
            }
        });

    }

    private void initViews() {

        phoneField = findViewById(R.id.edtPhoneNumber);
        countryCodeView = findViewById(R.id.txtCountryCode);
        generateButton = findViewById(R.id.btnGenerate);
        captchaQuestion = findViewById(R.id.txtcaptchatxt);
        captchaField = findViewById(R.id.edtcaptcha);
        reloadCaptchaImage = findViewById(R.id.imgreloadcap);

        countryDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_countrycodes, null);
        ProgressBar progressBar = countryDialogView.findViewById(R.id.progressBar);
        countryList = countryDialogView.findViewById(R.id.recyclerView);
        countryList.setHasFixedSize(true);
        countryList.setLayoutManager(new LinearLayoutManager(this));

        // Defaults to "+44" when the session has no country code; for example, an empty stored
        // code shows "+44", which is then sent as c_code.
        countryCodeView.setText(!TextUtils.isEmpty(SessionPrefs.getCountryCode()) ? SessionPrefs.getCountryCode() : "+44");

        String json = readCountryCodesJson();
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<CountryCodes>>() {
        }.getType();

        // Gson parses the JSON into a list of CountryCodes through a TypeToken, which carries the
        // list's generic element type at runtime.
        ArrayList<CountryCodes> countryCodes  = gson.fromJson(json, listType);
        countryCodeAdapter = new CountryCodesAdapter(this, countryCodes, new CountryCodesAdapter.OnCountryClickListener() {
            @Override
            public void onCountryClick(int position) {
                countryDialog.dismiss();
                // The picked row's code replaces the country code text, and that text is what the
                // generate request sends.
                countryCodeView.setText(countryCodes.get(position).getCode());
            }
        });
        countryList.setAdapter(countryCodeAdapter);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(countryDialogView);
        countryDialog = dialogBuilder.create();
        // The background is fully transparent, so only the dialog's own layout shows.
        countryDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        countryCodeView.setOnClickListener(view -> countryDialog.show());

        generateButton.setOnClickListener(view -> {

            // The checks run in order and return early, so an empty phone number is reported
            // before an empty captcha answer.
            if (TextUtils.isEmpty(phoneField.getText().toString())) {
                showCustomToast(getResources().getString(R.string.enter_phone_number));
                return;
            }

            if (TextUtils.isEmpty(captchaField.getText().toString())) {
                showCustomToast("Please solve the captcha");
                return;
            }

            HashMap<String, String> otpParams = new HashMap<>();
            otpParams.put("mobile_number", phoneField.getText().toString());
            otpParams.put("c_code", countryCodeView.getText().toString());
            otpParams.put("question_id", captchaId);
            otpParams.put("answer", captchaField.getText().toString());

            // The phone field stops taking focus and the button stops responding, so a second tap
            // cannot send another request while this one is out.
            showLoading();
            hideKeyboard();
            phoneField.setFocusable(false);
            generateButton.setClickable(false);

            // Inside the lambda, this still refers to the activity, so the callback is built with
            // GenerateOTPActivity.
            ApiRepository.getInstance().generateOtp(otpParams, new OtpRequestCallback(this));

        });

        reloadCaptchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCaptcha();
            }
        });
    }

    /**
     * A leading "+91" is stripped, so "+911234567890" becomes "1234567890"; any other number is
     * set as given, null is ignored, and the cursor moves to the end of the text.
     */
    public void fillPhoneNumber(String number) {
        if (number != null) {

            if (number.startsWith("+91"))
                phoneField.setText(number.substring(3));
            else
                phoneField.setText(number);

            phoneField.setSelection(phoneField.getText().toString().length());

        }
    }

    /**
     * Reads the whole country_codes.json asset into a buffer sized by available() and decodes it
     * as UTF-8; an IOException is logged and yields null.
     */
    public String readCountryCodesJson() {
        String json = null;
        try {
            InputStream is = getAssets().open("country_codes.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d("HealthApp ", "GoogleApiClient failed to connect: " + result);
    }

    @Override
    public void onConnectionSuspended(int id) {
        Log.d("HealthApp ", "GoogleApiClient is suspended with cause code: " + id);
    }

    @Override
    public void onConnected(Bundle param) {
        Log.d("HealthApp ", "Connected");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1245 are handled. A RESULT_OK result reads the Credential
        // extra and fills the phone number from its id; any other result makes the phone field
        // focusable again.
        if (requestCode == 1245) {
            if (resultCode == RESULT_OK) {
                Credential cred = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                fillPhoneNumber(cred.getId());
            } else {
                phoneField.setFocusable(true);
            }
        }
    }

    /**
     * Each tap increments logoTapCount; the eighth tap resets it to 0 and opens AppCodeActivity,
     * so taps 9 to 16 open it again.
     */
    public void onImageLogoClick(View view) {

        logoTapCount++;
        if (logoTapCount == 8) {
            logoTapCount = 0;
            startActivityClass(AppCodeActivity.class);
        }

    }

}
