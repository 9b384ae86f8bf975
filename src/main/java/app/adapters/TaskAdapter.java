/*
 * Edits a list of care-plan tasks. In each row the user types min, max and unit values that are
 * written straight back into the TaskModel, and the recommended range is shown as colored HTML.
 * When a task has valid values, they appear in a spinner whose choice is stored as the task's
 * association id. With one task its content is shown open with no header; with several, each row
 * starts collapsed behind a header card, and an arrow toggles it. spinnerPresets is shared adapter
 * state, assigned during binding and read by findPresetIndex in the same bind.
 */
package app.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.TaskModel;

import java.util.ArrayList;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    private Context context;
    private ArrayList<TaskModel> tasks;
    /**
     * Refers to the valid-values list of the task most recently bound with a non-empty list, and
     * findPresetIndex reads it.
     */
    private ArrayList<SpinnerPreset> spinnerPresets;

    public TaskAdapter(Context context, ArrayList<TaskModel> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    /**
     * The id match ignores case, and 0 (the placeholder's index) is returned when no id matches.
     * For ids [-1, A7, b2] and id "B2" the result is 2. The id must be non-null.
     */
    private int findPresetIndex(String id) {
        int index = 0;
        for(int i = 0; i < spinnerPresets.size(); i++) {
            if(spinnerPresets.get(i).getId().toLowerCase().contentEquals(id.toLowerCase())) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        TaskModel task = tasks.get(position);
        // Watchers are detached before setText, so filling a recycled row with this task's values
        // does not write them into the task that was bound to the holder before.
        holder.minEdit.removeTextChangedListener(holder.minWatcher);
        holder.maxEdit.removeTextChangedListener(holder.maxWatcher);
        holder.unitEdit.removeTextChangedListener(holder.unitWatcher);
        holder.minEdit.setText(task.getMin_val());
        holder.maxEdit.setText(task.getMax_val());
        holder.unitEdit.setText(task.getUnit());
        holder.assessmentHeadText.setText(task.getAssessment());
        // Shows the recommended min and max in green, each followed by the unit. For example min
        // 60, max 100 and unit "bpm" read "MIN: 60bpm, MAX: 100bpm".
        holder.conditionText.setText(Html.fromHtml("*Care Plan Recommendation - MIN: <font color=\"#36C53C\">" + task.getTr_min_val() +
                "</font>" + task.getTr_unit() + ", MAX: <font color=\"#36C53C\">" + task.getTr_max_val() + "</font>" + task.getTr_unit()));

        // A single task is shown expanded with no header card to tap.
        if(tasks.size() == 1) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.headCard.setVisibility(View.GONE);
        } else {
            holder.contentLayout.setVisibility(View.GONE);
            holder.headCard.setVisibility(View.VISIBLE);
            // Rebinding collapses the row, so the arrow is reset to point down to match.
            holder.arrowImage.setImageResource(R.drawable.ic_down_arrow_black);
        }

        // The watcher is stored in the holder as it is added, so the next bind can remove it.
        holder.minEdit.addTextChangedListener(holder.minWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so clearing the field leaves the last non-empty value in
                // the task.
                if(s.toString().length() > 0) {
                    task.setMin_val(s.toString());
                }
            }
        });

        holder.maxEdit.addTextChangedListener(holder.maxWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length() > 0) {
                    task.setMax_val(s.toString());
                }
            }
        });

        holder.unitEdit.addTextChangedListener(holder.unitWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length() > 0) {
                    task.setUnit(s.toString());
                }
            }
        });

        // When the list is null, the spinner views are left as they are.
        if(task.getValid_valuesArraylist() != null) {
            if (task.getValid_valuesArraylist().size() == 0) {
                holder.spinnerLayout.setVisibility(View.GONE);
                holder.textView2.setVisibility(View.GONE);
            }else {
                holder.spinnerLayout.setVisibility(View.VISIBLE);
                holder.textView2.setVisibility(View.VISIBLE);
                // spinnerPresets is the task's own list, not a copy, so the placeholder inserted
                // below also goes into the task's data.
                spinnerPresets = task.getValid_valuesArraylist();

                SpinnerPreset preset = new SpinnerPreset();
                preset.setId("-1");
                preset.setName("Select value");

                // The name check stops a rebind from adding a second placeholder, since the list
                // keeps the one added on an earlier bind.
                if(spinnerPresets.size() == 0 ||
                        !spinnerPresets.get(0)
                                .getName()
                                .contentEquals("Select value"))
                    spinnerPresets.add(0, preset);

                ArrayAdapter<SpinnerPreset> adapter = new ArrayAdapter<>(context, R.layout.spinner_text_layout, spinnerPresets);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                holder.spinner.setAdapter(adapter);

                // The id must be non-null. An empty id means no preselection, so the spinner stays
                // on the placeholder at index 0.
                if(!task.getCare_plan_association_valid_values_master_id().equals("")) {
                    // The stored id is tagged onto the spinner under the spinnerTypes key.
                    holder.spinner.setTag(R.id.spinnerTypes, task.getCare_plan_association_valid_values_master_id());
                    holder.spinner.setSelection(findPresetIndex(task.getCare_plan_association_valid_values_master_id()));
                }
            }
        }

        // Toggles the content open or closed and flips the arrow image to match.
        holder.arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.contentLayout.getVisibility() == View.VISIBLE) {
                    holder.contentLayout.setVisibility(View.GONE);
                    holder.arrowImage.setImageResource(R.drawable.ic_down_arrow_black);
                }else {
                    holder.contentLayout.setVisibility(View.VISIBLE);
                    holder.arrowImage.setImageResource(R.drawable.ic_arrow_up_black);
                }
            }
        });

        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the placeholder leaves the association id unchanged. Any other index
                // maps straight into the task's list, because the spinner's adapter wraps that
                // same list.
                if(!holder.spinner.getSelectedItem().toString().contentEquals("Select value")){
                    task.setAssociationId(task.getValid_valuesArraylist().get(i).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Clears the association id when the spinner reports no selection.
                task.setAssociationId("");
            }
        });
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_tasklist, parent, false);

        return new TaskViewHolder(view);
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        private EditText minEdit, maxEdit, unitEdit;
        private RelativeLayout contentLayout;
        private RelativeLayout spinnerLayout;
        private ImageView arrowImage;
        private CardView headCard;
        private TextView assessmentHeadText;
        private TextView textView2;
        private Spinner spinner;
        private TextView conditionText;
        /**
         * Kept per holder so onBindViewHolder can detach them before the next bind.
         */
        private TextWatcher minWatcher, maxWatcher, unitWatcher;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);

            minEdit = itemView.findViewById(R.id.edtMin);
            maxEdit = itemView.findViewById(R.id.edtMax);
            unitEdit = itemView.findViewById(R.id.edtUnit);
            arrowImage = itemView.findViewById(R.id.imgDown);
            contentLayout = itemView.findViewById(R.id.layoutContent);
            spinnerLayout = itemView.findViewById(R.id.layoutSpinner);
            assessmentHeadText = itemView.findViewById(R.id.txtassessmenthead);
            textView2 = itemView.findViewById(R.id.textView2);
            spinner = itemView.findViewById(R.id.spinnerTypes);
            headCard = itemView.findViewById(R.id.btnHead);
            conditionText = itemView.findViewById(R.id.textViewcondition);
        }
    }
}
