/*
 * Lists intake form records with their creation date, time and form name. Tapping a card whose
 * file path has a PDF MIME type opens PdfDownloaderActivity with that path; taps on other types do
 * nothing. updateList replaces the whole list and redraws it.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PdfDownloaderActivity;
import com.britevan.tiacare_covid.models.Intake;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class IntakeHistoryAdapter extends RecyclerView.Adapter< IntakeHistoryAdapter.IntakeViewHolder> {

    private Context context;
    private ArrayList<Intake> intakes;

    public IntakeHistoryAdapter(Context context, ArrayList<Intake> intakes) {
        this.context = context;
        this.intakes = intakes;
    }

    @Override
    public void onBindViewHolder(@NonNull IntakeViewHolder holder, int position) {
        Intake intake = intakes.get(position);
        // The same createdat string is parsed twice. The date-only pattern yields a day-month-year
        // date, and the full timestamp pattern yields a 12-hour time with an AM/PM marker.
        holder.dateText.setText(AppUtils.reformatDate("yyyy-MM-dd", intake.getCreatedat(),
                "dd-MM-yyyy"));
        holder.timeText.setText(AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss", intake.getCreatedat(),
                "hh:mm a"));

        // Set visible on every bind, so recycled rows always show the form type line.
        holder.formTypeLayout.setVisibility(View.VISIBLE);
        holder.formTypeText.setText(intake.getFormname());


        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Only a MIME type containing application/pdf starts the viewer, and the stored
               // path itself is sent as the "pdf_view_url" extra.
               String type = AppUtils.getMimeType(intake.getFilepath());
               if (type.contains("application/pdf") ) {
                   context.startActivity(new Intent(context, PdfDownloaderActivity.class)
                           .putExtra("pdf_view_url", intake.getFilepath()));
               }
            }
        });
    }

    /**
     * Replaces the list reference and redraws every row, which also refreshes the positions the
     * click listeners rely on.
     */
    public void updateList(ArrayList<Intake> intakes) {
        this.intakes = intakes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Needs a non-null list; a null list throws NullPointerException here.
        return intakes.size();
    }

    @NonNull
    @Override
    public IntakeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.intake_history_item, parent, false);
        return new IntakeViewHolder(view);
    }

    public class IntakeViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText, timeText;
        private CardView card;
        private TextView formTypeText;
        private LinearLayout formTypeLayout;
        public IntakeViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txtViewDate);
            timeText = itemView.findViewById(R.id.text_time);
            card = itemView.findViewById(R.id.cardViewLayout);
            formTypeText = itemView.findViewById(R.id.text_formtype);
            formTypeLayout = itemView.findViewById((R.id.layout_formtype));

        }
    }
}
