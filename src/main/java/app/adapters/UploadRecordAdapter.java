/*
 * Lists uploaded records with their date, time and description, and reports card taps by position
 * to a RecordClickListener. updateList swaps the data and redraws all rows.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.UploadRecord;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class UploadRecordAdapter extends RecyclerView.Adapter<UploadRecordAdapter.RecordViewHolder> {

    private ArrayList<UploadRecord> records;
    private Context context;
    private RecordClickListener listener;

    public UploadRecordAdapter(ArrayList<UploadRecord> records, Context context,
                               RecordClickListener listener) {
        this.records = records;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        UploadRecord record = records.get(position);
        // A null date clears both texts, so a recycled row does not keep another record's date and
        // time.
        if (record.getDate() != null)  {
            // The stored string is "yyyy-MM-dd HH:mm:ss" in UTC. Both the date, shown as
            // "MM-dd-yyyy", and the time go through convertUtcToLocalFormat.
            String date = AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", record.getDate(),
                    "MM-dd-yyyy");
            holder.dateText.setText(date);
            // Same UTC string as the date, shown on a 12-hour clock with an AM/PM marker.
            holder.timeText.setText(AppUtils.convertUtcToLocalFormat(
                   "yyyy-MM-dd HH:mm:ss", record.getDate(), "hh:mm a"));
        } else {
            holder.dateText.setText("");
            holder.timeText.setText("");
        }

        // A null or empty description becomes an empty string, which also overwrites any text left
        // in a recycled row.
        if (!TextUtils.isEmpty(record.getDescription()))
            holder.descriptionText.setText(record.getDescription());
        else
            holder.descriptionText.setText("");

        // The listener is replaced on each bind and reports the position bound here. updateList
        // rebinds every row, which refreshes that position.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              listener.onRecordClick(position);
            }
        });

    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void updateList(ArrayList<UploadRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list; a null list throws NullPointerException here.
        return records.size();
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_patient_history_records,
                parent, false);
        return new RecordViewHolder(view);
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView timeText;
        private TextView descriptionText;
        private CardView card;

        public RecordViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txtDate);
            timeText = itemView.findViewById(R.id.txtTime);
            descriptionText = itemView.findViewById(R.id.txtVwData);
            card = itemView.findViewById(R.id.cardUpload);
        }
    }

    /**
     * The owner resolves each position against its own list of records.
     */
    public interface RecordClickListener {
        void onRecordClick(int position);
    }

}
