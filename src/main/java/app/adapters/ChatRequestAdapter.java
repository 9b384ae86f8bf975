/*
 * Lists incoming chat requests with member and doctor names plus the request's time and date, each
 * row with accept and reject buttons. Accept is greyed and disabled while SessionPrefs reports a
 * call connected or in progress, and green otherwise. That state is read only at bind time, so
 * rows must be rebound, for example through setChatRequests, when it changes. Both buttons report
 * the bound position to the listener, which decides what to do with the request.
 */
package app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.ChatRequest;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.session.SessionPrefs;

import java.util.ArrayList;

public class ChatRequestAdapter extends RecyclerView.Adapter<ChatRequestAdapter.ChatRequestViewHolder> {
    private Context context;
    private OnChatRequestActionListener listener;
    private ArrayList<ChatRequest> chatRequests;

    public class ChatRequestViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, docNameText, timeText, dateText, rejectButton, acceptButton;

        public ChatRequestViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtViewName);
            docNameText = itemView.findViewById(R.id.txtDocName);
            timeText = itemView.findViewById(R.id.textTime);
            rejectButton = itemView.findViewById(R.id.btnReject);
            acceptButton = itemView.findViewById(R.id.btnAccept);
            dateText = itemView.findViewById(R.id.textDate);
        }
    }

    public ChatRequestAdapter(Context context, ArrayList<ChatRequest> chatRequests, OnChatRequestActionListener listener) {
        this.context = context;
        this.chatRequests = chatRequests;
        this.listener = listener;
    }

    /**
     * Replaces the request list and rebinds all rows, which also re-reads the call state for every
     * accept button.
     */
    public void setChatRequests(ArrayList<ChatRequest> chatRequests) {
        this.chatRequests = chatRequests;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChatRequestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_request, parent, false);

        return new ChatRequestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatRequestViewHolder holder, int position) {
        ChatRequest request = chatRequests.get(position);

        holder.nameText.setText(request.getMemberName());
        holder.docNameText.setText(request.getDocName());
        // The same createdAt value is shown twice: the time with pattern hh:mm a and the date with
        // MM-dd-yyyy.
        holder.timeText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", request.getCreatedAt(), "hh:mm a"));
        holder.dateText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", request.getCreatedAt(), "MM-dd-yyyy"));

        // Either flag alone is enough to block accepting, so a request cannot be taken while a
        // call is connected or being placed.
        if (SessionPrefs.isCallConnected() || SessionPrefs.isCalling()) {
            // Enabled state and colours are set in both branches because a recycled row keeps
            // whatever the previous bind left.
            holder.acceptButton.setEnabled(false);

            holder.acceptButton.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
            holder.acceptButton.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.light_grey)));
        } else {
            holder.acceptButton.setEnabled(true);

            holder.acceptButton.setBackgroundColor(context.getResources().getColor(R.color.green));
            holder.acceptButton.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.green)));
            holder.acceptButton.setBackgroundColor(context.getResources().getColor(R.color.green));
        }
        holder.acceptButton.setOnClickListener(v -> {
            listener.onAccept(position);
        });
        // Reject is never disabled; only accept depends on the call state.
        holder.rejectButton.setOnClickListener(v -> {
            listener.onReject(position);
        });
    }

    @Override
    public int getItemCount() {
        return chatRequests.size();
    }

    public interface OnChatRequestActionListener {
        void onAccept(int position);

        void onReject(int position);
    }
}
