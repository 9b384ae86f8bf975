/*
 * Read-only form entry that shows the model's default value rendered as HTML in a TextView; it
 * returns that TextView as its view and keeps the inherited empty value and always-valid check.
 */
package com.britevan.tiacare_covid.Widgets.form;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.britevan.tiacare_covid.models.FormModel;

public class HtmlTextField extends FormField {

    protected TextView textView;

    public HtmlTextField(Context context, FormModel model, String value) {
        super(context, model, value);
        buildUi();
    }



    @Override
    public View getView() {
        return textView;
    }

    protected void buildUi() {
        textView = new TextView(context);
        textView.setText(model.getDefaultValue());
        textView.setText(Html.fromHtml(model.getDefaultValue()));
    }
}
