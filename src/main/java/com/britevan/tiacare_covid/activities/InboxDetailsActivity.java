/*
 * Shows one inbox message thread. It reads the InboxMaster passed in the intent, shows that
 * message's attachment, fetches the thread's messages into an InboxThreadAdapter, and lets the
 * user reply, mark favourites, and delete single messages or the whole thread. Server calls go
 * through ApiRepository callbacks, which toggle the progress indicator and show errors as toasts.
 * Replies go through a MessageSender built with this activity, which also implements
 * InboxCallback. Each call checks the intent extras "inboxFragmentList" and "inboxSendList" again,
 * and their presence sets inbox_type and the order of user ids in a reply.
 */
package com.britevan.tiacare_covid.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.ChatPDFImageViewActivity;
import com.britevan.tiacare_covid.activities.starhealth.InboxAlertActivity;
import com.britevan.tiacare_covid.models.Images;
import com.britevan.tiacare_covid.models.InboxMaster;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.PhotoCompressor;

import app.adapters.InboxThreadAdapter;
import app.api.MessageSender;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.constants.AppKeys;
import app.navigation.InboxCallback;
import app.session.SessionPrefs;
import com.britevan.tiacare_covid.utilities.FilePickerHelper;
import com.britevan.tiacare_covid.utilities.FilePickerListener;
import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class InboxDetailsActivity extends BaseActivity implements InboxCallback, FilePickerListener {

    private TextView headText, deleteAllText, deleteMeText;
    private Dialog replyDialog, deleteDialog;
    /**
     * In updateFavourite, a value of 0 makes the id passed in replace the thread's own message id
     * in the request.
     */
    private int messageMode = 0;
    /**
     * isFavourite holds the favourite state to request and is sent as is_favorite. Callers set it
     * before updateFavourite, and a failed request flips it back. deleteForAll selects type "1"
     * (true) or "2" (false) in deleteThread.
     */
    private Boolean isFavourite = false, deleteForAll = false;
    /**
     * JSON array of message ids to mark as read. findViews creates it and collectUnseenIds appends
     * to it.
     */
    private JSONArray seenIdBuilder;
    private View separatorView;
    private ImageView deleteImage, favouriteImage, mainDeleteImage;
    private TextView pathText, imagePathText, pdfText;
    private MessageSender messageSender;
    private EditText messageInput;
    private InboxMaster message;
    private LinearLayout galleryLayout, cameraLayout, documentsLayout, arrowBackLayout, replyLayout, contentLayout;
    FilePickerHelper mediaPicker;
    /**
     * attachmentPath is the file to send with the next reply, and an empty string means no
     * attachment. showReplyDialog and a sent reply both reset it. selectedMessageId holds the row
     * id last passed to updateFavourite.
     */
    private String attachmentPath = "", selectedMessageId = "0";
    /**
     * Sender of the row picked for a single delete. showDeleteDialog compares it with
     * SessionPrefs.getSelectedUserId to decide whether to show the second delete option.
     */
    private String senderUserId = "";
    private TextView docNameText;
    private RecyclerView recyclerView;
    private InboxThreadAdapter adapter;
    /**
     * Position that the header delete icon passes to showDeleteDialog. The thread-delete path
     * ignores it.
     */
    private int selectedPosition = 0;
    /**
     * Backing list for the adapter. loadMessageDetails replaces it with the server's list,
     * onInboxLoaded appends to it, and deleteItem removes from it.
     */
    private ArrayList<InboxMaster> messageList = new ArrayList<>();
    /**
     * True when the delete dialog was opened from a row and false when it came from the header
     * icon. It decides whether deleteItem or deleteThread runs, and it sets deleteItem's type.
     */
    private boolean deleteSingle = false;
    private RelativeLayout pathLayout, pdfLayout;
    private TextView titleText;
    private ProgressBar loadingProgressBar;

    /**
     * Sends a favourite change for one message. The thread's id is put first and is overwritten
     * when messageMode is 0. For example, a row click with selectedMessageId "42" sends message_id
     * "42".
     */
    private void updateFavourite(String messageId) {
        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("message_id", message.getMessageId());
        if (messageMode == 0) {
            params.put("message_id", messageId);
        }
        params.put("type", "favorite");
        params.put("is_favorite", isFavourite ? "true" : "false");

        ApiRepository.getInstance().deleteOrFavouriteInboxMessages(params, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                onFavouriteResult(result);
            }

            @Override
            public void handleError(String message) {
                // On failure the progress dialog closes and the change is undone. The header star
                // is recoloured only when the failed id is the thread's own, because only that
                // id's state is drawn by favouriteImage.
                dismissProgress();
                showCustomToast(message);
                isFavourite = !isFavourite;
                if (messageId.equals(InboxDetailsActivity.this.message.getMessageId())) {
                    favouriteImage.setColorFilter(getResources().getColor(isFavourite ? R.color.sky_blue : R.color.star_));
                }
            }

            @Override
            public void handleUser(User user) {
                // Passes user responses to CallbackUtils.dispatch, as every callback in this class
                // does.
                CallbackUtils.dispatch(this, user);
            }

            // On success the server's reply text is shown and the list is redrawn. isFavourite
            // keeps the value that was requested.
            private void onFavouriteResult(String result) {
                showCustomToast(result);
                dismissProgress();

                if (isFavourite) {
                    isFavourite = true;
                } else {
                    isFavourite = false;
                }
                adapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Builds a reply dialog that cannot be cancelled and sits at the bottom of the screen.
     * attachmentPath is cleared first so that an earlier pick is not sent with a new reply. The
     * header shows the sender's name when opened from the inbox list and the receiver's name
     * otherwise.
     */
    private void showReplyDialog() {
        attachmentPath = "";
        replyDialog = new Dialog(this);
        replyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        replyDialog.setCancelable(false);
        replyDialog.setContentView(R.layout.inbox_bottomsheet);
        Button replyImage = replyDialog.findViewById(R.id.ImgSend);
        messageInput = replyDialog.findViewById(R.id.ediText);
        ImageView closeImage = replyDialog.findViewById(R.id.imgArrow);
        ImageView attachImage = replyDialog.findViewById(R.id.imgAttach);
        imagePathText = replyDialog.findViewById(R.id.textImagePath);
        docNameText = replyDialog.findViewById(R.id.docName);
        if (getIntent().hasExtra("inboxFragmentList")) {
            docNameText.setText(message.getSenderName());
        } else {
            docNameText.setText(message.getReceiverName());

        }
        replyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateMessageInput()) {
                    showLoadingDialog(InboxDetailsActivity.this, getResources().getString(R.string.msg_please_wait));
                    // From the sent list the thread's from and to ids are passed in stored order,
                    // and otherwise they are swapped. For a message from A to B, the sent list
                    // passes A then B, and the inbox list passes B then A.
                    if (getIntent().hasExtra("inboxSendList")) {
                        messageSender.sendMessage(SessionPrefs.getUserId(), message.getFromUserId(), message.getToUserId(), message.getMessageId(), messageInput.getText().toString(), attachmentPath);
                    } else {
                        messageSender.sendMessage(SessionPrefs.getUserId(), message.getToUserId(), message.getFromUserId(), message.getMessageId(), messageInput.getText().toString(), attachmentPath);
                    }
                    attachmentPath = "";
                }
                // The dialog is dismissed even when validation fails, so an empty message shows
                // the toast and closes the dialog.
                replyDialog.dismiss();
            }
        });
        closeImage.setOnClickListener(view -> replyDialog.dismiss());
        attachImage.setOnClickListener(view -> {
            showAttachmentSheet();
        });
        replyDialog.show();
        // Size, flags and gravity are applied after show(). Width fills the screen and the dialog
        // sits at the bottom. FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the
        // activity behind it.
        Window window = replyDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }

    /**
     * Creates the adapter over messageList and maps the row actions (favourite, image, delete,
     * PDF) to this activity's dialogs and requests.
     */
    private void setupAdapter(String type) {
        adapter = new InboxThreadAdapter(this, type, messageList, new InboxThreadAdapter.InboxListener() {

            @Override
            public void onFavouriteClick(int pos) {
                // A row whose favourite value is "1" is already a favourite, so the request asks
                // for the opposite. "1" leads to is_favorite "false", and any other value leads to
                // "true".
                if (messageList.get(pos).getFavourite().contentEquals("1")) {
                    isFavourite = false;
                } else {
                    isFavourite = true;
                }
                messageMode = 0;
                selectedMessageId = messageList.get(pos).getMessageId();
                updateFavourite(selectedMessageId);
            }

            @Override
            public void onImageClick(int pos,String name) {
                showImageDialog(messageList.get(pos));
            }

            @Override
            public void onDeleteClick(final int position) {
                // Marks the delete as single and records the row's sender, so the dialog can
                // decide whether to offer the second option.
                deleteSingle = true;
                senderUserId = messageList.get(position).getFromUserId();
                showDeleteDialog(position);
            }

            @Override
            public void onPdfClick(int position, String path) {
                // Opens the PDF viewer with the row's path and the isChatPDF flag.
                startActivity(new Intent(InboxDetailsActivity.this, ChatPDFImageViewActivity.class).putExtra("isChatPDF", true).putExtra("filePath", path));
            }

        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows a bottom sheet with camera, gallery and document sources. The three layout fields are
     * reassigned each time the sheet opens. The camera is refused while SessionPrefs reports a
     * call from either source. Gallery and documents hide the keyboard first and call
     * openFilePicker with false and true respectively.
     */
    private void showAttachmentSheet() {
        View bottomSheetView = getLayoutInflater().inflate(R.layout.fragment_inbox_sent_thread, null);
        galleryLayout = bottomSheetView.findViewById(R.id.layoutGallery);
        cameraLayout = bottomSheetView.findViewById(R.id.layoutCamera);
        documentsLayout = bottomSheetView.findViewById(R.id.layoutDocuments);
        final BottomSheetDialog sheet = new BottomSheetDialog(this);
        sheet.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        sheet.setContentView(bottomSheetView);
        sheet.show();
        cameraLayout.setOnClickListener(v -> {
            sheet.dismiss();
            if (SessionPrefs.isCallFromRc() || SessionPrefs.isCallFromWeb()) {
                showCustomToast(getResources().getString(R.string.already_in_call));
            } else {
                openCamera(0);
            }
        });
        galleryLayout.setOnClickListener(v -> {
            sheet.dismiss();
            AppUtils.hideKeyboard(this);
            openFilePicker(false, 0);
        });
        documentsLayout.setOnClickListener(v -> {
            sheet.dismiss();
            AppUtils.hideKeyboard(this);
            openFilePicker(true, 0);
        });
    }

    /**
     * Returns false and shows a toast when the text has zero length. TextUtils.isEmpty checks only
     * length, so text made only of spaces passes.
     */
    private boolean validateMessageInput() {
        boolean value = true;
        if (TextUtils.isEmpty(messageInput.getText().toString())) {
            value = false;
            showCustomToast("please enter a message");
        }
        return value;
    }

    /**
     * Deletes the whole thread by the thread's message id. inbox_type is "sent" when the sent
     * extra is present, because that put runs second. With neither extra the key is left out. On
     * success the activity finishes, and on error the progress indicator hides and a toast shows.
     */
    private void deleteThread() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("message_id", message.getMessageId());
        if (getIntent().hasExtra("inboxFragmentList")) {
            params.put("inbox_type", "inbox");
        }
        if (getIntent().hasExtra("inboxSendList")) {
            params.put("inbox_type", "sent");
        }
        if (deleteForAll) {
            params.put("type", "1");
        } else {
            params.put("type", "2");

        }
        loadingProgressBar.setVisibility(View.VISIBLE);
        ApiRepository.getInstance().deleteMessageThread(params, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                onDeleteResult(result);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }


            @Override
            public void handleError(String message) {
                loadingProgressBar.setVisibility(View.GONE);
                showCustomToast(message);
            }

            private void onDeleteResult(String result) {
                loadingProgressBar.setVisibility(View.GONE);
                finish();

            }

        });
    }

    /**
     * Fetches the messages of the thread. On success the returned list replaces messageList and
     * goes to the adapter. Content, the reply bar and the delete icon become visible and unseen
     * ids are sent. Content and the reply bar are hidden again if the list is empty.
     */
    private void loadMessageDetails() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("message_id", message.getMessageId());
        if (getIntent().hasExtra("inboxFragmentList")) {
            params.put("inbox_type", "inbox");
        }
        if (getIntent().hasExtra("inboxSendList")) {
            params.put("inbox_type", "sent");
        }
        ApiRepository.getInstance().fetchMessageDetails(params, new ResponseCallback<InboxMaster>() {
            @Override
            public void handleResult(InboxMaster response) {
                loadingProgressBar.setVisibility(View.GONE);
                Log.d("chatsocket", "listitemss1" + response.getMrn());
                messageList = response.getMessageDetailsArrayList();

                Log.d("chatsocket", "listitemss2" +response.getMrn());
                adapter.updateMessages(messageList);
                contentLayout.setVisibility(View.VISIBLE);
                replyLayout.setVisibility(View.VISIBLE);
                mainDeleteImage.setVisibility(View.VISIBLE);
                // Runs after messageList has been replaced, so collectUnseenIds reads the fetched
                // messages.
                markMessagesSeen();
                if (messageList.size() == 0) {
                    contentLayout.setVisibility(View.GONE);
                    replyLayout.setVisibility(View.GONE);
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    replyLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                loadingProgressBar.setVisibility(View.GONE);
                showCustomToast(message);
            }
        });

    }

    /**
     * Reads the thread message from the "inboxList" extra. Content, the reply bar and the delete
     * icon stay hidden until loadMessageDetails succeeds.
     */
    private void bindMessageView() {
        message = getIntent().getParcelableExtra("inboxList");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        contentLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
        mainDeleteImage.setVisibility(View.GONE);
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyDialog();
            }
        });
        mainDeleteImage.setOnClickListener(v -> {
            // Marks the header delete as a thread delete, so the dialog's options lead to
            // deleteThread.
            deleteSingle = false;
            senderUserId = "";
            showDeleteDialog(selectedPosition);
        });
        // The attachment row is chosen by the MIME type of the attachment path. JPEG or PNG fills
        // the image row, which opens a preview. PDF fills the PDF row, which opens the viewer. A
        // null or other type leaves both rows as the layout defines them.
        if (AppUtils.getMimeType(message.getAttachments()) != null) {
            if (AppUtils.getMimeType(message.getAttachments()).contentEquals("image/jpeg") || AppUtils.getMimeType(message.getAttachments()).contentEquals("image/png")) {
                // The file name is the text after the last '/'. "dir/a.png" gives "a.png", and a
                // path with no slash gives the whole string because lastIndexOf returns -1 and
                // adding 1 makes 0.
                final String filename = message.getAttachments().substring(message.getAttachments().lastIndexOf("/") + 1);
                pathText.setText(filename);
                pdfLayout.setVisibility(View.GONE);
                pdfText.setVisibility(View.GONE);
                pathLayout.setVisibility(View.VISIBLE);
                pathText.setVisibility(View.VISIBLE);

                pathLayout.setOnClickListener(v -> showImageDialog(message));
            } else if (AppUtils.getMimeType(message.getAttachments()).contains("application/pdf")) {
                final String filename = message.getAttachments().substring(message.getAttachments().lastIndexOf("/") + 1);
                pdfText.setText(filename);
                pathLayout.setVisibility(View.GONE);
                pathText.setVisibility(View.GONE);
                pdfLayout.setVisibility(View.VISIBLE);
                pdfText.setVisibility(View.VISIBLE);
                pdfLayout.setOnClickListener(view -> startActivity(new Intent(InboxDetailsActivity.this, ChatPDFImageViewActivity.class).putExtra("isChatPDF", true).putExtra("filePath", message.getAttachments())));
            }
        }

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InboxDetailsActivity.this, InboxAlertActivity.class);
            }
        });
        // Flips isFavourite and recolours the star before the request, so the change shows at
        // once. handleError in updateFavourite restores both.
        favouriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFavourite) {
                    isFavourite = true;
                    favouriteImage.setColorFilter(getResources().getColor(R.color.sky_blue));
                } else {
                    isFavourite = false;
                    favouriteImage.setColorFilter(getResources().getColor(R.color.star_));
                }
                updateFavourite(message.getMessageId());

            }
        });


    }

    /**
     * Must run before bindMessageView and loadMessageDetails, which use these fields.
     */
    private void findViews() {
        messageSender = new MessageSender(this);
        seenIdBuilder = new JSONArray();
        Images images = new Images();
        arrowBackLayout = findViewById(R.id.layoutArrowBack);
        replyLayout = findViewById(R.id.layoutReply);
        arrowBackLayout.setVisibility(View.GONE);
        TextView docNameTextView = findViewById(R.id.textDocName);
        TextView txtDate = findViewById(R.id.txtDate);
        TextView txtPatientName = findViewById(R.id.textPatientName);
        TextView txtPatientMsg = findViewById(R.id.textPatientMsg);
        favouriteImage = findViewById(R.id.imageFavourites);
        TextView txtSpeciality = findViewById(R.id.txtSpeciality);
        TextView txtMrn = findViewById(R.id.txtmrn);
        titleText = findViewById(R.id.txtList);
        contentLayout = findViewById(R.id.linear1);
        loadingProgressBar = findViewById(R.id.progressBar);
        deleteImage = findViewById(R.id.imgDelete);
        mainDeleteImage = findViewById(R.id.imgMainDelete);
        recyclerView = findViewById(R.id.recyclerView);
        ImageView attachImage = findViewById(R.id.imgAttach);
        pathLayout = findViewById(R.id.layoutPath);
        pathText = findViewById(R.id.textPath);
        pdfText = findViewById(R.id.textPdf);
        pdfLayout = findViewById(R.id.layoutPdf);

    }

    /**
     * Sends the unseen ids as a JSON array string under message_id. The result and errors are both
     * ignored, so a failure is not shown to the user.
     */
    private void markMessagesSeen() {
        HashMap<String, String> params = new HashMap<>();
        params.put("message_id", collectUnseenIds());
        ApiRepository.getInstance().markInboxMessagesRead(params, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                onSeenResult(result);
            }

            private void onSeenResult(String result) {
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }


            @Override
            public void handleError(String message) {
            }
        });
    }

    // Collects the ids of unseen messages sent by the doctor
    private String collectUnseenIds() {
        // Adds each message whose seen status is "0" and whose doctor flag is "1". For [id "5":
        // seen "0", doctor "1"] and [id "6": seen "1", doctor "1"], it adds "5" only. An empty
        // list adds nothing and returns the array as it stands.
        if (messageList.size()!=0)
        {
            Log.d("chatsocket","sizess"+ messageList.get(0).getSeenStatus());
            for (int i = 0; i < messageList.size(); i++) {
                if (messageList.get(i).getSeenStatus().contentEquals("0") && messageList.get(i).getIsFromDoctor().contentEquals("1")) {
                    seenIdBuilder.put(messageList.get(i).getMessageId());
                }
            }
        }
        return seenIdBuilder.toString();
    }

    /**
     * Picks the adapter's list type. The inbox extra selects the inbox key, and any other intent
     * is treated as the sent list and gets the sent title. deleteThread and deleteItem, by
     * contrast, test for "inboxSendList".
     */
    private void loadMessages() {
        String listType;
        if (getIntent().hasExtra("inboxFragmentList")) {
            listType = AppKeys.KEY_INBOX_TYPE;
        } else {
            titleText.setText(getResources().getString(R.string.send));
            listType = AppKeys.KEY_SEND_TYPE;
        }
        setupAdapter(listType);
    }

    /**
     * Deletes the message at position, using type "1" when deleteSingle is true and "2" otherwise.
     * On success the dialog closes, the row is removed and the adapter is told which index went.
     * An emptied list closes the activity.
     */
    private void deleteItem(final int position) {

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("message_id", messageList.get(position).getMessageId());

        if (getIntent().hasExtra("inboxFragmentList")) {
            params.put("inbox_type", "inbox");
        }
        if (getIntent().hasExtra("inboxSendList")) {
            params.put("inbox_type", "sent");
        }

        if (deleteSingle) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        loadingProgressBar.setVisibility(View.VISIBLE);

        ApiRepository.getInstance().deleteInboxMessages(params, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                onDeleteItemResult(result);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                loadingProgressBar.setVisibility(View.GONE);
                showCustomToast(message);
            }

            private void onDeleteItemResult(String item) {
                loadingProgressBar.setVisibility(View.GONE);
                deleteDialog.dismiss();
                // Removes by the index captured when the dialog opened, so the list must not be
                // reordered while the request is in flight.
                messageList.remove(position);
                adapter.notifyItemRemoved(position);
                if (messageList.size() == 0) {
                    finish();

                }
            }
        });


    }

    /**
     * Builds the delete dialog and keeps it in deleteDialog so deleteItem's success can dismiss
     * it. The second option and its separator show only when the selected user id equals
     * senderUserId. A single delete replaces the header text.
     */
    private void showDeleteDialog(int position) {
        View view;
        LayoutInflater inflater=LayoutInflater.from(this);
        view=inflater.inflate(R.layout.dialod_inbox_delete,null);
        deleteDialog =new Dialog(this);
        deleteDialog.setContentView(view);

        headText=view.findViewById(R.id.txtHeadData);
        deleteMeText=view.findViewById(R.id.txtDeleteMe);
        deleteAllText=view.findViewById(R.id.txtdeleteAll);
        separatorView=view.findViewById(R.id.view3);

        if (SessionPrefs.getSelectedUserId().contentEquals(senderUserId)) {
            deleteAllText.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
        } else {
            deleteAllText.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }
        TextView cancelText=view.findViewById(R.id.txtCancel);


        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        deleteDialog.show();

        if (deleteSingle)
        {
            headText.setText(getResources().getString(R.string.msg_inbox));
        }



        // The first option keeps deleteSingle as it is, so a row delete sends type "1". For a
        // thread it sets deleteForAll true, which also sends type "1".
        deleteMeText.setOnClickListener(v -> {
            if (deleteSingle) {
                deleteSingle = true;
                deleteItem(position);
            }
            else {
                deleteForAll=true;
                deleteThread();
            }
        });

        // The second option sends type "2" in both cases: it clears deleteSingle for a row, or
        // clears deleteForAll for a thread.
        deleteAllText.setOnClickListener(view1 -> {
            if (deleteSingle) {
                deleteSingle = false;
                deleteItem(position);
            } else {
                deleteForAll=false;
                deleteThread();
            }
        });
        cancelText.setOnClickListener(view1 -> deleteDialog.dismiss());
    }

    @Override
    public void onUriReturned() {

    }

    /**
     * Reply failure: the progress dialog from the send closes and the message is shown as a toast.
     */
    @Override
    public void showInboxError(String message) {
        showCustomToast(message);
        dismissProgress();
        Log.d("chatsocket","arrayss2"+ message);

    }

    @Override
    public void onPickStarted() {

    }

    /**
     * Passes the count straight to setUploadProgress.
     */
    @Override
    public void onUnreadCount(int count) {
        setUploadProgress(count);
    }

    /**
     * Reply success: the server message is shown, and the saved message is appended to messageList
     * and passed to the adapter.
     */
    @Override
    public void onInboxLoaded(InboxMaster inbox) {
        dismissProgress();
        showCustomToast(inbox.getMessage());
        Log.d("chatsocket","arrayss1"+ inbox);

        if (messageList!=null) {
         messageList.add(inbox.getSaveData());
         adapter.updateMessages(messageList);
        }
    }

    @Override
    public void onFilePicked(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String reason) {
        PhotoCompressor compressor = new PhotoCompressor();
        attachmentPath = path;
        if (attachmentPath != null && AppUtils.getMimeType(attachmentPath) != null && (AppUtils.getMimeType(attachmentPath).contentEquals("application/pdf")
                || AppUtils.getMimeType(attachmentPath).contentEquals("image/jpeg") || AppUtils.getMimeType(attachmentPath).contentEquals("image/png"))) {
            if (AppUtils.getMimeType(attachmentPath).contentEquals("image/jpeg") || AppUtils.getMimeType(attachmentPath).contentEquals("image/png")) {
                attachmentPath = compressor.compressImage(this, attachmentPath);
                final String filename = attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1);
                imagePathText.setText(filename);
                Log.d("chatsocket","filess" +attachmentPath);
            }
            final String imageName = attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1);
            imagePathText.setText(imageName);
            // Checked after the name is shown, so an empty path from compression shows the
            // corrupted-file toast and is still named in the dialog.
            if (TextUtils.isEmpty(attachmentPath)) {
                showCustomToast(getResources().getString(R.string.file_has_been_corrupted));
            }
        } else {
            attachmentPath = "";
            showCustomToast(getResources().getString(R.string.invalid_file));
        }

    }

    @Override
    public void onPickProgress(final int pos) {

    }

    /**
     * Loads the attachment into a dialog with Glide. Both listener methods hide the loader and
     * return false, so Glide still sets the image or failure drawable on the target.
     */
    public void showImageDialog(InboxMaster inbox) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewInflated = getLayoutInflater().inflate(R.layout.dialog_show_image, null);
        ImageView image = viewInflated.findViewById(R.id.imageViews);
        Button btnClose = viewInflated.findViewById(R.id.btnClose);
        ProgressBar loader = viewInflated.findViewById(R.id.progressBar);
        loader.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(inbox.getAttachments());
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loader.setVisibility(View.GONE);
                return false;
            }
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loader.setVisibility(View.GONE);
                return false;
            }
        });
        requestBuilder.into(image);
        builder.setView(viewInflated);
        final Dialog dialog = builder.create();
        dialog.show();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Handles only RESULT_OK. Request 9 parses currentPhotoUri, compresses the file at its path
     * into attachmentPath, shows the name, and passes the original path to the media scanner.
     * Request 20 hands the returned URI and SDK level to mediaPicker, and it returns early when
     * data is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoCompressor compressor = new PhotoCompressor();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:
                    final Uri curImageUri = Uri.parse(currentPhotoUri);
                    attachmentPath = compressor.compressImage(this, curImageUri.getPath());
                    final String imageName = attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1);
                    imagePathText.setText(imageName);
                    final File file = new File(curImageUri.getPath());
                    MediaScannerConnection.scanFile(this, new String[]{curImageUri.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                    break;
                case 20:
                    if (data == null) return;
                    final Uri chosenFile = data.getData();
                    mediaPicker.handleFile(data.getData(), Build.VERSION.SDK_INT);
                // Request 20 falls through to default, whose break adds nothing.
                default:
                    break;
            }
        }

    }

    /**
     * Order matters here. findViews fills the view fields that bindMessageView uses, and
     * bindMessageView reads message before loadMessageDetails sends its id. loadMessages creates
     * the adapter that the details callback updates, so that callback must not run before
     * loadMessages has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_details);
        // Created before any picker result can arrive, because onActivityResult request 20 calls
        // it. This activity acts as its listener.
        mediaPicker = new FilePickerHelper(this, this, this);
        setupToolbarTitle(getResources().getString(R.string.inbox));
        setupBottomNavigation(0, true);
        findViews();
        bindMessageView();
        loadMessageDetails();
        loadMessages();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
