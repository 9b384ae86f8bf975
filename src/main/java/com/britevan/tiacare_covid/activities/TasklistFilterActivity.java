/*
 * Lets the user choose task-list filters (date range, care element, task category, task status and
 * member), saves them in SessionPrefs and reopens TasklistActivity. onCreate binds the views,
 * restores the saved dates and attaches the listeners, then requests the filter options. When the
 * response arrives, setSpinnerData fills the element and status spinners and reselects the saved
 * values. Choosing an element rebuilds the category spinner from that element's categories. The
 * listeners copy the chosen ids into fields, mapping placeholder rows with id "-1" to empty
 * strings. Apply writes those fields to SessionPrefs, and Clear empties both the fields and
 * SessionPrefs.
 */
package com.britevan.tiacare_covid.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.Family;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.TaskListFilterModel;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class TasklistFilterActivity extends BaseActivity {


    /**
     * Every filter field starts as an empty string, so the Apply and Clear handlers can call
     * contentEquals on them before the user selects anything.
     */
    public TasklistFilterActivity() {
        new ArrayList<SpinnerPreset>();
        careElementId = "";
        taskCategoryId = "";
        taskStatusId = "";
        fromDate = "";
        toDate = "";
        taskWise = "";
        memberId = "";
    }

    private Spinner taskCategorySpinner, careElementSpinner, taskStatusSpinner, memberSpinner;
    private TextView fromDateText, toDateText;
    private Button applyButton;
    private LinearLayout fromDateLayout, toDateLayout, clearFilterLayout;
    /**
     * The element and status lists come from the API response, and the category list is rebuilt
     * from the chosen element. Each list gets a placeholder with id "-1" at index 0, so list
     * indices and spinner positions refer to the same rows.
     */
    private ArrayList<SpinnerPreset> careElementList, taskCategoryList, taskStatusList;
    /**
     * An empty string means no filter for that field. fromDate and toDate hold the yyyy-MM-dd form
     * written to SessionPrefs, while the labels show dd-MM-yyyy.
     */
    private String fromDate, toDate, careElementId, taskCategoryId, taskStatusId, taskWise, memberId;
    private Family family;
    /**
     * Holds the selected family's first and last name joined by a space. It stays null when no
     * family is selected, and the member spinner then keeps its default position.
     */
    private String memberName;

    /**
     * Returns the position of the first care element whose id matches, ignoring case. It returns
     * 0, the placeholder row, when nothing matches, so an unknown saved id shows "Select element".
     */
    private int indexOfCareElement(String id) {
        int index = 0;

        for (int i = 0; i < careElementList.size(); i++) {
            if (careElementList.get(i).getId().toLowerCase().contentEquals(id.toLowerCase())) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Runs the same case-insensitive lookup over the current category list, which depends on the
     * chosen element. An id saved under a different element resolves to 0.
     */
    private int indexOfTaskCategory(String id) {
        int index = 0;

        for (int i = 0; i < taskCategoryList.size(); i++) {
            if (taskCategoryList.get(i).getId().toLowerCase().contentEquals(id.toLowerCase())) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Only binds views and shows the clear-filter row. It must run before initListeners, which
     * attaches listeners to these fields.
     */
    private void bindViews() {
        toDateLayout = findViewById(R.id.datepicker_to);
        fromDateLayout = findViewById(R.id.datepicker_from);
        careElementSpinner = findViewById(R.id.spinnerCareElement);
        taskCategorySpinner = findViewById(R.id.spinnerTaskcategory);
        taskStatusSpinner = findViewById(R.id.spinnerTaskStatus);
        memberSpinner = findViewById(R.id.spinnermember);
        fromDateText = findViewById(R.id.edtTextDate);
        toDateText = findViewById(R.id.edtTextDateTo);
        applyButton = findViewById(R.id.btn_apply);
        clearFilterLayout = findViewById(R.id.layoutclearfilter);
        clearFilterLayout.setVisibility(View.VISIBLE);


    }

    /**
     * Runs the same case-insensitive lookup over the status list and returns 0 when the id is not
     * found.
     */
    private int indexOfTaskStatus(String id) {
        int index = 0;

        for (int i = 0; i < taskStatusList.size(); i++) {
            if (taskStatusList.get(i).getId().toLowerCase().contentEquals(id.toLowerCase())) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Restores the saved date range into the labels and wires every input. Until the request in
     * loadFilterOptions returns, the care element and status lists are null.
     */
    private void initListeners() {


        // Saved dates are in yyyy-MM-dd and are reformatted to dd-MM-yyyy for the labels. The
        // fields keep the stored form, so Apply writes the same dates back if the user picks no
        // new ones.
        fromDateText.setText(AppUtils.formatDate("yyyy-MM-dd", SessionPrefs.getFilterFromDate(),
                "dd-MM-yyyy"));
        toDateText.setText(AppUtils.formatDate("yyyy-MM-dd", SessionPrefs.getFilterToDate(),
                "dd-MM-yyyy"));
        fromDate = SessionPrefs.getFilterFromDate();
        toDate = SessionPrefs.getFilterToDate();



        fromDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showDatePickerSimple(view, false, false, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {




                        // The picker reports a zero-based month, so the pre-increment makes it
                        // 1-based before the string is built. For day 5 and monthOfYear 2, the
                        // string is "5-3-" followed by the year, shown in dd-MM-yyyy.
                        fromDateText.setText(AppUtils.convertDate("dd-MM-yyyy",
                                String.valueOf(dayOfMonth) + "-" +
                                        String.valueOf(++monthOfYear) + "-" + String.valueOf(year),
                                "dd-MM-yyyy"));
                        // The post-decrement still uses the incremented month, so this string
                        // matches the label's and the parameter is restored afterwards. The result
                        // is converted to yyyy-MM-dd for fromDate.
                        fromDate = AppUtils.convertDate("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" +
                                        String.valueOf(monthOfYear--) + "-" + String.valueOf(year),
                                "yyyy-MM-dd");

                    }
                });

            }
        });

        toDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showDatePickerSimple(view, false, false, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Uses the same month handling as the from-date picker: the label gets
                        // dd-MM-yyyy and toDate gets yyyy-MM-dd.
                        toDateText.setText(AppUtils.convertDate("dd-MM-yyyy",
                                String.valueOf(dayOfMonth) + "-" +
                                        String.valueOf(++monthOfYear) + "-" + String.valueOf(year),
                                "dd-MM-yyyy"));
                        toDate = AppUtils.convertDate("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" +
                                        String.valueOf(monthOfYear--) + "-" + String.valueOf(year),
                                "yyyy-MM-dd");


                    }
                });
            }

        });

        careElementSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, final View v,
                                       int position, long id) {
                // The "-1" placeholder clears careElementId. Any other element replaces the
                // category spinner's rows with that element's categories, so the shown categories
                // always belong to the chosen element.
                if (!careElementList.get(position).getId().contentEquals("-1")) {
                    careElementId = careElementList.get(position).getId();

                    // Copies the element's categories into a new list, so inserting the
                    // placeholder at index 0 leaves the element's own list untouched.
                    taskCategoryList = new ArrayList<SpinnerPreset>(careElementList.get(position).getTaskcategorylist());
                    SpinnerPreset preset=  new SpinnerPreset();
                    preset.setId("-1");
                    preset.setName("Select category");
                    taskCategoryList.add(0, preset);
                    // Creating adapter for spinner
                    ArrayAdapter<SpinnerPreset> dataAdapter = new ArrayAdapter<SpinnerPreset>(TasklistFilterActivity.this,
                            R.layout.spinner_text_layout, taskCategoryList);
                    // Drop down layout style
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    // attaching data adapter to spinner
                    taskCategorySpinner.setAdapter(dataAdapter);

                    // Reselects the category saved in SessionPrefs each time the category rows are
                    // rebuilt. The lookup falls back to the placeholder when the saved id is not
                    // among this element's categories.
                    if (!SessionPrefs.getFilterTaskCategory().contentEquals("")) {
                        taskCategorySpinner.setSelection(indexOfTaskCategory(SessionPrefs.getFilterTaskCategory()));
                        taskCategorySpinner.setTag(R.id.spinnerTaskcategory, SessionPrefs.getFilterTaskCategory());
                    }
                }
                else {
                    careElementId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });

        taskStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, final View v,
                                       int position, long id) {
                // The "-1" placeholder maps to an empty taskStatusId, meaning no status filter.
                if (!taskStatusList.get(position).getId().contentEquals("-1")) {
                    taskStatusId = taskStatusList.get(position).getId();

                    Log.e("TAG", "onItemSelected: " + taskStatusId);
                } else {
                    taskStatusId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });

        taskCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, final View v,
                                       int position, long id) {
                // The placeholder's label and its id "-1" both lead to an empty taskCategoryId.
                // Only a real category row sets an id.
                if (!taskCategorySpinner.getSelectedItem().toString().contentEquals("Select category")) {

                    if(!taskCategoryList.get(position).getId().contentEquals("-1")) {
                        taskCategoryId = taskCategoryList.get(position).getId();
                        Log.e("TAG", "onItemSelected: " + taskCategoryId);

                    } else {
                        taskCategoryId="";
                    }
                }
                else {
                    taskCategoryId="";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });

        memberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, final View v,
                                       int position, long id) {
                // A position in the member name adapter is used directly as an index into the
                // app's member id list, so both lists must be in the same order.
                memberId = TiaPerpheralApp.getInstance().getMemberIds().get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });


        applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Writes every field, including empty ones, so a field the user left empty also
                // clears its saved filter.
                SessionPrefs.setFilterFromDate(fromDate);
                SessionPrefs.setFilterToDate(toDate);
                SessionPrefs.setFilterCareElement(careElementId);
                SessionPrefs.setFilterTaskCategory(taskCategoryId);
                SessionPrefs.setFilterTaskStatus(taskStatusId);
                SessionPrefs.setFilterMember(memberId);
                Log.e("TAG", "onClick: " + careElementId + "--" + taskCategoryId + "--" + taskStatusId);
                // The flag is true when either date label has text or when the element, category
                // or status id is set. memberId is saved but does not affect this flag.
                SessionPrefs.setFilterApplied(!fromDateText.getText().toString().equals("") || !toDateText.getText().toString().contentEquals("")
                        || !careElementId.contentEquals("") || !taskCategoryId.contentEquals("") || !taskStatusId.contentEquals(""));
                Intent i = new Intent(TasklistFilterActivity.this, TasklistActivity.class);
                // With CLEAR_TOP, activities above an existing TasklistActivity are removed.
                // taskWise, taken from the incoming intent, is passed back under istaskwise.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("istaskwise", taskWise);
                startActivity(i);

            }
        });


        clearFilterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Resets the fields, labels and saved filters, and marks no filter as applied.
                careElementId = "";
                taskCategoryId = "";
                taskStatusId = "";
                fromDate = "";
                toDate = "";
                memberId = "";

                fromDateText.setText("");
                toDateText.setText("");
                // Position 0 is each spinner's placeholder, so the selection listeners also map
                // these selections back to empty ids.
                careElementSpinner.setSelection(0);
                taskCategorySpinner.setSelection(0);
                taskStatusSpinner.setSelection(0);
                SessionPrefs.setFilterFromDate("");
                SessionPrefs.setFilterToDate("");
                SessionPrefs.setFilterCareElement("");
                SessionPrefs.setFilterTaskCategory("");
                SessionPrefs.setFilterMember("");
                SessionPrefs.setFilterTaskStatus("");
                SessionPrefs.setFilterApplied(false);
                Log.e("TAG", "onClickc: " + careElementId + "--" + taskCategoryId + "--" + taskStatusId);

            }
        });


    }


    private void setSpinnerData() {

        // The placeholders are inserted into the lists from the response before the adapters are
        // built, so the index helpers and the spinner positions agree.
        SpinnerPreset preset = new SpinnerPreset();
        preset.setId("-1");
        preset.setName("Select element");
        careElementList.add(0, preset);
        SpinnerPreset statusPreset = new SpinnerPreset();
        statusPreset.setId("-1");
        statusPreset.setName("Select status");
        taskStatusList.add(0, statusPreset);

        // Creating adapter for spinner
        ArrayAdapter<SpinnerPreset> dataAdapter = new ArrayAdapter<SpinnerPreset>(this,
                R.layout.spinner_text_layout, careElementList);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // attaching data adapter to spinner
        careElementSpinner.setAdapter(dataAdapter);

        // Creating adapter for spinner
        ArrayAdapter<SpinnerPreset> statusAdapter = new ArrayAdapter<SpinnerPreset>(this,
                R.layout.spinner_text_layout, taskStatusList);
        // Drop down layout style
        statusAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // attaching data adapter to spinner
        taskStatusSpinner.setAdapter(statusAdapter);

        Log.e("TAG", "setSpinnerData: " + SessionPrefs.getFilterCareElement());
        // Restores the saved element and status. The element listener then rebuilds the categories
        // and restores the saved category as well.
        if (!SessionPrefs.getFilterCareElement().contentEquals("")) {
            careElementSpinner.setSelection(indexOfCareElement(SessionPrefs.getFilterCareElement()));
            careElementSpinner.setTag(R.id.spinnerCareElement, SessionPrefs.getFilterCareElement());
        }
        if (!SessionPrefs.getFilterTaskStatus().contentEquals("")) {
            taskStatusSpinner.setSelection(indexOfTaskStatus(SessionPrefs.getFilterTaskStatus()));
            taskStatusSpinner.setTag(R.id.spinnerTaskStatus, SessionPrefs.getFilterTaskStatus());
        }

    }

    /**
     * Sends the session's user_id and session_id. The result callback stores the two lists and
     * calls setSpinnerData, and a user result goes to CallbackUtils.dispatch.
     */
    private void loadFilterOptions() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("session_id", SessionPrefs.getSessionId());

        ApiRepository.getInstance().getTaskListFilter(params, new ResponseCallback<TaskListFilterModel>() {
            @Override
            public void handleResult(TaskListFilterModel filterModel) {


                careElementList = filterModel.getCare_elementArralist();
                taskStatusList = filterModel.getTask_statusArralist();
                setSpinnerData();
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                // Only a log line is written on error, so setSpinnerData does not run and the
                // element and status spinners get no adapters.
                Log.e("TAG", "onError: " + message);

            }
        });

    }
    /**
     * Fills the member spinner from the app-wide member names, then selects the member that
     * matches the currently selected family.
     */
    private void setupMemberSpinner() {
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_text_layout, TiaPerpheralApp.getInstance().getMemberNames());
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // attaching data adapter to spinner
        memberSpinner.setAdapter(dataAdapter);
        selectCurrentMember();
    }
    private void selectCurrentMember(){
        if(SessionPrefs.getSelectedFamily() != null){
            family = SessionPrefs.getSelectedFamily();
            memberName = family.getFirstName()+" "+family.getLastName();
        }
        // The loop does not stop at a match, so with duplicate names the last matching position is
        // selected. Without a selected family, memberName keeps its earlier value.
        for(int x=0; x<TiaPerpheralApp.getInstance().getMemberNames().size(); x++){
            if(memberName != null && memberName.contentEquals(TiaPerpheralApp.getInstance().getMemberNames().get(x))){
                memberSpinner.setSelection(x);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tasklist_filter);
        setupToolbarTitle("Filter");
        // Views must be bound before initListeners attaches listeners to them.
        bindViews();
        // The listeners must be attached before loadFilterOptions, because its response sets
        // selections that only the listeners turn into ids.
        initListeners();
        setupDrawer();
        loadFilterOptions();
        setupMemberSpinner();

        // Reads the istaskwise extra after setup. Apply reads taskWise only when clicked, and an
        // empty extra leaves taskWise as the empty string.
        if(!getIntent().getExtras().getString("istaskwise").equals("")){
            taskWise = getIntent().getExtras().getString("istaskwise");
        }

    }
}
