/*
 * Binds task rows for a patient task list, where a single layout serves two modes chosen by
 * statusFilter. When statusFilter equals "1", each row shows overdue, pending, upcoming and
 * completed counts; otherwise it shows the due date, status and association of one task. Status
 * and association type strings are first mapped to integer codes by switch expressions, and these
 * codes then pick icons and colours. Taps on the doctor card and on the four count areas go to
 * TaskActionListener with the bound position, and updateTasks replaces the list and mode together
 * and then redraws every row.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.TasklistActivity;
import com.britevan.tiacare_covid.models.TaskListModel;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> {

    private Context context;
    private ArrayList<TaskListModel> tasks;
    private TaskActionListener listener;
    /**
     * Only the exact string "1" selects the count summary; the default "0" and any other value
     * select the detailed view. It must not be null, since bind calls contentEquals on it.
     */
    private String statusFilter="0";


    /**
     * Implemented by the host; each method gets the adapter position captured when the row was
     * bound.
     */
    public interface TaskActionListener {
        void onDoctorClick(int position);
        void onOverdueClick(int position);
        void onPendingClick(int position);
        void onUpcomingClick(int position);
        void onCompletedClick(int position);
    }

    /**
     * Takes the activity as its Context, and the same context inflates rows in onCreateViewHolder.
     */
    public TaskListAdapter(TasklistActivity context, ArrayList<TaskListModel> tasks, TaskActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.tasks=tasks;
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        TaskListModel model = tasks.get(position);
        holder.patientName.setText(model.getPat_name());
        holder.mrn.setText(model.getMrn());
        // Association text is rendered as HTML. LinkMovementMethod makes any links in it tappable.
        // An empty association clears the description text.
        if (!TextUtils.isEmpty(model.getAssociation())) {
            holder.description.setText(Html.fromHtml(model.getAssociation()));
        } else {
            holder.description.setText("");
        }
        holder.description.setMovementMethod(LinkMovementMethod.getInstance());
        // The raw status string is shown as text, while its colour is set below from status_val, a
        // separate field.
        holder.statusText.setText(model.getStatus());


        Log.d("Completed","Completed"+model.getComplt_cnt());

        // A null event time leaves the due text empty. Otherwise the 24-hour time becomes 12-hour
        // with an AM/PM marker, so 14:30 shows as 02:30 PM.
        if (model.getEvent_datetime() != null) {
            holder.dueText.setText(AppUtils.reformatDate("yyyy-MM-dd HH:mm", model.getEvent_datetime(), "MM-dd-yyyy hh:mm a"));
        } else {
            holder.dueText.setText("");
        }

        // Status codes: 0 upcoming, 1 overdue, 2 completed, 3 pending
        int status = model.getStatus_val() == null ? -1 :
                switch (model.getStatus_val()) {
                    // The null check before this switch is needed because a switch on a null
                    // String throws NullPointerException; unrecognised strings map to -1.
                    case "0" -> 0;
                    case "1" -> 1;
                    case "2" -> 2;
                    case "3" -> 3;
                    default -> -1;
                };

        // A status of -1, from a null or unrecognised status_val, matches no case, so the icon and
        // the text colour are left unchanged.
        switch (status) {
            case 0:
                holder.statusIcon.setImageResource(R.drawable.upcoming_blue);
                holder.statusText.setTextColor(Color.parseColor("#002289"));
                break;
            case 1:
                holder.statusIcon.setImageResource(R.drawable.overdue_red);
                holder.statusText.setTextColor(Color.parseColor("#ff0000"));
                break;
            case 2:
                holder.statusIcon.setImageResource(R.drawable.completed_green);
                holder.statusText.setTextColor(Color.parseColor("#2DAB00"));
                break;
            case 3:
                holder.statusIcon.setImageResource(R.drawable.pending_orange);
                holder.statusText.setTextColor(Color.parseColor("#e88c43"));
                break;
        }

        // In count-summary mode the due date, status and description are hidden, and each of the
        // four count labels gets its label text, two spaces and the count.
        if(statusFilter.contentEquals("1"))
        {
            holder.dueDateLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.statusLayout.setVisibility(View.GONE);
            holder.descriptionLayout.setVisibility(View.GONE);
            holder.overdueText.setText("Overdue  "+model.getOverdue_cnt());
            holder.pendingText.setText("Pending  "+model.getPending_cnt());
            holder.upcomingText.setText("Upcoming  "+model.getUpcoming_cnt());
            holder.completedText.setText("Completed  "+model.getComplt_cnt());

        }
        else
        {
            // Detailed mode shows the single-task sections and hides the counts; the doctor card
            // gets its click listener only in this branch.
            holder.dueDateLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.descriptionLayout.setVisibility(View.VISIBLE);

            holder.doctorCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDoctorClick(position);
                }
            });

            // Matching is case-insensitive because the type is lowercased first. A null
            // association type is treated as unknown.
            int type = model.getAssociation_type() == null ? -1 :
                    switch (model.getAssociation_type().toLowerCase()) {
                case "observation" -> 0;
                case "assessment" -> 1;
                case "outcome" -> 2;
                case "standardorder" -> 3;
                case "patiented" -> 4;
                case "goal" -> 5;
                case "problem" -> 6;
                case "supportfile" -> 7;
                case "tag" -> 8;
                case "evidence" -> 9;
                case "externallink" -> 10;
                default -> -1;
            };

            // The icon is made visible before the switch so that a row which earlier had an
            // unknown type shows it again. The default case hides it with INVISIBLE, which keeps
            // its space in the layout.
            holder.associationIcon.setVisibility(View.VISIBLE);
            switch (type) {
                case 0:
                    holder.associationIcon.setImageResource(R.drawable.ic_stethscope);
                    break;
                case 1:
                    holder.associationIcon.setImageResource(R.drawable.ic_medkit);
                    break;
                case 2:
                    holder.associationIcon.setImageResource(R.drawable.outcome);
                    break;
                case 3:
                    holder.associationIcon.setImageResource(R.drawable.standardorder);
                    break;
                case 4:
                    holder.associationIcon.setImageResource(R.drawable.patiented);
                    break;
                case 5:
                    holder.associationIcon.setImageResource(R.drawable.goal);
                    break;
                case 6:
                    holder.associationIcon.setImageResource(R.drawable.problem);
                    break;
                case 7:
                    holder.associationIcon.setImageResource(R.drawable.support_file);
                    break;
                case 8:
                    holder.associationIcon.setImageResource(R.drawable.tag);
                    break;
                case 9:
                    holder.associationIcon.setImageResource(R.drawable.evidence);
                    break;
                case 10:
                    holder.associationIcon.setImageResource(R.drawable.external_link);
                    break;
                default:
                    holder.associationIcon.setVisibility(View.INVISIBLE);
                    break;
            }


        }

        // These four listeners are attached in both modes, and each reports the bound position.
        holder.overdueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onOverdueClick(position);
            }
        });

        holder.pendingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPendingClick(position);
            }
        });

        holder.upcomingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onUpcomingClick(position);
            }
        });

        holder.completedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCompletedClick(position);
            }
        });

    }

    /**
     * The only method here that notifies: it replaces the list and the mode together and calls
     * notifyDataSetChanged, so every visible row is rebound in the new mode.
     */
    public void updateTasks(ArrayList<TaskListModel> tasks, String statusFilter) {
        this.tasks = tasks;
        this.statusFilter = statusFilter;
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        return tasks.size();
    }


    /**
     * Inflates with the adapter's context rather than the parent's; one row layout serves both
     * modes.
     */
    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.task_list_item, parent, false);
        return new TaskViewHolder(view);
    }


    /**
     * Holds the views for both modes; bind decides which sections are visible.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {
        private ImageView statusIcon,associationIcon;
        private TextView patientName,mrn,description,statusText,dueText,overdueText,pendingText,upcomingText,completedText;
        private CardView doctorCard;
        private LinearLayout contentLayout,dueDateLayout,statusLayout,descriptionLayout;
        private ConstraintLayout overdueLayout,pendingLayout,upcomingLayout,completedLayout;

        public TaskViewHolder(View itemView) {
            super(itemView);

            patientName = itemView.findViewById(R.id.txtPatientName);
            mrn = itemView.findViewById(R.id.txtMrn);
            description = itemView.findViewById(R.id.txtDescription);
            statusText = itemView.findViewById(R.id.txtstatus);
            dueText=itemView.findViewById(R.id.txtdue);

            statusIcon = itemView.findViewById(R.id.imgstatus);
            doctorCard = itemView.findViewById(R.id.layoutDoctor);

            contentLayout = itemView.findViewById(R.id.loutcont);
            dueDateLayout = itemView.findViewById(R.id.layout_duedate);
            statusLayout = itemView.findViewById(R.id.layoutstatus);
            descriptionLayout = itemView.findViewById(R.id.layoutdesc);

            overdueText=itemView.findViewById(R.id.txtOverdue);
            pendingText=itemView.findViewById(R.id.txtPending);
            upcomingText=itemView.findViewById(R.id.txtupcominq);
            completedText=itemView.findViewById(R.id.txtcompleted);

            overdueLayout = itemView.findViewById(R.id.layoutoverdue);
            pendingLayout = itemView.findViewById(R.id.layoutpending);
            upcomingLayout = itemView.findViewById(R.id.layoutupcoming);
            completedLayout = itemView.findViewById(R.id.layoutcompleted);


            associationIcon = itemView.findViewById(R.id.img_association);

        }


    }



}
