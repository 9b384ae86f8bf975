/*
 * Shows Contact entries as rows with a name, a phone number and a call button. RecyclerView
 * inflates rows as needed, and onBindViewHolder fills each row from the list. A tap on a call
 * button passes the row's index to the OnCallClickListener given at construction.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Contact;

import java.util.ArrayList;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {

    /**
     * The caller's list is stored by reference, and getItemCount and binding read it directly, so
     * it must not be null.
     */
    private ArrayList<Contact> contacts;
    private OnCallClickListener listener;

    public ContactsAdapter(ArrayList<Contact> contacts, OnCallClickListener listener) {

        this.contacts = contacts;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_item_user_group_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {

        Contact contact = contacts.get(position);

        holder.nameText.setText(contact.getDoctorName());
        holder.phoneText.setText(contact.getPhone());

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getAdapterPosition is read when the tap happens, so the index reflects any moves
                // since binding. It is RecyclerView.NO_POSITION (-1) while the row is being
                // removed.
                listener.onCallClick(holder.getAdapterPosition());
            }
        });

    }

    /**
     * Only swaps the reference and does not notify RecyclerView, so rows on screen keep their old
     * content until a notify call is made.
     */
    public void setContacts(ArrayList<Contact> contacts) {

        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {

        return contacts.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView phoneText;
        ImageButton callButton;

        public ContactViewHolder(@NonNull View view) {

            super(view);

            RelativeLayout eventLayout = view.findViewById(R.id.eventLayout);
            nameText = view.findViewById(R.id.textName);
            phoneText = view.findViewById(R.id.textPhone);
            callButton = view.findViewById(R.id.callButton);

        }
    }

    /**
     * Implemented by the host to handle a call tap. It receives the row's index into the adapter's
     * current list.
     */
    public interface OnCallClickListener {

        void onCallClick(int position);
    }
}
