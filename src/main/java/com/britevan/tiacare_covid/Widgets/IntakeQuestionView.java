/*
 * Builds one intake-form row as a LinearLayout in one of two modes, chosen by the constructor. The
 * one-argument constructor inflates a question layout, and setQuestion then renders the stored
 * question as check boxes, a radio group, a text field or a date field. The two-argument
 * constructor inflates a symptom layout, and addSymptom renders a Yes/No radio group with an
 * optional travel text field. getAnswer and getans read the rendered question back through the
 * widgets' tags, and getCovidDetails does the same for the symptom. Change listeners attached by
 * setQuestion set the public modified flag and call SessionPrefs.setErrorCode(true).
 */
package com.britevan.tiacare_covid.Widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeOption;
import com.britevan.tiacare_covid.models.IntakeQuestion;

import app.session.SessionPrefs;


import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The type parameter lets callers keep a subtype of IntakeQuestion; only base IntakeQuestion
 * getters are called on it here.
 */
public class IntakeQuestionView<T extends IntakeQuestion> extends LinearLayout {

    /**
     * Assigned only by setQuestion; getAnswer and getans dereference it, so setQuestion must run
     * before either of them.
     */
    private T question;

    /**
     * headText, questionText, headLayout and optionsLayout are bound only by initView; in symptom
     * mode they stay null.
     */
    private TextView headText;

    /**
     * symptomHeadText, symptomsLayout and travelEditText are bound only by initStrokeView; in
     * question mode they stay null.
     */
    private TextView symptomHeadText;

    private TextView questionText;

    private LinearLayout headLayout;

    private LinearLayout optionsLayout;

    private LinearLayout symptomsLayout;

    /**
     * Kept so that child views created later in setQuestion and addSymptom use the same context.
     */
    private Context context;

    /**
     * Hidden by addSymptom, and shown only for the symptom with map id "10" when Yes is checked.
     * getCovidDetails sends its text as that symptom's answer.
     */
    private EditText travelEditText;

    /**
     * Set to true by every change listener that setQuestion attaches, and never reset in this
     * class.
     */
    public boolean modified;

    /**
     * Symptom-mode constructor: inflates the symptom layout instead of the question layout.
     */
    public IntakeQuestionView(Context context, Context context1) {
        super(context);
        initStrokeView(context, null);
    }

    /**
     * Question-mode constructor; call setQuestion afterwards to build the controls.
     */
    public IntakeQuestionView(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        context.getTheme().obtainStyledAttributes(attrs, R.styleable.QuestionView,
                0, 0).recycle();

        this.context = context;

        // Inflating with this as root attaches the layout's children to this view, which is why
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_question, this);

