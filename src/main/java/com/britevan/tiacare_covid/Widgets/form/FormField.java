/*
 * Base form field holding the context and model shared by the field types; by default it
 * contributes an empty LinearLayout, reports an empty value and counts as valid, and subclasses
 * override these.
 */
package com.britevan.tiacare_covid.Widgets.form;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.britevan.tiacare_covid.models.FormModel;

public class FormField {
    protected Context context;
    protected FormModel model;
    protected LinearLayout container;

    public FormField(Context context, FormModel model, String selectedAnswer) {
        this.context = context;
        this.model = model;
        container = new LinearLayout(context);
    }

    public FormModel getModel(){
        return model;
    }

    public String getValue() {
        return "";
    }

    public View getView() {
        return container;
    }

    public boolean isValid() {
        return true;
    }
}
