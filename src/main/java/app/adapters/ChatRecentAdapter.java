/*
 * Lists recent chat conversations, one row per ChatRecent, with member and doctor names, a
 * last-message preview, a timestamp and a profile picture. File messages show an image or PDF
 * marker chosen from the file name's MIME type, while other messages are decrypted with an
 * AesCipher built once in the constructor and shared by every row. setChatRecents replaces the
 * data and redraws everything, and row taps are forwarded to the listener with the row's position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.ChatRecent;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.constants.AppKeys;
import app.crypto.AesCipher;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChatRecentAdapter extends RecyclerView.Adapter<ChatRecentAdapter.ChatRecentViewHolder> {
    private Context context;
    /**
     * Built once per adapter with the TYPE_NODE key type and reused for every text row.
     */
    private AesCipher decryptor;
    private ArrayList<ChatRecent> chats;
    /**
     * Receives the bound position of a tapped row; looking up the chat is left to the implementer.
     */
    private OnChatRecentClickListener listener;

    public class ChatRecentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout chatLayout;
        private TextView nameText, docNameText, messageText, timeText;
        private ImageView dataImage;
        private CircleImageView profileImage;

        public ChatRecentViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtViewName);
            messageText = itemView.findViewById(R.id.txtViewMessage);
            timeText = itemView.findViewById(R.id.txtViewTime);
            TextView countText = itemView.findViewById(R.id.txtViewCount);
            chatLayout = itemView.findViewById(R.id.layoutChat);
            docNameText = itemView.findViewById(R.id.txtDocName);
            dataImage = itemView.findViewById(R.id.imgData);
            profileImage = itemView.findViewById(R.id.imgUsers);
        }
    }

    public ChatRecentAdapter(Context context, ArrayList<ChatRecent> chats, OnChatRecentClickListener listener) {
        this.context = context;
        this.chats = chats;
        this.listener = listener;

        // If the cipher cannot be built, the error is only printed and decryptor stays null. Text
        // rows then fail inside the try in onBindViewHolder and show empty message text.
        try {
            decryptor = new AesCipher(AppKeys.TYPE_NODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list and rebinds all rows.
     */
    public void setChatRecents(ArrayList<ChatRecent> chats) {
        this.chats = chats;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChatRecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_recent, parent, false);

        return new ChatRecentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatRecentViewHolder holder, int position) {
        ChatRecent recent = chats.get(position);

        holder.nameText.setText(recent.getMemberName());
        holder.docNameText.setText(recent.getDocName());
        // Only the exact type "file" takes the attachment path; any other type is treated as
        // encrypted text.
        if (recent.getType().contentEquals("file")) {
            holder.dataImage.setVisibility(View.VISIBLE);
            // With no MIME type for the file name, the marker and message text are cleared.
            if (AppUtils.getMimeType(recent.getFileName()) != null) {
                // JPEG and PNG count as images; every other known MIME type is shown with the PDF
                // marker and label.
                if (AppUtils.getMimeType(recent.getFileName()).contentEquals("image/jpeg") || AppUtils.getMimeType(recent.getFileName()).contentEquals("image/png")) {
                    holder.dataImage.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_image_data));
                    holder.messageText.setText(context.getResources().getString(R.string.image));
                } else {
                    holder.dataImage.setBackground(ContextCompat.getDrawable(context, R.drawable.pdf_image));
                    holder.messageText.setText(context.getResources().getString(R.string.pdf));
                }
            } else {
                // Clearing the background keeps a recycled row from showing a previous row's
                // marker.
                holder.dataImage.setBackground(null);
                holder.messageText.setText("");
            }
        } else {
            // Text rows hide the marker so the icon from a recycled file row does not remain
            // visible.
            holder.dataImage.setVisibility(View.GONE);
            try {
                // Any exception from decrypt is caught below and leaves the preview empty instead
                // of stopping the bind.
                holder.messageText.setText(decryptor.decrypt(recent.getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
                holder.messageText.setText("");
            }
        }
        // createdAt is passed with the input pattern yyyy-MM-dd HH:mm:ss and the display pattern
        // MM/dd/yyyy  hh:mm a.
        holder.timeText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", recent.getCreatedAt(), "MM/dd/yyyy  hh:mm a"));

        holder.chatLayout.setOnClickListener(v -> {
            // The position captured at bind time is passed, not a live adapter position.
            listener.onItemClick(position);
        });
        // Glide shows the default icon while loading; a null image sets that icon directly so a
        // recycled row drops the old picture.
        if (recent.getProfileImage() != null) {
            Glide.with(context).load(recent.getProfileImage()).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_profile_image)).into(holder.profileImage);
        } else {
            holder.profileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_profile_image));
        }
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    /**
     * Callback for row taps, given the tapped row's position.
     */
    public interface OnChatRecentClickListener {
        void onItemClick(int position);
    }
}
