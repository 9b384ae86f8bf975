/*
 * Form field showing a label, with a star when mandatory, above a dropdown whose first entry is a
 * localized select placeholder followed by the model's type options. A selection listener copies
 * the chosen option's value into selectedValue, which getValue returns, and buildUi preselects the
 * option matching the model's old value. The field keeps the inherited isValid, so it always
 * counts as valid.
 */
package com.britevan.tiacare_covid.Widgets.form;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.models.TypeOption;

import java.util.ArrayList;
import java.util.List;

public class SpinnerField extends FormField {

    private LinearLayout fieldLayout;
    private Spinner spinner;

    /**
     * Null until an option past the placeholder is selected; choosing the placeholder afterwards
     * keeps the previous value.
     */
    private String selectedValue;

    public SpinnerField(Context context, FormModel model, String value) {
        super(context, model, value);
        buildUi();
    }


    // Positions are shifted by one because of the leading placeholder entry
    private int findSelectedIndex(FormModel model) {
        if (model.getTypeOptions() == null) return 0;
        for (int x = 0; x < model.getTypeOptions().size(); x++) {
            // Example: options A with value "a" and B with value "b" and old value "b" give x 1,
            // returned as 2, which is B's place after the placeholder; no match or null options
            // give 0, the placeholder.
            if (model.getTypeOptions().get(x).getValue().equals(model.getOldValue())) {
                return x + 1;
            }
        }
        return 0;
    }

    public String getValue() {
        return selectedValue;
    }

    @Override
    public View getView() {
        return fieldLayout;
    }

    protected void buildUi() {
        fieldLayout = new LinearLayout(context);
        fieldLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        fieldLayout.setLayoutParams(params);
        TextView labelView = new TextView(context);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelView.setLayoutParams(labelParams);
        String spinnerLabel = model.getFieldLabel();
        if (model.getIsMandatory().equals("1")) spinnerLabel = spinnerLabel + " *";
        labelView.setText(spinnerLabel);
        labelView.setTextColor(ContextCompat.getColor(context, R.color.black));
        fieldLayout.addView(labelView);
        spinner = new Spinner(context);
        List<TypeOption> spinnerContent = new ArrayList<>();
        // The placeholder carries the value "-1" and sits at position 0, which the listener skips.
        spinnerContent.add(0, new TypeOption(context.getResources().getString(R.string.select), "-1"));
        if(model.getTypeOptions() != null && model.getTypeOptions().size() > 0) {
            spinnerContent.addAll(model.getTypeOptions());
        }
        ArrayAdapter optionsAdapter = new ArrayAdapter(context, R.layout.spinner_text_layout, spinnerContent);
        optionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(optionsAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder, so selecting it never overwrites selectedValue.
                if (i > 0) {
                    selectedValue = ((TypeOption) adapterView.getItemAtPosition(i)).getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The selection is set after the listener is attached, so the preselected option reaches
        // selectedValue once the spinner reports its selection.
        spinner.setSelection(findSelectedIndex(model));
        fieldLayout.addView(spinner);
    }
}
