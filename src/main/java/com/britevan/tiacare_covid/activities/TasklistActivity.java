/*
 * Shows a list of patient tasks with per-status counts and opens a detail screen for the row and
 * status the user taps. fetchTaskList builds a request from the session filters, the search text,
 * the view mode and the patient id, and passes it to ApiRepository. The reply replaces taskList
 * and is pushed into the adapter only if no newer request has been sent since. combinedView,
 * patientId and requestSeq are shared by the listeners, the receiver and the callback. onCreate
 * binds views, builds the adapter and registers the receiver, and onStart picks the patient id
 * before each fetch.
 */
package com.britevan.tiacare_covid.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.TaskListModel;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.TaskListAdapter;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;
import app.socket.CallSocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Task list screen. The list is fetched by fetchTaskList, which runs on every onStart,
 * on each search edit, on each switch toggle and on each "102560" broadcast.
 */
public class TasklistActivity extends BaseActivity {
    private RecyclerView recyclerView;

    private TaskListAdapter adapter;
    /**
     * Holds the rows the click handlers index by adapter position. Each accepted reply swaps in a
     * new list reference here, so the handlers always read the latest accepted data.
     */
    private ArrayList<TaskListModel> taskList = new ArrayList<>();
    private ConstraintLayout filterButton;
    /**
     * View mode, either "1" (switch off, the initial value) or "0" (switch on). It is sent as
     * combined_view, handed to the adapter and the filter screen, and only "0" lets onDoctorClick
     * open details.
     */
    private String combinedView = "1";
    private EditText searchEdit;
    private SwitchCompat viewSwitch;
    private TextView headerOneText, headerTwoText, noDataText, countText;
    private ProgressBar progressBar;
    private ImageView filterIndicator;
    private BroadcastReceiver receiver;

    /**
     * Set in onCreate and again in onStart from SessionPrefs. It is sent as patient_id, so a fetch
     * sees whichever value was set last.
     */
    String patientId;

    /**
     * Counter of fetches sent. A reply is applied only if the number it captured still equals this
     * field. For example, typing "a" then "ab" sends requests 1 and 2; if reply 1 arrives last, 1
     * != 2 and it is ignored.
     */
    private int requestSeq;


