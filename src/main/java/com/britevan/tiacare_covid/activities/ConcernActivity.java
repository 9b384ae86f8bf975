/*
 * Lets the user file a concern. Concern types are fetched from ApiRepository into a spinner headed
 * by a placeholder entry. On submit, the chosen type, the description, the user id and the app
 * name are sent, and the confirmation screen opens once the save succeeds. Both requests show a
 * loading dialog that the result and error callbacks dismiss, while handleUser callbacks are
 * handed to CallbackUtils.dispatch.
 */
package com.britevan.tiacare_covid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Concern;
import com.britevan.tiacare_covid.models.User;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConcernActivity extends BaseActivity {
    Spinner typeSpinner;
    EditText descriptionInput;
    Button submitButton;
    List<String> typeList = new ArrayList<>();
    /**
     * The first spinner entry; submitConcern treats it as "no type chosen".
     */
    String placeholderItem = "-Select-";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concern);
        setupToolbarTitle(getResources().getString(R.string.concern));
        bindViews();
        // Loads the concern types and fills the spinner once they arrive.
        loadConcernTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * The loading dialog stays up until the fetch either returns the types or reports an error,
     * which is shown as a toast.
     */
    private void loadConcernTypes() {
        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));
        ApiRepository.getInstance().fetchConcerns(new ResponseCallback<ArrayList<Concern>>() {
            @Override
            public void handleResult(ArrayList<Concern> data) {
                dismissProgress();
                populateTypes(data);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                dismissProgress();
                showCustomToast(message);

            }

        });
    }
    private void bindViews() {
        typeSpinner = findViewById(R.id.Spinner);
        descriptionInput = findViewById(R.id.edtConcernDetails);
        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(view -> {
            submitConcern();
        });

    }
    private void submitConcern(){
        // A null selection, as before the types have loaded, and the placeholder are both
        // rejected. The description may be empty.
        if (typeSpinner.getSelectedItem() == null || typeSpinner.getSelectedItem().toString().contentEquals(placeholderItem)){
            showCustomToast("Please Select a Type");

        }else {
            showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));
            HashMap<String, String> hashMap =  new HashMap<>();
            hashMap.put("user_id", SessionPrefs.getUserId());
            hashMap.put("type", typeSpinner.getSelectedItem().toString());
            hashMap.put("description", descriptionInput.getText().toString());
            // The app's own name string is sent with the concern.
            hashMap.put("app_name",getResources().getString(R.string.app_name));
            Log.e("hashmap", hashMap.toString());
            ApiRepository.getInstance().saveConcern(hashMap, new ResponseCallback<String>() {
                @Override
                public void handleResult(String result) {
                    onSaved(result);
                }

                @Override
                public void handleUser(User user) {
                    CallbackUtils.dispatch(this, user);
                }

                @Override
                public void handleError(String message) {
                    dismissProgress();
                    showCustomToast(message);

                }
                // Called from handleResult. It closes the dialog, shows the server's message and
                // moves to ConcernConfirmActivity.
                public void onSaved(String message) {
                    dismissProgress();
                    showCustomToast(message);
                    Log.e("Success", "Saved");
                    Intent mainIntent = new Intent(ConcernActivity.this, ConcernConfirmActivity.class);
                    startActivity(mainIntent);

                }
            });
        }
    }

    /**
     * The placeholder is added first, so getPosition returns 0. For example, with types "Fever"
     * and "Cough" the list is ["-Select-", "Fever", "Cough"] and defaultIndex is 0.
     */
    private void populateTypes(ArrayList<Concern> dataList){
        typeList.add(placeholderItem);
        for (Concern concern: dataList){
            typeList.add(concern.getType());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text_layout, typeList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int defaultIndex = arrayAdapter.getPosition(placeholderItem);
        typeSpinner.setSelection(defaultIndex);
        typeSpinner.setAdapter(arrayAdapter);
    }
}
