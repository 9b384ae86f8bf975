/*
 * Form field shown as a single row with a text label on the left and a boxed edit box on the
 * right; getValue returns the typed text unchanged and isValid applies the mandatory flag. Unlike
 * TextInputField, it neither prefills the old value nor marks mandatory labels with a star.
 */
package com.britevan.tiacare_covid.Widgets.form;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.utilities.AppUtils;

public class LabeledEditField extends FormField {

    private LinearLayout fieldLayout;
    private EditText editText;

    public LabeledEditField(Context context, FormModel model, String value) {
        super(context, model, value);
        buildUi();
    }

    @Override
    public String getValue() {
        return editText.getText().toString();
    }

    @Override
    public View getView() {
        return fieldLayout;
    }

    @Override
    public boolean isValid() {
        // Valid when the mandatory flag is "0", or when the text is non-empty.
        return model.getIsMandatory().equals("0")
                || !TextUtils.isEmpty(editText.getText().toString());
    }

    /**
     * The row spans the parent width with 10 px margins on every side; setMargins takes pixels,
     * not dp.
     */
    protected void buildUi() {
        fieldLayout = new LinearLayout(context);
        fieldLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        fieldLayout.setLayoutParams(params);
        TextView labelView = new TextView(context);
        // A width of zero with weights 0.4 and 0.6 splits the row's width between label and edit
        // box in a 40 to 60 ratio.
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.weight = 0.4f;
        labelView.setLayoutParams(labelParams);
        labelView.setText(model.getFieldLabel());
        labelView.setTextColor(ContextCompat.getColor(context, R.color.black));
        fieldLayout.addView(labelView);
        editText = new EditText(context);
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        editTextParams.weight = 0.6f;
        editTextParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        editText.setLayoutParams(editTextParams);
        editText.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_bg_login));
        // The minimum height of 100 dp is converted to pixels through AppUtils.dpToPx because
        // setMinHeight takes pixels.
        editText.setMinHeight(AppUtils.dpToPx(context, 100));
        fieldLayout.addView(editText);
    }
}
