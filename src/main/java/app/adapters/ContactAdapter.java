/*
 * Shows one row per contact and reports taps to a listener. The holder looks up no child views and
 * the bind step sets no text, so each row shows the inflated layout as it is. The tap callback
 * carries no position, so the listener learns only that some row was tapped.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Contact;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
    private ArrayList<Contact> contacts;
    private Context context;
    private OnContactSelectListener listener;

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;

        public ContactViewHolder(View itemView) {
            super(itemView);
        }
    }

    public ContactAdapter(Context context, ArrayList<Contact> contacts, OnContactSelectListener listener) {
        this.contacts = contacts;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_doctor_item, parent, false);

        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No index or contact is passed, so every row triggers the same callback.
                listener.onSelect();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the contacts list given to the constructor, which this class never
        // replaces.
        return contacts.size();
    }

    public interface OnContactSelectListener {
        void onSelect();
    }
}
