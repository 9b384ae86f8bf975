/*
 * Lists CallRating questions either as checkboxes (mode 1, several answers) or as radio buttons
 * (mode 0, one answer). In checkbox mode, checked items are kept in checkedRatings and each user
 * toggle is reported to RatingListener. In radio mode, tapping a row stores its index in
 * selectedPosition and rebinds every row, so only that row's radio ends up checked, and the
 * checked radio's label is copied into selectedText. Callers read selectedPosition and
 * selectedText directly as public fields.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.CallRating;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RatingQuestionAdapter extends RecyclerView.Adapter<RatingQuestionAdapter.QuestionViewHolder> {
    private ArrayList<CallRating> ratings;
    private Context context;
    /**
     * 0 shows radios and 1 shows checkboxes; any other value changes neither control's visibility.
     */
    private int mode;
    /**
     * -1 means no row is chosen, so no radio is checked until the first tap.
     */
    public int selectedPosition = -1;
    private RatingListener listener;
    /**
     * Holds checkbox state outside the views, so recycled rows are re-checked from here.
     * Membership depends on CallRating's equals and hashCode.
     */
    private final Set<CallRating> checkedRatings = new HashSet<>();
    /**
     * Updated when a radio becomes checked, so it holds the label of the last radio that was
     * checked.
     */
    public String selectedText = "";

    public RatingQuestionAdapter(Context context, ArrayList<CallRating> ratings, int mode, RatingListener listener) {
        this.context = context;
        this.ratings = ratings;
        this.mode = mode;
        this.listener = listener;
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_question_normal,parent, false);

        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
        CallRating item = ratings.get(position);
        if(mode == 1) {
            holder.radioButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setText(item.getQuestion());
            // The checkbox listener still attached from a previous bind ignores this change,
            // because isPressed is false for a programmatic setChecked.
            holder.checkBox.setChecked(checkedRatings.contains(item));
        }

        if(mode == 0) {
            holder.checkBox.setVisibility(View.GONE);
            holder.radioButton.setVisibility(View.VISIBLE);
            holder.radioButton.setText(item.getQuestion());
            // The text is set first, so if the listener from the previous bind fires on this
            // check, selectedText gets this row's label.
            holder.radioButton.setChecked(position == selectedPosition);
        }

        // There is no isPressed guard here, so checks made by rebinding also update selectedText.
        holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    selectedText = compoundButton.getText().toString();
                }
            }
        });

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed separates user taps from setChecked calls during binding. Without it,
                // recycling a row would add or remove items and notify the listener falsely.
                if(compoundButton.isPressed()) {
                    if(b) {
                        checkedRatings.add(item);
                    } else {
                        checkedRatings.remove(item);
                    }
                    listener.onRatingChecked(item, b);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ratings.size();
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        private RadioButton radioButton;
        private CheckBox checkBox;

        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.checkboxQuestionNormal);
            radioButton = itemView.findViewById(R.id.radioQuestionShortCall);

            // Shared by the row and its radio, so tapping either selects the row.
            View.OnClickListener selectRowListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = getAdapterPosition();
                    // Each row's radio stands alone, so unchecking the previously chosen row needs
                    // every row rebound against the new selectedPosition.
                    notifyDataSetChanged();
                }
            };

            itemView.setOnClickListener(selectRowListener);
            radioButton.setOnClickListener(selectRowListener);
        }
    }

    public interface RatingListener {
        void onRatingChecked(CallRating rating, boolean isChecked);
    }
}
