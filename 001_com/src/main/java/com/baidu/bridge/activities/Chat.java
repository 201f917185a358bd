/*
 * Runs a one-to-one chat screen. loadData reads the peer id and flags from the launching Intent,
 * fills the ChatListView adapter with stored messages, and resolves the peer: an id over 32 bits
 * is a visitor, anything else a friend. It then updates the title, mask and connection hints to
 * match. Each outgoing text, voice, image or location message is built as a MessageChat and saved
 * through ChatLogic to get a database id. It is then wrapped as a ChatInformation, added to the
 * list, and sent or uploaded. The input area switches between keyboard, expression grid,
 * attachment panel and a press-to-talk button, while helper listener classes receive this activity
 * and call back into its package-private members.
 */
package com.baidu.bridge.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bridge.SensorProximity;
import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.adapter.ChatListViewAdapter;
import com.baidu.bridge.adapter.CommonWordsAdapter;
import com.baidu.bridge.bus.ClientBus;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.data.Counter;
import com.baidu.bridge.data.ImidUtil;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.database.ConversationDBUtil;
import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.database.ServerResDBUtil;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.entity.Contact;
import com.baidu.bridge.entity.Conversation;
import com.baidu.bridge.entity.ExpressContent;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.entity.MessageChat;
import com.baidu.bridge.entity.ServerRes;
import com.baidu.bridge.entity.Visitor;
import com.baidu.bridge.expression.ExpressionParser;
import com.baidu.bridge.expression.ExpressionTable;
import com.baidu.bridge.listener.ExpressContentCallback;
import com.baidu.bridge.logic.BrowseVisitorLogic;
import com.baidu.bridge.logic.ChatLogic;
import com.baidu.bridge.logic.UnknownFriendFetcher;
import com.baidu.bridge.logic.VisitorManager;
import com.baidu.bridge.msg.request.MessageType;
import com.baidu.bridge.msg.request.TempSessionRequest;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.appinfo.PortalHelper;
import com.baidu.bridge.receiver.HeadsetPlugReceiver;
import com.baidu.bridge.utils.ActivityUtils;
import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.AudioPlayer;
import com.baidu.bridge.utils.AudioWavEncoder;
import com.baidu.bridge.utils.CommonUtils;
import com.baidu.bridge.utils.KeyboardUtils;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.NetworkUtil2;
import com.baidu.bridge.utils.PhotoUtils;
import com.baidu.bridge.utils.MobileUtil2;
import com.baidu.bridge.utils.StatHelper2;
import com.baidu.bridge.utils.StringUtils;
import com.baidu.bridge.view.CustomAlertDialog;
import com.baidu.bridge.view.component.PinnedHeaderExpandableListView;
import com.baidu.bridge.widget.ChatListView;
import com.baidu.bridge.widget.ExpressGridView;
import com.baidu.bridge.widget.ExpressScrollLayout;
import com.baidu.bridge.widget.RecordStatus;
import com.baidu.bridge.widget.VoiceFragment;
import com.common.image.BitmapDecodeUtil;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ExpressContentCallback {
    private static final String TAG = "Chat";
    /**
     * Intent extra key for the peer id; loadData reads it, and onClick passes it on to VisitorInfo
     * together with chatImid.
     */
    private static final String CHAT_INTENT_USER_IMID = "chatUserImid";
    /**
     * Intent extra key for the visitor flag that loadData copies into isVisitor.
     */
    private static final String CHAT_INTENT_ISVISITOR = "chat_intent_isvisitor";
    /**
     * Returned by getHandler. updateSubtitleHint also uses it to post the connecting timeout and
     * the delayed hide of the "connected" hint.
     */
    Handler handler = new ChatHandler(this);
    /**
     * Posted 60 seconds after the "connecting" hint is shown, and removed again once
     * updateSubtitleHint sees connected set to true.
     */
    private ChatTimeoutRunnable connectingTimeoutTask = new ChatTimeoutRunnable(this);

    // controls
    private TextView titleNickName;
    /**
     * Shown by updateConversationStatus only when a stored conversation exists and its status is
     * not 1.
     */
    private TextView leaveHintView;
    private ProgressBar connectLoadingBar;
    ChatListView chatListView;
    EditText inputEdit;
    Button sendVoiceButton;
    private Button sendButton;
    RelativeLayout expressionLayout;
    RelativeLayout expressionContainer;
    private ExpressScrollLayout expressScrollLayout;
    LinearLayout expressionIndexLayout;
    LinearLayout expressSelectLayout;
    FrameLayout voiceHintLayout;
    private TextView commonWordsButton;
    private TextView attachButton;
    private RelativeLayout infoMenuLayout;
    ImageView playModeView;
    private ImageView maskLayer;
    private CheckBox changeModeCheckBox;
    /**
     * Created lazily by showVoiceHint, so it stays null until voice input mode is entered for the
     * first time.
     */
    VoiceFragment voiceHintView;

    // data
    private ChatLogic chatMsgManager = ChatLogic.getInstance();
    /**
     * Built once by showCommonWordsDialog and then reused; onClick shows the same instance on
     * every later press.
     */
    Dialog commonWordsDialog = null;
    private PinnedHeaderExpandableListView commonWordsList;
    private CommonWordsAdapter commonWordsAdapter;
    private Friends friend;
    private Visitor visitor;
    TextView incomingMsgView;
    private HeadsetPlugReceiver headsetReceiver;
    // 当前聊天imid，对方的imid
    public static long chatImid;
    /**
     * Most recent outgoing message item; each send method overwrites it before adding the item to
     * the list.
     */
    private ChatInformation lastInformation = null;
    /**
     * Set in onCreate only when UserManager has a logged-in user; otherwise it keeps its default
     * of 0 and outgoing messages carry 0 as the sender.
     */
    private long selfImid;
    /**
     * The MessageChat built by the last text or voice send. It is assigned even when
     * sendVoiceMessage later gets no token and saves nothing.
     */
    private MessageChat pendingMessage = null;
    /**
     * Passed unchanged into every ChatLogic load and send call and into the adapter's
     * initListData.
     */
    boolean isLoadingHistory = false;

    /**
     * Created on the first playback start in onVoicePlayStatusChanged and reused after that;
     * onPause and playback end stop it.
     */
    private SensorProximity voicePlayHelper;
    /**
     * Static window token of the input field, captured in loadData or lazily in onCheckedChanged,
     * and used to hide the soft keyboard.
     */
    static IBinder windowToken;
    /**
     * Remembers whether speaker output was on when the proximity sensor last reported a non-1
     * status, so that status 1 can turn it back on.
     */
    private boolean speakerMode;
    /**
     * Created in initViews and released in onDestroy, but only if it is still held at that point.
     */
    PowerManager.WakeLock wakeLock;

    /**
     * Begun in onCreate, before the base class runs, and later used both to commit the voice hint
     * fragment and to hide it.
     */
    private FragmentTransaction fragmentTransaction;

    boolean isVisitor = false;
    /**
     * Read from the "page_source" extra; updateSubtitleHint branches on the values 0, 1 and 2.
     */
    private int pageSource = 0;
    Dialog promptDialog = null;
    TextView promptText = null;
    /**
     * Passing true makes the Timer thread a daemon, so it does not keep the process alive; it runs
     * the tasks that hide the incoming-message banner.
     */
    Timer timer = new Timer(true);
    TimerTask hideIncomingTask;

    ViewGroup subtitleHintLayout;
    TextView hintText;
    ImageView hintIcon;

    /**
     * Read by updateSubtitleHint to choose between the "connected" and "connecting" hints.
     */
    boolean connected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestFeature before any content is added to the window, so it comes
        // before super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (UserManager.getInstance().getUser() != null) {
            // Read before super.onCreate. If no user is logged in, selfImid stays 0.
            selfImid = UserManager.getInstance().getImid64();
        }
        super.onCreate(savedInstanceState);
        StatHelper2.onCustomEvent("conv_ch");
        MessageDBUtil.getInstance().prepare();
        ConversationDBUtil.getInstance().prepare();

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_layout_main;
    }

    @Override
    protected void onDestroy() {
        // isHeld is checked first so that release is only called on a lock that is actually held.
        if(wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Undoes the assignment of chatImid to Counter.value made in loadData.
        Counter.value = 0;
        super.onDestroy();
    }

    @Override
    protected Handler getHandler() {
        return handler;
    }
    Runnable pendingRunnable = null;

    protected void showVoiceHint() {
        // The null check makes this a one-time setup. The transaction begun in onCreate is
        // committed here with the fragment placed in the voice hint frame, and later calls do
        // nothing.
        if(voiceHintView == null) {
            voiceHintView = VoiceFragment.getInstance();
            voiceHintView.setCallback(new ChatVoiceListener(this));
            fragmentTransaction.replace(R.id.chat_layout_voice_hint, voiceHintView);
            fragmentTransaction.commit();
        }
    }

    protected void finishVoiceRecord() {
        // -1 marks that no slide gesture is in progress.
        voiceSlideStart = -1f;
        if(voiceHintView != null) {
            fragmentTransaction.hide(voiceHintView);
        }
        sendVoiceButton.setText(R.string.pressed_speak);
        sendVoiceButton.setBackgroundResource(R.drawable.chat_voice_normal_bg);
        // Dereferences voiceHintView without the null check used two lines above, so this method
        // expects showVoiceHint to have run at least once.
        voiceHintView.setRecordStatus(RecordStatus.DONE);
        voiceHintLayout.setVisibility(View.GONE);
    }

    protected void toggleInputMode() {
        // Flips between text input and press-to-talk. Text mode brings back the edit field, and
        // voice mode hides the keyboard and shows the record button.
        isTextMode = !isTextMode;
        if(isTextMode) {
            findViewById(R.id.chat_witch_voice_txt_btn).setBackgroundResource(R.drawable.chat_button_voice_option);
            // With text already typed the send button is offered; with blank input the
            // common-words button appears in its place, matching what setInputMode(true/false)
            // does.
            if(StringUtils.isNotBlank(inputEdit.getEditableText().toString())) { // text
                sendButton.setVisibility(View.VISIBLE);
                commonWordsButton.setVisibility(View.GONE);
            } else {
                sendButton.setVisibility(View.GONE);
                commonWordsButton.setVisibility(View.VISIBLE);
            }
            inputEdit.setVisibility(View.VISIBLE);
            inputEdit.requestFocus();
            sendVoiceButton.setVisibility(View.GONE);
        } else {
            expressSelectLayout.setVisibility(View.GONE);
            KeyboardUtils.hideSoftInput(this, inputEdit);
            expressionLayout.setVisibility(View.VISIBLE);
            expressionContainer.setVisibility(View.VISIBLE);
            inputEdit.requestFocus();
            findViewById(R.id.chat_witch_voice_txt_btn).setBackgroundResource(R.drawable.chat_button_text_option);
            commonWordsButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            inputEdit.setVisibility(View.GONE);
            sendVoiceButton.setVisibility(View.VISIBLE);
            // Entering voice mode is what creates the VoiceFragment the first time.
            showVoiceHint();
        }
    }

    /**
     * 重新启用播放声音按钮
     */
    public void enablePlayMode() {
        // onClick disables playModeView right after switchPlayMode, so the view stays inert until
        // this is called.
        playModeView.setEnabled(true);
    }

    /**
     * Request codes passed to startActivityForResult in onClick. handlePickResult also handles a
     * literal 13 that has no constant here.
     */
    private static final int REQUEST_SEND_POSITION = 6;

    private static final int REQUEST_SEND_PICTURE = 12;
    private static final int REQUEST_SEND_TAKE_PHOTO = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The position result is handled without a storage check. Every other request code needs
        // mounted external storage, and without it a toast is shown and the result is dropped.
        if(requestCode == REQUEST_SEND_POSITION) {
            switch(resultCode) {
            case RESULT_OK:
                // Extras are read only for RESULT_OK, so a cancelled map screen never dereferences
                // a null data Intent.
                double longitude = data.getExtras().getDouble("longitude");
                double latitude = data.getExtras().getDouble("latitude");
                String positionName = data.getExtras().getString("positionName");
                String url = data.getExtras().getString("url");
                sendPositionMessage(longitude, latitude, positionName, url);
                break;
            default:
                break;
            }
        } else {
            if(MobileUtil2.isExternalStorageMounted()) {
                handlePickResult(requestCode, resultCode, data);
            } else {
                AppUtils2.toastResource(R.string.chat_SD_none);
            }
        }
    }

    private void sendPositionMessage(double longitude, double latitude, String positionName, String url) {
        inputEdit.requestFocus();
        expressSelectLayout.setVisibility(View.GONE);
        Logger.info("Chat", "send position");
        // Ids over 32 bits belong to visitors and get conversation type 4; all other ids get type
        // 1. The same rule appears in every send method.
        int convType = ImidUtil.isOver32Bit(chatImid) ? 4 : 1;
        String sessionId = VisitorManager.getInstance().getSessionId(chatImid);
        // The body is a bracketed placeholder label, and the real place name is stored separately
        // with setMsgBody.
        MessageChat msgInfo = MessageChat.makeSendMessage(selfImid, chatImid, sessionId, "[" + "位置"
                + "]", 4, convType, 0);
        msgInfo.setUrl(url);
        msgInfo.setLatitude(latitude);
        msgInfo.setLongitude(longitude);
        // A fresh UUID as bcsname gives each location message a distinct name.
        msgInfo.setBcsname(CommonUtils.generateUuid());
        msgInfo.setMsgBody(positionName);
        // Saving first gives the database id that buildChatInformation and later status updates
        // such as updateSentStatus rely on.
        long msgDbId = chatMsgManager.saveMessage(msgInfo);
        lastInformation = ChatLogic.buildChatInformation(selfImid, msgDbId, msgInfo);
        lastInformation.setSourceImgPath(url);
        lastInformation.latitude = latitude;
        lastInformation.longitude = longitude;
        lastInformation.setMsgDbId(msgDbId);
        lastInformation.isVisitor = isVisitor;
        lastInformation.setMsgBody(positionName);
        // Forwarded before it is added to the list, so the item appears only after forwardChat
        // returns.
        ChatLogic.getInstance().forwardChat(lastInformation);
        addChatItem(lastInformation);
    }

    /*
     * 修改发送状态
     */

    void updateSentStatus(int msgDbId, int newSentStatus) {
        // Reloads the stored item by database id. If nothing is found the call does nothing, so
        // unknown ids are ignored quietly.
        ChatInformation mchatInfo = chatMsgManager.loadChatInformation(msgDbId, isLoadingHistory);
        if(mchatInfo != null) {
            mchatInfo.setSentStatus(newSentStatus);
            // The id is set again on the loaded object so that updateChatItem can match the
            // existing row.
            mchatInfo.setMsgDbId(msgDbId);
            updateChatItem(mchatInfo);
        }
    }

    private void handlePickResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled picker or camera, is ignored with
        // no message.
        if(Activity.RESULT_OK == resultCode) {
            // The camera case is checked before data.getData(), so a photo is sent from the
            // capture file even when the result Intent carries no data.
            if(Chat.REQUEST_SEND_TAKE_PHOTO == requestCode && new File(PhotoUtils.captureFilePath).exists()) {
                sendImageMessage(PhotoUtils.captureFilePath);
            } else if(data.getData() == null) {
                Toast.makeText(this, "打开相册失败", 2000).show();
            } else if(Chat.REQUEST_SEND_PICTURE == requestCode) {
                String chosenURL = null;
                String[] proj = { MediaStore.Images.Media.DATA };
                // Resolves the picked content Uri to a file path through the MediaStore DATA
                // column, taking the first row.
                Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
                if(cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    chosenURL = cursor.getString(column_index);
                    if(!CommonUtils.isEmpty(chosenURL)) {
                        File chosenFile = new File(chosenURL);
                        if(chosenFile.exists()) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // inSampleSize 4 decodes at a quarter of each dimension, so a
                            // 4000x3000 photo decodes as 1000x750. The decode only checks that the
                            // file is a readable image; the bitmap is not sent, only its path.
                            opts.inSampleSize = 4;
                            Bitmap bitmap = BitmapDecodeUtil.decodeFile(chosenURL, opts);
                            if(bitmap != null) {
                                sendImageMessage(chosenURL);
                            }
                        }
                    }
                } else {
                    // managedQuery returned no cursor for this Uri, so the user is told to pick
                    // through the system gallery.
                    Toast.makeText(this, "打开相册失败,请使用系统图库选择图片", 2000).show();
                }
            } else if(requestCode == 13 && new File(PhotoUtils.pickDir).exists()) {
                sendImageMessage(PhotoUtils.pickDir);
            }
        }
    }

    void showIncomingMessage(long id, boolean isHistory) {
        // Shows a short banner for a message that arrives while this screen is open, with the
        // sender name first.
        ChatInformation info = chatMsgManager.loadChatInformation(id, isHistory);
        if(info != null) {
            incomingMsgView.setVisibility(View.VISIBLE);
            String speaker = info.displayName;
            // Names longer than 7 characters are cut. A 10-character name becomes its first 7
            // characters plus "...", so the banner stays short.
            if(info.displayName != null && info.displayName.length() > 7) {
                speaker = info.displayName.substring(0, 7) + "...";
            }
            String msg = info.displayMsg;
            // Display type 8 gets a fixed voice label instead of its raw display text.
            if(info.getDisplayMsgType() == 8) {
                msg = "[语音]";
            }
            // Runs after truncation, so a null or empty name, from a sender with no display name,
            // falls back to the fixed visitor label.
            if(TextUtils.isEmpty(speaker)) {
                speaker = "访客";
            }
            incomingMsgView.setText(speaker + " : " + msg);
            // A new task is created on every call and hides the banner 3000 ms later on the timer
            // thread; earlier tasks are not cancelled.
            hideIncomingTask = new ChatHeartbeatTask(this);
            timer.schedule(hideIncomingTask, 3000L);
        }
    }

    /*
     * 更新消息界面视图
     */
    void addChatItem(ChatInformation chatInfo) {
        chatListView.setAddView(chatInfo);
    }

    /**
     * Reloads the messages for a sequence and refreshes their existing rows. A null or empty
     * result leaves the list unchanged.
     */
    void updateStoredMessages(String sequence) {
        List<ChatInformation> chats = chatMsgManager.loadMessages(sequence, isLoadingHistory);
        if(chats != null && !chats.isEmpty()) {
            chatListView.setUpdateView(chats);
        }
    }

    /**
     * Same lookup as updateStoredMessages, but the rows are appended rather than updated.
     */
    void addStoredMessages(String sequence) {
        List<ChatInformation> chats = chatMsgManager.loadMessages(sequence, isLoadingHistory);
        if(chats != null && !chats.isEmpty()) {
            chatListView.setAddView(chats);
        }
    }

    void sendVoiceMessage(String filePath, String bcsName, int voiceLength, boolean isVisitor) {
        Logger.info(TAG, "chatContent::" + filePath + " bcsname:" + bcsName);
        // A voice clip with no uploaded name is dropped before anything is built or saved.
        if(StringUtils.isBlank(bcsName)) {
            return;
        }
        int convType = ImidUtil.isOver32Bit(chatImid) ? 4 : 1;
        pendingMessage = MessageChat.makeSendVoice(selfImid, chatImid, filePath, bcsName, voiceLength,
                3, convType);
        Logger.debug(TAG, "msgInfo:" + pendingMessage.toString());
        // The token is requested for the uploaded name. If it comes back null, nothing is saved,
        // shown or sent, and the statistics event is skipped too.
        String md5 = AudioWavEncoder.requestVoiceToken(bcsName);
        if(md5 != null) {
            pendingMessage.setToken(md5);
            long msgDbId = chatMsgManager.saveMessage(pendingMessage);
            lastInformation = ChatLogic.buildChatInformation(selfImid, msgDbId, pendingMessage);
            addChatItem(lastInformation);
            // The item is already in the list before sending, so a failed send is shown by
            // changing that same row rather than by adding a new one.
            boolean sendResult = chatMsgManager.sendChatMessage(selfImid, lastInformation, chatImid, isLoadingHistory,
                    isVisitor, null);
            if(!sendResult) {
                // On failure status 2 is written to the in-memory item and to the stored row,
                // found again by its _id, so the list and the database agree after a reload.
                lastInformation.setSentStatus(2);
                MessageChat info = (MessageChat) MessageDBUtil.getInstance().findById(lastInformation.msgDbId);
                info.setSentStatus(2);
                MessageDBUtil.getInstance().updateByColumnObject("_id", info, lastInformation.msgDbId);
                updateChatItem(lastInformation);
            }
            // The statistics label depends only on whether Wi-Fi is connected at send time, not on
            // whether the send succeeded.
            StatHelper2.onEventWithLabel("EYE_SEND_MSG", NetworkUtil2.isWifiConnected() ? "VOICE_WIFI"
                    : "VOICE_OTHER");
        }
    }

    void sendTextMessage(String chatContent, boolean isVisitor) {
        Logger.info(TAG, "chatContent::" + chatContent);
        // Blank input is ignored and the field is not cleared, so whitespace the user typed stays
        // in place.
        if(StringUtils.isBlank(chatContent)) {
            return;
        }
        int convType = ImidUtil.isOver32Bit(chatImid) ? 4 : 1;
        String sessionId = VisitorManager.getInstance().getSessionId(chatImid);
        pendingMessage = MessageChat.makeSendMessage(selfImid, chatImid, sessionId, chatContent,
                3, convType, 0);
        Logger.debug(TAG, "msgInfo:" + pendingMessage.toString());
        // Steps run in order: save to get the id, build the list item, show it, then send. The
        // send and failure handling need the id from the first step.
        long msgDbId = chatMsgManager.saveMessage(pendingMessage);
        lastInformation = ChatLogic.buildChatInformation(selfImid, msgDbId, pendingMessage);
        addChatItem(lastInformation);
        boolean sendResult = chatMsgManager.sendChatMessage(selfImid, lastInformation, chatImid, isLoadingHistory,
                isVisitor, null);
        if(!sendResult) {
            lastInformation.setSentStatus(2);
            MessageChat info = (MessageChat) MessageDBUtil.getInstance().findById(lastInformation.msgDbId);
            info.setSentStatus(2);
            MessageDBUtil.getInstance().updateByColumnObject("_id", info, lastInformation.msgDbId);
            updateChatItem(lastInformation);
        }
        // The input is cleared whether or not the send succeeded; a failed message stays visible
        // in the list with its failed status.
        inputEdit.setText(null);
    }

    void updateChatItem(ChatInformation chatInfo) {
        chatListView.setUpdateView(chatInfo);
    }

    void resendMessage(ChatInformation chatInfo) {
        // The in-memory status goes to 0 and the whole adapter is refreshed so the row redraws at
        // once.
        chatInfo.sentStatus = 0;
        chatListView.getListAdapter().notifyDataSetChanged();
        // The stored row is updated only for items that have a positive database id; items that
        // were never saved are refreshed on screen only.
        if(chatInfo.getMsgDbId() > 0L) {
            MessageChat info = (MessageChat) MessageDBUtil.getInstance().findById(chatInfo.msgDbId);
            info.setSentStatus(2);
            MessageDBUtil.getInstance().updateByColumnObject("_id", info, chatInfo.msgDbId);
            updateChatItem(chatInfo);
        }
    }

    final void refreshListView() {
        // Rebuilds the list's adapter contents from scratch, for example after the message set has
        // changed wholesale.
        chatListView.reloadAdapter(chatListView);
    }

    void refreshMessageById(String serverId) {
        // Updates the list row whose stored bcs name matches the given server id.
        chatListView.adapter.updateListItemByBcsName(serverId);
    }

    final void showConnectFailDialog() {
        // Builds a prompt offering confirm and cancel. Tapping outside or pressing back also
        // counts, because the dialog is cancelable and has its own cancel listener.
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        ConnectFailConfirmListener confirmListener = new ConnectFailConfirmListener(this);
        ConnectFailCancelClickListener cancelListener = new ConnectFailCancelClickListener(this);
        builder.setMessage("沟通建立失败，请稍候再试").setTitle("提示").setPositiveButton("确定", confirmListener);
        builder.setNegativeButton("取消", cancelListener);
        builder.setCancelable(true);
        builder.setOnCancelListener(new ConnectFailDialogCancelListener(this));
        // An exception from create or show is printed and swallowed, so the activity keeps running
        // without the dialog.
        try {
            builder.create().show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void sendImageMessage(final String path) {
        // Focus returns to the input and the attachment panel is closed before the blank-path
        // check, so even an empty path closes the panel.
        inputEdit.requestFocus();
        expressSelectLayout.setVisibility(View.GONE);
        Logger.info("Chat", "send image");
        if(StringUtils.isBlank(path)) {
            return;
        }
        int convType = ImidUtil.isOver32Bit(chatImid) ? 4 : 1;
        String sessionId = VisitorManager.getInstance().getSessionId(chatImid);
        MessageChat msgInfo = MessageChat.makeSendMessage(selfImid, chatImid, sessionId, "[" + "图片"
                + "]", 4, convType, 0);
        // The same generated name is set on the stored message and on the list item so that both
        // refer to the same image.
        String bcsName = CommonUtils.generateUuid();
        msgInfo.setBcsname(bcsName);
        msgInfo.setUrl(path);
        long msgDbId = chatMsgManager.saveMessage(msgInfo);
        lastInformation = ChatLogic.buildChatInformation(selfImid, msgDbId, msgInfo);
        lastInformation.setSourceImgPath(path);
        lastInformation.setMsgDbId(msgDbId);
        lastInformation.setBcsname(bcsName);
        lastInformation.isVisitor = isVisitor;
        // Handing the item to uploadImage starts the transfer; the item is added to the list right
        // after.
        ChatLogic.getInstance().uploadImage(lastInformation);
        addChatItem(lastInformation);
    }

    final void sendTempSessionRequest() {
        // Uses chatImid for both target fields. It reads getUser().account directly, so a
        // logged-in user is required.
        TempSessionRequest msg = new TempSessionRequest(MessageType.VerifyCodeTmpSession, UserManager.getInstance()
                .getImid64(), UserManager.getInstance().getUser().account, chatImid, chatImid, UserManager
                .getInstance().getUser());
        // The sequence returned by enqueue is stored in ChatLogic.seq, where a later response can
        // be matched against it.
        ChatLogic.getInstance().seq = NetManager.getInstance().enqueue(msg);
    }

    public void buttonBack(View v) {
        finish();
        // The slide animation runs left-to-right, the reverse of the one used when VisitorInfo is
        // opened from onClick.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void initVoiceButton() {
        // Recording is driven by touch events on this button rather than by clicks.
        sendVoiceButton.setOnTouchListener(new ChatVoiceTouchListener(this));
    }

    protected void setInputMode(boolean isText) {
        // true shows the send button in place of the common-words button; false does the reverse.
        // These are the same two states toggleInputMode picks from the input contents.
        if(isText) {
            commonWordsButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            commonWordsButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Starts in text mode; toggleInputMode flips it.
     */
    boolean isTextMode = true;

    public void disableInput(int chatterState) {

        // Only state 3 changes anything. It greys out and disables the expression toggle, the
        // input field and the send button using grayscale copies of their drawables; other states
        // leave the controls as they are.
        switch(chatterState) {
        case 3:
            Drawable ddd = getResources().getDrawable(R.drawable.chat_edit_bg);
            Drawable xxx = getResources().getDrawable(R.drawable.chat_send_selector_normal);
            changeModeCheckBox.setBackgroundResource(R.drawable.chat_expression_selector_gray);
            changeModeCheckBox.setClickable(false);
            changeModeCheckBox.setEnabled(false);
            inputEdit.setBackgroundDrawable(AppUtils2.grayscale(ddd));
            inputEdit.setClickable(false);
            inputEdit.setFocusable(false);
            inputEdit.setEnabled(false);
            sendButton.setBackgroundDrawable(AppUtils2.grayscale(xxx));
            sendButton.setClickable(false);
            sendButton.setEnabled(false);
            break;
        default:
            break;
        }
    }

    public int getChatterState(int status) {
        return 0;
    }

    final void loadChatTarget() {
        // Over-32-bit ids are visitors. A visitor not yet known to VisitorManager is registered as
        // a browse visitor from the decimal form of the id.
        if(ImidUtil.isOver32Bit(chatImid)) {
            visitor = VisitorManager.getInstance().getVisitor(chatImid);
            if(visitor == null) {
                visitor = VisitorManager.getInstance().addBrowseVisitor(String.valueOf(chatImid));
            }
            updateConversationStatus();
            updateConnectionStatus();
        } else {
            // Smaller ids are friends looked up through UnknownFriendFetcher. The title is set
            // only when a friend is found.
            friend = UnknownFriendFetcher.getInstance().getFriend(chatImid);
            if(friend != null) {
                titleNickName.setText(friend.getShowName());
                if(chatImid != 0) {
                    int status = getChatterState((int) chatImid);
                    Logger.info(TAG, "chaterState::" + status);
                    disableInput(status);
                }
            }
            // The adapter receives the friend even when it is null.
            chatListView.adapter.setFriends(friend);
        }
    }

    private void updateConnectionStatus() {
        // With the client bus connected the visitor is shown as online, titled by their name or
        // the fixed visitor label, and every status hint is hidden.
        if(ClientBus.getInstance().isConnected()) {
            chatListView.adapter.setVisitorOnLine(true);
            titleNickName.setText(visitor != null && !TextUtils.isEmpty(visitor.getShowName()) ? visitor.getShowName() : "访客");
            leaveHintView.setVisibility(View.GONE);
            connectLoadingBar.setVisibility(View.GONE);
            subtitleHintLayout.setVisibility(View.GONE);
        } else {
            // The bus is down and the app is offline. The title depends on
            // BridgeApplication.appStatus: 131080 shows a plain "not connected" title without a
            // spinner, and any other value shows "connecting" with the loading bar.
            if(!BridgeApplication.isOnline()) {
                subtitleHintLayout.setVisibility(View.GONE);
                if(BridgeApplication.appStatus == 131080) {
                    titleNickName.setText("(未连接)");
                    leaveHintView.setVisibility(View.GONE);
                    connectLoadingBar.setVisibility(View.GONE);
                } else {
                    titleNickName.setText("连接中...");
                    leaveHintView.setVisibility(View.GONE);
                    connectLoadingBar.setVisibility(View.VISIBLE);
                }
            } else {
                // The app reports online but the bus is not connected, so only the spinner is
                // hidden and the title is left unchanged.
                connectLoadingBar.setVisibility(View.GONE);
            }
        }
    }

    final void updateSubtitleHint() {
        // Whether a browse invitation to this visitor is in progress; it widens the cases in which
        // the hint is shown.
        boolean invitingThisVisitor = BrowseVisitorLogic.getInstance().isInviting(chatImid + "");
        // pageSource 0 with no invitation, or pageSource 1, hides the hint. pageSource 2, or 0
        // with an invitation, shows it when connected or inviting. Other pageSource values leave
        // visibility as it is. Example: pageSource 2, not connected, not inviting ends in the
        // final else and hides the hint.
        if(pageSource == 0 && !invitingThisVisitor) {
            subtitleHintLayout.setVisibility(View.GONE);
        } else if(pageSource == 1) {
            subtitleHintLayout.setVisibility(View.GONE);
        } else if(pageSource == 2 || pageSource == 0) {
            if(connected == true || invitingThisVisitor) {
                subtitleHintLayout.setVisibility(View.VISIBLE);
                if(connected) {
                    hintText.setText("沟通已建立");
                    subtitleHintLayout.setBackgroundColor(0x0FFE3FF2);
                    hintIcon.setImageResource(R.drawable.rigel_icon_connected);
                    // The pending 60-second timeout is removed once connected, and the success
                    // hint is hidden 3000 ms later by HideChatViewRunnable.
                    handler.removeCallbacks(connectingTimeoutTask);
                    handler.postDelayed(new HideChatViewRunnable(this), 3000);
                } else {
                    hintText.setText("连接中，请稍后");
                    subtitleHintLayout.setBackgroundColor(0xFFD9F2FF);
                    hintIcon.setImageResource(R.drawable.rigel_icon_connecting);
                    // 60 * 1000 ms: the timeout task runs one minute after the "connecting" hint
                    // is shown, unless a later connected call removes it first.
                    handler.postDelayed(connectingTimeoutTask, 60 * 1000);
                }
            } else {
                subtitleHintLayout.setVisibility(View.GONE);
            }
        }
    }

    private void updateConversationStatus() {
        try {
            Conversation con = ConversationDBUtil.getInstance().getByOppositeUid(chatImid);
            // Hidden first, so the leave hint reappears only for a stored conversation whose
            // status is not 1.
            leaveHintView.setVisibility(View.GONE);
            // With no stored conversation the visitor is treated as offline. The chat is masked,
            // the adapter is told offline, and the title uses the visitor's name if there is one.
            if(con == null) {
                con = new Conversation();
                con.setStatus(102);
                maskLayer.setVisibility(View.VISIBLE);
                if(chatListView.adapter != null) {
                    chatListView.adapter.setVisitorOnLine(false);
                }
                if(visitor != null && !TextUtils.isEmpty(visitor.getShowName())) {
                    titleNickName.setText(visitor.getShowName());
                } else {
                    titleNickName.setText("访客");
                }
            } else {
                if(visitor != null) {
                    titleNickName.setText(visitor.getShowName());
                    // Status 1 means the visitor is online: the mask is removed and the adapter
                    // marked online. Any other status masks the chat and shows the leave hint.
                    if(con.getStatus() != 1) {
                        maskLayer.setVisibility(View.VISIBLE);
                        if(chatListView.adapter != null) {
                            chatListView.adapter.setVisitorOnLine(false);
                        }
                        leaveHintView.setVisibility(View.VISIBLE);
                    } else {
                        maskLayer.setVisibility(View.GONE);
                        if(chatListView.adapter != null) {
                            chatListView.adapter.setVisitorOnLine(true);
                        }
                    }
                } else {
                    titleNickName.setText("访客");
                    if(con.getStatus() != 1) {
                        maskLayer.setVisibility(View.VISIBLE);
                        leaveHintView.setVisibility(View.VISIBLE);
                        if(chatListView.adapter != null) {
                            chatListView.adapter.setVisitorOnLine(false);
                        }
                    } else {
                        maskLayer.setVisibility(View.GONE);
                        if(chatListView.adapter != null) {
                            chatListView.adapter.setVisitorOnLine(true);
                        }
                    }
                }
            }
        } catch(Exception e) {
            Logger.error(TAG, "updateStatus", e);
        }

    }

    @Override
    protected void initViews(Context context) {
        // Registers this activity under the key "chat" in the application-wide map.
        BridgeApplication.activityMap.put("chat", this);
        // Created here but released in onDestroy; acquisition happens elsewhere.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                10 | PowerManager.ON_AFTER_RELEASE, "chat");
        titleNickName = (TextView) findViewById(R.id.chat_title_nickName);
        leaveHintView = (TextView) this.findViewById(R.id.leave_hint);
        connectLoadingBar = (ProgressBar) this.findViewById(R.id.connect_loading_bar);
        connectLoadingBar.setVisibility(View.GONE);
        chatListView = (ChatListView) findViewById(R.id.chat_listview);
        expressSelectLayout = (LinearLayout) findViewById(R.id.chat_express_select_layout);
        expressionLayout = (RelativeLayout) findViewById(R.id.expression_layout);
        expressionContainer = (RelativeLayout) findViewById(R.id.chat_expression_layout);
        expressScrollLayout = (ExpressScrollLayout) findViewById(R.id.chat_express_scrollviews);
        expressionIndexLayout = (LinearLayout) findViewById(R.id.expression_index_layout);
        // Four expression pages are inflated, four index views are added, and index 0 is selected.
        // The count of 4 must match the four cases in setupExpressPage.
        initExpressPages(expressScrollLayout);
        addExpressIndex(4, 0, expressionIndexLayout, context);
        selectExpressIndex(0, expressionIndexLayout);
        sendButton = (Button) findViewById(R.id.chatSendButton);
        inputEdit = (EditText) findViewById(R.id.chatEditContent);
        sendVoiceButton = (Button) findViewById(R.id.chatSendVoiceButton);
        changeModeCheckBox = (CheckBox) findViewById(R.id.chat_changeablebutton);
        changeModeCheckBox.setOnClickListener(this);
        voiceHintLayout = (FrameLayout) findViewById(R.id.chat_layout_voice_hint);
        attachButton = (TextView) findViewById(R.id.chatting_attach_btn);
        commonWordsButton = (TextView) findViewById(R.id.chat_commonWordsButton);
        incomingMsgView = (TextView) findViewById(R.id.chat_textview_chat_incomming_msg);
        infoMenuLayout = (RelativeLayout) findViewById(R.id.chat_info_menu);
        maskLayer = (ImageView) findViewById(R.id.unable_mask_layer);
        playModeView = (ImageView) this.findViewById(R.id.play_mode);
        // The option_deal entry is shown only when PortalHelper.appVersion is non-empty, because
        // onClick builds its link from that value.
        if(!TextUtils.isEmpty(PortalHelper.appVersion)) {
            findViewById(R.id.option_deal).setVisibility(View.VISIBLE);
        }
        subtitleHintLayout = (ViewGroup) findViewById(R.id.layout_subtitle_hint);
        hintText = (TextView) findViewById(R.id.hint_txt);
        hintIcon = (ImageView) findViewById(R.id.hint_icon);
    }

    @Override
    public void onExpressContent(ExpressContent content) {
        // Inserts the expression text at the cursor. A cursor at the end (equal to the length) or
        // a missing one (-1) takes the append branch. Example: text "ab" with the cursor at 1
        // inserts between a and b, and a cursor at 2 appends.
        int selectionPos = inputEdit.getSelectionStart();
        final Editable et = inputEdit.getEditableText();
        // The expression's translation code is turned into displayable text by ExpressionParser
        // before insertion.
        CharSequence str = ExpressionParser.getInstance().parseExpressions(content.expressTranslation);
        if(selectionPos >= 0 && selectionPos < et.length()) {
            et.insert(selectionPos, str);
        } else {
            et.append(str);
        }
        // Both expression layouts are kept visible so the user can pick several in a row.
        expressionContainer.setVisibility(View.VISIBLE);
        expressionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData(Context context) {
        isVisitor = ActivityUtils.getBooleanExtra(this, CHAT_INTENT_ISVISITOR);
        chatImid = ActivityUtils.getLongExtra(this, CHAT_INTENT_USER_IMID);
        pageSource = ActivityUtils.getIntExtra(this, "page_source");
        // Posts message 773 with the peer id through MessageSender as soon as the peer is known.
        MessageSender.getInstance().sendMessage(773, 0, 0, Long.valueOf(chatImid),
                null);
        // Counter.value holds the open peer's id until onDestroy resets it to 0.
        Counter.value = chatImid;
        Logger.info(TAG, "chatImid::" + chatImid + " isVisitor: " + isVisitor);
        if(chatListView != null) {
            // A new adapter is built for the peer, filled with stored messages, and scrolled to
            // its last row by selecting position getCount().
            chatListView.adapter = new ChatListViewAdapter(context, chatListView);
            chatListView.adapter.initListData(chatImid, isLoadingHistory, 0);
            chatListView.setAdapter(chatListView.adapter);
            if(chatListView.adapter != null) {
                chatListView.setSelection(chatListView.adapter.getCount());
            }
        }
        // Captured here so that onCheckedChanged and onKeyDown can hide the keyboard by token.
        windowToken = inputEdit.getWindowToken();
        inputEdit.requestFocus();
        // For friend ids with no row in FriendsDBUtil, ChatLogic is asked for stranger info.
        if(!ImidUtil.isOver32Bit(chatImid)) {
            Contact friend = (Contact) FriendsDBUtil.getInstance().findById(chatImid);
            if(friend == null) {
                ChatLogic.getInstance().requestStrangerInfo(chatImid);
            }
        }
        // loadChatTarget runs before updateSubtitleHint so the visitor or friend and the title are
        // in place before the hint state is chosen.
        loadChatTarget();
        updateSubtitleHint();
    }

    public void updatePlayModeIcon(boolean show) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
        // While a wired headset is plugged in the icon is left unchanged, whatever show is.
        if(!isWiredHeadsetOn) {
            if(show) {
                // The icon reflects the AudioPlayer mode at the moment of the call.
                if(AudioPlayer.getInstance().isSpeakerMode()) {
                    playModeView.setImageResource(R.drawable.voice_speaker_mode);
                } else {
                    playModeView.setImageResource(R.drawable.voice_phone_mode);
                }
                playModeView.setVisibility(View.VISIBLE);
            } else {
                playModeView.setVisibility(View.GONE);
            }
        }
    }

    private void registerHeadsetReceiver() {
        // Headset plug and unplug broadcasts are delivered to a ChatVisibilityListener wrapping
        // this activity. The receiver must be unregistered in onPause or at playback end, and both
        // of those also null the field.
        headsetReceiver = new HeadsetPlugReceiver(new ChatVisibilityListener(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter);
    }

    public void onVoicePlayStatusChanged(int status) {
        // Status 0 starts a playback session: the headset receiver is registered, the proximity
        // helper is created once if needed, and started. Status 4 ends it. Other values are
        // ignored.
        if(status == 0) {
            registerHeadsetReceiver();
            if(voicePlayHelper == null) {
                voicePlayHelper = new SensorProximity(this, new ChatIndexListener(this), new ChatPlayStatusListener(this));
            }
            voicePlayHelper.start();
        } else if(status == 4) {
            if(headsetReceiver != null) {
                unregisterReceiver(headsetReceiver);
                headsetReceiver = null;
            }
            if(voicePlayHelper != null) {
                voicePlayHelper.stop();
            }
            Logger.info("Chat", "onPlayStatusChnage VoicePlayHelper.STATUS_END ");
        }
    }

    public void onSensorPlayModeChanged(int status) {
        Logger.info("Chat", "onPlayStatusChnage onSensorPlayModeChanged > " + status);
        // Status 1 turns speaker output back on, but only if it was on when the sensor switched
        // away from it. Any other status records the current mode and, if speaker was on, switches
        // to the earpiece. Example: speaker on, then status 0 stores true and turns speaker off; a
        // later status 1 turns it back on.
        if(status == 1) {
            if(speakerMode) {
                playModeView.setImageResource(R.drawable.voice_speaker_mode);
                AudioPlayer.getInstance().setSpeakerMode(speakerMode);
                Logger.info("Chat",
                        "onPlayStatusChnage onSensorPlayModeChanged getVoicePlayHelper > " + speakerMode);
            }
        } else {
            speakerMode = AudioPlayer.getInstance().isSpeakerMode();
            if(speakerMode) {
                playModeView.setImageResource(R.drawable.voice_phone_mode);
                AudioPlayer.getInstance().setSpeakerMode(!speakerMode);
                Logger.info("Chat", "onPlayStatusChnage onSensorPlayModeChanged getVoicePlayHelper > ----" + speakerMode);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(chatListView != null) {
            // Every key event is forwarded to the list view and, while shown, to the expression
            // container before normal dispatch. Their return values are ignored.
            chatListView.dispatchKeyEvent(event);
        }
        if(expressionContainer.isShown()) {
            expressionContainer.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the adapter ready each time the screen comes back to the foreground.
        chatListView.adapter.setReady(true);
    }

    @Override
    protected void onPause() {
        // Playback, the headset receiver and the proximity sensor are all stopped before
        // super.onPause, so no voice keeps playing once the screen is left.
        if(AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stop();
        }
        if(headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
        if(voicePlayHelper != null) {
            voicePlayHelper.stop();
        }
        super.onPause();
    }

    public void selectExpressIndex(int index, LinearLayout expressIndexLayout) {
        if(expressIndexLayout != null) {
            // Marks child index as selected and every other child as normal. Each child is cast to
            // ImageView, so the layout may hold only image views, as added by addExpressIndex.
            int childCount = expressIndexLayout.getChildCount();
            for(int i = 0; i < childCount; i++) {
                if(i == index) {
                    ((ImageView) expressIndexLayout.getChildAt(i))
                            .setImageResource(R.drawable.chat_expressitem_selector_pressed);
                } else {
                    ((ImageView) expressIndexLayout.getChildAt(i))
                            .setImageResource(R.drawable.chat_expressitem_selector_normal);
                }
            }
        }
    }

    private void setupExpressPage(ExpressGridView expressGridView, int index) {
        // Pages hold 18 expressions each. Page 0 gets 0 to 18, page 1 gets 18 to 36, page 2 gets
        // 36 to 54, and page 3 gets 54 up to ExpressionTable.entries.length, because 54 + (length
        // - 54) equals length. Example: with 70 entries, page 3 runs from 54 to 70. Other indexes
        // are ignored.
        switch(index) {
        case 0:
            expressGridView.fillExpressions(0, 18, expressGridView.list);
            expressGridView.refreshAdapter();
            break;
        case 1:
            expressGridView.fillExpressions(18,
                    18 + 18,
                    expressGridView.list);
            expressGridView.refreshAdapter();
            break;
        case 2:
            expressGridView
                    .fillExpressions(
                            18 + 18,
                            18 + 18
                                    + 18,
                            expressGridView.list);
            expressGridView.refreshAdapter();
            break;
        case 3:
            expressGridView.fillExpressions(
                    18 + 18 + 18, 18
                            + 18
                            + 18
                            + (ExpressionTable.entries.length - (18 + 18
                                    + 18)),
                    expressGridView.list);
            expressGridView.refreshAdapter();
            break;
        default:
            break;
        }
    }

    private void initExpressPages(ExpressScrollLayout expressScrollLayout) {
        LayoutInflater mInflater = getLayoutInflater();
        // Each inflated page is cast to ExpressGridView below, so the chat_express_gridview layout
        // must have that view as its root.
        for(int i = 0; i < 4; i++) {
            expressScrollLayout.addView(mInflater.inflate(R.layout.chat_express_gridview, null));
        }
        setupExpressPage((ExpressGridView) expressScrollLayout.getChildAt(0), 0);
        setupExpressPage((ExpressGridView) expressScrollLayout.getChildAt(1), 1);
        setupExpressPage((ExpressGridView) expressScrollLayout.getChildAt(2), 2);
        setupExpressPage((ExpressGridView) expressScrollLayout.getChildAt(3), 3);
        // Starts the scroll layout on the first page, matching index 0 selected in initViews.
        expressScrollLayout.setmCurScreen(0);
    }

    public void addExpressIndex(int index, int currentIndex, LinearLayout expressIndexLayout, Context mContext) {
        LayoutInflater mInflater = getLayoutInflater();
        // Adds index count selector views; the highlighted one is chosen later by
        // selectExpressIndex.
        for(int i = 0; i < index; i++) {
            expressIndexLayout.addView(mInflater.inflate(R.layout.chat_express_select_index, null));
        }
    }

    /**
     * -1 means no slide has been recorded; finishVoiceRecord puts it back to -1.
     */
    float voiceSlideStart = -1;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.debug(TAG, "onCheckedChanged::" + buttonView + ":isChecked:" + isChecked);
        // The token may not be ready when loadData runs, so it is fetched again here if still
        // null.
        if(windowToken == null) {
            windowToken = inputEdit.getWindowToken();
        }
        // Checked shows the expression and attachment panels and hides the keyboard if the input
        // method is active. Unchecked hides both panels and toggles the keyboard back.
        if(isChecked) {
            Logger.debug(TAG, "show face");
            expressionContainer.setVisibility(View.VISIBLE);
            expressSelectLayout.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if(windowToken != null && imm.isActive()) {
                Logger.debug(TAG, "show face close 键盘");
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        } else {
            Logger.debug(TAG, "show keyboard");
            expressionContainer.setVisibility(View.GONE);
            expressSelectLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, 3);
            Logger.debug(TAG, "show face open 键盘");
        }
        // Message 67 is sent on both the checked and the unchecked path.
        MessageSender.getInstance().sendWhat(67);
    }

    @Override
    public void onClick(View v) {
        // Every control bound in bindListeners, and the toggle set in initViews, is routed through
        // here by view id.
        if(R.id.chatSendButton == v.getId()) { // send message
            if(inputEdit.getText() != null) {
                sendTextMessage(inputEdit.getText().toString(), isVisitor);
            }
        } else if(R.id.chat_commonWordsButton == v.getId()) {
            // The dialog is built on first use and shown on every press.
            if(commonWordsDialog == null) {
                showCommonWordsDialog();
            }
            commonWordsDialog.show();
        } else if(R.id.chatEditContent == v.getId()) {
            if(expressionLayout.getVisibility() == View.VISIBLE) {
                expressionLayout.setVisibility(View.GONE);
            }
            if(expressSelectLayout.getVisibility() == View.VISIBLE) {
                expressSelectLayout.setVisibility(View.GONE);
            }
            chatListView.scrollToBottom();
            changeModeCheckBox.setChecked(false);
        } else if(R.id.chat_info_menu == v.getId()) {
            ActivityUtils.startActivity(this, VisitorInfo.class, CHAT_INTENT_USER_IMID, chatImid);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if(R.id.chat_changeablebutton == v.getId()) {
            toggleExpressionPanel();
        } else if(R.id.option_emotion == v.getId()) {
            expressSelectLayout.setVisibility(View.GONE);
            KeyboardUtils.hideSoftInput(this, inputEdit);
            expressionLayout.setVisibility(View.VISIBLE);
            inputEdit.requestFocus();
        } else if(R.id.option_photos == v.getId()) {
            PhotoUtils.pickImage(this, REQUEST_SEND_PICTURE);
        } else if(R.id.option_shot == v.getId()) {
            PhotoUtils.takePhoto(this, REQUEST_SEND_TAKE_PHOTO);
        } else if(R.id.option_position == v.getId()) {
            startActivityForResult(new Intent(this, MapActivity.class), REQUEST_SEND_POSITION);
        } else if(R.id.option_deal == v.getId()) {
            // The link is PortalHelper.appVersion with the peer id appended as a chatImid query
            // parameter. A parse or launch failure is logged rather than thrown.
            String url = PortalHelper.appVersion + "?chatImid=" + chatImid;
            if(!TextUtils.isEmpty(url)) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch(Exception e) {
                    Logger.logError("Chat", e.toString());
                }
            }
        } else if(v.getId() == R.id.chat_witch_voice_txt_btn) {
            toggleInputMode();
        } else if(v.getId() == R.id.chatting_attach_btn) {
            toggleExpressionPanel();
        } else if(v.getId() == R.id.play_mode) {
            switchPlayMode();
            // The view stays disabled until enablePlayMode is called.
            playModeView.setEnabled(false);
        }
    }

    public void switchPlayMode() {
        // Flips the AudioPlayer output, and the icon shows the mode being switched to.
        boolean isSpeakerMode = AudioPlayer.getInstance().isSpeakerMode();
        if(isSpeakerMode) {
            playModeView.setImageResource(R.drawable.voice_phone_mode);
        } else {
            playModeView.setImageResource(R.drawable.voice_speaker_mode);
        }
        AudioPlayer.getInstance().setSpeakerMode(!isSpeakerMode);
    }

    private void showCommonWordsDialog() {
        // Builds the common-words popup only once, as a dialog pinned to the bottom of the window,
        // with its list, empty view, pinned header and cancel button.
        if(commonWordsDialog == null) {
            commonWordsDialog = new Dialog(this, R.style.PopupWindowTheme);
            LinearLayout layout = (LinearLayout) ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.common_words_popup, null);
            layout.setMinimumWidth(10000);
            commonWordsList = (PinnedHeaderExpandableListView) layout.findViewById(R.id.common_words_list);
            View emptyView = layout.findViewById(R.id.empty);
            commonWordsList.setEmptyView(emptyView);
            commonWordsList.setHeaderView(getLayoutInflater().inflate(R.layout.common_words_group,
                    commonWordsList, false));
            // A known visitor's siteid selects site-specific resources. A siteid of 0 or -1, or no
            // visitor, falls back to the default resource.
            int siteId = 0;
            if(visitor != null) {
                siteId = visitor.siteid;
            }
            JSONObject obj = null;
            ServerRes res = null;
            if(siteId != 0 && siteId != -1) {
                res = ServerResDBUtil.getInstance().getBySiteId(siteId);
            } else {
                res = ServerResDBUtil.getInstance().getDefault();
            }
            // A missing resource or unparsable JSON leaves obj null, and the adapter is built with
            // null.
            if(res != null) {
                try {
                    obj = new JSONObject(res.data);
                } catch(JSONException e) {
                    Logger.error(TAG, "parse CommonWord Json Error", e);
                }
            }
            commonWordsAdapter = new CommonWordsAdapter(this, obj, commonWordsList);
            commonWordsList.setAdapter(commonWordsAdapter);
            // Every group is expanded up front so that all phrases are visible without tapping
            // headers.
            for(int i = 0; i < commonWordsAdapter.getGroupCount(); ++i) {
                commonWordsList.expandGroup(i);
            }
            ExpandableChildClickListener listener = new ExpandableChildClickListener(this);

            commonWordsList.setOnChildClickListener(listener);

            Button cancelButton = (Button) layout.findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(new DismissClickListener(this));
            WindowManager.LayoutParams params = commonWordsDialog.getWindow().getAttributes();
            params.x = 0;
            params.y = -1000;
            params.gravity = Gravity.BOTTOM;
            commonWordsDialog.onWindowAttributesChanged(params);
            commonWordsDialog.setCanceledOnTouchOutside(true);
            commonWordsDialog.setContentView(layout);

            View commonWordsLayout = layout.findViewById(R.id.common_words_layout);
            int stickItemTop = commonWordsLayout.getTop();
            // The touch listener gets the top of the inner list layout as read at this point,
            // before the dialog has been shown.
            layout.setOnTouchListener(new CommonWordsTouchListener(this, stickItemTop));
        }
    }

    private void toggleExpressionPanel() {
        // A visible expression layout is simply hidden. Otherwise the keyboard is hidden, and then
        // the attachment panel is closed if shown, or a ShowChatViewRunnable is posted to open it
        // 50 ms later.
        if(expressionLayout.getVisibility() == View.VISIBLE) {
            expressionLayout.setVisibility(View.GONE);
        } else {
            KeyboardUtils.hideSoftInput(Chat.this, inputEdit);
            if(expressSelectLayout.isShown()) {
                expressSelectLayout.setVisibility(View.GONE);
                expressionContainer.setVisibility(View.GONE);
            } else {
                uiHandler.postDelayed(new ShowChatViewRunnable(this), 50);
            }
        }
    }

    final void hideExpressionPanels() {
        // Null checks let this run before initViews has found the views.
        if(expressionContainer != null) {
            expressionContainer.setVisibility(View.GONE);
        }
        if(expressSelectLayout != null) {
            expressSelectLayout.setVisibility(View.GONE);
        }
        if(expressionLayout != null) {
            expressionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.info(TAG, "keyCode:" + keyCode + ":event:" + event.getKeyCode());
        switch(keyCode) {
        // Key code 4 is the Back key. It ends an active voice recording, then closes the innermost
        // open panel and consumes the event. The case has no break, so when the expression pages
        // are not shown it continues into default.
        case 4: {
            if(voiceHintLayout.isShown()) {
                finishVoiceRecord();
            }
            // The order is expression layout first, then the attachment panel, then the whole
            // container along with the keyboard; each press of Back closes one level.
            if(expressScrollLayout != null && expressScrollLayout.isShown()) {
                if(expressionLayout.isShown()) {
                    expressionLayout.setVisibility(View.GONE);
                    return true;
                }
                if(expressSelectLayout.isShown()) {
                    expressSelectLayout.setVisibility(View.GONE);
                    return true;
                }
                if(expressScrollLayout != null && expressScrollLayout.isShown()) {

                    if(windowToken != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(windowToken, 0);
                    }
                    expressionContainer.setVisibility(View.GONE);
                    expressionLayout.setVisibility(View.GONE);
                    if(changeModeCheckBox.isChecked()) {
                        changeModeCheckBox.setChecked(false);
                    }
                    hideExpressionPanels();
                    return true;
                }
                if(AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stop();
                }
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }
        default: {
            // Every key that reaches this branch, Back included, marks the peer's messages read
            // through MessageDBUtil before normal key handling.
            long imid = chatImid;
            MessageDBUtil.getInstance().markRead(imid);
            return super.onKeyDown(keyCode, event);
        }
        }
    }


    /**
     * Attached to the input field in bindListeners.
     */
    View.OnKeyListener keyListener = new ChatKeyListener(this);
    /**
     * 为各个Button添加监听器
     */

    @Override
    protected void bindListeners(Context context) {
        // Uses the views found in initViews, so it must run after that. The activity is the click
        // handler for most controls and routes them in onClick.
        findViewById(R.id.chat_witch_voice_txt_btn).setOnClickListener(this);
        attachButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        playModeView.setOnClickListener(this);
        inputEdit.setOnKeyListener(keyListener);
        inputEdit.addTextChangedListener(new ChatTextWatcher(this));
        inputEdit.setOnFocusChangeListener(new ChatFocusListener(this));
        commonWordsButton.setOnClickListener(this);
        // The listener is static on ExpressGridView, so a tap in any of the four grids calls
        // onExpressContent here.
        ExpressGridView.setBaseExpressListener(this);
        expressScrollLayout.setPageListener(new ChatPageChangeListener(this));
        chatListView.setOnScrollListener(new ChatScrollListener(this));
        chatListView.setOnTouchListener(new ChatTouchListener(this));
        infoMenuLayout.setOnClickListener(this);
        // Installs the press-and-hold touch handling on the voice button last, after the other
        // listeners.
        initVoiceButton();
    }

}
