/*
 * Binds chat messages into RecyclerView rows. Each row layout holds both a send card and a receive
 * card, and at most one of them is shown, chosen by comparing the message sender with the selected
 * member id from SessionPrefs. Text messages are decrypted with an AesCipher built once in the
 * constructor. File messages are sorted by the MIME type of their file path: JPEG and PNG images
 * are loaded with Glide, and PDFs show an icon. Taps on images and PDFs pass the file path to the
 * ChatActionListener given by the host.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.ChatMessage;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.constants.AppKeys;
import app.crypto.AesCipher;
import app.session.SessionPrefs;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private Context context;
    private ArrayList<ChatMessage> messages;

    /**
     * Built once with AppKeys.TYPE_NODE and reused for every text row. If its construction throws,
     * the exception is only printed and the field stays null. Each later decrypt call then throws
     * a NullPointerException, which the catch in bind turns into an empty text view.
     */
    private AesCipher aesCipher;
    private ChatActionListener listener;

    /**
     * Implemented by the host to open attachments; both methods receive the message's file path
     * unchanged.
     */
    public interface ChatActionListener {
        void onImageClick(String url);

        void onPdfClick(String url);
    }

    /**
     * Keeps the given list by reference, so changes the caller makes to it are seen on the next
     * bind, but the RecyclerView only learns of them when the caller notifies the adapter.
     */
    public ChatAdapter(ArrayList<ChatMessage> messages, Context context, ChatActionListener listener) {

        this.context = context;
        this.messages = messages;
        this.listener = listener;
        try {
            aesCipher = new AesCipher(
                    AppKeys.TYPE_NODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Swaps in a new list without calling any notify method, so the caller must call
     * notifyDataSetChanged or a finer notify afterwards for rows to refresh.
     */
    public void updateMessages(ArrayList<ChatMessage> messages) {

        this.messages = messages;
    }

    /**
     * Both cards have their visibility set on every bind, and each kind of content sets the child
     * views it shows, because a recycled holder may last have shown the other side or another
     * message kind.
     */
    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {

        ChatMessage model = messages.get(position);

        // Messages sent by the current member are shown on the send side
        if (model.getSender().contentEquals(SessionPrefs.getSelectedMemberId())) {
            holder.sendCard.setVisibility(View.VISIBLE);
            holder.receiveCard.setVisibility(View.GONE);
            holder.sendTime.setText(AppUtils.formatEpochSeconds(Long.valueOf(model.getTimestamp())));
            // On this side, as on the receive branch, getType() is checked for null first.
            if (model.getType() != null && model.getType().contentEquals("file")) {
                holder.sendText.setVisibility(View.GONE);
                holder.sendImageLayout.setVisibility(View.VISIBLE);

                // A null MIME type hides the send card; the receive card was already hidden above,
                // so such a file message shows no card at all.
                if (AppUtils.getMimeType(model.getFilePath()) == null) {
                    holder.sendCard.setVisibility(View.GONE);
                } else {
                    // Only the exact JPEG and PNG types count as images, while PDF is matched with
                    // contains, so a PDF type string with extra text around it still qualifies.
                    if (AppUtils.getMimeType(model.getFilePath()).contentEquals("image/jpeg") ||
                            AppUtils.getMimeType(model.getFilePath()).contentEquals("image/png")) {

                        holder.sendImageLayout.setVisibility(View.VISIBLE);
                        holder.sendPdf.setVisibility(View.GONE);
                        holder.sendImage.setVisibility(View.VISIBLE);
                        // The spinner stays visible until Glide reports either success or failure
                        // through the listener below.
                        holder.sendProgress.setVisibility(View.VISIBLE);

                        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(model.getFilePath());

                        // Both callbacks return false, which tells Glide the event was not
                        // consumed, so it still places the loaded image or its error drawable into
                        // sendImage.
                        requestBuilder.listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.sendProgress.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.sendProgress.setVisibility(View.GONE);
                                return false;
                            }
                        });
                        requestBuilder.into(holder.sendImage);

                        // The click is set on the surrounding layout, so a tap anywhere in the
                        // image area opens the file path.
                        holder.sendImageLayout.setOnClickListener(v -> {

                            listener.onImageClick(model.getFilePath());
                        });
                    } else if (AppUtils.getMimeType(model.getFilePath()).contains("application/pdf")) {
                        holder.sendPdf.setVisibility(View.VISIBLE);
                        holder.sendImageLayout.setVisibility(View.GONE);
                        holder.sendPdf.setOnClickListener(v -> {

                            listener.onPdfClick(model.getFilePath());
                        });
                    }

                }


            } else {

                // The image, spinner, PDF icon and image layout are hidden so that a recycled
                // holder that last showed an attachment does not show it in a text row.
                holder.sendText.setVisibility(View.VISIBLE);
                holder.sendImage.setVisibility(View.GONE);
                holder.sendProgress.setVisibility(View.GONE);
                holder.sendPdf.setVisibility(View.GONE);
                holder.sendImageLayout.setVisibility(View.GONE);

                // Message bodies are stored encrypted. If decryption fails it is only logged and
                // the text view is cleared.
                try {
                    holder.sendText.setText(aesCipher.decrypt(model.getMessage()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    holder.sendText.setText("");
                }

            }

        } else {
            // The receive side mirrors the send side, using the receive views.
            holder.receiveCard.setVisibility(View.VISIBLE);
            holder.sendCard.setVisibility(View.GONE);
            holder.receiveTime.setText(AppUtils.formatEpochSeconds(Long.valueOf(model.getTimestamp())));
            if (model.getType() != null && model.getType().contentEquals("file")) {
                holder.receiveText.setVisibility(View.GONE);

                // As on the send side, an unknown MIME type hides the receive card, leaving the
                // row with no visible card.
                if (AppUtils.getMimeType(model.getFilePath()) == null) {

                    holder.receiveCard.setVisibility(View.GONE);
                } else {
                    if (AppUtils.getMimeType(model.getFilePath()).contentEquals("image/jpeg") ||
                            AppUtils.getMimeType(model.getFilePath()).contentEquals("image/png")) {

                        holder.receiveImageLayout.setVisibility(View.VISIBLE);
                        holder.receivePdf.setVisibility(View.GONE);
                        holder.receiveImage.setVisibility(View.VISIBLE);
                        holder.receiveProgress.setVisibility(View.VISIBLE);

                        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(model.getFilePath());

                        requestBuilder.listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.receiveProgress.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.receiveProgress.setVisibility(View.GONE);
                                return false;
                            }
                        });
                        requestBuilder.into(holder.receiveImage);
                        // Here the click listener is on the image view itself rather than on its
                        // layout.
                        holder.receiveImage.setOnClickListener(v -> {

                            listener.onImageClick(model.getFilePath());
                        });
                    } else if (AppUtils.getMimeType(model.getFilePath()).contains("application/pdf")) {
                        holder.receiveImageLayout.setVisibility(View.GONE);
                        holder.receivePdf.setVisibility(View.VISIBLE);
                        holder.receivePdf.setOnClickListener(v -> {
                            listener.onPdfClick(model.getFilePath());
                        });
                    }
                }

            } else {
                holder.receiveText.setVisibility(View.VISIBLE);
                holder.receiveImageLayout.setVisibility(View.GONE);
                holder.receivePdf.setVisibility(View.GONE);
                try {
                    holder.receiveText.setText(aesCipher.decrypt(model.getMessage()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    holder.receiveText.setText("");
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Every row inflates the same layout holding both cards; no view types are used, and the send
     * or receive choice is made in bind through visibility.
     */
    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat, parent, false);
        return new ChatViewHolder(view);
    }


    /**
     * Looks up each child view once per inflated row so that binds can reuse them.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        private ImageView receiveImage;
        private ImageView sendImage, sendPdf;
        private ImageView receivePdf;

        private TextView receiveText;
        private TextView sendText;
        private TextView receiveTime;
        private TextView sendTime;

        private ProgressBar receiveProgress, sendProgress;

        private RelativeLayout sendImageLayout, receiveImageLayout;

        private CardView receiveCard, sendCard;

        public ChatViewHolder(View itemView) {
            super(itemView);
            receiveCard = itemView.findViewById(R.id.cardViewReceive);
            sendCard = itemView.findViewById(R.id.cardViewSend);
            receiveText = itemView.findViewById(R.id.txtChatReceive);
            sendText = itemView.findViewById(R.id.txtChatSend);
            sendTime = itemView.findViewById(R.id.txtChatSendTime);
            receiveTime = itemView.findViewById(R.id.txtChatReceiveTime);
            receiveImage = itemView.findViewById(R.id.imgImageReceive);
            receivePdf = itemView.findViewById(R.id.imgPdfReceive);
            sendImage = itemView.findViewById(R.id.imgImageSend);
            sendPdf = itemView.findViewById(R.id.imgPdfSend);

            receiveProgress = itemView.findViewById(R.id.progressBarReceive);
            sendProgress = itemView.findViewById(R.id.progressBarSend);

            sendImageLayout = itemView.findViewById(R.id.layoutImageSend);
            receiveImageLayout = itemView.findViewById(R.id.layoutImageReceive);
        }


    }
}
