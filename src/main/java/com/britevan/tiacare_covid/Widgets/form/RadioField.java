/*
 * Form field that shows a label, with a star when mandatory, above a wrapping group of radio
 * buttons built from the model's type options. Each button shows the option's name and carries its
 * value as a tag; the constructor preselects the button whose tag matches the model's old value,
 * and getValue returns the checked button's tag.
 */
package com.britevan.tiacare_covid.Widgets.form;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.models.TypeOption;

public class RadioField extends FormField {

    private LinearLayout fieldLayout;
    private RadioGroup radioGroup;

    public RadioField(Context context, FormModel model, String value) {
        super(context, model, value);
        buildUi();
        // This works because buildUi gives each button an id equal to its position, so check(x)
        // selects the x-th button; if several tags match, the last one stays checked.
        for (int x = 0; x < radioGroup.getChildCount(); x++) {
            Object tag = radioGroup.getChildAt(x).getTag();
            if (model.getOldValue() != null && tag != null && model.getOldValue().equals(tag.toString())) radioGroup.check(x);
        }
    }

    public String getValue() {
        // Returns "" when nothing is checked, which isValid treats as missing for a mandatory
        // field.
        for (int x = 0; x < radioGroup.getChildCount(); x++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(x);
            if (radioButton.isChecked()) {
                return radioButton.getTag().toString();
            }
        }
        return "";
    }

    @Override
    public View getView() {
        return fieldLayout;
    }

    @Override
    public boolean isValid() {
        // Valid when the mandatory flag is anything but "1", or when some button is checked.
        return !model.getIsMandatory().equals("1")
                || !TextUtils.isEmpty(getValue());
    }

    protected void buildUi() {
        fieldLayout = new LinearLayout(context);
        fieldLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        fieldLayout.setLayoutParams(params);
        TextView labelView = new TextView(context);
        String radioGroupLabel = model.getFieldLabel();
        if (model.getIsMandatory().equals("1")) radioGroupLabel = radioGroupLabel + " *";
        labelView.setText(radioGroupLabel);
        labelView.setTextColor(ContextCompat.getColor(context, R.color.black));
        fieldLayout.addView(labelView);
        // A FlowRadioGroup in horizontal orientation, so buttons that do not fit the width wrap
        // onto further rows.
        radioGroup = new FlowRadioGroup(context);
        radioGroup.setLayoutParams(params);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        fieldLayout.addView(radioGroup);
        // With null or empty options, only the label is shown and getValue returns "".
        if(model.getTypeOptions() != null && model.getTypeOptions().size() > 0) {
            for (int x = 0; x < model.getTypeOptions().size(); x++) {
                TypeOption typeOption = model.getTypeOptions().get(x);
                RadioButton rb = new RadioButton(context);
                rb.setText(typeOption.getName());
                // The id equals the option's position, which the constructor relies on when it
                // calls check with an index.
                rb.setId(x);
                rb.setTag(typeOption.getValue());
                radioGroup.addView(rb);
            }
        }
    }
}
