/*
 * A form text field whose date is chosen from a calendar dialog rather than typed: tapping the
 * read-only input opens a date picker set to today and capped at today, the chosen date is written
 * back as day-month-year text, and getValue converts that text to year-month-day form through
 * AppUtils.
 */
package com.britevan.tiacare_covid.Widgets.form;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.EditText;

import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateField extends TextInputField {

    int year;
    int month;
    int day;
    public DateField(Context context, FormModel model, String value) {
        super(context, model, value);
        buildUi();
    }


    /**
     * The fields are reset to today's date on each call, so the dialog always opens on today;
     * DatePicker months count from 0, hence the minus one.
     */
    private void showDatePicker(EditText dateInput) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        sdf.setTimeZone(TimeZone.getDefault());
        Date now = new Date();
        final String calMonth = (String) DateFormat.format("MM", now);
        final String calYear = (String) DateFormat.format("yyyy", now);
        final String calDay = (String) DateFormat.format("dd", now);
        year = Integer.valueOf(calYear);
        month = Integer.valueOf(calMonth) - 1;
        day = Integer.valueOf(calDay);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                (view, mYear, mMonth, mDay) -> {
                    // Picking 5 March 2021 arrives as mMonth 2 and is shown as "5-3-2021", without
                    // zero padding.
                    dateInput.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);
                    this.year = mYear;
                    this.month = mMonth;
                    this.day = mDay;
                }, year, month, day);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.show();
    }

    @Override
    public String getValue() {
        return AppUtils.reformatDate("dd-MM-yyyy", editText.getText().toString(), "yyyy-MM-dd");
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        // The input is not focusable, so a tap goes to the click listener instead of opening the
        // keyboard.
        editText.setFocusable(false);
        editText.setText(model.getOldValue());
        editText.setOnClickListener(view -> showDatePicker(editText));
    }
}
