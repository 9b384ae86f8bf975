/*
 * Single-line text form field: a horizontal row holding a Material TextInputLayout whose hint is
 * the field label, wrapping an EditText prefilled with the model's old value. getValue returns the
 * text as typed, isValid requires non-empty text when the mandatory flag is "1", and subclasses
 * such as DateField reuse the row by overriding buildUi and calling super.
 */
package com.britevan.tiacare_covid.Widgets.form;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.britevan.tiacare_covid.models.FormModel;

public class TextInputField extends FormField {
    protected TextInputLayout inputLayout;
    protected EditText editText;
    protected LinearLayout fieldLayout;

    public TextInputField(Context context, FormModel model, String value) {
        super(context, model, value);
        buildUi();
    }

    @Override
    public String getValue() {
        return editText.getText().toString();
    }

    @Override
    public View getView() {
        // Tags the row with its model, so code holding only the view can get back to the field's
        // definition.
        fieldLayout.setTag(model);
        return fieldLayout;
    }

    @Override
    public boolean isValid() {
        return !model.getIsMandatory().equals("1")
                || !TextUtils.isEmpty(editText.getText().toString());
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own constructor body
     * and field initializers.
     */
    protected void buildUi() {
        fieldLayout = new LinearLayout(context);
        fieldLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fieldLayout.setLayoutParams(rowParams);
        inputLayout = new TextInputLayout(context);
        LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputLayoutParams.weight = 0.9f;
        inputLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        inputLayout.setLayoutParams(inputLayoutParams);
        String hint = model.getFieldLabel();
        // The " *" suffix is added when the flag is "1".
        if (model.getIsMandatory().equals("1")) hint = hint + " *";
        inputLayout.setHint(hint);
        fieldLayout.addView(inputLayout);
        editText = new EditText(context);
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editTextParams.setMargins(10, 10, 10, 10);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        editText.setLayoutParams(editTextParams);
        editText.setText(model.getOldValue());
        // Adding the EditText to the TextInputLayout makes it the layout's input, so the hint
        // floats above it once text is present.
        inputLayout.addView(editText);
    }
}