        headText = findViewById(R.id.head);
        questionText = findViewById(R.id.question_text);
        headLayout = findViewById(R.id.headLayout);
        optionsLayout = findViewById(R.id.options);
    }

    private void initStrokeView(Context context, Object o) {
        this.context = context;

        // Attaches the symptom layout's children to this view, so the IDs below resolve against
        // it.
        LayoutInflater.from(context).inflate(R.layout.layout_stroke_question, this);

        symptomHeadText = findViewById(R.id.txtHeadSym);
        symptomsLayout = findViewById(R.id.layoutSymp);
        travelEditText = findViewById(R.id.edtTravel);
    }

    // Opens a date picker limited to today and writes the picked date as M-d-yyyy.
    private void setDate(final EditText edtText) {
        SimpleDateFormat simpleDateFormat;
        String dt = SessionPrefs.getDateFormat();
        simpleDateFormat = new SimpleDateFormat(dt);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        Date now = new Date();
        String mDay, mMonth, mYear;
        // Today's date is split into separate fields to seed the dialog.
        mMonth = (String) android.text.format.DateFormat.format("MM", now);
        mYear = (String) android.text.format.DateFormat.format("yyyy", now);
        mDay = (String) android.text.format.DateFormat.format("dd", now);
        // These fields are reset on every call, so the dialog always opens on today rather than on
        // a previously picked date.
        year = Integer.valueOf(mYear);
        // DatePickerDialog months are zero-based, so MM "03" becomes month 2.
        month = Integer.valueOf(mMonth) - 1;
        day = Integer.valueOf(mDay);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {
                // Converts the zero-based month back to one-based without zero padding. For
                // example, month index 2 and day 5 produce "3-5-" followed by the year. Setting
                // the text fires the field's TextWatcher, which marks the form modified.
                edtText.setText((month + 1) + "-" + (day) + "-" + year);
                // The qualified names are needed because the listener parameters shadow the outer
                // fields.
                IntakeQuestionView.this.year = year;
                IntakeQuestionView.this.month = month;
                IntakeQuestionView.this.day = day;
            }
        };

        DatePickerDialog d = new
                DatePickerDialog(getContext(), listener,
                year, month, day);
        // Caps the picker at the current instant, so future dates cannot be chosen.
        d.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        d.show();
    }

    public void addSymptom(CovidSymptoms symptom) {
        // Each call overwrites this header, and getCovidDetails reads only the first radio group,
        // so one view is expected to hold a single symptom.
        symptomHeadText.setText(symptom.getName());

        travelEditText.setVisibility(View.GONE);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setPadding(10, 10, 10, 10);
        // The tag carries the symptom, so getCovidDetails can read its map and master ids back
        // without another lookup.
        radioGroup.setTag(symptom);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // getCovidDetails loops over exactly two children, which relies on this two-option array.
        String[] options = {"Yes", "No"};
        for (String option : options) {
            RadioButton radioButton = new RadioButton(this.context);
            radioButton.setPadding(10, 10, 10, 10);
            radioButton.setText(option);

            radioGroup.addView(radioButton);
        }

        // Symptoms whose map id is exactly "10" show the travel field when answered "Yes".
        if (symptom.getMapId().contentEquals("10")) {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Log.d("intakesocket", "onCheckedChanged: ");
                    // The checked id belongs to a button inside this view, so findViewById on the
                    // view resolves it. The label text is then tested for "Yes".
                    String answer = ((RadioButton) findViewById(checkedId)).getText().toString();

                    if (!answer.contains("Yes")) {
                        travelEditText.setVisibility(View.GONE);

                    } else {
                        travelEditText.setVisibility(View.VISIBLE);
                        travelEditText.requestFocus();

                    }
                }
            });
        }


        // The group is appended to symptomsLayout; getCovidDetails later fetches it as child 0.
        symptomsLayout.addView(radioGroup);
    }

    /**
     * Builds the submission entries for the current question type. Types with no case here, such
     * as "Header Text", fall through and return null, as does any JSONException; the other types
     * can return an empty list.
     */
    public ArrayList<JSONObject> getAnswer() {
        ArrayList<JSONObject> answers = new ArrayList<>();

        try {
            switch (this.question.getQuestionType()) {
                case "Check Box":
                    for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                        // Every child of optionsLayout is assumed to be a CheckBox tagged with its
                        // IntakeOption, as setQuestion creates them.
                        CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(i);

                        IntakeOption option = (IntakeOption) checkBox.getTag();
                        // The check state is written back into the option, so a later setQuestion
                        // with the same question object restores the boxes.
                        option.setValue(checkBox.isChecked() ? "true" : "false");

                        checkBox.setTag(option);

                        // Only checked boxes produce entries, so each entry's value is always the
                        // string "true".
                        if (checkBox.isChecked()) {
                            JSONObject ans = new JSONObject();
                            ans.put("value", option.getValue());
                            ans.put("column_key", option.getColumnKey());
                            ans.put("field_type", this.question.getQuestionType());

                            answers.add(ans);
                        }
                    }

                    return answers;
                case "Grouped CheckBox":
                    // The question object comes from questionText's tag, which setQuestion sets in
                    // this branch.
                    IntakeQuestion qt = (IntakeQuestion) questionText.getTag();

                    JSONObject ans = new JSONObject();
                    // Collects the ids of the checked options; if none are checked, a single entry
                    // with an empty array is still returned.
                    JSONArray checkedIds = new JSONArray();
                    for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                        CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(i);
                        IntakeOption option = (IntakeOption) checkBox.getTag();

                        if (checkBox.isChecked()) {
                            checkedIds.put(option.getId());
                        }
                        option.setValue(checkBox.isChecked() ? "true" : "false");

                        checkBox.setTag(option);
                    }

                    ans.put("item_id", qt.getId());
                    ans.put("type", qt.getQuestionType());
                    ans.put("value", checkedIds);

                    answers.add(ans);
                    return answers;
                case "Radio Button":
                    if (optionsLayout.getChildCount() > 0) {
                        // setQuestion adds the radio group as the only child and tags it with the
                        // question itself.
                        RadioGroup radioGroup = (RadioGroup) optionsLayout.getChildAt(0);
                        qt = (IntakeQuestion) radioGroup.getTag();

                        ans = new JSONObject();
                        ans.put("type", qt.getQuestionType());
                        ans.put("item_id", qt.getId());

                        for (int i = 0; i < radioGroup.getChildCount(); i++) {
                            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                            IntakeOption option = (IntakeOption) radioButton.getTag();
                            option.setValue(radioButton.isChecked() ? "true" : "false");

                            radioButton.setTag(option);

                            // A RadioGroup allows at most one checked button, so this adds at most
                            // one entry; with nothing checked the list stays empty.
                            if (radioButton.isChecked()) {
                                // The answer is the option id, not its displayed name.
                                ans.put("value", option.getId());
                                answers.add(ans);
                            }
                        }
                    }
                    return answers;
                case "Text Box":
                case "Text Area":
                case "date_picker":
                    // The edit field is the single child added by setQuestion for all three of
                    // these types, and it is tagged with the question.
                    EditText editText = (EditText) optionsLayout.getChildAt(0);
                    qt = (IntakeQuestion) editText.getTag();
                    editText.setTag(qt);


                    // Blank or whitespace-only input yields an empty list; otherwise the trimmed
                    // text is sent.
                    if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                        ans = new JSONObject();
                        ans.put("type", qt.getQuestionType());
                        ans.put("value", editText.getText().toString().trim());
                        ans.put("item_id", qt.getId());

                        answers.add(ans);
                    }
                    return answers;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the answer for the one symptom row; addSymptom must have run first. If neither
     * button is checked, the result is an empty JSONObject.
     */
    public JSONObject getCovidDetails() {
        JSONObject answers = new JSONObject();

        try {
            RadioGroup radioGroup = (RadioGroup) symptomsLayout.getChildAt(0);

            CovidSymptoms symptom = (CovidSymptoms) radioGroup.getTag();

            if (symptomsLayout.getChildCount() > 0) {
                radioGroup = (RadioGroup) symptomsLayout.getChildAt(0);
            }

            // Two iterations match the fixed Yes and No buttons.
            for (int i = 0; i < 2; i++) {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);

                if (radioButton.isChecked()) {
                    answers.put("viral_map_id", symptom.getMapId());
                    answers.put("viral_master_id", symptom.getMasterId());

                    // For map id "10", a Yes answer is replaced by the free text typed into the
                    // travel field.
                    if (symptom.getMapId().contentEquals("10") && radioButton.getText().toString().contentEquals("Yes")) {
                        answers.put("answer", travelEditText.getText().toString());
                    } else {
                        // Other answers are sent as the lowercased label, giving "yes" or "no".
                        answers.put("answer", radioButton.getText().toString().toLowerCase());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return answers;
    }

    /**
     * year, month and day hold the date-dialog state: setDate seeds them with today and the date
     * listener stores the picked values.
     */
    int year;

    int month;

    int day;

    /**
     * Mirrors the text branch of getAnswer, but returns a new IntakeQuestion holding the id, type
     * and trimmed value. The list is empty for blank text, and the method returns null for every
     * non-text type.
     */
    public ArrayList<IntakeQuestion> getans() {
        ArrayList<IntakeQuestion> answers = new ArrayList<>();
        IntakeQuestion textAnswer = new IntakeQuestion();
        switch (this.question.getQuestionType()) {

            case "Text Box":
            case "Text Area":
            case "date_picker":
                EditText editText = (EditText) optionsLayout.getChildAt(0);
                IntakeQuestion qt = (IntakeQuestion) editText.getTag();
                editText.setTag(qt);


                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    textAnswer.setValue(editText.getText().toString().trim());
                    textAnswer.setId(qt.getId());
                    textAnswer.setQuestionType(qt.getQuestionType());

                    answers.add(textAnswer);
                }
                return answers;
        }
        return null;
    }

    /**
     * Builds the controls for the question's type. Children are appended to optionsLayout without
     * clearing it, so call this once per view; the getters read child 0.
     */
    public void setQuestion(final T question) {
        this.question = question;

        switch (this.question.getQuestionType()) {
            // The header type adds a bold white label. It has no case in getAnswer, so it produces
            // no answer.
            case "Header Text":
                headLayout.setVisibility(VISIBLE);
                headText.setText(question.getQuestionHead());
                questionText.setText(question.getQuestion());
                // Not read by getAnswer for this type; only the "Grouped CheckBox" branch reads
                // questionText's tag.
                questionText.setTag(question);

                TextView headView = new TextView(this.context);
                headView.setPadding(10, 0, 10, 0);
                headView.setTextSize(15);
                headView.setTextColor(ContextCompat.getColor(context, R.color.white));
                headView.setTypeface(null, Typeface.BOLD);
                headView.setTag(question);
                headView.setText(question.getQuestionHead());

                headView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                optionsLayout.addView(headView);
                break;
            case "Check Box":
                for (IntakeOption option : question.getOptionArrayList()) {

                    CheckBox checkBox = new CheckBox(this.context);
                    checkBox.setText(option.getName());
                    checkBox.setTag(option);
                    // Preselection comes from the option value "true". It happens before the
                    // listener is attached, so restoring saved state does not mark the form
                    // modified.
                    checkBox.setChecked(option.getValue().contentEquals("true") ? true : false);
                    checkBox.setPadding(10, 10, 10, 10);

                    optionsLayout.addView(checkBox);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // Any toggle, including unchecking, marks the form modified.
                            modified=true;
                            SessionPrefs.setErrorCode(true);
                            Log.d("textOnChanges","textOnChanges");
                        }
                    });
                }
                break;
            case "Grouped CheckBox":
                headLayout.setVisibility(VISIBLE);
                headText.setText(question.getQuestionHead());
                questionText.setText(question.getQuestion());
                // getAnswer reads this tag to get the question id and type for the grouped answer.
                questionText.setTag(question);

                for (IntakeOption option : question.getOptionArrayList()) {

                    CheckBox checkBox = new CheckBox(this.context);
                    checkBox.setText(option.getName());
                    checkBox.setTag(option);
                    checkBox.setChecked(option.getValue().contentEquals("true") ? true : false);
                    checkBox.setPadding(10, 10, 10, 10);

                    optionsLayout.addView(checkBox);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            modified=true;
                            SessionPrefs.setErrorCode(true);
                            Log.d("textOnChanges","textOnChanges");
                        }
                    });
                }
                break;
            case "Radio Button":
                headLayout.setVisibility(VISIBLE);
                headText.setText(question.getQuestionHead());
                questionText.setText(question.getQuestion());

                RadioGroup radioGroup = new RadioGroup(this.context);
                radioGroup.setPadding(10, 10, 10, 10);
                // getAnswer reads the question back from this tag.
                radioGroup.setTag(question);
                radioGroup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                for (IntakeOption option : question.getOptionArrayList()) {
                    RadioButton radioButton = new RadioButton(this.context);
                    radioButton.setText(option.getName());
                    radioButton.setTag(option);
                    radioButton.setPadding(10, 10, 10, 10);

                    // Adding the button to the group before calling setChecked lets the group
                    // track the checked button and keep only one checked.
                    radioGroup.addView(radioButton);

                    // As with the check boxes, the saved value is restored before the modified
                    // listener is attached.
                    radioButton.setChecked(option.getValue().contentEquals("true") ? true : false);
                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            modified=true;
                            SessionPrefs.setErrorCode(true);
                            Log.d("textOnChanges","textOnChanges");
                        }
                    });
                }
                optionsLayout.addView(radioGroup);
                break;
            case "Text Box":
                headLayout.setVisibility(VISIBLE);
                headText.setText(question.getQuestionHead());
                questionText.setText(question.getQuestion());

                EditText editText = new EditText(this.context);
                editText.setPadding(20, 20, 20, 20);
                editText.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                // The saved value is prefilled before the TextWatcher is added, so it does not
                // count as a modification.
                editText.setText(question.getValue());
                editText.setTag(question);

                optionsLayout.addView(editText);
                editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Both onTextChanged and afterTextChanged set the flag, so one edit calls
                        // setErrorCode twice.
                        modified=true;
                        SessionPrefs.setErrorCode(true);
                        Log.d("textOnChanges","textOnChanges");
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        modified=true;
                        SessionPrefs.setErrorCode(true);
                        Log.d("textOnChanges","textOnChanges");
                    }
                };
                editText.addTextChangedListener(textWatcher);
                break;
            case "Text Area":
                headLayout.setVisibility(VISIBLE);
                headText.setText(question.getQuestionHead());
                questionText.setText(question.getQuestion());

                EditText textArea = new EditText(this.context);
                // Five lines tall, with gravity START to align the text to the left.
                textArea.setLines(5);
                textArea.setPadding(20, 20, 20, 20);
                textArea.setGravity(Gravity.START);
                textArea.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                textArea.setText(question.getValue());
                textArea.setTag(question);

                optionsLayout.addView(textArea);
                textArea.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                TextWatcher textAreaWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        modified=true;
                        SessionPrefs.setErrorCode(true);
                        Log.d("textOnChanges","textOnChanges");
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        modified=true;
                        SessionPrefs.setErrorCode(true);
                        Log.d("textOnChanges","textOnChanges");
                    }
                };
                textArea.addTextChangedListener(textAreaWatcher);
                break;
            case "date_picker":
                headLayout.setVisibility(VISIBLE);
                headText.setText(question.getQuestionHead());
                questionText.setText(question.getQuestion());

                EditText dateField = new EditText(this.context);
                dateField.setPadding(20, 20, 20, 20);
                dateField.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                // Prefilled with the saved value, which may come in another format than the
                // M-d-yyyy the picker writes.
                dateField.setText(question.getValue());
                dateField.setTag(question);
                dateField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                optionsLayout.addView(dateField);
                dateField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        modified=true;
                        SessionPrefs.setErrorCode(true);
                        Log.d("textOnChanges","textOnChanges");
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        modified=true;
                        SessionPrefs.setErrorCode(true);
                        Log.d("textOnChanges","textOnChanges");
                    }
                });
                // The field is not focusable, so the keyboard does not open and taps reach the
                // click listener. The text changes only through the picker.
                dateField.setFocusable(false);
                dateField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setDate(dateField);

                    }
                });

                break;
        }

        // Runs after every type, and hides the head or question label when its source string is
        // null or empty.
        headText.setVisibility((TextUtils.isEmpty(question.getQuestionHead())) ? GONE : VISIBLE);
        questionText.setVisibility((TextUtils.isEmpty(question.getQuestion())) ? GONE : VISIBLE);
    }
}
