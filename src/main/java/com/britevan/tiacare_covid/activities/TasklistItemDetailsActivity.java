/*
 * Shows one care-plan task at a time for a patient, pages through the rest, and posts a task's
 * completion to the server. onCreate reads the patient and status extras and calls fetchTasks.
 * fetchTasks requests up to ten tasks from startOffset, appends them to taskList and allTasks, and
 * calls showTask. showTask fills every view from taskList at currentIndex and rebinds all click
 * handlers. Next and previous move currentIndex or, in task-wise mode, move position through
 * allTasks and swap in that entry's nested task list; the digest icon loads the task note into a
 * bottom-sheet WebView.
 */
package com.britevan.tiacare_covid.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PdfDownloaderActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.TaskModel;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.TaskAdapter;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class TasklistItemDetailsActivity extends BaseActivity {

    /**
     * Assessment rows of the task on screen. showTask sets this list and buildDataList reads it,
     * so a save relies on showTask having run first.
     */
    private ArrayList<TaskModel> careAssessments;
    private TextView headText;
    private TextView interventionTypeText,interventionText,associationText,associationTypeText;
    private ImageView statusImage,pdfImage,associationImage,tiaDigestImage,okButtonImage;
    private TextView completeText,nextText,prevText,countText,youTubeText,completedByText;
    private CheckBox abnormalCheckBox;
    private EditText commentsEdit,durationEdit;
    private RecyclerView taskTypeList;
    private TaskAdapter taskTypeAdapter ;
    private String youTubeLink;
    private WebView fullDetailsView;
    private CoordinatorLayout coordinatorLayout;
    private FrameLayout contentFrame;
    private BottomSheetBehavior bottomSheet;
    /**
     * The list that currentIndex walks. It receives the same pages as allTasks, but in task-wise
     * mode next and prev replace it with the nested task list of the allTasks entry at position.
     */
    private ArrayList<TaskModel> taskList = new ArrayList<>();
    /**
     * Total task count from the launching intent. It is kept as text and parsed with
     * Integer.parseInt at each comparison, so it must hold a number before showTask or the next
     * handler runs.
     */
    private String taskCount = "";
    /**
     * Every fetched page in load order. In task-wise mode each entry is read as a group whose
     * getTaskArrayList holds the tasks to show, along with its own status and patient name.
     */
    private ArrayList<TaskModel> allTasks =  new ArrayList<>();
    private String patientName = "";
    /**
     * Sent as abnormal_check_status: "1" when the checkbox is ticked, else "0".
     */
    private String abnormalStatus = "0";
    /**
     * statusValue is a code from "0" to "3" that picks the header style in showTask. status is the
     * label shown in the header and sent as task_type.
     */
    private String statusValue = "",status= "";

    private String patientId = "";
    private String isFromTaskWise = "";
    /**
     * Index into allTasks in task-wise mode, null otherwise. Each use sits behind an
     * isFromTaskWise check that short-circuits first, so it is only unboxed after getIntExtra has
     * set it (default 0).
     */
    private Integer position;
    private String eventId = "";
    /**
     * Passed to TasklistActivity as istaskwise after a save: "1" by default, "0" when the screen
     * was opened with isfromtaskwise "true".
     */
    private String isTaskWiseFlag = "1";
    /**
     * lastIndex is the final index of the newest page, and pageCounter counts next taps since that
     * page arrived. When the two meet, the next handler fetches the page at startOffset + 10.
     */
    private int lastIndex;
    private Integer currentIndex = 0;
    private int pageCounter;
    /**
     * Server offset of the newest page requested, stepped by the page size of 10.
     */
    private int startOffset = 0;

    // Unused lists allocated at class load
    static {
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * Requests one page of up to ten tasks starting at startOffset and appends it. Earlier pages
     * stay in taskList and allTasks, so indexes already shown stay valid after a later page loads.
     */
    private void fetchTasks() {
        showLoadingDialog(this, "Please wait...");
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getSelectedUserId());
        params.put("organization_id", SessionPrefs.getOrganizationId());
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        // With TaskArrayflag the page is chosen by the intent's event_id. Otherwise it is chosen
        // by status as task_type, and HashMap.put overwrites the session patient_id with the
        // intent's patient id.
        if (getIntent().hasExtra("TaskArrayflag")) {
            Bundle bundle = getIntent().getExtras();
            String eventIdStr = bundle.getString("event_id");
            params.put("event_id", eventIdStr);

        } else {
            params.put("task_type", status);
            params.put("patient_id", patientId);
        }
        params.put("time_zone", AppUtils.getTimeZoneId());
        params.put("session_id", SessionPrefs.getSessionId());
        params.put("start", String.valueOf(startOffset));
        params.put("limit", "10");
        Log.e("TAG", "setdata: "+params.toString() );
        ApiRepository.getInstance().fetchTaskModel(params, new ResponseCallback<TaskModel>() {
            @Override
            public void handleResult(TaskModel model) {
                // Resetting here restarts the count of next taps toward the new page's lastIndex.
                pageCounter = 0;
                if (model.getTaskArrayList() != null) {
                    youTubeLink  = model.getYoutube_link();
                    // lastIndex is relative to this page only: a page of 10 gives 9 even when
                    // taskList already holds an earlier page, so the prefetch fires each time the
                    // counted taps reach the last index of the newest page.
                    lastIndex = model.getTaskArrayList().size() - 1;
                    taskList.addAll(model.getTaskArrayList());
                    allTasks.addAll(model.getTaskArrayList());
                    showTask();
                }
                // Runs whether or not a list came back, so the dialog also closes when nothing is
                // shown.
                dismissProgress();
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String errorMessage) {
                showCustomToast(errorMessage);
                dismissProgress();

            }
        });
    }
    /**
     * Fetches the note for eventId, the event of the task on screen as set by showTask, and shows
     * it as HTML in the bottom-sheet WebView. The sheet expands before the content loads. Unlike
     * the other calls, it sends SessionPrefs.getUserId rather than the selected user id.
     */
    private void loadTaskNote(){

        showLoadingDialog(this,"Please wait...");
        HashMap<String,String> params=new HashMap<>();
        params.put("user_id",SessionPrefs.getUserId());
        params.put("event_id",eventId);
        params.put("time_zone", AppUtils.getTimeZoneId());
        params.put("session_id", SessionPrefs.getSessionId());
        ApiRepository.getInstance().fetchTaskListNotes(params, new ResponseCallback<TaskModel>() {
            @Override
            public void handleResult(TaskModel model) {
                dismissProgress();
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                byte[] notz=Base64.decode(model.getNote(), Base64.DEFAULT);
                try {
                    // The Base64-decoded note goes through a UTF-8 string and back to bytes in the
                    // platform default charset before Base64.encodeToString with NO_PADDING.
                    String d1=new String(notz,"UTF-8");
                    byte[] databyte=d1.getBytes();
                    String dec=Base64.encodeToString(databyte,Base64.NO_PADDING);
                    // loadData is told the content is Base64, so the output of Base64.encodeToString
                    // must already be Base64 text for the WebView to render it.
                    fullDetailsView.loadData(dec,"text/html","base64");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String errorMessage) {
                showCustomToast(errorMessage);
                dismissProgress();
            }


        });
    }
    /**
     * Serialises careAssessments into the JSON array text sent as data_list. An empty list still
     * yields one object with all five fields as empty strings, so the array always has at least
     * one element. With two assessments the result is [{...}, {...}], because ArrayList.toString
     * joins each JSONObject's JSON text with ", ".
     */
    private String buildDataList() {
        ArrayList<JSONObject> list = new ArrayList<>();
        if(careAssessments.size()==0){
            JSONObject obj = new JSONObject();
            try {
                obj.put("min_val", "");
                obj.put("max_val", "");
                obj.put("unit", "");
                obj.put("assessment_id", "");
                obj.put("association_valid_values_master_id", "");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.add(obj);

        }else{
            for (int i = 0; i <careAssessments.size(); i++) {
                TaskModel asObj = careAssessments.get(i);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("min_val", asObj.getMin_val());
                    obj.put("max_val", asObj.getMax_val());
                    obj.put("unit", asObj.getUnit());
                    obj.put("assessment_id", asObj.getAssesment_id());
                    obj.put("association_valid_values_master_id", asObj.getAssociationId());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(obj);
            }
        }
        return  list.toString();
    }
    /**
     * Looks up views once after setContentView. showTask and the handlers use these fields, so
     * this must run before fetchTasks can deliver a page.
     */
    private void bindViews() {
        abnormalCheckBox = findViewById(R.id.check_abnormal_condition);
        statusImage = findViewById(R.id.img_head);
        headText = findViewById(R.id.txtHead);
        countText = findViewById(R.id.txt_count);
        completedByText = findViewById(R.id.textView35);
        interventionText = findViewById(R.id.txtintervention);
        interventionTypeText = findViewById(R.id.txtintervention_type);
        associationText = findViewById(R.id.txtassociation);
        associationTypeText = findViewById(R.id.txtassociation_type);
        Spinner spinTaskType =  findViewById(R.id.spinnerTypes);
        completeText = findViewById(R.id.txtcomplete);
        EditText minVal = findViewById(R.id.edtMin);
        EditText maxVal = findViewById(R.id.edtMax);
        commentsEdit = findViewById(R.id.edtcomments);
        EditText unit = findViewById(R.id.edtUnit);
        durationEdit = findViewById(R.id.txttaskduration);
        prevText = findViewById(R.id.txtprev);
        nextText = findViewById(R.id.txtnext);
        pdfImage = findViewById(R.id.pdfView);
        associationImage = findViewById(R.id.img_association);
        taskTypeList = findViewById(R.id.tasktype);
        taskTypeList.setHasFixedSize(true);
        taskTypeList.setLayoutManager(new LinearLayoutManager(this));
        youTubeText = findViewById(R.id.txtYouTube);
        fullDetailsView = findViewById(R.id.txtfulldetails);
        okButtonImage = findViewById(R.id.btn_ok);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        contentFrame = coordinatorLayout.findViewById(R.id.frameLayoutContent);
        // BottomSheetBehavior.from throws IllegalArgumentException unless contentFrame is a
        // CoordinatorLayout child that carries the bottom-sheet behavior. The sheet then stays
        // hidden until a note loads.
        bottomSheet = BottomSheetBehavior.from(contentFrame);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        tiaDigestImage = findViewById(R.id.imgTiaDigest);
    }
    /**
     * Posts the task at currentIndex with the edited comment, duration, abnormal flag and
     * data_list. eventId and careAssessments come from the last showTask call, so they match the
     * task on screen.
     */
    private void saveTask() {
        abnormalStatus = abnormalCheckBox.isChecked() ? "1" : "0";
        showLoadingDialog(this,"Please wait...");

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getSelectedUserId());
        params.put("session_id", SessionPrefs.getSessionId());
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        params.put("event_id", eventId);
        params.put("comment", commentsEdit.getText().toString());
        params.put("duration",durationEdit.getText().toString());
        params.put("data_list",buildDataList());
        params.put("abnormal_check_status", abnormalStatus);
        // The association value id is sent only when the task has one. A null field leaves the key
        // out of params entirely.
        if(taskList.get(currentIndex).getHdn_association_valid_value_id()!=null){
            params.put("hdn_association_valid_value_id",taskList.get(currentIndex).getHdn_association_valid_value_id());
        }
        Log.e("TAG", "savedata: "+params.toString() );
        ApiRepository.getInstance().changeCareplanTaskStatus(params, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                onSaveComplete(result);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String errorMessage) {
                showCustomToast(errorMessage);
                dismissProgress();

            }

            // On success the server's text is shown as a toast, the app-wide task list is cleared,
            // and TasklistActivity starts with the istaskwise flag.
            private void onSaveComplete(String result) {
                dismissProgress();
                showCustomToast(result);
                Intent intent=null;
                TiaPerpheralApp.getInstance().getTasks().clear();
                intent = new Intent(TasklistItemDetailsActivity.this, TasklistActivity.class);
                intent.putExtra("istaskwise", isTaskWiseFlag);
                startActivity(intent);
            }
        });
    }
    /**
     * Renders the task at currentIndex and rebinds every button listener. The abnormal-status read
     * below is skipped when taskList is empty.
     */
    private void showTask() {
        int statusType=-1;
        int imageType = -1;
        // With is_from_alert present, currentIndex is set to 0 on every call, so the first task of
        // taskList is the one rendered.
        if(getIntent().hasExtra("is_from_alert")){
        currentIndex=0;
        }
        if(taskList.size()>0){
            String due_datetime;
            // The launching intent must carry due_date, because the result of getString is
            // dereferenced here.
            if(getIntent().getExtras().getString("due_date").equals("")){
                due_datetime = taskList.get(currentIndex).getEvent_datetime();
            }else{
                due_datetime = getIntent().getExtras().getString("due_date");
            }
            Log.e("TAG", "setData: "+taskList.get(currentIndex).getEvent_datetime() );
             // The header joins the status label and the event time, reformatted from the
             // yyyy-MM-dd HH:mm pattern to MM-dd-yyyy hh:mm a. For example, a 14:30 event prints
             // its hour as 02:30 PM.
             headText.setText(status
                    + " - " +AppUtils.reformatWithLocalZone("yyyy-MM-dd HH:mm",taskList.get(currentIndex).getEvent_datetime(),"MM-dd-yyyy hh:mm a"));

            // The counter is one-based: currentIndex 2 with taskCount "25" reads "3/25".
            String numbersCnt=String.valueOf(currentIndex+1)+"/"+taskCount;
            countText.setText(numbersCnt);
            Log.d("setDatas","setDatas"+taskList.size());
            careAssessments = taskList.get(currentIndex).getCareassessments();
            taskTypeAdapter = new TaskAdapter(this, careAssessments);
            taskTypeList.setAdapter(taskTypeAdapter);
            interventionTypeText.setText(taskList.get(currentIndex).getIntervention_type());
            interventionText.setText(taskList.get(currentIndex).getIntervention());
            associationTypeText.setText(taskList.get(currentIndex).getAssociation_type());
            // Association HTML is rendered only when non-empty; otherwise the text from the
            // previously shown task stays. LinkMovementMethod makes links inside it tappable.
            if (!TextUtils.isEmpty(taskList.get(currentIndex).getAssociation())) {
                associationText.setText(Html.fromHtml(taskList.get(currentIndex).getAssociation()));
            }
            associationText.setMovementMethod(LinkMovementMethod.getInstance());
            // A per-task link replaces the page-level link from fetchTasks. When the task has
            // none, the label is hidden so the older link cannot be opened from it.
            if(!TextUtils.isEmpty(taskList.get(currentIndex).getYoutube_link())){
                youTubeLink = taskList.get(currentIndex).getYoutube_link();
                youTubeText.setVisibility(View.VISIBLE);
            }else{
                youTubeText.setVisibility(View.GONE);
            }
            // eventId follows the shown task; saveTask and loadTaskNote both send it.
            eventId = taskList.get(currentIndex).getEvent_id();
            durationEdit.setText(taskList.get(currentIndex).getDuration());
            commentsEdit.setText(taskList.get(currentIndex).getComment());
            // The association type is matched case-insensitively to an icon index: "StandardOrder"
            // becomes "standardorder" and maps to 3. Any unlisted type leaves imageType at -1.
            String tasktype=taskList.get(currentIndex).getAssociation_type().toLowerCase();
            switch (tasktype){
                case "observation":
                    imageType = 0;
                    break;

                case "assessment":
                    imageType = 1;
                    break;
                case "outcome":
                    imageType = 2;
                    break;

                case "standardorder":
                    imageType = 3;
                    break;
                case "patiented":
                    imageType = 4;
                    break;
                case "goal":
                    imageType = 5;
                    break;

                case "problem":
                    imageType = 6;
                    break;
                case "supportfile":
                    imageType = 7;
                    break;

                case "tag":
                    imageType = 8;
                    break;
                case "evidence":
                    imageType = 9;
                    break;
                case "externallink":
                    imageType = 10;
                    break;

            }
            // The icon is shown first, then set INVISIBLE (keeping its space) by the default
            // branch when imageType is still -1.
            associationImage.setVisibility(View.VISIBLE);
            switch (imageType){
                case 0:
                    associationImage.setImageResource(R.drawable.ic_stethscope);
                    break;

                case 1:
                    associationImage.setImageResource(R.drawable.ic_medkit);
                    break;
                case 2:
                    associationImage.setImageResource(R.drawable.outcome);
                    break;

                case 3:
                    associationImage.setImageResource(R.drawable.standardorder);
                    break;
                case 4:
                    associationImage.setImageResource(R.drawable.patiented);
                    break;
                case 5:
                    associationImage.setImageResource(R.drawable.goal);
                    break;

                case 6:
                    associationImage.setImageResource(R.drawable.problem);
                    break;
                case 7:
                    associationImage.setImageResource(R.drawable.support_file);
                    break;

                case 8:
                    associationImage.setImageResource(R.drawable.tag);
                    break;
                case 9:
                    associationImage.setImageResource(R.drawable.evidence);
                    break;
                case 10:
                    associationImage.setImageResource(R.drawable.external_link);
                    break;

                    default:
                        associationImage.setVisibility(View.INVISIBLE);
            }
            // A null url leaves the PDF icon as it was. An empty url hides it, and any other url
            // shows it.
            if(taskList.get(currentIndex).getAssociation_url()!=null){
                pdfImage.setVisibility(taskList.get(currentIndex).getAssociation_url().contentEquals("") ? View.GONE : View.VISIBLE);
            }

        }
        // Any status other than "1" clears the checkbox.
        if(taskList.size()>0 && taskList.get(currentIndex).getAbnormal_check_status().contentEquals("1")){
            abnormalCheckBox.setChecked(true);
        }else{
            abnormalCheckBox.setChecked(false);
        }

        // Light blue marks an end: prev at the first item, and next when the one-based item number
        // equals taskCount. Task-wise mode counts by position in allTasks and hides the counter.
        // For example, taskCount "5" with currentIndex 4 gives a normal prev and a light-blue
        // next.
        if ((isFromTaskWise.contentEquals("true"))){
            countText.setVisibility(View.GONE);
            if(Integer.parseInt(taskCount)==1){
            nextText.setBackground(getResources().getDrawable(R.drawable.next_prev_lightblue));
            prevText.setBackground(getResources().getDrawable(R.drawable.next_prev_lightblue));
        }if((position+1)==1){
                prevText.setBackground(getResources().getDrawable(R.drawable.next_prev_lightblue));
            }else{
                prevText.setBackground(getResources().getDrawable(R.drawable.next_prev_bg));
            }

            if(Integer.parseInt(taskCount) != (position+1)){
                nextText.setBackground(getResources().getDrawable(R.drawable.next_prev_bg));
            }else{
                nextText.setBackground(getResources().getDrawable(R.drawable.next_prev_lightblue));

            }
        }else{

            if(Integer.parseInt(taskCount)==1){
                nextText.setBackground(getResources().getDrawable(R.drawable.next_prev_lightblue));
                prevText.setBackground(getResources().getDrawable(R.drawable.next_prev_lightblue));
            }if((currentIndex+1)==1){
                prevText.setBackground(getResources().getDrawable(R.drawable.next_prev_lightblue));
            }else{
                prevText.setBackground(getResources().getDrawable(R.drawable.next_prev_bg));
            }

            if(Integer.parseInt(taskCount) != (currentIndex+1)){
                nextText.setBackground(getResources().getDrawable(R.drawable.next_prev_bg));
            }else{
                nextText.setBackground(getResources().getDrawable(R.drawable.next_prev_lightblue));

            }
        }

        // Codes outside "0" to "3" leave statusType at -1, so none of the four styles below apply.
        switch (statusValue){
            case "0":
                statusType = 0;
                break;
            case "1":
                statusType = 1;
                break;
            case "2":
                statusType = 2;
                break;
            case "3":
                statusType = 3;
                break;

        }
        switch (statusType)
        {
            case 0:
                statusImage.setImageResource(R.drawable.upcoming_blue);
                headText.setTextColor(getResources().getColor(R.color.dark_blue));
                countText.setBackground(getResources().getDrawable(R.drawable.upcoming_cnt_bg));
                completeText.setBackground(getResources().getDrawable(R.drawable.comp_bg_light));
                // setClickable(false) does not last, because setOnClickListener below makes the
                // view clickable again. The statusValue check inside the listener is what blocks
                // saving for codes "0" and "2".
                completeText.setFocusable(false);
                completeText.setClickable(false);

                break;

            case 1:
                statusImage.setImageResource(R.drawable.overdue_red);
                headText.setTextColor(Color.parseColor("#ff0000"));
                countText.setBackground(getResources().getDrawable(R.drawable.ic_baseline_brightness_1_24));
                break;
            case 2:
                statusImage.setImageResource(R.drawable.completed_green);
                headText.setTextColor(Color.parseColor("#2DAB00"));
                countText.setBackground(getResources().getDrawable(R.drawable.completed_cnt_bg));
                completeText.setBackground(getResources().getDrawable(R.drawable.comp_bg_light));
                completeText.setFocusable(false);
                completeText.setClickable(false);
                completedByText.setVisibility(View.VISIBLE);
                // Shows who completed the task and when, with the completion time reformatted the
                // same way as the header.
                String completedText = "Completed by "+taskList.get(currentIndex).getCompleted_username()+
                        " on "+ AppUtils.reformatWithLocalZone("yyyy-MM-dd HH:mm",taskList.get(currentIndex).getCompleted_datetime(),"MM-dd-yyyy hh:mm a");
                completedByText.setText(completedText);
                break;
            case 3:
                statusImage.setImageResource(R.drawable.pending_orange);
                headText.setTextColor(Color.parseColor("#e88c43"));
                countText.setBackground(getResources().getDrawable(R.drawable.pending_cnt_bg));


                break;
        }
        // Every showTask call replaces all these listeners. They read fields such as currentIndex,
        // taskList and position at tap time, not at bind time.
        youTubeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TasklistItemDetailsActivity.this,YouTube_PlayerActivity.class)
                .putExtra("Patient_name",patientName)
                .putExtra("youTube_Link",youTubeLink));
            }
        });

        completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving runs for any status code except "0" and "2", such as overdue "1" or
                // pending "3".
                if(!statusValue.contentEquals("0") && !statusValue.contentEquals("2")) {
                    saveTask();
                }

            }
        });
        prevText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Task-wise back steps position down toward 0 and reloads status from allTasks
                    // at the new position.
                    if ((isFromTaskWise.contentEquals("true")) && position != 0){
                       // Stepping back from a valid position always stays in range. The group's
                       // status and label are swapped in before showTask restyles the screen.
                       if(allTasks.size()>position){
                           position -= 1;
                           taskList=allTasks.get(position).getTaskArrayList();
                           statusValue = allTasks.get(position).getStatus_val();
                           status = allTasks.get(position).getStatus();
                       }else{
                           showCustomToast(getResources().getString(R.string.no_data_available));
                           return;
                       }
                        showTask();
                        setupToolbarTitle(allTasks.get(position).getPat_name());
                    }else{

                        // Outside task-wise mode, or at position 0 in task-wise mode, the tap
                        // moves currentIndex back by one within taskList. At index 0 it shows a
                        // toast instead.
                        if(taskList.size()>currentIndex && currentIndex!=0){
                            currentIndex -= 1;
                            Log.e("TAG", "txtprevonClick: "+taskList.size()+"**"+String.valueOf(currentIndex));
                            showLoadingDialog(TasklistItemDetailsActivity.this, getResources().getString(R.string.msg_please_wait));
                            showTask();
                            dismissProgress();
                            return;
                        }else{
                            showCustomToast(getResources().getString(R.string.no_data_available));
                        }
                    }
            }


        });
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: the first page holds 10 tasks, so lastIndex is 9. On the ninth tap with
                // taskCount "25", 25 > 0 + 10, so startOffset becomes 10 and the second page is
                // requested. The fetch is asynchronous, so the navigation below still runs on the
                // current taskList.
                pageCounter = pageCounter + 1;
                if (pageCounter == lastIndex && Integer.parseInt(taskCount)>(startOffset+10)) {
                    startOffset = startOffset +10;
                    fetchTasks();
                }
                // Task-wise next moves position forward while a following group exists, then swaps
                // in that group's tasks, status and patient name.
                if((isFromTaskWise.contentEquals("true")) &&(position < allTasks.size())){
                    int clickingIndex = position + 1;
                    if(allTasks.size()>clickingIndex){
                        position += 1;

                        taskList=allTasks.get(position).getTaskArrayList();
                        statusValue = allTasks.get(position).getStatus_val();
                        status = allTasks.get(position).getStatus();

                        showTask();
                        setupToolbarTitle(allTasks.get(position).getPat_name());
                    }else {
                        // At the end of allTasks, the toast appears only when taskCount equals
                        // position; otherwise the tap does nothing.
                        if(Integer.parseInt(taskCount)!=position){
                            return;
                        }
                        showCustomToast(getResources().getString(R.string.no_data_available));
                    }
                }
                else{
                    // Outside task-wise mode, the tap advances currentIndex within the tasks
                    // loaded so far.
                    int nextIndex = currentIndex+1;
                    Log.e("TAG", "onClick: "+taskList.size()+"**"+nextIndex );
                    if(taskList.size()>nextIndex){
                        currentIndex += 1;
                        showLoadingDialog(TasklistItemDetailsActivity.this, getResources().getString(R.string.msg_please_wait));
                        showTask();
                        dismissProgress();
                    }else{
                        // With taskCount "25" and 20 tasks loaded, a tap at index 19 gives
                        // nextIndex 20. Since 25 differs from 20, it returns without a toast while
                        // more pages remain; with exactly 20 in total, the toast shows.
                        if(Integer.parseInt(taskCount)!=nextIndex){
                            return;
                        }
                        showCustomToast(getResources().getString(R.string.no_data_available));
                    }
                }
            }
        });
        tiaDigestImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the note for the event of the task currently displayed.
                loadTaskNote();
            }
        });
        okButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        pdfImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "onClick: "+taskList.get(currentIndex).getAssociation_url());
                // An empty url gives a toast; otherwise the url goes to PdfDownloaderActivity as
                // pdf_view_url.
                if(taskList.get(currentIndex).getAssociation_url().contentEquals("")){
                    showCustomToast(getResources().getString(R.string.no_data_available));
                }else {
                    startActivity(new Intent(TasklistItemDetailsActivity.this, PdfDownloaderActivity.class)
                            .putExtra("pdf_view_url", taskList.get(currentIndex).getAssociation_url()));
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The app-wide task list is cleared after the default back handling, as saveTask also does
        // before it opens the list screen.
        TiaPerpheralApp.getInstance().getTasks().clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasklist_item_details);
        setupDrawer();
        bindViews();
        // Tasks are fetched only when the intent carries TaskArraylistflag. Without it, no extras
        // are read, showTask never runs, and the fields keep their defaults.
        if(getIntent().hasExtra("TaskArraylistflag")){
                    patientName = getIntent().getExtras().getString("pat_name");
                    statusValue = getIntent().getExtras().getString("status_val");
                    status = getIntent().getExtras().getString("status");
                    taskCount = getIntent().getExtras().getString("taskcount");
                    patientId= getIntent().getExtras().getString("patient_id");
                    // TaskArrayflag also selects the event_id query in fetchTasks. An
                    // isfromtaskwise value of "true" makes next and prev walk allTasks by
                    // position.
                    if(getIntent().hasExtra("TaskArrayflag")){
                        position = getIntent().getIntExtra("position",0);
                        isFromTaskWise =getIntent().getExtras().getString("isfromtaskwise");
                        if(isFromTaskWise.contentEquals("true")){
                            isTaskWiseFlag = "0";
                        }
                    }
                    fetchTasks();
        }
        // The patient name may carry HTML, so it is reduced to plain text for the toolbar. It
        // stays "" when no extras were read.
        setupToolbarTitle( Html.fromHtml(patientName).toString());
        if(getIntent().hasExtra("is_from_alert")){
            // Hides the PDF icon for alert launches. showTask runs later, after the fetch, and
            // sets the icon's visibility again when the task's url is non-null.
            pdfImage.setVisibility(View.GONE);
        }
    }
}