    /**
     * Wires the controls, so it needs the views bound by initViews. The switch state is set
     * before its listener is attached, so this first setChecked never starts a fetch.
     */
    private void initControls() {
        // Exact string match. With combinedView at its initial "1", the switch starts unchecked.
        // Any other value would leave the switch in its layout default.
        if (combinedView.contentEquals("0")) {
            viewSwitch.setChecked(true);
        } else if (combinedView.contentEquals("1")) {
            viewSwitch.setChecked(false);
        }
        Log.e("TAG", "initControls: " + SessionPrefs.isDoctorLogin());

        // The adapter gets the current list; later replies reach it through updateTasks rather
        // than by sharing this reference.
        adapter = new TaskListAdapter(TasklistActivity.this, taskList, new TaskListAdapter.TaskActionListener() {
            @Override
            public void onDoctorClick(int position) {
                // Outside view mode "0" a doctor tap does nothing.
                if (combinedView.contentEquals("0")) {
                // Replaces the app-wide task list with the current rows, so the "position" extra
                // below points at the same row in the stored copy.
                if (TiaPerpheralApp.getInstance().getTaskLists().size() > 0) {
                    TiaPerpheralApp.getInstance().getTaskLists().clear();
                }
                TiaPerpheralApp.getInstance().addTaskLists(taskList);
                Intent intent = new Intent(TasklistActivity.this, TasklistItemDetailsActivity.class);

                intent.putExtra("pat_name", taskList.get(position).getPat_name());
                intent.putExtra("status_val", taskList.get(position).getStatus_val());
                intent.putExtra("status", taskList.get(position).getStatus());
                intent.putExtra("due_date", taskList.get(position).getEvent_datetime());
                intent.putExtra("event_id", taskList.get(position).getEvent_id());
                intent.putExtra("TaskArraylistflag", true);
                intent.putExtra("TaskArrayflag", true);
                intent.putExtra("taskcount", "0");
                intent.putExtra("isfromtaskwise", "true");
                intent.putExtra("position", position);
                startActivity(intent);
            }
         }

            @Override
            public void onUpcomingClick(final int position) {
                // Status codes sent as status_val are "0" upcoming, "1" overdue, "2" completed and
                // "3" pending. A count equal to the string "0" shows a toast instead of opening an
                // empty detail screen.
                if (taskList.get(position).getUpcoming_cnt().contentEquals("0")) {
                    showCustomToast(getString(R.string.no_data_available));
                } else {
                    Intent intent = new Intent(TasklistActivity.this, TasklistItemDetailsActivity.class);
                    intent.putExtra("pat_name", taskList.get(position).getPat_name());
                    intent.putExtra("status_val", "0");
                    intent.putExtra("status", "upcoming");
                    intent.putExtra("due_date", "");
                    intent.putExtra("taskcount", taskList.get(position).getUpcoming_cnt());
                    intent.putExtra("patient_id", taskList.get(position).getPatient_id());
                    intent.putExtra("TaskArraylistflag", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onOverdueClick(int position) {
                if (taskList.get(position).getOverdue_cnt().contentEquals("0")) {
                    showCustomToast(getString(R.string.no_data_available));
                } else {
                    Intent intent = new Intent(TasklistActivity.this, TasklistItemDetailsActivity.class);
                    Log.e("TAG", "onOverduetapped: " + taskList.get(position).getEvent_datetime());
                    intent.putExtra("pat_name", taskList.get(position).getPat_name());
                    intent.putExtra("status_val", "1");
                    intent.putExtra("status", "overdue");
                    intent.putExtra("due_date", "");
                    intent.putExtra("taskcount", taskList.get(position).getOverdue_cnt());
                    intent.putExtra("patient_id", taskList.get(position).getPatient_id());
                    intent.putExtra("TaskArraylistflag", true);
                    startActivity(intent);
                }
            }


            @Override
            public void onCompletedClick(int position) {
                String value = taskList.get(position).getComplt_cnt();
                // The completed count is read as text like "3/5": temp[0] is "3" and is sent as
                // taskcount. "0/5" gives temp[0] "0" and shows the toast. A value without a slash
                // is used whole.
                String[] temp = value.split("/");
                if (temp[0].contentEquals("0")) {
                    showCustomToast(getString(R.string.no_data_available));
                } else {
                    Intent intent = new Intent(TasklistActivity.this, TasklistItemDetailsActivity.class);
                    intent.putExtra("pat_name", taskList.get(position).getPat_name());
                    intent.putExtra("status_val", "2");
                    intent.putExtra("due_date", "");
                    intent.putExtra("taskcount", temp[0]);
                    intent.putExtra("status", "completed");
                    intent.putExtra("patient_id", taskList.get(position).getPatient_id());
                    intent.putExtra("TaskArraylistflag", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onPendingClick(int position) {
                // Same pattern as upcoming and overdue: a zero count shows a toast, otherwise the
                // row's pending count and patient id go to the detail screen.
                if (taskList.get(position).getPending_cnt().contentEquals("0")) {
                    showCustomToast(getString(R.string.no_data_available));
                } else {
                    Intent intent = new Intent(TasklistActivity.this, TasklistItemDetailsActivity.class);
                    intent.putExtra("pat_name", taskList.get(position).getPat_name());
                    intent.putExtra("status_val", "3");
                    intent.putExtra("status", "pending");
                    intent.putExtra("due_date", "");
                    intent.putExtra("taskcount", taskList.get(position).getPending_cnt());
                    intent.putExtra("patient_id", taskList.get(position).getPatient_id());
                    intent.putExtra("TaskArraylistflag", true);
                    startActivity(intent);
                }

            }
        });
        recyclerView.setAdapter(adapter);


        // The filter screen receives the view mode. fetchTaskList reads its filters from
        // SessionPrefs, and onStart fetches again when this screen is shown once more.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filterIntent = new Intent(TasklistActivity.this, TasklistFilterActivity.class);
                filterIntent.putExtra("istaskwise", combinedView);
                startActivity(filterIntent);
            }
        });


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke sends a request. requestSeq makes only the reply to the last
                // keystroke update the list.
                fetchTaskList();

            }
        });

        viewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked means mode "0": header one is highlighted and the total count is shown.
                // Unchecked reverses both and hides the count.
                if (isChecked) {
                    combinedView = "0";
                    headerOneText.setTextColor(getResources().getColor(R.color.app_theme_blue));
                    headerTwoText.setTextColor(getResources().getColor(R.color.black));
                    countText.setVisibility(View.VISIBLE);
                } else {
                    combinedView = "1";
                    headerTwoText.setTextColor(getResources().getColor(R.color.app_theme_blue));
                    headerOneText.setTextColor(getResources().getColor(R.color.black));
                    countText.setVisibility(View.GONE);
                }
                // Refetches because combined_view changes what the server returns.
                fetchTaskList();
            }
        });

    }

    private void initViews() {

        searchEdit = findViewById(R.id.edit_search2);
        headerOneText = findViewById(R.id.txtHead1);
        headerTwoText = findViewById(R.id.txtHead2);
        countText = findViewById(R.id.txt_count);
        filterButton = findViewById(R.id.btnfilter);
        viewSwitch = findViewById(R.id.switchCompact);
        progressBar = findViewById(R.id.progressBar);
        noDataText = findViewById(R.id.txtNoData);
        filterIndicator = findViewById(R.id.imgfilter_in);

        recyclerView = findViewById(R.id.recyclerView);
        // The adapter is set later, in initControls. This only binds views and the layout
        // manager.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }


    /**
     * Listens for the refresh action. The receiver is kept in a field so onDestroy can unregister
     * it.
     */
    private void setupRefreshReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                Log.d("CareLog ", "Broadcast Received " + action);
                // Reload the list when the refresh broadcast arrives
                switch (action) {
                    case "102560":
                        fetchTaskList();
                        break;
                    default:
                        break;
                }
            }
        };

        final IntentFilter intentFilter = new IntentFilter("102560");
        // RECEIVER_NOT_EXPORTED means broadcasts from other apps are not delivered, so only
        // senders inside this app can trigger the reload.
        registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Every call sends a new request. Several can be in flight at once, and only the newest one's
     * reply is shown.
     */
    private void fetchTaskList() {
        // The dialog is dismissed in handleResult or handleError. When a stale reply is ignored,
        // the newer request's callback does the dismissing.
        showLoadingDialog(this, "Please wait........");
        HashMap<String, String> tasklistdata = new HashMap<>();
        tasklistdata.put("user_id", SessionPrefs.getUserId());
        tasklistdata.put("patient_id", patientId);

        tasklistdata.put("organization_id", SessionPrefs.getOrganizationId());
        // The raw box text, which is an empty string when the box is empty.
        tasklistdata.put("patient_search", searchEdit.getText().toString());
        // The five filter values come from SessionPrefs and are not changed on this screen.
        tasklistdata.put("task_status", SessionPrefs.getFilterTaskStatus());
        tasklistdata.put("care_element_id", SessionPrefs.getFilterCareElementId());
        tasklistdata.put("task_category_id", SessionPrefs.getFilterTaskCategoryId());
        tasklistdata.put("from_date", SessionPrefs.getFilterFromDate());
        tasklistdata.put("to_date", SessionPrefs.getFilterToDate());
        tasklistdata.put("combined_view", combinedView);
        tasklistdata.put("time_zone", AppUtils.getTimeZone());
        tasklistdata.put("session_id", SessionPrefs.getSessionId());

        Log.e("TAG", "setdata: " + tasklistdata.toString());
        // Incremented before the call so the captured seq equals requestSeq until another fetch
        // starts.
        final int seq = ++requestSeq;
        ApiRepository.getInstance().fetchTaskListModel(tasklistdata, new ResponseCallback<TaskListModel>() {
            @Override
            public void handleResult(TaskListModel result) {
                if (seq != requestSeq) {
                    return;
                }
                // The reply's list replaces the field, so later taps index into the rows now on
                // screen.
                taskList = result.getTasklistArraylist();
                adapter.updateTasks(taskList, combinedView);
                // Set in both modes, but the text view is visible only in mode "0".
                countText.setText(result.getTotalcount());
                // The empty-list message follows the size of the accepted list.
                if (taskList.size() == 0) {
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
                dismissProgress();
            }

            @Override
            public void handleUser(User user) {
                // User replies are handed to CallbackUtils.dispatch with this callback.
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String error) {
                showCustomToast(error);
                // The error path also hides the inline progress bar, which the success path leaves
                // as is.
                progressBar.setVisibility(View.GONE);
                dismissProgress();
            }
        });


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasklist);
        setupToolbarTitle("Task List");
        // Views must be bound before initControls uses them. initControls must in turn
        // create the adapter before the receiver can trigger a fetch.
        initViews();
        initControls();
        setupRefreshReceiver();
        // Connects the call socket only when it is not connected already.
        if (!CallSocket.isConnected()) {
            CallSocket.connect();
        }

        // Doctors use the patient chosen in the filter, with the filter indicator shown. Other
        // users use their own patient id, with the indicator hidden but still taking its space.
        if (SessionPrefs.isDoctorLogin()) {
            filterIndicator.setVisibility(View.VISIBLE);
            patientId = SessionPrefs.getFilterPatientId();
        } else {
            filterIndicator.setVisibility(View.INVISIBLE);
            patientId = SessionPrefs.getPatientId();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the unregister call; the receiver is normally set, since onCreate registers it.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeats the choice from onCreate on every start, so a filter patient changed while this
        // screen was hidden is used by the fetch below.
        if (SessionPrefs.isDoctorLogin()) {
            filterIndicator.setVisibility(View.VISIBLE);
            patientId = SessionPrefs.getFilterPatientId();
        } else {
            filterIndicator.setVisibility(View.INVISIBLE);
            patientId = SessionPrefs.getPatientId();
        }

        fetchTaskList();
    }
}
