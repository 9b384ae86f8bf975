/*
 * Renders one intake question as a form block and later reads the user's input back as JSON.
 * setQuestion picks a branch from the question type string, fills the header texts and adds input
 * widgets to the options container, tagging each widget with its question or option model.
 * getAnswer switches on the same stored type, casts those children back and builds answer objects
 * from the tags and widget state, so the two switches must stay in step and setQuestion must run
 * first. Date fields open a picker dialog instead of the keyboard, and a separate method turns a
 * yes/no radio group in the covid container into a symptom answer.
 */
package com.britevan.tiacare_covid.Widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeOption;
import com.britevan.tiacare_covid.models.IntakeQuestion;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

import app.session.SessionPrefs;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * One instance per question; T lets callers pass IntakeQuestion subtypes, and the instance keeps
 * that question so getAnswer can replay its type.
 */
public class QuestionViewsDynamic<T extends IntakeQuestion> extends LinearLayout {
    private Context context;
    private LinearLayout headLayout, optionsLayout,covidLayout;
    private TextView headText, questionText;
    /**
     * Set by setQuestion and read by getAnswer to choose the answer branch; null until setQuestion
     * is called.
     */
    private T question;


    public QuestionViewsDynamic(Context context) {
        super(context);
        initViews(context, null);
    }

