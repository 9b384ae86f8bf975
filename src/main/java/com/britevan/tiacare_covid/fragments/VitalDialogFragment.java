/*
 * Reads height and weight from the dialog, treats blank, unparsable or non-positive input as
 * missing, and marks that field with an error. On valid input it passes the result to the listener
 * and closes.
 */
package com.britevan.tiacare_covid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.britevan.tiacare_covid.R;

import java.util.Locale;

/**
 * Asks for height (cm) and weight (kg) and hands the body mass index, weight / height(m)^2 with one decimal,
 * to the listener.
 */
public class VitalDialogFragment extends DialogFragment {

    public interface VitalDialogListener {
        void onBmiResult(String bmi);
    }

    private VitalDialogListener listener;

    /**
     * No-argument form the system uses when it recreates the dialog; onAttach then supplies the
     * listener.
     */
    public VitalDialogFragment() {
    }

    public VitalDialogFragment(VitalDialogListener listener) {
        this.listener = listener;
    }

    /**
     * A dialog recreated by the system has no listener, so it takes the hosting activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener == null) {
            listener = (VitalDialogListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bmi, container, false);
        EditText heightEdit = view.findViewById(R.id.edtHeight);
        EditText weightEdit = view.findViewById(R.id.edtWeight);
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            String height = heightEdit.getText().toString().trim();
            String weight = weightEdit.getText().toString().trim();
            // Example: 170 cm and 65 kg give 1.7 m and 65 / 2.89 ≈ 22.49, sent as "22.5";
            // Locale.US keeps the dot as the decimal separator.
            double heightMeters = parseOrZero(height) / 100.0;
            double weightKg = parseOrZero(weight);
            if (heightMeters <= 0) {
                heightEdit.setError(getString(R.string.please_enter_data));
                return;
            }
            if (weightKg <= 0) {
                weightEdit.setError(getString(R.string.please_enter_data));
                return;
            }
            listener.onBmiResult(String.format(Locale.US, "%.1f", weightKg / (heightMeters * heightMeters)));
            dismiss();
        });
        return view;
    }

    /**
     * Returns 0 for blank or unparsable text, which the callers' <= 0 checks then reject.
     */
    private static double parseOrZero(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
