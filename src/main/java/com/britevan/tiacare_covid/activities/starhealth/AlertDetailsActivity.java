/*
 * Shows one alert taken from the application singleton: its title, a creation date labelled Today
 * or Yesterday with an ordinal day, the subject, HTML content, an optional footer and an icon for
 * its seen state. onCreate binds the views in initViews before showAlert fills them, so the view
 * fields must be set before showAlert runs. For five reminder-type subjects that carry a care plan
 * task id, a link fetches the related tasks and opens the first one in the task details screen.
 * Opening an unseen alert sends a seen-status update. The delete icon opens a confirmation dialog
 * that deletes the alert on the server and then closes the screen.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api2.CallbackUtils;
import app.api2.ApiRepository;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import com.google.gson.JsonArray;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.TasklistItemDetailsActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.AlertModel;
import com.britevan.tiacare_covid.models.TaskModel;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

// Alerts detail page

public class AlertDetailsActivity extends BaseActivity {

    /**
     * Bound in initViews, except cancelView and confirmDeleteView, which are set only when the
     * delete dialog is built.
     */
    private TextView patientNameView, dateView, subjectView, contentView, clickHereView, footerView, cancelView, confirmDeleteView;

    /**
     * Tasks returned by loadAlertTasks are appended here, and openTaskDetails reads only index 0.
     */
    private ArrayList<TaskModel> taskList = new ArrayList<>();
    private ImageView deleteImage,alertImage;
    /**
     * A new dialog is built on each showDeleteDialog call, and the delete callbacks dismiss
     * whichever instance is current.
     */
    private Dialog deleteDialog;
    /**
     * The alert on display, read in showAlert; the network calls take their ids from it.
     */
    private AlertModel alert;
    /**
     * Local day of month of the alert's creation time, used only to pick the ordinal suffix.
     */
    private int dayOfMonth;
    View footerLayout;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_details);
        setupToolbarTitle(getResources().getString(R.string.inbox));

        // The views must be bound first because showAlert writes into them straight away.
        initViews();
        showAlert();
    }

    /**
     * Requests the first page of tasks (start 0, limit 10) for the alert's care plan task id and
     * opens the first task if any come back. The progress dialog shown here is dismissed on both
     * the result path and the error path.
     */
    private void loadAlertTasks() {
        showLoadingDialog(this, "Please wait...");

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", SessionPrefs.getUserId());
        map.put("organization_id", SessionPrefs.getOrganizationId());
        map.put("event_id", alert.getCarePlanTaskId());
        map.put("time_zone", AppUtils.getTimeZoneId());
        map.put("session_id", SessionPrefs.getSessionId());
        map.put("start", "0");
        map.put("limit", "10");
        Log.e("TAG", "setdata: " + map.toString());
        ApiRepository.getInstance().fetchTaskModel(map, new ResponseCallback<TaskModel>() {
            @Override
            public void handleResult(TaskModel model) {

                // A null list leaves taskList unchanged. Because addAll appends, repeated clicks
                // add to earlier results, and index 0 still comes from the first non-empty
                // response.
                if (model.getTaskArrayList() != null) {
                    taskList.addAll(model.getTaskArrayList());
                    if (!taskList.isEmpty()) {
                        openTaskDetails();
                    }
                }

                dismissProgress();

            }

            @Override
            public void handleUser(User loggedUser) {
                CallbackUtils.dispatch(this, loggedUser);
            }

            @Override
            public void handleError(String message) {
                showCustomToast(message);
                dismissProgress();
            }
        });
    }


    private void showAlert() {
        // The alert must already be stored in the application singleton before this activity is
        // opened.
        alert = TiaPerpheralApp.getInstance().getAlert();

        patientNameView.setText(Html.fromHtml(alert.getTitle()));
        // This text is only temporary; the if/else chain below replaces it with the formatted
        // date.
        dateView.setText(Html.fromHtml(alert.getCreatedAt()));

        // Both dates are reduced to yyyy-MM-dd so they can be compared as strings and split into
        // year, month and day parts.
        String currentDate = AppUtils.reformatDate("yyyyMMddHHmm", AppUtils.currentDateTimeString(), "yyyy-MM-dd");

        String createdDate = AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss", alert.getCreatedAt(), "yyyy-MM-dd");

        String currentDateParts[] = currentDate.split("[-]", 0);
        String createdDateParts[] = createdDate.split("[-]", 0);
        // Parsed from the two-digit dd output, so "03" gives 3.
        dayOfMonth = Integer.parseInt(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", alert.getCreatedAt(), "dd"));
        // Day after the created day, compared as a number with today's day. For example, created day
        // 14 gives 15, which matches a current day of "15".
        int dayAfterCreated = Integer.parseInt(createdDateParts[2]) + 1;

        // The suffix is quoted so the date formatter prints it literally. Day 22 gives the pattern
        // dd'nd' MMMM yyyy,  hh.mm aa.
        String ordinalLiteral = "'" + ordinalSuffix(dayOfMonth) + "'";
        String dateTimePattern = "dd" + ordinalLiteral + " MMMM yyyy,  hh.mm aa";

        // Same year and month with the current day one after the created day counts as yesterday
        if (currentDate.contentEquals(createdDate)) {
            // The two yyyy-MM-dd strings are identical, so the alert was created today.
            dateView.setText(" Today " + AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", alert.getCreatedAt(), dateTimePattern));
        } else if (currentDateParts[0].contentEquals(createdDateParts[0]) && currentDateParts[1].contentEquals(createdDateParts[1]) && Integer.parseInt(currentDateParts[2]) == dayAfterCreated) {
            dateView.setText(" Yesterday " + AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", alert.getCreatedAt(), dateTimePattern));
        } else {
            dateView.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", alert.getCreatedAt(), dateTimePattern));
        }
        String clickhere = "Click here to reply";
        // HTML is turned into plain text first, then the reply prompt phrase is removed from the
        // subject.
        String subjectText = Html.fromHtml(alert.getSubject()).toString().replace(clickhere, "");
        subjectView.setText(subjectText);
        Log.d("replacestr", "replacestr" + subjectText);

        String content = String.valueOf(alert.getContent());
        // Only these five exact subjects get the split content and the details link. Any other
        // subject shows the whole content and clears and hides the footer here.
        if (alert.getSubject().contentEquals("Care Plan reminder") || alert.getSubject().contentEquals("Clinical Intervention Alert") || alert.getSubject().contentEquals("Task Overdue Alert") || alert.getSubject().contentEquals("Escalation Comment Alert") || alert.getSubject().contentEquals("Care Plan Escalation")) {

            // Keeps the text before the first occurrence of the details phrase; that phrase is
            // shown separately as an underlined link.
            String clickcontent = content.substring(0, content.indexOf("Click here to view details"));
            contentView.setText(Html.fromHtml(clickcontent));
            contentView.setMovementMethod(LinkMovementMethod.getInstance());//to make it clickable

            // An empty care plan task id leaves no task to load, so the link text is cleared.
            if (!alert.getCarePlanTaskId().contentEquals("")) {
                String uriText = "Click here to view details";
                SpannableString ss = new SpannableString(uriText);
                ss.setSpan(new UnderlineSpan(), 0, uriText.length(), 0);
                clickHereView.setText(ss);
                Log.e("content:", "content: " + ss);
                clickHereView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAlertTasks();

                    }
                });

            } else {
                clickHereView.setText("");

            }
        } else {
            contentView.setText(Html.fromHtml(alert.getContent()));
            clickHereView.setText("");
            footerView.setText("");
            footerLayout.setVisibility(View.GONE);
        }

        // The footer is shown only when it is non-empty and its plain text is not exactly the
        // reply prompt. This check runs after the subject branch, so it can show a footer that the
        // branch above hid.
        if (!alert.getFooter().equals("")) {

            boolean footerIsReplyPrompt = Html.fromHtml(alert.getFooter()).toString().contentEquals(clickhere);
            Log.d("newstrngs", "newstrngs" + footerIsReplyPrompt);
            if (footerIsReplyPrompt == false) {
                footerLayout.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.VISIBLE);
//Set Footer text
                footerView.setText(Html.fromHtml(alert.getFooter()));
            } else {
                footerLayout.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
            }
        } else {
            footerLayout.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        }

        // "0" marks an unseen alert: the server is told it is now seen, but this visit still shows
        // the unseen icon.
        if (alert.getSeenStatus().equals("0")) {

            markAlertSeen();
            alertImage.setImageDrawable(getDrawable(R.drawable.ic_alert_unseen));
        } else {
            alertImage.setImageDrawable(getDrawable(R.drawable.ic_alert_seen));

        }

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDeleteDialog();
            }
        });

    }


    /**
     * Returns the English ordinal suffix for a day of month. Guava's checkArgument throws
     * IllegalArgumentException for any day outside 1 to 31. Days 11 to 13 are tested first because
     * they end in 1 to 3 but take th. Otherwise the last digit decides: 21 gives st, 22 nd, 23 rd
     * and 24 th.
     */
    public String ordinalSuffix(int day) {
        com.google.common.base.Preconditions.checkArgument(day >= 1 && day <= 31, "illegal day of month: " + day);
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    private void initViews() {
        patientNameView = findViewById(R.id.txtVw_patientname);
        dateView = findViewById(R.id.txtVw_date);
        subjectView = findViewById(R.id.txtVw_alertsub);
        contentView = findViewById(R.id.txtVw_alertcontent);
        clickHereView = findViewById(R.id.txtclick_alertcontent);
        deleteImage = findViewById(R.id.imgDelete);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        alertImage = findViewById(R.id.img_alert);
        footerView = findViewById(R.id.txtVw_footer);
        footerLayout = findViewById(R.id.view_footer);

    }

    /**
     * Sends the alert id inside a one-element JSON array, serialized to a string under message_id.
     * The result and error handlers do nothing, so a failure shows nothing on screen.
     */
    private void markAlertSeen() {
        JsonArray messageIds = new JsonArray();
        messageIds.add(alert.getId());
        HashMap<String, String> map = new HashMap<>();
        map.put("message_id", messageIds.toString());
        map.put("user_id", SessionPrefs.getUserId());

        ApiRepository.getInstance().updateSeenStatus(map, new ResponseCallback<String>() {


            @Override
            public void handleUser(User loggedUser) {
                CallbackUtils.dispatch(this, loggedUser);
            }

            @Override
            public void handleResult(String result) {
                handleStatusResult(result);
            }

            @Override
            public void handleError(String message) {

            }

            void handleStatusResult(String result) {
            }
        });
    }

    /**
     * Patient details come from the alert, and status, status value and due date come from the
     * first fetched task. is_from_alert and the other flag extras are fixed values.
     */
    private void openTaskDetails() {
        Intent intent = new Intent(AlertDetailsActivity.this, TasklistItemDetailsActivity.class);
        intent.putExtra("pat_name", alert.getTitle());
        intent.putExtra("patient_id", alert.getParentId());
        intent.putExtra("status_val", taskList.get(0).getStatus_val());
        intent.putExtra("status", taskList.get(0).getStatus());
        intent.putExtra("due_date", taskList.get(0).getEvent_datetime());
        intent.putExtra("event_id", alert.getCarePlanTaskId());
        intent.putExtra("is_from_alert", true);
        intent.putExtra("taskcount", "0");
        intent.putExtra("TaskArraylistflag", true);
        intent.putExtra("TaskArrayflag", true);
        intent.putExtra("isfromtaskwise", "true");
        startActivity(intent);
    }

    /**
     * Inflates the delete layout into a new dialog and replaces the window's default background
     * with a transparent one.
     */
    private void showDeleteDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_alert_delete, null);
        deleteDialog = new Dialog(this);
        deleteDialog.setContentView(dialogView);
        cancelView = dialogView.findViewById(R.id.txtVw_AlertCancel);
        confirmDeleteView = dialogView.findViewById(R.id.txtVw_AlertDelete);
        deleteDialog.create();
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        deleteDialog.show();

        cancelView.setOnClickListener(view1 -> deleteDialog.dismiss());

        // Confirming sends the user, organization and alert id. On success the dialog is dismissed
        // and the activity finished; on error the message is shown and only the dialog is
        // dismissed.
        confirmDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", SessionPrefs.getUserId());
                map.put("organization_id", SessionPrefs.getOrganizationId());
                map.put("message_id", alert.getId());

                ApiRepository.getInstance().deleteAlert(map, new ResponseCallback<AlertModel>() {
                    @Override
                    public void handleResult(AlertModel model) {

                        deleteDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void handleUser(User loggedUser) {
                        CallbackUtils.dispatch(this, loggedUser);
                    }

                    @Override
                    public void handleError(String message) {
                        showCustomToast(message);
                        deleteDialog.dismiss();
                    }
                });
            }
        });
    }
}
