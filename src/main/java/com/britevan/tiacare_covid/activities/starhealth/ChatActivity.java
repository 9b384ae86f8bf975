/*
 * Runs a live chat screen between the signed-in member and a remote party over a socket, with file
 * attachments. onCreate seeds the shared SessionPrefs chat ids, wires views and handlers,
 * registers a broadcast receiver, connects CallSocket and asks for the first page of history.
 * Socket events reach this screen as broadcasts: the receiver appends single sent or received
 * messages, prepends history pages, toggles the typing line, and ends or leaves the chat. Outgoing
 * text, typing notices and requests for older pages go straight to CallSocket. Attachments flow
 * from the camera or a picker through onFilePicked or onActivityResult into a document-type
 * dialog. ChatPresenter then uploads the file, and onMessageReceived appends the message it
 * returns.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.ChatMessage;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.PhotoCompressor;

import app.adapters.ChatAdapter;
import app.api.ChatPresenter;
import app.api.DocumentApi;
import app.navigation.ChatCallback;
import app.navigation.SpinnerPresetCallback;
import app.navigation.SpinnerPresetNotifier;
import app.session.SessionPrefs;
import app.socket.CallSocket;
import com.britevan.tiacare_covid.utilities.FilePickerListener;
import com.britevan.tiacare_covid.utilities.FilePickerHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the chat screen and as the callback for three collaborators. ChatPresenter reports
 * upload progress, errors and results through the ChatCallback methods. DocumentApi delivers
 * document types through SpinnerPresetCallback. FilePickerHelper reports picked files through
 * FilePickerListener.
 */
public class ChatActivity extends BaseActivity implements ChatCallback, SpinnerPresetCallback, FilePickerListener {
    private ChatAdapter chatAdapter;

    private TextView endChatText;
    private EditText messageInput;

    private FloatingActionButton sendButton;
    Dialog endChatDialog;
    private ChatPresenter documentUploader;

    private RecyclerView recyclerView;
    private DocumentApi documentTypesLoader;
    /**
     * Holds every message in display order, oldest first, and is shared with chatAdapter. History
     * pages are inserted at index 0, while new live messages and uploads are appended at the end.
     */
    private ArrayList<ChatMessage> messages = new ArrayList<>();
    FilePickerHelper fileHandler;
    /**
     * Paging cursor sent to CallSocket.fetchChat. It starts at 0 and grows by 10 each time the
     * scroll listener asks for an older page.
     */
    private int messageOffset = 0;
    private TextView waitingText;
    private BroadcastReceiver chatReceiver;
    /**
     * Total message count as a string, taken from the last history broadcast. The scroll listener
     * parses it with Integer.valueOf, so it must hold a decimal integer or the parse throws.
     */
    private String totalCount = "0";
    private String userId;
    /**
     * Is true while an older page is pending, so scroll events can't fire a second request. It is
     * cleared only when a 10227 or 10244 broadcast brings non-null chat data.
     */
    private boolean isLoadingMore;
    private TextView uploadCountText;
    private ProgressBar uploadProgressBar;
    private Dialog uploadDialog;
    private Dialog confirmDialog;

    /**
     * Reason keys accepted by showChatEndedDialog. The broadcast handler passes one of these two
     * to pick the dialog heading.
     */
    private String closeChatReason="close_chat";
    private String expiredChatReason="expired_Chat";
    private ProgressBar historyProgressBar;
    /**
     * Path of the file waiting to be uploaded. onFilePicked or the camera result sets it, and
     * showDocumentTypeDialog reads it when a type is chosen.
     */
    private String filePath="";
    private RelativeLayout bottomLayout;
    private LinearLayout galleryLayout;
    private LinearLayout cameraLayout;
    private LinearLayout documentsLayout;
    private TextView typingText;
    /**
     * Is true until the first scroll-flagged history page arrives. Only that first page scrolls
     * the list to the end; later older pages leave the position alone.
     */
    private boolean scrollToBottom = true;
    /**
     * Upload categories shown in the document-type dialog. onSpinnerPresetsLoaded replaces the
     * whole list, and the chosen item's id goes to uploadChatFile.
     */
    private ArrayList<SpinnerPreset> documentTypes = new ArrayList<>();
    private BottomSheetBehavior bottomSheet;
    private CoordinatorLayout coordinatorLayout;
    private FrameLayout bottomSheetContainer;
    private ImageView attachImage;

