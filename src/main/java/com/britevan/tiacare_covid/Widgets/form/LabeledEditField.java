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

/**
 * Label and edit box on one row. The label gets 40% and the box 60% of the width.
 */
public class LabeledEditField extends FormField {

    private LinearLayout container3;
    private EditText editText;

    public LabeledEditField(Context context, FormModel model, String value) {
        super(context, model, value);
        buildUi();
    }

    @Override
    public String getValue2() {
        return editText.getText().toString();
    }

    @Override
    public View getView() {
        return container3;
    }

    @Override
    public boolean isValid() {
        // Valid when the mandatory flag is "0", or when the text is non-empty.
        return model.getIsMandatory().equals("0")
                || !TextUtils.isEmpty(editText.getText().toString());
    }

    protected void buildUi() {
        container3 = new LinearLayout(context);
        container3.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        container3.setLayoutParams(params);
        TextView textView3 = new TextView(context);
        // Zero width with a weight lets the two weights (0.4 and 0.6) split the whole row width.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params3.weight = 0.4f;
        textView3.setLayoutParams(params3);
        textView3.setText(model.getFieldLabel());
        textView3.setTextColor(ContextCompat.getColor(context, R.color.black));
        container3.addView(textView3);
        editText = new EditText(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.weight = 0.6f;
        params2.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        editText.setLayoutParams(params2);
        editText.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_bg_login));
        // Minimum height is 100 dp converted to pixels for the device density.
        editText.setMinHeight(AppUtils.dpToPx(context, 100));
        container3.addView(editText);
    }
}
