/*
 * Feeds a RecyclerView with one numbered line per MissCallUser, showing the sender's name. The
 * list passed in is kept by reference, and getItemCount and onBindViewHolder read it directly.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.MissCallUser;

import java.util.ArrayList;

public class MissCallAdapter extends RecyclerView.Adapter<MissCallAdapter.MissCallViewHolder> {

    private ArrayList<MissCallUser> missCalls;
    private Context context;

    public MissCallAdapter(Context context, ArrayList<MissCallUser> missCalls) {
        this.context = context;
        this.missCalls = missCalls;
    }

    @Override
    public void onBindViewHolder(MissCallViewHolder viewHolder, int position) {
        MissCallUser missCall = missCalls.get(position);
        // Numbering is 1-based, so position 0 shows as "1. " followed by the sender name.
        viewHolder.nameText.setText((position + 1) + ". " + missCall.getSenderName());
    }

    @Override
    public int getItemCount() {
        return missCalls.size();
    }

    @Override
    public MissCallViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params come from it.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.list_item_queue, parent, false);
        return new MissCallViewHolder(view);

    }

    public class MissCallViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        public MissCallViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.txtName);
        }
    }
}
