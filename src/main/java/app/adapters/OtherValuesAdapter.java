/*
 * Lists OtherValue items by name, each row with edit and delete buttons whose taps reach an
 * OnOtherValueActionListener as a row index. setItems swaps the whole list and redraws every row.
 * getItem lets the host read the entry behind a reported index from the list currently held.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.OtherValue;

import java.util.ArrayList;

public class OtherValuesAdapter extends RecyclerView.Adapter<OtherValuesAdapter.OtherValueViewHolder> {

    private ArrayList<OtherValue> items;
    private OnOtherValueActionListener listener;

    public OtherValuesAdapter(ArrayList<OtherValue> items, OnOtherValueActionListener listener) {

        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public OtherValueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_item_others, parent, false);
        return new OtherValueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OtherValueViewHolder holder, int position) {

        final OtherValue otherValue = items.get(holder.getAdapterPosition());

        holder.nameText.setText(otherValue.getName());

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onEditClick(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onDeleteClick(position);
            }
        });

    }

    /**
     * Stores the caller's list as given and redraws every row. Later changes to that same list
     * appear at the next bind.
     */
    public void setItems(ArrayList<OtherValue> items) {

        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * Returns the entry at that index of the current list. An index outside 0 to size-1 throws
     * IndexOutOfBoundsException, as ArrayList.get does.
     */
    public OtherValue getItem(int position) {

        return items.get(position);
    }

    /**
     * Keeps the row's name view and both buttons, looked up once when the row is inflated so
     * binding can use them directly.
     */
    public class OtherValueViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;

        private final ImageButton editButton;
        private final ImageButton deleteButton;

        public OtherValueViewHolder(@NonNull View view) {

            super(view);

            LinearLayout problemLayout = view.findViewById(R.id.problemLayout);
            editButton = view.findViewById(R.id.editButton);
            deleteButton = view.findViewById(R.id.deleteButton);
            nameText = view.findViewById(R.id.name);
        }
    }

    /**
     * Has one callback per button. Each is given the index of the row whose button was tapped.
     */
    public interface OnOtherValueActionListener {

        void onEditClick(int position);
        void onDeleteClick(int position);
    }
}