    @SuppressLint("SetTextI18n")
    private void showChatEndedDialog(String reason) {
        // Shows a non-cancelable notice that the chat is over, with only an OK button. The heading
        // is chat_ended_by_doctor for closeChatReason and chat_expired for expiredChatReason. Any
        // other reason keeps the layout's default heading.
        View dialogView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.confirmation_screen, null);
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        Button btnOk = dialogView.findViewById(R.id.btnOk);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        TextView txtHeadData = dialogView.findViewById(R.id.txtHeadData);
        TextView txtHead = dialogView.findViewById(R.id.txtHead);
        btnCancel.setVisibility(View.GONE);
        txtHeadData.setVisibility(View.GONE);
        confirmDialog = dialogBuilder.create();
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.setCancelable(false);
        confirmDialog.show();
        // Clears the chat ids as soon as the dialog appears. Any broadcast that arrives before OK
        // is pressed then sees no active chat.
        SessionPrefs.setChatId("");
        SessionPrefs.setChatReceiverId("");
        SessionPrefs.setChatDoctorName("");
        if (reason.contentEquals(closeChatReason)) {
            txtHead.setText(getResources().getString(R.string.chat_ended_by_doctor));
        }
        if (reason.contentEquals(expiredChatReason)) {
            txtHead.setText(getResources().getString(R.string.chat_expired));
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionPrefs.setChatId("");
                SessionPrefs.setChatReceiverId("");
                SessionPrefs.setChatDoctorName("");
                // Returns to DashBoardActivity as the root of a fresh task. CLEAR_TASK together
                // with NEW_TASK removes this screen and everything under it, and finish() ends
                // this instance at once.
                startActivity(new Intent(ChatActivity.this, DashBoardActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }
        });
    }

    /**
     * This handler and typingRunnable debounce the stop-typing notice on the main thread.
     */
    private Handler typingHandler = new Handler();

    // Sends the typing status and schedules the stop-typing notice one second later
    private void notifyTyping() {
        // Copies the selected user id into the member id first, so the typing status and the later
        // stop notice both go out for the same member.
        SessionPrefs.setSelectedMemberId(SessionPrefs.getSelectedUserId());
        CallSocket.sendTypingStatus(SessionPrefs.getSelectedMemberId());
        // Removing the pending stop notice before reposting restarts the one-second window on each
        // keystroke. For example, edits at 0 ms, 400 ms and 900 ms send three typing notices but a
        // single stop notice at about 1900 ms.
        typingHandler.removeCallbacks(typingRunnable);
        typingHandler.postDelayed(typingRunnable, 1000);
    }

    private Runnable typingRunnable = new Runnable() {
        public void run() {
            CallSocket.sendStopTyping(SessionPrefs.getSelectedMemberId());
        }
    };


    /**
     * Explains why a permission is needed before asking for it. "CAMERA" picks the camera text and
     * request. Any other value picks the storage text and READ_EXTERNAL_STORAGE.
     */
    private void showPermissionDialog(String permission) {

        View dialogView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.permission_req, null);
        Dialog dialog = new Dialog(ChatActivity.this);
        dialog.setContentView(dialogView);
        Button btnOk = dialogView.findViewById(R.id.btnProceed);
        TextView txtContent = dialogView.findViewById(R.id.txtcontent);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        if (permission.contentEquals("CAMERA")) {
            txtContent.setText(R.string.permissoion_content_video);
        } else {
            txtContent.setText(R.string.permissoion_content_storage);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (permission.contentEquals("CAMERA")) {
                    // Dexter runs the system permission request. Only the case where every
                    // permission is granted does anything; a denial closes silently and leaves the
                    // attachment sheet as it was.
                    Dexter.withActivity(ChatActivity.this).withPermissions(Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // check if all permissions are granted
                            if (report.areAllPermissionsGranted()) {
                                SessionPrefs sessionPrefs = null;
                                boolean calling = sessionPrefs.isCalling();
                                // Even with the camera granted, the camera does not open while
                                // SessionPrefs reports an ongoing call. A toast is shown instead.
                                if (!calling) {
                                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                                    openCamera(0);
                                } else {
                                    showCustomToast(getResources().getString(R.string.already_in_call));
                                }
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continues straight to the system prompt without showing any extra
                            // rationale UI, since the dialog above already explained the need.
                            token.continuePermissionRequest();
                        }
                    }).check();
                } else {
                    Dexter.withActivity(ChatActivity.this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // check if all permissions are granted
                            if (report.areAllPermissionsGranted()) {
                                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                                // After storage is granted, the gallery picker opens. The
                                // documents entry would reach this same flag on its own path only
                                // when permission was already held.
                                openFilePicker(false, 0);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();

                }
            }
        });
    }

    /**
     * Wires every control once views exist and creates the two API helpers. onCreate depends on
     * documentTypesLoader being set here.
     */
    private void setupChatControls() {
        endChatText.setVisibility(View.VISIBLE);
        documentUploader = new ChatPresenter(this);
        documentTypesLoader = new DocumentApi(ChatActivity.this);
        // When opened from appointment history, the screen is read-only. The input bar and the
        // end-chat action are hidden, so the history can be viewed but not added to.
        if (getIntent().hasExtra("from_appointment_history") && getIntent().getBooleanExtra("from_appointment_history", false)) {
            bottomLayout.setVisibility(View.GONE);
            endChatText.setVisibility(View.GONE);
        }
        attachImage.setOnClickListener(view -> {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast assumes the LinearLayoutManager installed in initViews.
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Check if scrolled to the top and there are more items to load
                if (!isLoadingMore && (dy < 0 && firstVisibleItemPosition <= 3 && Integer.valueOf(totalCount) >= messageOffset
                        || messageOffset == 0)) {
                    // The offset advances even when no receiver id is set. In that case no request
                    // is sent and isLoadingMore stays false.
                    messageOffset = messageOffset + 10;
                    if (!TextUtils.isEmpty(SessionPrefs.getChatReceiverId())) {
                        isLoadingMore = true;
                        // Passes true as the scroll flag. The resulting history broadcast then
                        // scrolls to the end only for the first page, per scrollToBottom.
                        CallSocket.fetchChat(String.valueOf(messageOffset), true);
                    }
                }
            }
        });
        // The adapter shares the messages list. Tapping a PDF or an image opens
        // ChatPDFImageViewActivity with the file value, and the isChatPDF extra tells the two
        // apart.
        chatAdapter = new ChatAdapter(messages, ChatActivity.this, new ChatAdapter.ChatActionListener() {
            @Override
            public void onPdfClick(String value) {
                startActivity(new Intent(ChatActivity.this, ChatPDFImageViewActivity.class).putExtra("isChatPDF", true).putExtra("filePath", value));
            }

            @Override
            public void onImageClick(String value) {
                startActivity(new Intent(ChatActivity.this, ChatPDFImageViewActivity.class).putExtra("isChatPDF", false).putExtra("filePath", value));
            }
        });
        recyclerView.setAdapter(chatAdapter);
        sendButton.setOnClickListener(view -> {
            // The emptiness check runs before newlines are stripped. Input made only of line
            // breaks passes the check and sends an empty string. Any other text is sent as one
            // line tagged with the current chat id.
            if (!TextUtils.isEmpty(messageInput.getText().toString())) {
                CallSocket.sendPrivateMessage(messageInput.getText().toString().replace("\n", ""), SessionPrefs.getChatId());
                messageInput.setText("");
            }
        });
        // Asks for confirmation before ending the chat. The OK and Cancel handlers are separate
        // listener classes given this activity.
        endChatText.setOnClickListener(view -> {
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.confirmation_screen, null);
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            dialogBuilder.setView(dialogView);
            Button btnOk = dialogView.findViewById(R.id.btnOk);
            Button btnCancel = dialogView.findViewById(R.id.btnCancel);
            TextView txtHeadData = dialogView.findViewById(R.id.txtHeadData);
            endChatDialog = dialogBuilder.create();
            endChatDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            endChatDialog.show();
            txtHeadData.setText("Confirm End Chat");
            btnOk.setOnClickListener(new ChatViewClickListener(this));
            btnCancel.setOnClickListener(new ChatCancelClickListener(this));
        });
        // The camera path asks for permission through the explanatory dialog when it is missing.
        // When permission is held, it applies the same in-call check as the Dexter callback.
        cameraLayout.setOnClickListener(view -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog("CAMERA");
            } else {
                if (!SessionPrefs.isCalling()) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    openCamera(0);
                } else {
                    showCustomToast(getResources().getString(R.string.already_in_call));
                }
            }
        });
        // Gallery and documents share the storage permission check. They differ only in the first
        // argument to openFilePicker: false for gallery, true for documents.
        galleryLayout.setOnClickListener(view -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog("STORAGE");
            } else {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                openFilePicker(false, 0);
            }
        });
        documentsLayout.setOnClickListener(view -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog("STORAGE");
            } else {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                openFilePicker(true, 0);
            }
        });
        // Typing notices fire from beforeTextChanged, so each edit, including clearing the box
        // after a send, sends a typing status and restarts the stop timer.
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                notifyTyping();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Finds the views and sets up the hidden attachment sheet and back navigation. It must run
     * before setupChatControls and registerChatReceiver, which use these fields.
     */
    private void initViews() {
        typingText = findViewById(R.id.txtTyping);
        typingText.setVisibility(View.GONE);
        endChatText = findViewById(R.id.txtEndChat);
        recyclerView = findViewById(R.id.recyclerViewChat);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        sendButton = findViewById(R.id.fabSend);
        messageInput = findViewById(R.id.editMessage);
        waitingText = findViewById(R.id.txtWaiting);
        LinearLayout layoutArrowBack = findViewById(R.id.layoutArrowBack);
        attachImage = findViewById(R.id.imgAttach);
        coordinatorLayout = findViewById(R.id.cordinatorLayout);
        bottomSheetContainer = coordinatorLayout.findViewById(R.id.frameLayoutContent);
        // The bottom sheet behavior comes from the frame inside the coordinator layout and starts
        // hidden. The attach icon expands it, and each attachment action hides it again.
        bottomSheet = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        galleryLayout = findViewById(R.id.layoutGallery);
        cameraLayout = findViewById(R.id.layoutCamera);
        documentsLayout = findViewById(R.id.layoutDocuments);
        bottomLayout = findViewById(R.id.layoutBottom);
        historyProgressBar = findViewById(R.id.progressBarCircle);
        // The toolbar back arrow skips onBackPressed. It always goes to a fresh dashboard task,
        // whatever extras opened this screen.
        findViewById(R.id.layoutArrowBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatActivity.this, DashBoardActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }
        });
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v,
                                           int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // A smaller bottom edge means the list shrank, for example when the soft
                    // keyboard opens. After 100 ms the list scrolls to its last item, so the
                    // newest message stays visible above the keyboard.
                    if (bottom < oldBottom) {
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.smoothScrollToPosition(
                                        recyclerView.getAdapter().getItemCount() - 1);
                            }
                        }, 100);
                    }
                }
            });
        }
    }

    /**
     * Builds the receiver that turns socket broadcasts into UI changes, then registers it for
     * every action it handles. Cases that end in break fall through to the shared
     * append-and-scroll step after the switch; every other case returns.
     */
    private void registerChatReceiver() {
        chatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("TAG", "registerReceivers: " + intent.getAction());
                switch (intent.getAction()) {
                    case "com.britevan.rapidresponzcph.Services.socketconnected":
                        // Loads the first history page only when the list is empty. A later
                        // reconnect then won't prepend the same history a second time.
                        if (messages == null || messages.size() == 0) {
                            fetchFirstHistoryPage();
                        }
                        return;
                    case "10228":
                        // Reconnects if needed and re-selects the member on the socket before
                        // handling the incoming message.
                        if (!CallSocket.isConnected()) {
                            CallSocket.connect();
                        }

                        CallSocket.changeMember(SessionPrefs.getSelectedMemberId());
                        // This line sets the selected user id to the member id. The sender check
                        // below therefore compares against the member id, as well as the chat
                        // receiver id.
                        SessionPrefs.setSelectedUserId(SessionPrefs.getSelectedMemberId());

                        if (intent.hasExtra("chat_receive")) {
                            ChatMessage chatMessage = intent.getParcelableExtra("chat_receive");
                            // Shows a received message only if it came from the current chat
                            // partner or the selected user. Messages for other chats are dropped
                            // without touching the list.
                            if (chatMessage.getSender().contentEquals(SessionPrefs.getChatReceiverId()) || chatMessage.getSender().contentEquals(SessionPrefs.getSelectedUserId())) {
                                messages.add(chatMessage);
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                        break;
                    case "10229":
                        // Ends the screen only when the broadcast's receiver_id equals the current
                        // chat id. Closures of other chats are ignored.
                        if (SessionPrefs.getChatId().contentEquals(intent.getStringExtra("receiver_id"))) {
                            showChatEndedDialog(closeChatReason);
                        }
                        return;
                    case "10224":
                        // Clears the chat session and cancels the end-chat confirmation if it is
                        // showing. It then returns to the chat history screen when opened from
                        // there, or to a fresh dashboard otherwise.
                        SessionPrefs.setChatId("");
                        SessionPrefs.setChatReceiverId("");
                        SessionPrefs.setChatDoctorName("");
                        if (endChatDialog != null) {
                            endChatDialog.cancel();
                        }
                        if (getIntent().hasExtra("from_chat_history")) {
                            finish();
                        } else {
                            startActivity(new Intent(ChatActivity.this, DashBoardActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).
                                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                        }
                        return;
                    case "10226":
                        // Stores the partner's name and retitles the toolbar. It then unlocks the
                        // input that onCreate disabled while waiting.
                        if (intent.hasExtra("doctor_name")) {
                            SessionPrefs.setChatDoctorName(intent.getStringExtra("doctor_name"));
                            setupToolbarTitle(getResources().getString(R.string.chat_with) + " " + intent.getStringExtra("doctor_name"));
                        }
                        waitingText.setVisibility(View.GONE);
                        messageInput.setEnabled(true);
                        sendButton.setEnabled(true);

                        return;
                    case "10227":
                        Log.d("partnersocket", "onReceive:" + SessionPrefs.getChatId());
                        if (historyProgressBar != null) {
                            historyProgressBar.setVisibility(View.GONE);
                        }
                        // A status of "1" carries a history page, a status of "0" shows the
                        // expired-chat dialog, and any other or missing status does nothing beyond
                        // hiding the progress bar.
                        if (intent.hasExtra("status") && intent.getStringExtra("status").contentEquals("1")) {
                            if (intent.hasExtra("chat_data")) {
                                List<ChatMessage> chatData = intent.getParcelableArrayListExtra("chat_data");
                                if (chatData != null) {
                                    // Prepends the page, because pages come newest-first in paging
                                    // order. notifyItemRangeInserted(0, n) tells the adapter the
                                    // rows were added above the existing ones.
                                    messages.addAll(0, chatData);
                                    isLoadingMore = false;
                                    totalCount = intent.getStringExtra("total_count");
                                } else return;
                                Log.d("CHATDATA", "onReceive: " + intent.getBooleanExtra("scroll", false));
                                // A true scroll flag marks a page requested by the scroll
                                // listener. It scrolls to the end only while scrollToBottom is
                                // still true, which is the first such page. A false flag comes
                                // from fetchFirstHistoryPage and always scrolls to the end.
                                if (intent.getBooleanExtra("scroll", false)) {
                                    chatAdapter.notifyItemRangeInserted(0, chatData.size());
                                    if (scrollToBottom) {
                                        recyclerView.smoothScrollToPosition(messages.size());
                                        scrollToBottom = false;
                                    } else scrollToBottom = false;
                                } else {
                                    chatAdapter.notifyItemRangeInserted(0, chatData.size());
                                    recyclerView.smoothScrollToPosition(messages.size());
                                }
                            }
                        } else if (intent.hasExtra("status") && intent.getStringExtra("status").contentEquals("0")) {
                            showChatEndedDialog(expiredChatReason);
                        }
                        return;
                    // Handles a history page the same way as 10227, but with no status check. Any
                    // chat_data present is prepended.
                    case "10244":
                        if (historyProgressBar != null) {
                            historyProgressBar.setVisibility(View.GONE);
                        }
                        if (intent.hasExtra("chat_data")) {
                            List<ChatMessage> chatData = intent.getParcelableArrayListExtra("chat_data");
                            if (chatData != null) {
                                messages.addAll(0, chatData);
                                isLoadingMore = false;
                                totalCount = intent.getStringExtra("total_count");
                            } else return;
                            Log.d("CHATDATA", "onReceive: " + intent.getBooleanExtra("scroll", false));
                            if (intent.getBooleanExtra("scroll", false)) {
                                chatAdapter.notifyItemRangeInserted(0, chatData.size());
                                if (scrollToBottom) {
                                    recyclerView.smoothScrollToPosition(messages.size());
                                    scrollToBottom = false;
                                } else scrollToBottom = false;
                            } else {
                                chatAdapter.notifyItemRangeInserted(0, chatData.size());
                                recyclerView.smoothScrollToPosition(messages.size());
                            }
                        }
                        return;
                    case "10225":
                        if (!CallSocket.isConnected()) {
                            CallSocket.connect();
                        }

                        CallSocket.changeMember(SessionPrefs.getSelectedMemberId());
                        SessionPrefs.setSelectedUserId(SessionPrefs.getSelectedMemberId());

                        // Appends the copy of a message this user sent, as echoed by the socket.
                        // It then falls through to the shared refresh below, so the sender's own
                        // text appears only after this broadcast arrives.
                        if (intent.hasExtra("chat_send")) {
                            messages.add(intent.getParcelableExtra("chat_send"));
                        } else {
                            return;
                        }
                        break;
                    case "10242":
                        // Shows the chat_request_rejected text, clears the chat session and closes
                        // the screen without opening another.
                        showCustomToast(getResources().getString(R.string.chat_request_rejected));
                        SessionPrefs.setChatId("");
                        SessionPrefs.setChatReceiverId("");
                        SessionPrefs.setChatDoctorName("");
                        ChatActivity.this.finish();
                        return;
                    case "10222":
                        showCustomToast(intent.getStringExtra("message"));
                        return;
                    case "10241":
                        if (intent.hasExtra("isTyping")) {
                            // The typing line is shown only while isTyping is true. A broadcast
                            // without that extra leaves its visibility as it was.
                            typingText.setVisibility(intent.getBooleanExtra("isTyping", false) ? View.VISIBLE : View.GONE);
                        }
                        return;
                    default:
                        return;
                }
                // A single message was appended: refresh the list and scroll to it
                chatAdapter.updateMessages(messages);
                // The new message sits at the last index, size minus 1. Both the insert and the
                // change are signalled for that single row before scrolling to it.
                chatAdapter.notifyItemRangeInserted(messages.size() - 1, 1);
                chatAdapter.notifyItemRangeChanged(messages.size() - 1, 1);
                recyclerView.smoothScrollToPosition(messages.size());
            }
        };

        // Each action the switch above handles must be listed here, or its broadcasts never reach
        // the receiver.
        IntentFilter intentFilter = new IntentFilter("10224");
        intentFilter.addAction("10225");
        intentFilter.addAction("10226");
        intentFilter.addAction("10227");
        intentFilter.addAction("10228");
        intentFilter.addAction("10229");
        intentFilter.addAction("10241");
        intentFilter.addAction("10242");
        intentFilter.addAction("10244");
        intentFilter.addAction("com.britevan.rapidresponzcph.Services.socketconnected");
        intentFilter.addAction("10222");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to this receiver.
        registerReceiver(chatReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void fetchFirstHistoryPage() {
        // Requests the first history page. It does nothing without a
        // chat receiver id or while the socket is disconnected.
        if (!TextUtils.isEmpty(SessionPrefs.getChatReceiverId())) {
            // The spinner shows even when the socket is down. It hides only when a 10227 or 10244
            // broadcast arrives, which after a reconnect follows the socketconnected broadcast's
            // own call here.
            historyProgressBar.setVisibility(View.VISIBLE);
            if (CallSocket.isConnected()) {
                // Appointment-history views page by offset alone through fetchChat. Live chats use
                // fetchMemberChat, which names the chat id, member and receiver. Both pass false
                // as the scroll flag, so the first page always scrolls to the end.
                if (getIntent().hasExtra("from_appointment_history") && getIntent().getBooleanExtra("from_appointment_history", false)) {
                    CallSocket.fetchChat(String.valueOf(messageOffset), false);
                } else {
                    Log.d("setSelectedMemberId4", "setSelectedMemberId:" + SessionPrefs.getSelectedMemberId());
                    CallSocket.fetchMemberChat(SessionPrefs.getChatId(), SessionPrefs.getSelectedMemberId(), SessionPrefs.getChatReceiverId(), String.valueOf(messageOffset), false);
                }
            }
        }
    }

    /**
     * Builds the upload dialog once, without showing it. It keeps the progress bar and count text
     * for onUnreadCount. Since it is not cancelable, only showChatError or onMessageReceived
     * dismisses it.
     */
    private void initUploadDialog() {
        // Create progress dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_progress_dialog, null);
        builder.setCancelable(false);
        builder.setView(view);
        uploadDialog = builder.create();
        uploadDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        TextView textView = view.findViewById(R.id.messageTextView);
        uploadProgressBar = view.findViewById(R.id.imgProgressBar);
        uploadCountText = view.findViewById(R.id.uploadCountTextView);
        // A maximum of 100 makes the progress values plain percentages.
        uploadProgressBar.setMax(100);
    }

    /**
     * Lets the user pick a category for the file in filePath, then starts the upload. Choosing an
     * item closes this dialog, shows the upload progress dialog and calls uploadChatFile with the
     * chosen type's id.
     */
    private void showDocumentTypeDialog() {
        Dialog dialog = new Dialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_document_type, null);
        dialog.setContentView(dialogView);
        ListView listView = dialogView.findViewById(R.id.listView);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Handle item click
            dialog.dismiss();
            if (uploadDialog != null) {
                uploadDialog.show();
            }
            documentUploader.uploadChatFile(filePath, documentTypes.get(position).getId());
        });

        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        // The adapter is attached only when types have loaded. An empty or unloaded list leaves
        // the dialog with no items, so no upload can start from it.
        if (documentTypes != null && documentTypes.size() > 0) {
            ArrayAdapter<SpinnerPreset> adapter = new ArrayAdapter<>(this, R.layout.spinner_text_layout, documentTypes);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void showChatError(String message) {
        showCustomToast(message);
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
    }

    @Override
    public void onPickStarted() {
    }

    @Override
    public void onUnreadCount(int progress) {
        uploadProgressBar.setProgress(progress);
        uploadCountText.setText(progress + " %");
    }

    @Override
    public void onMessageReceived(ChatMessage message) {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        if (message != null) {
            CallSocket.notifyFileUpload(new Gson().toJson(message));
            messages.add(message);
            chatAdapter.updateMessages(messages);
            chatAdapter.notifyItemRangeInserted(messages.size() - 1, 1);
            chatAdapter.notifyItemRangeChanged(messages.size() - 1, 1);
            recyclerView.smoothScrollToPosition(messages.size());
        }
    }

    @Override
    public void onFilePicked(String path, boolean isImage, boolean isVideo, boolean isDocument, String mediaControllerCompat) {
        PhotoCompressor photoCompressor = new PhotoCompressor();

        filePath = path;
        // Only files whose type, as reported by AppUtils.getMimeType, is application/pdf,
        // image/jpeg or image/png are accepted. Other types, or a null path, give the invalid_file
        // toast. For example, a .png goes on to compression, while a file with no known type is
        // refused.
        if (filePath != null && AppUtils.getMimeType(filePath) != null && (AppUtils.getMimeType(filePath).contentEquals("application/pdf")
                || AppUtils.getMimeType(filePath).contentEquals("image/jpeg") || AppUtils.getMimeType(filePath).contentEquals("image/png"))) {
            if (AppUtils.getMimeType(filePath).contentEquals("image/jpeg") || AppUtils.getMimeType(filePath).contentEquals("image/png")) {
                // Images are replaced by the compressor's output path, and that path is what gets
                // uploaded. An empty result is taken to mean the file could not be read, which
                // leads to the file_has_been_corrupted toast. PDFs go up unchanged.
                filePath = photoCompressor.compressImage(this, filePath);
            }
            if (!TextUtils.isEmpty(filePath)) {
                showDocumentTypeDialog();
            } else {
                showCustomToast(getResources().getString(R.string.file_has_been_corrupted));
            }
        } else {
            showCustomToast(getResources().getString(R.string.invalid_file));
        }

    }

    @Override
    public void onPickProgress(int progress) {

    }

    @Override
    public void showPresetError(String error) {
        showCustomToast(error);
    }

    @Override
    public void onPresetsCleared() {
        // Hands this activity to SpinnerPresetNotifier when the presets are cleared.
        SpinnerPresetNotifier.notifyPresetCallback(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoCompressor photoCompressor = new PhotoCompressor();

        // Cancelled or failed results are ignored, so filePath keeps its earlier value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:
                    Log.d("partner", "Activity request camera");
                    // Request code 9 reads the photo from currentPhotoUri. It compresses the image
                    // into filePath and asks the media scanner to index the original file. The
                    // type dialog opens only if compression gave a path.
                    Uri fileUri = Uri.parse(currentPhotoUri);
                    filePath = photoCompressor.compressImage(this, fileUri.getPath());
                    File file = new File(fileUri.getPath());
                    MediaScannerConnection.scanFile(ChatActivity.this, new String[]{fileUri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                    if (!TextUtils.isEmpty(filePath)) {
                        showDocumentTypeDialog();
                    }
                    break;
                case 20:
                    Log.d("partner", "Select result");
                    if (data != null) {
                        Uri selectedFileUri = data.getData();
                        // Request code 20 passes the chosen URI to fileHandler. That helper was
                        // built with this activity as its FilePickerListener.
                        fileHandler.handleFile(data.getData(), Build.VERSION.SDK_INT);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open attachment sheet. Only a second press leaves the screen.
        if (bottomSheet != null && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            // After the default back handling, appointment-history views just clear the partner's
            // name. Other entries also open ChatMainActivity.
            super.onBackPressed();
            if (getIntent().hasExtra("from_appointment_history") && getIntent().getBooleanExtra("from_appointment_history", false)) {
                SessionPrefs.setChatDoctorName("");
            } else {
                startActivity(new Intent(this, ChatMainActivity.class));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chat);
        fileHandler = new FilePickerHelper(ChatActivity.this, ChatActivity.this, ChatActivity.this);
        // When opened from a chat message, the session is seeded from that message. A broadcast id
        // of "0" becomes an empty chat id. The message's receiver becomes the selected member and
        // user.
        if (getIntent().hasExtra("fromChatMessage") && getIntent().getBooleanExtra("fromChatMessage", false)) {
            ChatMessage chatMessage = getIntent().getParcelableExtra("chatMessage");
            Log.d("partnersocket", "fromChatMessage: ChatBroadCastId : " + new Gson().toJson(chatMessage));
            SessionPrefs.setChatId(chatMessage.getBroadcastId().contentEquals("0") ? "" : chatMessage.getBroadcastId());
            SessionPrefs.setChatReceiverId(chatMessage.getSender());
            SessionPrefs.setChatDoctorName(chatMessage.getSenderName());
            SessionPrefs.setSelectedMemberId(chatMessage.getReceiverUserId());
            SessionPrefs.setSelectedRecentUserId(SessionPrefs.getUserId());
            SessionPrefs.setSelectedUserId(chatMessage.getReceiverUserId());
            SessionPrefs.setChatIdLegacy(chatMessage.getReceiverUserId());
            Log.d("partnersocket", "fromChatMessage: ChatBroadCastId : " + SessionPrefs.getChatId());
            Log.d("partnersocket", "fromChatfromid " + SessionPrefs.getSelectedMemberId());
            Log.d("setSelectedMemberId6", "setSelectedMemberId:" + SessionPrefs.getSelectedMemberId());
            userId = SessionPrefs.getSelectedMemberId();
            Log.d("partnersocket", "uId:" + userId);
        }
        initViews();
        // This must run after initViews, which assigns the views it wires. It must also run before
        // loadDocumentTypes, because it creates documentTypesLoader.
        setupChatControls();
        initUploadDialog();
        documentTypesLoader.loadDocumentTypes();
        Log.d("setSelectedMemberId7", "setSelectedMemberId:" + SessionPrefs.getSelectedMemberId());
        // Titles the toolbar with the stored partner's name when there is one. Otherwise it picks
        // the provider or the doctor string, depending on whether the country code equals the US
        // resource.
        if (!TextUtils.isEmpty(SessionPrefs.getChatDoctorName())) {
            setupToolbarTitle(getResources().getString(R.string.chat_with) + " " + SessionPrefs.getChatDoctorName());
        } else {
            setupToolbarTitle(AppUtils.getCountryCode().contentEquals(getResources().getString(R.string.US))
                    ? getResources().getString(R.string.chat_with_provider) : getResources().getString(R.string.chat_with_doctor));
        }
        // The receiver is registered before the socket connects, so the socketconnected broadcast
        // that triggers a history load can be caught.
        registerChatReceiver();
        // The input stays locked while a chat is being requested or no partner is known. It waits
        // for the 10226 broadcast, or for the chat-history and chat-message entries below, to
        // unlock it.
        if (getIntent().getBooleanExtra("chat_requesting", false) || TextUtils.isEmpty(SessionPrefs.getChatReceiverId())) {
            waitingText.setVisibility(View.VISIBLE);
            messageInput.setEnabled(false);
            sendButton.setEnabled(false);
        }
        if (!CallSocket.isConnected()) {
            CallSocket.connect();
        }
        // Entries from chat history and from a chat message both skip the waiting state. They
        // re-enable the input set up above and retitle the toolbar with the stored name.
        if (getIntent().hasExtra("from_chat_history")) {
            SessionPrefs.setSelectedMemberId(SessionPrefs.getSelectedUserId());
            setupToolbarTitle(getResources().getString(R.string.chat_with) + " " + SessionPrefs.getChatDoctorName());
            waitingText.setVisibility(View.GONE);
            messageInput.setEnabled(true);
            sendButton.setEnabled(true);
            Log.d("setSelectedMemberIds", "setSelectedMemberId:" + SessionPrefs.getSelectedMemberId());
            Log.d("partnersocket", "fromChatfromid " + SessionPrefs.getSelectedMemberId());
        }
        if (getIntent().hasExtra("fromChatMessage") && getIntent().getBooleanExtra("fromChatMessage", false)) {
            ChatMessage chatMessage = getIntent().getParcelableExtra("chatMessage");
            Log.d("partnersocket", "fromChatMessage: ChatBroadCastId : " + new Gson().toJson(chatMessage));

            userId = SessionPrefs.getSelectedMemberId();
            Log.d("partnersocket", "uId:" + userId);

            setupToolbarTitle(getResources().getString(R.string.chat_with) + " " + SessionPrefs.getChatDoctorName());
            waitingText.setVisibility(View.GONE);
            messageInput.setEnabled(true);
            sendButton.setEnabled(true);
        }
        // Asks for the first page now. If the socket is not yet connected, this does nothing, and
        // the socketconnected broadcast repeats it once the list is still empty.
        fetchFirstHistoryPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the partner and chat ids so later screens don't treat this chat as still open. It
        // then unregisters the receiver registered in onCreate.
        SessionPrefs.setChatReceiverId("");
        SessionPrefs.setChatId("");

        if (chatReceiver != null) {
            unregisterReceiver(chatReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects the socket whenever the screen returns to the foreground.
        if (!CallSocket.isConnected()) {
            CallSocket.connect();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onUriReturned() {

    }

    @Override
    public void onSpinnerPresetsLoaded(@NonNull ArrayList<SpinnerPreset> list) {
        // Replaces the document-type list. showDocumentTypeDialog reads whichever list is current
        // when it opens.
        documentTypes = list;
    }
}