    /**
     * Inflates the block layout into this view and caches the header, question text and options
     * container that setQuestion fills; the styled attributes are obtained and released right away
     * without reading any value.
     */
    private void initViews(Context context, AttributeSet attributeSet) {
        context.getTheme().obtainStyledAttributes(
                attributeSet,
                R.styleable.QuestionView,
                0, 0).recycle();
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.activity_question_views_dynamic, this);
        headText = findViewById(R.id.head);
        questionText = findViewById(R.id.question_text);
        headLayout = findViewById(R.id.headLayout);
        optionsLayout = findViewById(R.id.options);
    }

    /**
     * Date the picker opens on, with a zero-based month as DatePickerDialog expects; setDate
     * resets it to today before each show, and the listener writes the picked date back.
     */
    int year, month, day;

    private void setDate(final EditText editText) {
        SimpleDateFormat sdf = new SimpleDateFormat(SessionPrefs.getDateFormat());
        sdf.setTimeZone(TimeZone.getDefault());

        final Date now = new Date();
        String month = (String)android.text.format.DateFormat.format("MM", now);
        String year = (String)android.text.format.DateFormat.format("yyyy", now);
        String day = (String)android.text.format.DateFormat.format("dd", now);

        this.year = Integer.valueOf(year);
        // Calendar months are zero-based, so the formatted "MM" value is reduced by one, e.g. "03"
        // becomes 2.
        this.month = Integer.valueOf(month) - 1;
        this.day = Integer.valueOf(day);

        DatePickerDialog picker = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The dialog delivers a zero-based month, raised by one for display, so
                        // picking the third month on day 5 shows "3-5-" followed by the year, with
                        // no zero padding.
                        monthOfYear++;
                        editText.setText(monthOfYear+"-"+dayOfMonth+"-"+year );

                        QuestionViewsDynamic.this.year = year;
                        // Stored back as zero-based to match the dialog's constructor arguments.
                        QuestionViewsDynamic.this.month = monthOfYear - 1;
                        QuestionViewsDynamic.this.day = dayOfMonth;
                    }
                }, this.year, this.month, this.day);
       // Dates after the current moment cannot be picked.
       picker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        picker.show();
    }

    /**
     * Builds the answer list for the stored question type from the widgets setQuestion added.
     * Returns null for "Header Text", for any type without a case, and when a JSON put fails;
     * otherwise returns a list that may be empty when nothing is answered.
     */
    public ArrayList<JSONObject> getAnswer() {
        ArrayList<JSONObject> objects = null;
        try {
            switch (question.getQuestionType()) {
                case "Header Text":
                    break;
                case "Check Box":
                    objects = new ArrayList<>();
                    for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                        CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(i);
                        IntakeOption intakeOption = (IntakeOption) checkBox.getTag();
                        // Writes the current checked state back into the option model as "true" or
                        // "false", so the tagged model matches the screen even for unchecked
                        // boxes.
                        intakeOption.setValue(checkBox.isChecked() ? "true" : "false");
                        checkBox.setTag(intakeOption);
                        // Only checked boxes produce an entry, one object per box, so three ticked
                        // boxes give three objects, each with value "true".
                        if (checkBox.isChecked()) {
                            JSONObject object = new JSONObject();
                            object.put("value", intakeOption.getValue());
                            object.put("column_key", intakeOption.getColumnKey());
                            object.put("field_type", question.getQuestionType());
                            objects.add(object);
                        }
                    }
                    break;
                case "Grouped CheckBox":
                    JSONObject object = new JSONObject();
                    JSONArray valueArray = new JSONArray();
                    objects = new ArrayList<>();
                    // The question model comes from the question text's tag, set in the grouped
                    // case of setQuestion.
                    IntakeQuestion intakeQuestion = (IntakeQuestion) questionText.getTag();
                    for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                        CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(i);
                        IntakeOption intakeOption = (IntakeOption) checkBox.getTag();
                        if (checkBox.isChecked()) {
                            valueArray.put(intakeOption.getId());
                        }
                        intakeOption.setValue(checkBox.isChecked() ? "true" : "false");
                        checkBox.setTag(intakeOption);
                    }
                    // All checked options collapse into one object whose value is an array of
                    // option ids; with none checked the array is empty but the object is still
                    // added.
                    object.put("item_id", intakeQuestion.getId());
                    object.put("type", intakeQuestion.getQuestionType());
                    object.put("value", valueArray);
                    objects.add(object);
                    break;
                case "Text Box":
                case "Text Area":
                case "date_picker":
                    // The single EditText added by setQuestion is the only child, and its tag
                    // holds the question model.
                    EditText editText = (EditText) optionsLayout.getChildAt(0);
                    // This local shadows the field of the same name for the rest of the case.
                    IntakeQuestion question = (IntakeQuestion) editText.getTag();
                    editText.setTag(question);
                    objects = new ArrayList<>();
                    // Whitespace-only text counts as unanswered and leaves the list empty; the
                    // stored value is the trimmed text.
                    if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                        JSONObject textAnswer = new JSONObject();
                        textAnswer.put("type", question.getQuestionType());
                        textAnswer.put("value", editText.getText().toString().trim());
                        textAnswer.put("item_id", question.getId());
                        objects.add(textAnswer);
                    }
                    break;
                case "Radio Button":
                    objects = new ArrayList<>();
                    // Guards against a question that left the options container empty.
                    if (optionsLayout.getChildCount() > 0) {
                        RadioGroup radioGroup = (RadioGroup) optionsLayout.getChildAt(0);
                        IntakeQuestion radioQuestion = (IntakeQuestion) radioGroup.getTag();
                        JSONObject radioAnswer = new JSONObject();
                        radioAnswer.put("type", radioQuestion.getQuestionType());
                        radioAnswer.put("item_id", radioQuestion.getId());
                        for (int i = 0; i < radioGroup.getChildCount(); i++) {
                            RadioButton button = (RadioButton) radioGroup.getChildAt(i);
                            IntakeOption intakeOption = (IntakeOption) button.getTag();
                            intakeOption.setValue(button.isChecked() ? "true" : "false");
                            button.setTag(intakeOption);
                            // Each checked button adds the shared answer object with the checked
                            // option's id as its value; with nothing checked the list stays empty.
                            if (button.isChecked()) {
                                radioAnswer.put("value", intakeOption.getId());
                                objects.add(radioAnswer);
                            }
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return objects;
    }

    /**
     * Reads the first child of the covid container as a radio group tagged with its symptom model
     * and scans its first two buttons. For a checked button it records the map and master ids and
     * an answer: the other-answer field's text when the map id is "10" and the button reads "Yes",
     * otherwise the button text in lower case. On a JSON failure the trace is printed and the
     * object built so far is returned.
     */
    public JSONObject getCovidDetails(){
        JSONObject jsonObject = new JSONObject();
        try {
            RadioGroup radioGroup = (RadioGroup) covidLayout.getChildAt(0);
            final CovidSymptoms covidSymptoms = (CovidSymptoms) radioGroup.getTag();
            if(covidLayout.getChildCount() > 0){
               radioGroup = (RadioGroup) covidLayout.getChildAt(0);
            }
            for(int i = 0; i < 2;i++){
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                if(radioButton.isChecked()){
                    jsonObject.put("viral_map_id",covidSymptoms.getMapId());
                    jsonObject.put("viral_master_id",covidSymptoms.getMasterId());
                    jsonObject.put("answer",(covidSymptoms.getMapId().contentEquals("10")
                            && radioButton.getText().toString().contentEquals("Yes")) ?
                            otherAnswerInput.getText().toString() :
                            radioButton.getText().toString().toLowerCase());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Free-text input read by getCovidDetails for the "Yes" answer of map id "10".
     */
    private EditText otherAnswerInput;
    /**
     * Builds the widgets for one question by type; each widget's tag carries the model that
     * getAnswer reads back, and the kind and order of children added here is what getAnswer's
     * casts rely on. A type with no case adds nothing.
     */
    public void setQuestion(T question) {
        this.question = question;
        switch (question.getQuestionType()) {
            case "Header Text":
                headLayout.setVisibility(VISIBLE);
                // Header questions show their head text as a bold white label inside the options
                // container instead of in the head text view.
                TextView textView = new TextView(context);
                textView.setPadding(10, 0, 10, 0);
                textView.setTextSize(15);
                textView.setTextColor(ContextCompat.getColor(context,R.color.white));
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTag(question);
                textView.setText(question.getQuestionHead());
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                optionsLayout.addView(textView);
                headText.setVisibility(GONE);
                questionText.setVisibility(GONE);
                break;
            case "Check Box":
                // Plain check boxes leave the head layout's visibility as the layout sets it and
                // do not fill the head or question texts.
                for (IntakeOption option : question.getOptionArrayList()) {
                    CheckBox checkBox = new CheckBox(context);
                    checkBox.setText(option.getName());
                    checkBox.setTag(option);
                    // An option starts checked only when its stored value is exactly "true".
                    checkBox.setChecked(option.getValue().contentEquals("true"));
                    checkBox.setPadding(10, 10, 10, 10);
                    optionsLayout.addView(checkBox);
                }
                break;
            case "Grouped CheckBox":
                headLayout.setVisibility(VISIBLE);
                headText.setText(question.getQuestionHead());
                questionText.setText(question.getQuestion());
                // Tagged here because getAnswer reads the grouped question model from this view.
                questionText.setTag(question);
                for (IntakeOption option : question.getOptionArrayList()) {
                    CheckBox checkBox = new CheckBox(context);
                    checkBox.setText(option.getName());
                    checkBox.setTextColor(getResources().getColor(R.color.white));
                    checkBox.setTag(option);
                    // Tints the box white to match the white label text.
                    CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(Color.WHITE));
                    checkBox.setChecked(option.getValue().contentEquals("true"));
                    checkBox.setPadding(10, 10, 10, 10);
                    optionsLayout.addView(checkBox);
                }
                break;
            case "Text Box":
                headLayout.setVisibility(VISIBLE);
                headText.setText(question.getQuestionHead());
                questionText.setText(question.getQuestion());
                EditText textBox = new EditText(context);
                textBox.setPadding(20, 20, 20, 20);
                textBox.setText(question.getValue());
                textBox.setTextColor(getResources().getColor(R.color.white));
                textBox.setTag(question);
                textBox.setBackground(getResources().getDrawable(R.drawable.dynamic_bg));
                optionsLayout.addView(textBox);
                textBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;
            case "Text Area":
                headLayout.setVisibility(VISIBLE);
                headText.setText(question.getQuestionHead());
                questionText.setText(question.getQuestion());
                EditText textArea = new EditText(context);
                // Five lines tall, with text starting at the leading edge.
                textArea.setLines(5);
                textArea.setPadding(20, 20, 20, 20);
                textArea.setText(question.getValue());
                textArea.setGravity(Gravity.START);
                textArea.setTag(question);
                textArea.setBackground(getResources().getDrawable(R.drawable.dynamic_bg));
                textArea.setTextColor(getResources().getColor(R.color.white));
                optionsLayout.addView(textArea);
                textArea.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;
            case "Radio Button":
                headLayout.setVisibility(VISIBLE);
                headText.setText(question.getQuestionHead());
                questionText.setText(question.getQuestion());
                RadioGroup radioGroup = new RadioGroup(context);
                radioGroup.setPadding(10, 10, 10, 10);
                // getAnswer reads the question from the group's tag and the option models from
                // each button's tag.
                radioGroup.setTag(question);
                radioGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                for (IntakeOption option : question.getOptionArrayList()) {
                    RadioButton radioButton = new RadioButton(context);
                    radioButton.setText(option.getName());
                    radioButton.setTag(option);
                    radioButton.setPadding(10, 10, 10, 10);
                    radioGroup.addView(radioButton);
                    radioButton.setChecked(option.getValue().contentEquals("true"));
                }
                optionsLayout.addView(radioGroup);
                break;
            case "date_picker":
                headLayout.setVisibility(VISIBLE);
                headText.setText(question.getQuestionHead());
                questionText.setText(question.getQuestion());
                final EditText dateField = new EditText(context);
                dateField.setPadding(20, 20, 20, 20);
                dateField.setBackground(getResources().getDrawable(R.drawable.dynamic_bg));
                dateField.setText(question.getValue());
                dateField.setTag(question);
                dateField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                optionsLayout.addView(dateField);
                // Not focusable, so a tap reaches the click listener and opens the picker instead
                // of the keyboard; the text comes only from the stored value or the picker.
                dateField.setFocusable(false);
                dateField.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDate(dateField);
                    }
                });
                break;
        }


        // Runs after every branch and decides the final visibility from the model, overriding the
        // GONE set in the header case whenever the head text is not empty.
        headText.setVisibility(TextUtils.isEmpty(question.getQuestionHead()) ? GONE : VISIBLE);
        questionText.setVisibility(TextUtils.isEmpty(question.getQuestion()) ? GONE : VISIBLE);
    }
}
