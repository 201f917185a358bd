/*
 * Backs a chat ListView by turning a list of ChatInformation rows into twelve view-type ids: text,
 * image, voice and location rows for each side, a date-or-notice row and a history header, chosen
 * from each row's display type. Data enters through initListData, initListDataLength or setData.
 * These sort stored MessageChat records by time and pass each one to addListResult, which also
 * inserts date rows and URL warning rows. While binding, getView starts asynchronous image and
 * voice downloads and refreshes expired download URLs, limited by a per-file retry record kept in
 * reDownCountMap. Clicks and retries write to the database and the list, resend messages through
 * ChatLogic and hand playback to AudioPlayer; play-state changes come back through
 * onVoiceStatusChange. After async work, rows are found again by scanning the list view's visible
 * children and matching the message stored in a view tag.
 */
package com.baidu.bridge.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.FileRequest;
import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.activities.Chat;
import com.baidu.bridge.activities.History;
import com.baidu.bridge.activities.ImageDetailActivity;
import com.baidu.bridge.activities.MapDetailActivity;
import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.entity.Contact;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.entity.MessageChat;
import com.baidu.bridge.entity.SubAccountQueryResultEnty;
import com.baidu.bridge.expression.ExpressionParser;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.logic.ChatLogic;
import com.baidu.bridge.logic.SubAccountManager;
import com.baidu.bridge.logic.ConversationLogic;
import com.baidu.bridge.logic.VisitorManager;
import com.baidu.bridge.requests.GetDownloadUrlRequest;
import com.baidu.bridge.utils.CommonUtil;
import com.baidu.bridge.utils.DateUtil;
import com.baidu.bridge.utils.DensityUtil;
import com.baidu.rigel.util.JudgmentUtil;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.MobileUtil2;
import com.baidu.bridge.utils.ClipboardUtils;
import com.baidu.bridge.utils.Tools;
import com.baidu.bridge.utils.Utils;
import com.baidu.bridge.utils.AudioPlayer;
import com.baidu.rigel.imageloader.DisplayImageOptions;
import com.baidu.rigel.imageloader.ImageLoader;
import com.baidu.bridge.view.imageloader.ImageLoadingListener;
import com.baidu.rigel.imageloader.RoundedBitmapDisplayer;
import com.baidu.rigel.zoominanimation.BitmapStorageManager;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.bridge.volley.http.IResponseListener;
import com.baidu.bridge.volley.http.RequestManager;
import com.baidu.bridge.widget.ChatListView;
import com.baidu.bridge.widget.VoicePopwindow;
import com.baidu.bridge.request.BitmapLruCache;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click and long-click listener, so onClick and onLongClick tell rows apart by
 * view id and recover the message from the clicked view's tag. It is also a scroll listener that
 * only records the visible window.
 */
public class ChatListViewAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "ChatListViewAdapter";

    /**
     * Resource id used as a keyed tag slot, so ImageReload can keep the message on a view in
     * addition to the view's plain tag.
     */
    private static final int VIEWDATA = R.id.tag_first;
    /**
     * getView tags each incoming image's progress bar with this prefix plus the message URL, which
     * gives every bar a tag unique to its image.
     */
    public static final String TAG_PROCESS = "tag_process";
    /**
     * ImageReload tags its button with this prefix plus the image URL, and ImageSendRetryOnclick
     * looks a view up by the same string.
     */
    private static final String TAG_RETRY = "tag_retry";

    /**
     * Sizes in dp: reSize fits pictures inside 115 wide by 204 high, and displayVoice scales voice
     * bubbles between 100 and 240.
     */
    public static final int MAX_IMG_UI_WIDTH_DP = 115;
    public static final int MAX_IMG_UI_HEIGHT_DP = 204;
    public static final int MAX_VOICE_UI_LENGTH_DP = 240;
    public static final int MIN_VOICE_UI_LENGTH_DP = 100;

    /**
     * Suffix for progress text, so a progress of 40 is shown as 40%.
     */
    public static final String PERCENT_TAG = "%";
    /**
     * showBigPhoto and onVoiceStatusChange cast this to the Chat activity without a check, so
     * those paths need a Chat context; everything else only needs a Context.
     */
    Context context = null;

    private String visitorString = "访客";
    private LayoutInflater inflater;

    private boolean isHistory;
    boolean isGroup = false;
    private boolean isReady = false;
    /**
     * Rows in display order. Message rows are interleaved with synthetic rows that have no
     * database record: type 6 for date, warning and free-text notices, and type 7 for the history
     * header. getCount, getView and every list helper read this one list.
     */
    private List<ChatInformation> chatInfoList;
    private Friends friends;
    private ChatListView chatListView;
    /**
     * Default image rect derived from the screen in the constructors.
     */
    private Rect mDefaultImgSize;
    /**
     * Placeholder drawn, and used for sizing, whenever an image has no cached bitmap yet.
     */
    private Bitmap mDefaultBitmap;
    /**
     * Decoded pictures keyed by bcsname. The image loaders' completion callbacks fill it, and each
     * bind reads it before starting a new load. It is created with a size argument of 3 * 1024 *
     * 1024 = 3145728.
     */
    private BitmapLruCache mCache = new BitmapLruCache(3 * 1024 * 1024);

    /**
     * A Runnable, not a thread: running it only calls notifyDataSetChanged on this adapter.
     */
    private RefreshThread mRefreshThread = new RefreshThread();
    /**
     * When false, initRetryButton and initRetryVoiceButton hide the spinner and retry button of
     * outgoing rows whatever their send status. setVisitorOnLine rebinds every row when it
     * changes.
     */
    private boolean isVisitorOnLine = true;
    private Handler handler = new Handler();
    /**
     * Retry records for download-URL refreshes, keyed by bcsname. isRedownable creates and checks
     * entries, each refresh callback bumps its entry, a successful image load removes it, and
     * updateListItemByBcsName resets it.
     */
    public Map<String, RetryCount> reDownCountMap = new HashMap<String, RetryCount>();

    /**
     * Day strings in the same pattern insertDateItem uses for each message, so a plain equality
     * test picks the relative-day label. They are computed once when the adapter is built.
     * yesterday and beforeYestoday subtract 3600 * 1000 * 24 = 86400000 ms once and twice.
     */
    private String today = DateUtil.longToStringTime(DateUtil.getGMT8TimeLongMillis(),
            "yyyy年MM月dd日");
    private String yesterday = DateUtil.longToStringTime(
            DateUtil.getGMT8TimeLongMillis() - 3600 * 1000 * 24, "yyyy年MM月dd日");
    private String beforeYestoday = DateUtil.longToStringTime(DateUtil.getGMT8TimeLongMillis()
            - 3600 * 1000 * 24 - 3600 * 1000 * 24, "yyyy年MM月dd日");
    private HashMap<String, String> dateHashMap = new HashMap<String, String>();

    /**
     * 120000 ms: insertDateItem adds a date row only when a message comes more than two minutes
     * after the previous row.
     */
    public static final int MAX_DATE_SHOW_INTERVAL = 1000 * 60 * 2;

    /**
     * Latest scroll window reported through onScroll.
     */
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;

    /**
     * Starts with an empty list tied to the given list view. The placeholder bitmap is decoded
     * once here, and the default image rect is derived from the screen.
     */
    public ChatListViewAdapter(Context contextTemp, ChatListView list) {
        this.context = contextTemp;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        chatInfoList = new ArrayList<ChatInformation>();
        chatListView = list;
        mDefaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.default_img);
        mDefaultImgSize = generateDefaultImgSize();
    }

    /**
     * Same setup, plus the group and history flags; isHistory hides the retry button of failed
     * outgoing text and voice rows.
     */
    public ChatListViewAdapter(Context contextTemp, ChatListView list, boolean isGroup,
            boolean isHistory) {
        this.context = contextTemp;
        this.isHistory = isHistory;
        inflater = LayoutInflater.from(context);
        chatInfoList = new ArrayList<ChatInformation>();
        chatListView = list;
        this.isGroup = isGroup;
        mDefaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.default_img);
        mDefaultImgSize = generateDefaultImgSize();
    }

    /**
     * Adopts the caller's list object as the backing list, so later changes made through either
     * reference are shared.
     */
    public ChatListViewAdapter(Context content, List<ChatInformation> chatInfosList) {
        this.context = content;
        this.chatInfoList = new ArrayList<ChatInformation>();
        this.chatInfoList = chatInfosList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDefaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.default_img);
        mDefaultImgSize = generateDefaultImgSize();
    }

    /**
     * Sets the ready flag and echoes it back; unboxing means a null argument throws. initListener
     * attaches copy and history handlers only while this flag is true.
     */
    public boolean isReady(Boolean isReady) {
        this.isReady = isReady;
        return isReady;
    }

    public void setReady(boolean isReady) {
        this.isReady = isReady;
    }

    public void setChatImid(long chatImid) {
        // the rows read the open chat from Chat.chatImid
    }

    public Contact getFriends() {
        return friends;
    }

    /**
     * The resend methods read validated from this object to pick the tempMsg flag. While it is
     * null, every resend passes true.
     */
    public void setFriends(Friends friends) {
        this.friends = friends;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean isGroup) {
        // isGroup is passed to sendChatMessage by the resend methods and to the History screen by
        // the header click.
        this.isGroup = isGroup;
    }

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    public List<ChatInformation> getChatInfoList() {
        return chatInfoList;
    }

    /**
     * Swaps the backing list without notifying; the caller must call notifyDataSetChanged before
     * the list view reads it again.
     */
    public void setChatInfoList(List<ChatInformation> chatInfoList) {
        this.chatInfoList = chatInfoList;
    }

    /**
     * Keeps the screen's aspect ratio at a height of 204 dp. On a 1080 x 1920 screen, 1080 / 1920
     * * 204 = 114.75, truncated to 114, so the rect is 114 by 204 dp converted to pixels.
     */
    private Rect generateDefaultImgSize() {
        int windowWidth = context.getResources().getDisplayMetrics().widthPixels;
        int windowHeight = context.getResources().getDisplayMetrics().heightPixels;
        int picWidth = (int) ((float) windowWidth / windowHeight * 204);
        Rect result = new Rect(0, 0, Tools.getPixelByDip(context, picWidth),
                Tools.getPixelByDip(context, 204));
        return result;
    }

    @Override
    public int getCount() {
        return chatInfoList == null ? 0 : chatInfoList.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns Integer 0 instead of a row when there is no list. The cast to Serializable needs
        // ChatInformation to implement it, or it fails at run time.
        return chatInfoList == null ? Integer.valueOf(0) : (Serializable) chatInfoList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public int getItemViewType(int pos) {
        // 编号0 = 左文字 ; 编号1 = 左图片 ; 编号2 = 右文字 编号3 = 右图片
        int shownType = 0;
        if (chatInfoList != null) {
            // The row's display type is used directly as the view type. The recycler therefore
            // only hands getView a convertView whose tag holder matches the casts there, and
            // values must stay within 0 to 11.
            shownType = chatInfoList.get(pos).getDisplayMsgType();
        }
        return shownType;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest display type in use: ids 0 to 11 give twelve. ListView's
        // recycler indexes its scrap lists by type, so a type at or beyond this count fails.
        return 12;
    }

    /**
     * Each init method inflates one row layout, stores a holder of its child views as the row's
     * tag and returns the row. getView reads the holder back when the row is recycled.
     */
    private View initChatListitemLeftText() {
        // Inflating with a null parent drops the layout_* attributes of the root element, so the
        // row takes the list's default layout params.
        View convertView = inflater.inflate(R.layout.chat_listitem_left_text, null);
        ChatListitemLeftText chatLeftText = new ChatListitemLeftText();
        chatLeftText.displayHead = (ImageView) convertView
                .findViewById(R.id.chat_item_left_text_head);
        chatLeftText.displayName = (TextView) convertView
                .findViewById(R.id.chat_item_left_text_nickname);
        chatLeftText.displayTime = (TextView) convertView.findViewById(R.id.chat_item_left_text_date);
        chatLeftText.displayMsg = (TextView) convertView
                .findViewById(R.id.chat_item_left_text_content);
        convertView.setTag(chatLeftText);
        return convertView;
    }

    private View initChatListitemLeftImg() {
        View convertView = inflater.inflate(R.layout.chat_listitem_left_img, null);
        ChatListitemLeftImg chatLeftImg = new ChatListitemLeftImg();
        chatLeftImg.displayHead = (ImageView) convertView
                .findViewById(R.id.chat_item_left_text_head);
        chatLeftImg.displayName = (TextView) convertView
                .findViewById(R.id.chat_item_left_text_nickname);
        chatLeftImg.displayTime = (TextView) convertView.findViewById(R.id.chat_item_left_text_date);
        chatLeftImg.displayMsg = (ImageView) convertView.findViewById(R.id.chat_item_left_text_img);
        chatLeftImg.displayRetry = (Button) convertView.findViewById(R.id.chat_item_left_retry_button);
        chatLeftImg.displayMsgProgress = (ProgressBar) convertView
                .findViewById(R.id.chat_item_left_progress);
        chatLeftImg.dispFrameLayout = (FrameLayout) convertView
                .findViewById(R.id.chat_item_left_text_img_layout);
        chatLeftImg.imgProgressHint = (TextView) convertView
                .findViewById(R.id.chat_item_left_img_progresshint);
        chatLeftImg.progressLayout = (LinearLayout) convertView
                .findViewById(R.id.chat_layout_img_hint);
        convertView.setTag(chatLeftImg);
        return convertView;
    }

    private View initChatListitemRightText() {
        View newConvertView = inflater.inflate(R.layout.chat_listitem_right_text, null);
        ChatListitemRightText chatRightText = new ChatListitemRightText();
        chatRightText.displayTime = (TextView) newConvertView.findViewById(R.id.chat_item_right_date);
        chatRightText.displayMsg = (TextView) newConvertView
                .findViewById(R.id.chat_item_right_text_content);
        chatRightText.displayRetry = (ImageView) newConvertView
                .findViewById(R.id.chat_item_right_retry_button);
        chatRightText.sendFailure = (TextView) newConvertView.findViewById(R.id.chat_item_right_send_failure);
        chatRightText.displayHead = (ImageView) newConvertView
                .findViewById(R.id.chat_item_right_text_head);
        chatRightText.displaySendLoading = (ProgressBar) newConvertView.findViewById(R.id.chat_item_right_send_loading);
        newConvertView.setTag(chatRightText);
        return newConvertView;
    }

    private View initChatListitemRightImg() {
        View convertView = inflater.inflate(R.layout.chat_listitem_right_img, null);
        ChatListitemRightImg chatRightImg = new ChatListitemRightImg();
        chatRightImg.displayTime = (TextView) convertView.findViewById(R.id.chat_item_right_date);
        chatRightImg.displayMsg = (ImageView) convertView.findViewById(R.id.chat_item_right_img);
        chatRightImg.sendFailure = (TextView) convertView.findViewById(R.id.chat_item_right_send_failure);
        chatRightImg.displayRetry = (ImageView) convertView
                .findViewById(R.id.chat_item_right_img_retry_button);
        chatRightImg.chatItemLeftProgressText = (TextView) convertView
                .findViewById(R.id.chat_item_left_progress_text);
        chatRightImg.chatItemLeftProgress = (ProgressBar) convertView
                .findViewById(R.id.chat_item_left_progress);
        chatRightImg.layoutImgProgress = (LinearLayout) convertView
                .findViewById(R.id.layout_img_progress);
        chatRightImg.displayHead = (ImageView) convertView.findViewById(R.id.chat_item_right_text_head);
        convertView.setTag(chatRightImg);
        return convertView;
    }
    
    /**
     * Voice holders record their side in type. LEFT rows also get a name, an unread marker and a
     * failure text, and displayVoice and upateVoiceStatus touch those only for LEFT.
     */
    private View initChatListitemLeftVoice() {
        View convertView = inflater.inflate(R.layout.chat_listitem_left_voice, null);
        ChatListitemVoice chatLeftVoice = new ChatListitemVoice();
        chatLeftVoice.type = ChatListitemVoice.LEFT;
        chatLeftVoice.displayName = (TextView) convertView.findViewById(R.id.chat_item_left_name);
        chatLeftVoice.displayVoiceTime = (TextView) convertView.findViewById(R.id.chat_item_voice_left_time);
        chatLeftVoice.displayIcon = (ImageView) convertView.findViewById(R.id.chat_item_voice_play_icon);
        chatLeftVoice.displayBg = (LinearLayout) convertView.findViewById(R.id.chat_item_left_voice_bg);
        chatLeftVoice.displayRetry = (ImageView) convertView.findViewById(R.id.chat_item_voice_retry_button);
        chatLeftVoice.displayStatusLoading = (ProgressBar) convertView.findViewById(R.id.chat_item_voice_loading);
        chatLeftVoice.sendFailure = (TextView) convertView.findViewById(R.id.chat_item_voidce_left_send_failure);
        chatLeftVoice.displayTip = (ImageView) convertView.findViewById(R.id.chat_item_voice_unplayed);
        convertView.setTag(chatLeftVoice);
        return convertView;
    }
    
    /**
     * RIGHT voice rows have no name or unread-marker view, so those holder fields stay null.
     */
    private View initChatListitemRightVoice() {
        View convertView = inflater.inflate(R.layout.chat_listitem_right_voice, null);
        ChatListitemVoice chatRightVoice = new ChatListitemVoice();
        chatRightVoice.type =  ChatListitemVoice.RIGHT;
        chatRightVoice.displayVoiceTime = (TextView) convertView.findViewById(R.id.chat_item_voice_right_time);
        chatRightVoice.displayIcon = (ImageView) convertView.findViewById(R.id.chat_item_voice_play_icon);
        chatRightVoice.displayBg = (LinearLayout) convertView.findViewById(R.id.chat_item_right_voice_bg);
        chatRightVoice.displayRetry = (ImageView) convertView.findViewById(R.id.chat_item_voice_retry_button);
        chatRightVoice.sendFailure = (TextView) convertView.findViewById(R.id.chat_item_voidce_right_send_failure);
        chatRightVoice.displayStatusLoading = (ProgressBar) convertView.findViewById(R.id.chat_item_voice_loading);
        convertView.setTag(chatRightVoice);
        return convertView;
    }
    
    /**
     * Right location rows carry retry and loading views; displayPosition uses a non-null
     * displayRetry to decide whether to show send status.
     */
    private View initChatListitemRightPosition() {
        View convertView = inflater.inflate(R.layout.chat_list_item_right_position, null);
        ChatListitemPosition chatRightPosition = new ChatListitemPosition();
        chatRightPosition.type = ChatListitemPosition.RIGHT;
        chatRightPosition.displayMap = (ImageView) convertView.findViewById(R.id.mapImageView);
        chatRightPosition.positionName = (TextView) convertView.findViewById(R.id.position_name);
        chatRightPosition.displayStatusLoading = (ProgressBar) convertView.findViewById(R.id.chat_item_position_loading);
        chatRightPosition.displayRetry = (ImageView) convertView.findViewById(R.id.chat_item_position_retry_button);
        convertView.setTag(chatRightPosition);
        return convertView;
    }
    
    /**
     * Left location rows leave displayRetry null, so displayPosition skips the send-status block
     * for them. Only these rows fill displayName.
     */
    private View initChatListitemLeftPosition() {
        View convertView = inflater.inflate(R.layout.chat_list_item_left_position, null);
        ChatListitemPosition chatLeftPosition = new ChatListitemPosition();
        chatLeftPosition.type = ChatListitemPosition.RIGHT;
        chatLeftPosition.displayMap = (ImageView) convertView.findViewById(R.id.mapImageView);
        chatLeftPosition.positionName = (TextView) convertView.findViewById(R.id.position_name);
        chatLeftPosition.displayName = (TextView) convertView.findViewById(R.id.chat_item_left_text_nickname);
        convertView.setTag(chatLeftPosition);
        return convertView;
    }

    /**
     * Type 6 rows show date labels, URL warnings and notices added by addText.
     */
    private View initChatListitemDate() {
        View convertView = inflater.inflate(R.layout.chat_listitem_date, null);
        ChatListitemDate chatDate = new ChatListitemDate();
        chatDate.displayTime = (TextView) convertView.findViewById(R.id.chat_item_text_date);
        convertView.setTag(chatDate);
        return convertView;
    }

    private View initChatListitemHistory() {
        View convertView = inflater.inflate(R.layout.chat_listitem_history, null);
        ChatListitemHistory chatHistory = new ChatListitemHistory();
        chatHistory.displayHistory = (TextView) convertView.findViewById(R.id.chat_item_text_history);
        convertView.setTag(chatHistory);
        return convertView;
    }

    /**
     * Binds one row in three steps: get or build the holder for the row's type, prepare the
     * message text, then fill the holder according to the type. The final initListener call
     * attaches copy or history handlers to the view picked as itemView.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View newConvertView = convertView;
        ChatListitemLeftText chatLeftText = null;
        ChatListitemLeftImg chatLeftImg = null;
        ChatListitemRightText chatRightText = null;
        ChatListitemRightImg chatRightImg = null;
        ChatListitemDate chatDate = null;
        ChatListitemHistory chatHistory = null;
        ChatListitemVoice chatVoice = null;
        ChatListitemPosition chatPosition = null;
        int type = getItemViewType(pos);

        // A null convertView means there is no recycled row, so one is built for this type. Types
        // 0 and 4 share the left text layout, and 1 and 5 share the left image layout.
        if (newConvertView == null) {
            switch (type) {
                case 0:
                    newConvertView = this.initChatListitemLeftText();
                    chatLeftText = (ChatListitemLeftText) newConvertView.getTag();
                    break;
                case 1:
                    newConvertView = this.initChatListitemLeftImg();
                    chatLeftImg = (ChatListitemLeftImg) newConvertView.getTag();
                    break;
                case 2:
                    newConvertView = this.initChatListitemRightText();
                    chatRightText = (ChatListitemRightText) newConvertView.getTag();
                    break;
                case 3:
                    newConvertView = this.initChatListitemRightImg();
                    chatRightImg = (ChatListitemRightImg) newConvertView.getTag();
                    break;
                case 4:
                    newConvertView = this.initChatListitemLeftText();
                    chatLeftText = (ChatListitemLeftText) newConvertView.getTag();
                    break;
                case 5:
                    newConvertView = this.initChatListitemLeftImg();
                    chatLeftImg = (ChatListitemLeftImg) newConvertView.getTag();
                    break;
                case 6:
                    newConvertView = this.initChatListitemDate();
                    chatDate = (ChatListitemDate) newConvertView.getTag();
                    break;
                case 7:
                    newConvertView = this.initChatListitemHistory();
                    chatHistory = (ChatListitemHistory) newConvertView.getTag();
                    // The history header is created hidden. It stays GONE when recycled and
                    // rebound, because no code here makes it visible.
                    newConvertView.setVisibility(View.GONE);
                    break;
                case 8:
                    newConvertView = this.initChatListitemLeftVoice();
                    chatVoice = (ChatListitemVoice) newConvertView.getTag();
                    break;
                case 9:
                    newConvertView = this.initChatListitemRightVoice();
                    chatVoice = (ChatListitemVoice) newConvertView.getTag();
                    break;
                case 10:
                    newConvertView = this.initChatListitemRightPosition();
                    chatPosition = (ChatListitemPosition) newConvertView.getTag();
                    break;
                case 11:
                    newConvertView = this.initChatListitemLeftPosition();
                    chatPosition = (ChatListitemPosition) newConvertView.getTag();
                    break;
            }
        } else {
            // A recycled row already carries the matching holder in its tag, because
            // getItemViewType makes the recycler return only rows of the same type.
            switch (type) {
                case 0:
                    chatLeftText = (ChatListitemLeftText) newConvertView.getTag();
                    break;
                case 1:
                    chatLeftImg = (ChatListitemLeftImg) newConvertView.getTag();
                    break;
                case 2:
                    chatRightText = (ChatListitemRightText) newConvertView.getTag();
                    break;
                case 3:
                    chatRightImg = (ChatListitemRightImg) newConvertView.getTag();
                    break;
                case 4:
                    chatLeftText = (ChatListitemLeftText) newConvertView.getTag();
                    break;
                case 5:
                    chatLeftImg = (ChatListitemLeftImg) newConvertView.getTag();
                    break;
                case 6:
                    chatDate = (ChatListitemDate) newConvertView.getTag();
                    break;
                case 7:
                    chatHistory = (ChatListitemHistory) newConvertView.getTag();
                    break;
                case 8:
                    chatVoice = (ChatListitemVoice) newConvertView.getTag();
                    break;
                case 9:
                    chatVoice = (ChatListitemVoice) newConvertView.getTag();
                    break;
                case 10:
                    chatPosition = (ChatListitemPosition) newConvertView.getTag();
                    break;
                case 11:
                    chatPosition = (ChatListitemPosition) newConvertView.getTag();
                    break;

            }
        }

        // The row data is read after the holder is settled; pos must still be inside the list that
        // getCount reported.
        ChatInformation chatInfo = chatInfoList.get(pos);
        ExpressionParser parser = ExpressionParser.getInstance();
        CharSequence cs = "";

        // Only a message containing both '[' and ']' is passed to
        // ExpressionParser.parseExpressions. Other text is shown as is, and a null message shows
        // as empty, so a plain 'hi' skips the parser.
        if (null != chatInfo.getDisplayMsg() && chatInfo.getDisplayMsg().contains("[")
                && chatInfo.getDisplayMsg().contains("]")) {
            cs = parser.parseExpressions(chatInfo.getDisplayMsg());

        } else if (null != chatInfo.getDisplayMsg()) {
            cs = chatInfo.getDisplayMsg();
        }

        /** 编号0 = 左文字 ; 编号1 = 左图片 ; 编号2 = 右文字 编号3 = 右图片 **/
        View itemView = null;
        switch (type) {
            case 0:
            case 4:
                chatLeftText.displayName.setText(chatInfo.getFormatDisplayName());
                chatLeftText.displayTime.setText(chatInfo.getDisplayTime());
                chatLeftText.displayMsg.setText(cs);
                itemView = chatLeftText.displayMsg;
                break;
            case 1:
            case 5:
                chatLeftImg.displayName.setText(chatInfo.getFormatDisplayName());
                chatLeftImg.displayTime.setText(chatInfo.getDisplayTime());
                chatLeftImg.displayMsg.setTag(chatInfo);
                chatLeftImg.displayMsgProgress.setTag(TAG_PROCESS + chatInfo.getUrl());
                // The last-row flag lets the load of the final image post notification 4125 after
                // its real size has been applied.
                boolean isChanged = displayLeftImage(chatInfo, chatLeftImg, (pos == this.getCount() - 1));
                // displayLeftImage returns false whenever the picture was not already in mCache.
                // The records with this URL are then set to sent status 1 with display_img_type 2,
                // in the database and in every list row with that URL, and chatInfo is re-read
                // from the list.
                if (isChanged) {
                    updataDbAndList(chatInfo.getUrl(), 1, isGroup, true);
                    chatInfo = chatInfoList.get(pos);
                }

                chatLeftImg.displayMsg.setOnClickListener(this);
                itemView = chatLeftImg.dispFrameLayout;

                // The retry button fetches a new download URL; it becomes visible only after a
                // failed refresh.
                this.initRetryDownloadImageButton(chatInfo, chatLeftImg);
                break;
            case 2:
                chatRightText.displayTime.setText(chatInfo.getDisplayTime());
                chatRightText.displayMsg.setText(cs);
                // Sets failure, sending or sent state and attaches a resend handler for this
                // message.
                initRetryButton(chatInfo, chatRightText, pos);
                chatRightText.displayMsg.setTag(chatInfo);
                itemView = chatRightText.displayMsg;
                break;
            case 3:
                chatRightImg.displayTime.setText(chatInfo.getDisplayTime());
                // The tag starts as the URL. initImageItemRetryButton replaces it with the
                // ChatInformation for sent messages (status 1), which is the only case where the
                // click listener stays attached and onClick casts the tag.
                chatRightImg.displayMsg.setTag(chatInfo.getUrl());
                chatRightImg.displayMsg.setOnClickListener(this);
                displayRightImage(chatInfo, chatRightImg, (pos == this.getCount() - 1));
                chatRightImg.displayRetry.setTag(chatInfo);
                chatRightImg.displayRetry.setOnClickListener(this);
                // Hidden by default; initImageItemRetryButton shows it again for the failed
                // statuses 0 and 2.
                chatRightImg.displayRetry.setVisibility(View.GONE);
                initImageItemRetryButton(chatInfo, chatRightImg);
                itemView = chatRightImg.displayMsg;
                break;
            case 6:
                // The same text view shows date labels, URL warnings and notices.
                chatDate.displayTime.setText(chatInfo.getDisplayTime());
                itemView = chatDate.displayTime;
                break;
            case 7:
                chatHistory.displayHistory.setText(context.getResources().getString(
                        R.string.chat_item_history));
                itemView = chatHistory.displayHistory;
                break;
            case 8:
                // Left voice rows get a download-retry action, and right voice rows a send-retry
                // action.
                displayVoice(chatVoice, chatInfo);
                initRetryDownloadVoiceButton(chatInfo, chatVoice);
                break;
            case 9:
                displayVoice(chatVoice, chatInfo);
                initRetryVoiceButton(chatInfo, chatVoice, pos);
                break;
            case 10:
                chatPosition = (ChatListitemPosition) newConvertView.getTag();
                displayPosition(chatPosition, chatInfo);
                break;
            case 11:
                chatPosition = (ChatListitemPosition) newConvertView.getTag();
                displayPosition(chatPosition, chatInfo);
                break;

        }

        // itemView stays null for voice and location rows, so initListener adds nothing to them.
        // Image rows pass a view, but initListener has no case for types 1, 3 or 5.
        this.initListener(type, chatInfo, itemView);

        return newConvertView;
    }

    /**
     * Outgoing image row. It shows the upload overlay until uploadProgress reaches 100, then shows
     * the picture from mCache, or the placeholder while ImageLoader fetches it by bcsname and URL.
     * With no bcsname only the placeholder is drawn.
     */
    private void displayRightImage(ChatInformation chatItem, ChatListitemRightImg chatRightImg, final boolean islast) {
        ChatInformation.ImageItem imageItem = chatItem.getImageItem();
        if (imageItem == null) {
            imageItem = new ChatInformation.ImageItem(chatItem.getBcsname());
            chatItem.setImageItem(imageItem);
        }
        imageItem.rotate = -1;
        imageItem.bscName = chatItem.getBcsname();
        imageItem.url = chatItem.getUrl();

        final String bcsName = chatItem.getBcsname();
        // The retry button's tag records the message this holder shows now, so later async
        // callbacks can tell whether the holder was rebound to another message.
        chatRightImg.displayRetry.setTag(chatItem);
        if (bcsName != null) {
            // At 100 or more the overlay is hidden. Below that, the overlay shows while its
            // percent text is set and then hidden.
            if (chatItem.getUploadProgress() >= 100) {
                chatRightImg.layoutImgProgress.setVisibility(View.GONE);
            } else {
                chatRightImg.layoutImgProgress.setVisibility(View.VISIBLE);
                chatRightImg.chatItemLeftProgressText.setText(chatItem.getUploadProgress() + PERCENT_TAG);
                chatRightImg.chatItemLeftProgressText.setVisibility(View.GONE);
            }
            Bitmap bitmap = mCache.get(bcsName);
            // A recycled bitmap cannot be drawn, so it counts as a cache miss.
            if (bitmap != null && !bitmap.isRecycled()) {
                chatRightImg.displayMsg.setImageBitmap(bitmap);
                reSize(chatRightImg.displayMsg, bitmap);
            } else {
                chatRightImg.displayMsg.setImageBitmap(mDefaultBitmap);
                reSize(chatRightImg.displayMsg, mDefaultBitmap);

                // 异步加载
                ImageLoader.getInstance().displayImage(chatItem.getBcsname(), chatItem.getUrl(),
                        chatRightImg.displayMsg, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted() {

                            }

                            @Override
                            public void onLoadingCancelled() {

                            }

                            @Override
                            public void onLoadingFailed() {
                                // A failed load may mean the stored URL has expired, so a fresh
                                // one is requested, subject to isRedownable's limits.
                                tryToRefreshRightImageUrl(chatItem, chatRightImg, islast);
                            }

                            @Override
                            public void onLoadingComplete(Bitmap loadedImage) {
                                // Caching under bcsname lets the next bind show the picture at
                                // once. Removing the retry record means a later failure starts a
                                // new count.
                                mCache.put(chatItem.getBcsname(), loadedImage);
                                reSize(chatRightImg.displayMsg, loadedImage);
                                if (reDownCountMap.containsKey(chatItem.getBcsname())) {
                                    reDownCountMap.remove(chatItem.getBcsname());
                                }
                                // Only the last row posts notification 4125, after its real size
                                // has been applied.
                                if (islast) {
                                    UIEvent.getInstance().notifications(4125);
                                }
                            }
                        });
            }
        } else {
            chatRightImg.displayMsg.setImageBitmap(mDefaultBitmap);
            reSize(chatRightImg.displayMsg, mDefaultBitmap);
        }
    }

    /**
     * Requests a new download URL for an outgoing picture. On success it stores the URL in the
     * database and the message, then redraws, but only if the holder's retry-button tag still
     * names the same bcsname, since the row may have been recycled while the request ran. Any
     * failure leaves the placeholder in place.
     */
    private void tryToRefreshRightImageUrl(final ChatInformation chatItem, final ChatListitemRightImg chatRightImg,
            final boolean islast) {
        if (isRedownable(chatItem.getBcsname())) {
            GetDownloadUrlRequest request = new GetDownloadUrlRequest(chatItem.getBcsname(),
                    GetDownloadUrlRequest.TYPE_PIC);
            request.startRequest(new IResponseListener() {
                @Override
                public void onRequestComplete(BaseResponse response) {
                    // Counts the attempt whatever the outcome and stamps its time, so isRedownable
                    // waits at least five seconds before the next one.
                    if (reDownCountMap.containsKey(chatItem.getBcsname())) {
                        RetryCount retry = reDownCountMap.get(chatItem.getBcsname());
                        retry.lastTime = System.currentTimeMillis();
                        retry.count++;
                        reDownCountMap.put(chatItem.getBcsname(), retry);
                    }
                    if (response.isSuccess()) {
                        GetDownloadUrlRequest.GetDownloadUrlResponse downloadUrlResponse = (GetDownloadUrlRequest.GetDownloadUrlResponse) response;
                        if (downloadUrlResponse != null
                                && downloadUrlResponse.getData() != null) {
                            String url = downloadUrlResponse.getData().getUrl();
                            // The fresh URL is written to the database by message id and to the
                            // in-memory message, so later binds and later sessions use it.
                            if (JudgmentUtil.isNotEmpty(url)) {
                                MessageDBUtil.getDB().updateUrl(chatItem.getMsgDbId(),
                                        url);
                                chatItem.setUrl(url);
                                if (chatRightImg.displayRetry.getTag() instanceof ChatInformation) {
                                    ChatInformation clickInfo = (ChatInformation) chatRightImg.displayRetry
                                            .getTag();
                                    if (clickInfo != null
                                            && chatItem != null
                                            && chatItem.getBcsname() != null
                                            && chatItem.getBcsname()
                                                    .equals(clickInfo.getBcsname())) {
                                        displayRightImage(chatItem, chatRightImg, islast);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets an outgoing image's controls from sentStatus. 0 and 2 show the failure text and retry
     * and stop the picture from opening; 1 shows the plain picture with tap-to-enlarge; 3 and 4
     * show the progress layout with no retry. Any other value leaves the views as getView and
     * displayRightImage set them.
     */
    private void initImageItemRetryButton(ChatInformation chatItemDate,
            ChatListitemRightImg chatRightImg) {
        if (chatItemDate != null) {
            switch (chatItemDate.sentStatus) {
                case 0:
                case 2:
                    chatRightImg.displayMsg.setOnClickListener(null);
                    chatRightImg.sendFailure.setText("消息发送失败");
                    chatRightImg.layoutImgProgress.setVisibility(View.GONE);
                    chatRightImg.chatItemLeftProgressText.setVisibility(View.GONE);
                    chatRightImg.sendFailure.setVisibility(View.VISIBLE);
                    chatRightImg.displayRetry.setVisibility(View.VISIBLE);
                    // The tap reaches onClick's chat_item_right_img_retry_button branch, which
                    // uploads the picture again as a new message.
                    chatRightImg.displayRetry.setOnClickListener(this);
                    chatRightImg.displayRetry.setTag(chatItemDate);
                    break;

                case 1:
                    chatRightImg.displayMsg.setTag(chatItemDate);
                    chatRightImg.displayMsg.setOnClickListener(this);
                    chatRightImg.layoutImgProgress.setVisibility(View.GONE);
                    chatRightImg.chatItemLeftProgressText.setVisibility(View.GONE);
                    chatRightImg.sendFailure.setVisibility(View.GONE);
                    chatRightImg.displayRetry.setVisibility(View.GONE);
                    break;
                case 3:
                case 4:
                    chatRightImg.displayMsg.setOnClickListener(null);
                    chatRightImg.layoutImgProgress.setVisibility(View.GONE);
                    chatRightImg.layoutImgProgress.setVisibility(View.VISIBLE);
                    chatRightImg.chatItemLeftProgressText.setVisibility(View.GONE);
                    chatRightImg.displayRetry.setVisibility(View.GONE);
                    chatRightImg.displayRetry.setClickable(false);
                    chatRightImg.sendFailure.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Incoming image row; returns true only when the bitmap was already in mCache and has been
     * drawn now. Without a URL it shows 0% and asks for one. With a URL but no cached bitmap, it
     * shows the placeholder, shows progress unless the item had reached 100 before, and starts an
     * async load that falls back to a URL refresh on failure.
     */
    private boolean displayLeftImage(final ChatInformation chatItem, final ChatListitemLeftImg chatLeftImg, boolean islast) {
        boolean haveIamge = true;

        ChatInformation.ImageItem imageItem = chatItem.getImageItem();
        if (imageItem == null) {
            imageItem = new ChatInformation.ImageItem(chatItem.getBcsname());
            chatItem.setImageItem(imageItem);
        }

        imageItem.bscName = chatItem.getBcsname();
        imageItem.url = chatItem.getUrl();
        final String bcsName = imageItem.bscName;
        final ChatInformation.ImageItem remoteIamgeItem = imageItem;
        // The image item holds this row's progress text only weakly, so the item does not keep a
        // recycled row's view alive.
        imageItem.mProgressRefer = new WeakReference<>(chatLeftImg.imgProgressHint);
        chatLeftImg.imgProgressHint.setTag(null);
        // This tag is the holder's identity marker: tryToRefreshLeftImageUrl and
        // getChatListItemLeftImage compare the message stored here with the one they are working
        // on.
        chatLeftImg.displayRetry.setTag(chatItem);
        // Shared failure handler for URL refreshes: it hides both progress views and shows the
        // retry button. Success needs no action, because the refresh redraws the row itself.
        final OnDownloadListener listener = new OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {

            }

            @Override
            public void onDownloadFail() {
                chatLeftImg.imgProgressHint.setVisibility(View.GONE);
                chatLeftImg.displayMsgProgress.setVisibility(View.GONE);
                chatLeftImg.displayRetry.setVisibility(View.VISIBLE);
            }

        };
        // With no URL yet, for example for a newly received picture, the row starts at 0% and
        // requests a URL.
        if (TextUtils.isEmpty(chatItem.getUrl())) {
            haveIamge = false;
            imageItem.progress = 0;
            chatLeftImg.progressLayout.setVisibility(View.VISIBLE);
            chatLeftImg.imgProgressHint.setText("" + imageItem.progress + PERCENT_TAG);
            chatLeftImg.displayMsg.setImageBitmap(mDefaultBitmap);
            tryToRefreshLeftImageUrl(chatItem, chatLeftImg, listener, islast);
        } else {
            final String url = chatItem.getUrl();
            LogUtil.i(TAG, "handle left image:" + url);
            chatLeftImg.imgProgressHint.setTag(url);
            if (JudgmentUtil.isNotEmpty(bcsName)) {
                Bitmap bitmap = mCache.get(bcsName);
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageItem.isRecycled = false;
                    chatLeftImg.progressLayout.setVisibility(View.GONE);
                    chatLeftImg.imgProgressHint.setText("" + imageItem.progress + PERCENT_TAG);
                    chatLeftImg.displayMsg.setImageBitmap(bitmap);
                    reSize(chatLeftImg.displayMsg, bitmap);
                } else {
                    haveIamge = false;
                    // A progress of 100 with no cached bitmap means the picture loaded once and
                    // its bitmap has since left the cache. It is reloaded quietly, with the
                    // progress layout hidden.
                    if (imageItem.progress == 100) {
                        imageItem.isRecycled = true;
                        chatLeftImg.progressLayout.setVisibility(View.GONE);
                        chatLeftImg.imgProgressHint.setText("0%");
                        chatLeftImg.displayMsg.setImageBitmap(mDefaultBitmap);
                    } else {
                        imageItem.isRecycled = false;
                        chatLeftImg.progressLayout.setVisibility(View.VISIBLE);
                        chatLeftImg.imgProgressHint.setText("" + imageItem.progress + PERCENT_TAG);
                        chatLeftImg.displayMsg.setImageBitmap(mDefaultBitmap);
                        imageItem.url = url;
                    }
                    reSize(chatLeftImg.displayMsg, mDefaultBitmap);
                    // 异步加载
                    ImageLoader.getInstance().displayImage(bcsName, url, chatLeftImg.displayMsg,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted() {

                                }

                                @Override
                                public void onLoadingFailed() {
                                    tryToRefreshLeftImageUrl(chatItem, chatLeftImg, listener, islast);
                                }

                                @Override
                                public void onLoadingComplete(Bitmap loadedImage) {
                                    // A null or recycled result is ignored: nothing is cached and
                                    // the row keeps the placeholder size.
                                    if (loadedImage == null || loadedImage.isRecycled()) {
                                        return;
                                    } else {
                                        mCache.put(chatItem.getBcsname(), loadedImage);
                                        // Marking 100 sends a later bind of an evicted bitmap down
                                        // the quiet reload branch above.
                                        remoteIamgeItem.progress = 100;
                                        chatLeftImg.progressLayout.setVisibility(View.GONE);
                                        if (reDownCountMap.containsKey(chatItem.getBcsname())) {
                                            reDownCountMap.remove(chatItem.getBcsname());
                                        }
                                    }
                                    reSize(chatLeftImg.displayMsg, loadedImage);
                                    if (islast) {
                                        UIEvent.getInstance().notifications(4125);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled() {

                                }
                            });
                }
            }
            // For rows with a URL, the percent text is hidden after setup whichever branch ran;
            // progressLayout visibility is handled separately.
            chatLeftImg.imgProgressHint.setVisibility(View.GONE);
        }
        return haveIamge;
    }

    /**
     * Refreshes the URL of an incoming picture and redraws the row when the holder still shows the
     * same bcsname. An unsuccessful response, an empty URL or a holder now showing another message
     * all call listener.onDownloadFail, which reveals retry. When isRedownable refuses, nothing is
     * requested and the row stays as it is.
     */
    private void tryToRefreshLeftImageUrl(final ChatInformation chatItem, final ChatListitemLeftImg chatLeftImg,
            final OnDownloadListener listener, final boolean islast) {
        if (isRedownable(chatItem.getBcsname())) {
            GetDownloadUrlRequest request = new GetDownloadUrlRequest(chatItem.getBcsname(),
                    GetDownloadUrlRequest.TYPE_PIC);
            LogUtil.i(TAG, " load left image url by bcsName:" + chatItem.getBcsname());
            request.startRequest(new IResponseListener() {
                @Override
                public void onRequestComplete(BaseResponse response) {
                    if (reDownCountMap.containsKey(chatItem.getBcsname())) {
                        RetryCount retry = reDownCountMap.get(chatItem.getBcsname());
                        retry.lastTime = System.currentTimeMillis();
                        retry.count++;
                        reDownCountMap.put(chatItem.getBcsname(), retry);
                    }
                    if (response.isSuccess()) {
                        GetDownloadUrlRequest.GetDownloadUrlResponse downloadUrlResponse = (GetDownloadUrlRequest.GetDownloadUrlResponse) response;
                        if (downloadUrlResponse != null
                                && downloadUrlResponse.getData() != null) {
                            String url = downloadUrlResponse.getData().getUrl();
                            if (JudgmentUtil.isNotEmpty(url)) {
                                MessageDBUtil.getDB().updateUrl(chatItem.getMsgDbId(),
                                        url);
                                chatItem.setUrl(url);
                                if (chatLeftImg.displayRetry.getTag() instanceof ChatInformation) {
                                    ChatInformation clickInfo = (ChatInformation) chatLeftImg.displayRetry
                                            .getTag();
                                    if (clickInfo != null
                                            && chatItem != null
                                            && chatItem.getBcsname() != null
                                            && chatItem.getBcsname()
                                                    .equals(clickInfo.getBcsname())) {
                                        displayLeftImage(chatItem, chatLeftImg, islast);
                                    } else {
                                        listener.onDownloadFail();
                                    }
                                } else {
                                    listener.onDownloadFail();
                                }
                            } else {
                                listener.onDownloadFail();
                            }
                        }
                    } else {
                        listener.onDownloadFail();
                    }
                }
            });
        }
    }

    /**
     * Gate for URL refreshes per bcsname. The first call for a name records count 1 and allows it.
     * Later calls pass only if 5 s have passed since the last completed attempt and count is below
     * 3. Since each completed request adds one, a new name gets two refreshes (1 to 2, then 2 to
     * 3) before refusal. After updateListItemByBcsName resets the record to 0, three more are
     * allowed. An empty name is never allowed.
     */
    private boolean isRedownable(String bcsname) {
        boolean haveDown = false;
        if (JudgmentUtil.isNotEmpty(bcsname)) {
            if (reDownCountMap.containsKey(bcsname)) {
                RetryCount count = reDownCountMap.get(bcsname);
                if (count.lastTime + 5 * 1000 <= System.currentTimeMillis()
                        && count.count < 3) {
                    haveDown = true;
                }
            } else {
                reDownCountMap.put(bcsname, new RetryCount(1, System.currentTimeMillis()));
                haveDown = true;
            }
        }
        return haveDown;
    }

    /**
     * Fits the view inside 115 x 204 dp while keeping the bitmap's ratio. Wide or square bitmaps
     * take the full width: if the limits convert to 230 x 408 px, a 400 x 200 bitmap gets 230 x
     * 115. Tall bitmaps take the full height, so 200 x 400 becomes 204 x 408. The view must
     * already have layout params.
     */
    private void reSize(ImageView displayImg, Bitmap bitmap) {
        int maxWidth = Tools.getPixelByDip(context, MAX_IMG_UI_WIDTH_DP);
        int maxHeight = Tools.getPixelByDip(context, MAX_IMG_UI_HEIGHT_DP);
        if (bitmap.getWidth() >= bitmap.getHeight()){
            float wscale = (float) bitmap.getHeight() / bitmap.getWidth();
            float height = wscale * maxWidth;
            android.view.ViewGroup.LayoutParams param = displayImg.getLayoutParams();
            param.height = (int) height;
            param.width = maxWidth;
            displayImg.setLayoutParams(param);
        }else if (bitmap.getWidth() < bitmap.getHeight()) {
            float wscale = (float) bitmap.getWidth() / bitmap.getHeight();
            float width = wscale * maxHeight;
            android.view.ViewGroup.LayoutParams param = displayImg.getLayoutParams();
            param.width = (int) width;
            param.height = maxHeight;
            displayImg.setLayoutParams(param);
        }
    }

    /**
     * Shows the default head icon and, when a head URL exists, tags the view with the owner id
     * joined to that URL; the icon itself is not replaced here.
     */
    private void setLeftHead(ImageView displayHead, ChatInformation chatItemDate) {
        displayHead.setImageBitmap(null);

        displayHead.setImageResource(R.drawable.rigel_commu_head_icon);
        if (!JudgmentUtil.isNull(chatItemDate.getHeadURL())) {
            displayHead.setTag(chatItemDate.getOppositeOwner()+chatItemDate.getHeadURL());

        } else {
            displayHead.setImageResource(R.drawable.rigel_commu_head_icon);
        }
    }

    /**
     * Binds a voice row: duration label, bubble width, the unread marker on incoming rows, and the
     * play or pause icon when the audio is already in ImageLoader's disk cache under the bcsname.
     * Otherwise it decides whether to download now or to show retry.
     */
    private void displayVoice(final ChatListitemVoice chatVoice, final ChatInformation info) {
        chatVoice.displayVoiceTime.setText(info.getVoiceLength() + "''");
        chatVoice.displayBg.setOnClickListener(this);
        chatVoice.displayBg.setOnLongClickListener(this);
        
        chatVoice.displayRetry.setOnClickListener(this);
        chatVoice.displayRetry.setTag(info);
        // Both the bubble and the retry button carry the message, which onClick, onLongClick,
        // getChatListItemVoiceById and upateVoiceStatus read back.
        chatVoice.displayBg.setTag(info);

        int length;
        int duration = info.getVoiceLength();
        // Width in dp from the duration in seconds. 0 to 9 s gives 100, and over 30 s or a
        // negative value gives 240. 10 to 30 s lies on the line through (9, 100) and (30, 240).
        // The first term uses integer division: 10 s gives 1400 / 21 = 66 plus 840 / 21 = 40, so
        // 106 dp, and 30 s gives 200 + 40 = 240.
        int t1 = 9;
        if (duration >= 0 && duration <= t1) {
            length = 100;
        } else if (duration > t1 && duration <= 30) {
            length = (int) (duration * (240 - 100) / (30 - t1) + ((double) 30 * 100 - 9 * 240)
                    / (30 - t1));
        } else {
            length = 240;
        }
        length = DensityUtil.dipToPx(context, length);
        ViewGroup.LayoutParams param = chatVoice.displayBg.getLayoutParams();
        // The layout params are reassigned only when the width changes, which avoids a relayout on
        // every rebind.
        if (param != null && param.width != length) {
            param.width = length;
            chatVoice.displayBg.setLayoutParams(param);
        }

        if (chatVoice.type == ChatListitemVoice.LEFT) {
            chatVoice.displayName.setText(info.getDisplayName());
            if (chatVoice.displayTip != null) {
                if (info.getReadOrNot() == ChatInformation.UNREAD) {
                    chatVoice.displayTip.setVisibility(View.VISIBLE);
                } else {
                    chatVoice.displayTip.setVisibility(View.GONE);
                }
            }
        }

        // download Voice
        File file = ImageLoader.getInstance().getDiskCache().get(info.getBcsname());
        // A cached file means the message can play now. Pause shows only if AudioPlayer is playing
        // this very message, matched by database id.
        if (file != null && file.exists()) {
            chatVoice.displayIcon.setEnabled(true);
            chatVoice.displayStatusLoading.setVisibility(View.GONE);
            chatVoice.displayRetry.setVisibility(View.GONE);
            ChatInformation chatInformation = AudioPlayer.getInstance().getCurrentInfo();
            if (chatInformation != null && chatInformation.getMsgDbId() == info.getMsgDbId()
                    && AudioPlayer.getInstance().isPlaying()) {
                chatVoice.displayIcon.setImageResource(R.drawable.rigel_icon_pause);
            } else {
                chatVoice.displayIcon.setImageResource(R.drawable.rigel_icon_voice);
            }
            LogUtil.i(TAG, "displayLeftVoice local" + file.getAbsolutePath());
        } else {
            OnDownloadListener listener = new OnDownloadListener() {
                @Override
                public void onDownloadSuccess() {
                    upateVoiceStatus(chatVoice, true, info.getBcsname());
                }

                @Override
                public void onDownloadFail() {
                    upateVoiceStatus(chatVoice, false, info.getBcsname());
                }

            };
            // The play icon stays disabled until the file is present.
            chatVoice.displayIcon.setEnabled(false);
            chatVoice.displayRetry.setVisibility(View.GONE);
            chatVoice.displayStatusLoading.setVisibility(View.GONE);
            // Unread incoming voices always download at once, without a spinner. Read ones
            // download with a spinner unless sentStatus is 7, the value upateVoiceStatus stores
            // after a failed download; for 7, retry shows instead. The isVoiceDownloading check
            // then decides the final state: a started download sets that flag, so the spinner
            // wins, and otherwise retry shows.
            if (chatVoice.type == ChatListitemVoice.LEFT) {
                if (info.getReadOrNot() == ChatInformation.UNREAD) {
                    downloadFileFromNet(info, listener);
                } else {
                    if (info.getSentStatus() != 7) {
                        chatVoice.displayStatusLoading.setVisibility(View.VISIBLE);
                        downloadFileFromNet(info, listener);
                    } else {
                        chatVoice.displayRetry.setVisibility(View.VISIBLE);
                    }
                    if (info.isVoiceDownloading) {
                        chatVoice.displayStatusLoading.setVisibility(View.VISIBLE);
                        chatVoice.displayRetry.setVisibility(View.GONE);
                    } else {
                        chatVoice.displayRetry.setVisibility(View.VISIBLE);
                        chatVoice.displayStatusLoading.setVisibility(View.GONE);
                    }
                }
            } else {
                // An outgoing voice without a local file always downloads, with a spinner.
                chatVoice.displayStatusLoading.setVisibility(View.VISIBLE);
                downloadFileFromNet(info, listener);
            }
        }
    }
    
    /**
     * Binds a location row. It copies the coordinates, requests a static map image centred on
     * longitude then latitude with 8 dp rounded corners, and shows a place name from msgBody. On
     * right rows it also shows the send state from sentStatus.
     */
    private void displayPosition(final ChatListitemPosition chatPosition, final ChatInformation info) {
        chatPosition.longitude = info.longitude;
        chatPosition.latitude = info.latitude;
        // msgBody holds ';'-separated parts. 'A;B' shows B, 'A' alone shows A, and a second part
        // equal to the text that reSendPosition sends as the display message falls back to A. A
        // null msgBody throws here.
        String[] position = info.msgBody.split(";");
        String url = "http://api.map.baidu.com/staticimage?"
                + "center=" + chatPosition.longitude + "," + chatPosition.latitude +
                "&width=" + "300.0f" +
                "&height="+ "160.0f" +
                "&zoom=15&markers=" + chatPosition.longitude+","+ chatPosition.latitude +
                "&markerStyles=-1,http://qiao.baidu.com/site/pin.png,-1,16,21"
                +"&scale=2";
        // The shape drawable shows until the map image arrives.
        chatPosition.displayMap.setImageResource(R.drawable.shape_position_map);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .displayer(new RoundedBitmapDisplayer(DensityUtil.dipToPx(context, 8))).build();
        ImageLoader.getInstance().displayImage(info.getBcsname(), url, chatPosition.displayMap,options);
        chatPosition.positionName.setText(position.length == 1 || position[1].equals("[位置]")
                ? position[0] : position[1]);
        if (chatPosition.displayRetry != null) {
            // 1 means sent, with no spinner or retry; 0 means failed, with retry; any other value
            // means still sending.
            if (info.sentStatus == 1) {
                chatPosition.displayStatusLoading.setVisibility(View.INVISIBLE);
                chatPosition.displayRetry.setVisibility(View.GONE);
            } else if (info.sentStatus == 0) {
                chatPosition.displayRetry.setVisibility(View.VISIBLE);
                chatPosition.displayStatusLoading.setVisibility(View.INVISIBLE);
            } else {
                chatPosition.displayStatusLoading.setVisibility(View.VISIBLE);
                chatPosition.displayRetry.setVisibility(View.GONE);
            }
            chatPosition.displayRetry.setOnClickListener(this);
            chatPosition.displayRetry.setTag(info);
        }
        
        chatPosition.displayMap.setOnClickListener(this);
        chatPosition.displayMap.setTag(info);
        // Without a display name, the sender's name is looked up in SubAccountManager by fromsub.
        // The catch covers a missing sub-account entry and holders that have no name view.
        try {
            if (TextUtils.isEmpty(info.getDisplayName()) || "null".equals(info.getDisplayName())) {
                HashMap<String, SubAccountQueryResultEnty> hashMap = SubAccountManager.getInstance().resultsBySubId;
                SubAccountQueryResultEnty subAccountenty=hashMap.get(String.valueOf(info.getFromsub()));
                chatPosition.displayName.setText(subAccountenty.getName());
            } else {
                chatPosition.displayName.setText(info.getDisplayName());
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Downloads in two steps: ask GetDownloadUrlRequest for a URL for the bcsname, then fetch the
     * file with downloadVoice. Voice types 8 and 9 ask with TYPE_VOICE and set isVoiceDownloading,
     * which displayVoice reads; other types ask with TYPE_NONE. A failed request, missing data or
     * an empty URL reports onDownloadFail.
     */
    private void downloadFileFromNet(final ChatInformation chatInformation,
            final OnDownloadListener listener) {
        int type = GetDownloadUrlRequest.TYPE_NONE;
        if (chatInformation.getDisplayMsgType() == 8 || chatInformation.getDisplayMsgType() == 9) { // voice
            type = GetDownloadUrlRequest.TYPE_VOICE;
            chatInformation.isVoiceDownloading = true;
        }
        GetDownloadUrlRequest request = new GetDownloadUrlRequest(chatInformation.getBcsname(),
                type);
        request.startRequest(new IResponseListener() {
            @Override
            public void onRequestComplete(BaseResponse response) {
                if (response.isSuccess()) {
                    GetDownloadUrlRequest.GetDownloadUrlResponse downloadUrlResponse = (GetDownloadUrlRequest.GetDownloadUrlResponse) response;
                    if (downloadUrlResponse != null && downloadUrlResponse.getData() != null) {
                        if (JudgmentUtil.isNotEmpty(downloadUrlResponse.getData().getUrl())) {
                            downloadVoice(downloadUrlResponse.getData().getUrl(),
                                    chatInformation.getBcsname(), listener);
                        } else {
                            listener.onDownloadFail();
                        }
                    } else {
                        listener.onDownloadFail();
                    }
                } else {
                    listener.onDownloadFail();
                }
            }
        });
    }
    
    /**
     * Queues a Volley FileRequest for the URL, passing the bcsname, in RequestManager under the
     * tag 'chat'. Success calls onDownloadSuccess when a listener is given; an error calls
     * onDownloadFail and so needs a listener.
     */
    void downloadVoice(String url, final String bcsname,
            final OnDownloadListener listener) {
        FileRequest fileRequest = new FileRequest(url, bcsname, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (listener != null)
                    listener.onDownloadSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onDownloadFail();
                LogUtil.i(TAG, " network download fail " + bcsname);
            }
        });
        RequestManager.addRequest(fileRequest, "chat");
    }

    /**
     * Finds the visible voice row that now shows the message with this database id by scanning
     * visible children and their holders. Rows scrolled off screen are not found, so callers get
     * null and must handle it.
     */
    private ChatListitemVoice getChatListItemVoiceById(long msgDbId) {
        int childCount = chatListView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = chatListView.getChildAt(i);
            Object viewHolder = view.getTag();
            if (viewHolder instanceof ChatListitemVoice) {
                ChatListitemVoice voice = (ChatListitemVoice) viewHolder;
                ChatInformation originMessage = (ChatInformation) voice.displayBg.getTag();
                if (originMessage.getMsgDbId() == msgDbId) {
                    return voice;
                }
            }
        }
        return null;
    }

    /**
     * Same scan for incoming image rows, matched by the bcsname of the message in the retry
     * button's tag.
     */
    private ChatListitemLeftImg getChatListItemLeftImage(String bcsName) {
        int childCount = chatListView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = chatListView.getChildAt(i);
            Object viewHolder = view.getTag();
            if (viewHolder instanceof ChatListitemLeftImg) {
                ChatListitemLeftImg img = (ChatListitemLeftImg) viewHolder;
                ChatInformation originMessage = (ChatInformation) img.displayRetry.getTag();
                if (originMessage.getBcsname() != null && originMessage.getBcsname().equals(bcsName)) {
                    return img;

                }
            }
        }
        return null;
    }

    /**
     * Applies a download result to a voice holder, but only if the holder still shows the message
     * with this bcsname. For a rebound holder, only the isVoiceDownloading flag of the message it
     * now shows is cleared. Incoming voices store sentStatus 6 on success and 7 on failure, and 7
     * makes displayVoice show retry instead of downloading again.
     */
    private void upateVoiceStatus(ChatListitemVoice chatVoice, boolean success, String bcsname) {
        if (chatVoice != null) {
            ChatInformation message = (ChatInformation) chatVoice.displayBg.getTag();
            message.isVoiceDownloading = false;
            String attchBcsname = message.getBcsname();
            if (attchBcsname != null && attchBcsname.equals(bcsname)) {
                File file = ImageLoader.getInstance().getDiskCache().get(bcsname);
                // Success needs both a successful callback and the file in the disk cache.
                if (file != null && success) {
                    chatVoice.sendFailure.setVisibility(View.GONE);
                    chatVoice.displayStatusLoading.setVisibility(View.GONE);
                    chatVoice.displayRetry.setVisibility(View.GONE);
                    chatVoice.displayIcon.setEnabled(true);
                    if (AudioPlayer.getInstance().isPlaying()) {
                        chatVoice.displayIcon.setImageResource(R.drawable.rigel_icon_pause);
                    }
                    if (chatVoice.type == ChatListitemVoice.LEFT) {
                        message.setSentStatus(6);
                        MessageDBUtil.getDB().updateSentStatus(message.getMsgDbId(),
                                message.getSentStatus());
                        if (chatVoice.displayTip != null) {
                            if (message.getReadOrNot() == ChatInformation.UNREAD) {
                                chatVoice.displayTip.setVisibility(View.VISIBLE);
                            } else {
                                chatVoice.displayTip.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    if (chatVoice.displayStatusLoading != null)
                        chatVoice.displayStatusLoading.setVisibility(View.GONE);
                    if (chatVoice.displayIcon != null)
                        chatVoice.displayIcon.setEnabled(false);

                    if (chatVoice.type == ChatListitemVoice.LEFT) {
                        message.setSentStatus(7);
                        MessageDBUtil.getDB().updateSentStatus(message.getMsgDbId(),
                                message.getSentStatus());
                        // Writes the updated message back into the list by database id, so the
                        // next rebind sees status 7.
                        updateListItem(message);
                        if (chatVoice.displayTip != null) {
                            if (message.getReadOrNot() == ChatInformation.UNREAD) {
                                chatVoice.displayTip.setVisibility(View.VISIBLE);
                                // Unread rows keep the unread marker, and the retry button and
                                // failure text stay invisible.
                                chatVoice.displayRetry.setVisibility(View.INVISIBLE);
                                chatVoice.sendFailure.setVisibility(View.INVISIBLE);
                            } else {
                                chatVoice.displayTip.setVisibility(View.GONE);
                                chatVoice.displayRetry.setVisibility(View.VISIBLE);
                                chatVoice.sendFailure.setVisibility(View.INVISIBLE);
                                chatVoice.sendFailure.setText(R.string.voice_download_error);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the first list row with the same database id; with no match the list is unchanged.
     */
    private void updateListItem(ChatInformation message) {
        for (int i = 0; i < chatInfoList.size(); i++) {
            if (chatInfoList.get(i).getMsgDbId() == message.getMsgDbId()) {
                chatInfoList.set(i, message);
                break;
            }
        }
    }

    /**
     * A long press on either voice bubble opens a VoicePopwindow for that message, anchored to the
     * list. Returning false reports the press as not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (R.id.chat_item_right_voice_bg == id) {
            ChatInformation message = (ChatInformation) v.getTag();
            if (message.sentStatus == 0) {
            }
            if (message.sentStatus == 2) {

            }

            VoicePopwindow voicePopwindow = new VoicePopwindow(context, this);
            voicePopwindow.show(message, chatListView);
        }
        if (R.id.chat_item_left_voice_bg == id) {
            ChatInformation message = (ChatInformation) v.getTag();
            VoicePopwindow voicePopwindow = new VoicePopwindow(context, this);
            voicePopwindow.show(message, chatListView);
        }
        return false;
    }

    /**
     * One handler for many row views, told apart by view id; each branch reads its message back
     * from the tapped view's tag.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Incoming and sent pictures both open the zoom viewer from the tapped view's position on
        // screen.
        if (R.id.chat_item_left_text_img == id) {
            ChatInformation info = (ChatInformation) v.getTag();
            showBigPhoto(v, info.getBcsname(), info.getUrl(), info.oppositeUid);

        } else if (R.id.chat_item_right_img == id) {
            ChatInformation info = (ChatInformation) v.getTag();
            showBigPhoto(v, info.getBcsname(), info.getUrl(), info.oppositeUid);

        } else if (R.id.chat_item_right_voice_bg == id
                || R.id.chat_item_left_voice_bg == id) {
            // Tapping a voice bubble plays it, downloading it first when the disk cache has no
            // file. The holder is found again by database id so that UI changes reach the row that
            // now shows this message.
            if (v.getTag() instanceof ChatInformation) {
                ChatInformation chatItem = (ChatInformation) v.getTag();
                final File file = ImageLoader.getInstance().getDiskCache()
                        .get(chatItem.getBcsname());
                ChatListitemVoice chatListitemVoice = getChatListItemVoiceById(chatItem
                        .getMsgDbId());
                if (chatListitemVoice != null) {
                    if (chatListitemVoice.type == ChatListitemVoice.LEFT) {
                        if (file == null) {
                            chatListitemVoice.displayIcon.setEnabled(false);
                            chatListitemVoice.displayStatusLoading.setVisibility(View.VISIBLE);
                            chatListitemVoice.displayRetry.setVisibility(View.GONE);
                            // An incoming voice is marked read at once in memory. After the branch
                            // it is also marked read in the database, the conversation body is set
                            // to TEXT_VOICE_READ, notification 53 is posted, and all rows are
                            // rebound.
                            chatItem.setReadOrNot(ChatInformation.READ);
                            chatListitemVoice.displayTip.setVisibility(View.GONE);
                            updateListItem(chatItem);
                            final ChatListitemVoice chatVoice = getChatListItemVoiceById(chatItem
                                    .getMsgDbId());
                            if (chatVoice != null) {
                                downloadFileFromNet(chatItem,
                                        new OnDownloadListener() {
                                            @Override
                                            public void onDownloadSuccess() {
                                                upateVoiceStatus(chatVoice, true,
                                                        chatItem.getBcsname());
                                                final File file = ImageLoader.getInstance()
                                                        .getDiskCache().get(chatItem.getBcsname());
                                                if (file != null) {
                                                    // Playback starts only once the file is really in
                                                    // the disk cache.
                                                    playVoice(chatItem);
                                                }
                                            }

                                            @Override
                                            public void onDownloadFail() {
                                                upateVoiceStatus(chatVoice, false,
                                                        chatItem.getBcsname());
                                            }
                                        });
                            }
                        } else {
                            playVoice(chatItem);
                        }
                        MessageDBUtil.getDB().updateReadStatus(chatItem.getMsgDbId(),
                                ChatInformation.READ);
                        ConversationLogic.getInstance().updateMessageBody(
                                chatItem.getOppositeUid(), TEXT_VOICE_READ);
                        UIEvent.getInstance().notifications(53);
                        notifyDataSetChanged();
                    } else {
                        if (file == null) {
                            chatListitemVoice.displayIcon.setEnabled(false);
                            chatListitemVoice.displayStatusLoading.setVisibility(View.VISIBLE);
                            chatListitemVoice.displayRetry.setVisibility(View.GONE);

                            final ChatListitemVoice chatVoice = getChatListItemVoiceById(chatItem
                                    .getMsgDbId());

                            downloadFileFromNet(chatItem, new OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess() {
                                    upateVoiceStatus(chatVoice, true, chatItem.getBcsname());
                                    final File file = ImageLoader.getInstance().getDiskCache()
                                            .get(chatItem.getBcsname());
                                    if (file != null) {
                                        playVoice(chatItem);
                                    }
                                }

                                @Override
                                public void onDownloadFail() {
                                    upateVoiceStatus(chatVoice, false, chatItem.getBcsname());
                                }
                            });
                        } else {
                            playVoice(chatItem);
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        } else if (R.id.chat_item_right_img_retry_button == id) {
            // Re-uploads a failed picture as a new message. The old row leaves the list, and its
            // record is set to status 2 and rewritten by _id. A new ChatInformation gets the old
            // URL as source path, a fresh random bcsname and sentStatus 4, joins the list view,
            // and ChatLogic.uploadImage starts the upload. This needs a logged-in user.
            if (AccountUtil.getInstance().getNowUser() != null) {
                ChatInformation chatInfo = (ChatInformation) v.getTag();

                if (chatInfo != null) {
                    chatInfoList.remove(chatInfo);
                    tryToDeleteDuplicateDate(chatInfo);

                    MessageChat msg = MessageDBUtil.getDB().get(chatInfo.msgDbId);
                    if (msg != null) {
                        msg.setSentStatus(2);
                        MessageDBUtil.getDB().update1("_id", msg, chatInfo.msgDbId);
                        ChatInformation otherInfo = ChatLogic.buildChatInformation(chatInfo.from,
                                chatInfo.msgDbId, msg);
                        otherInfo.setSourceImgPath(chatInfo.getUrl());
                        otherInfo.setMsgDbId(chatInfo.msgDbId);
                        otherInfo.setBcsname(Tools.getRandomBcsName());
                        otherInfo.isVisitor = false;
                        // 4 is one of the in-progress states that initImageItemRetryButton draws
                        // with the progress layout and no retry.
                        otherInfo.sentStatus = 4;
                        chatListView.setAddView(otherInfo);
                        notifyDataSetChanged();
                        ChatLogic.getInstance().uploadImage(otherInfo);
                    }
                }
            }
        } else if (R.id.chat_item_position_retry_button == id) {
            ChatInformation chatInformation = (ChatInformation) v.getTag();
            if (AccountUtil.getInstance().getNowUser() != null) {
                // The date row is dropped while the failed row is still in the list, because
                // tryToDeleteDuplicateDate locates that row by index.
                tryToDeleteDuplicateDate(chatInformation);
                if (chatInfoList.contains(chatInformation)) {
                    chatInfoList.remove(chatInformation);
                }
                reSendPosition(chatInformation);
                notifyDataSetChanged();
            }
            
        } else if (R.id.chat_item_right_retry_button == id) {
            // initRetryButton attaches TextSendRetryOnclick to this button, and that listener does
            // the resend.
            if (v.getTag() instanceof ChatInformation) {
                ChatInformation chatItem = (ChatInformation) v.getTag();
                tryToDeleteDuplicateDate(chatItem);
            }
        } else if (R.id.mapImageView == id) {
            if (v.getTag() instanceof ChatInformation) {
                ChatInformation chatItem = (ChatInformation) v.getTag();
                // Opens the map screen with the coordinates, using the raw msgBody as the place
                // name.
                Intent intent = new Intent(context, MapDetailActivity.class);  
                intent.putExtra("longitude",  chatItem.longitude);
                intent.putExtra("latitude",  chatItem.latitude);
                intent.putExtra("positionName",  chatItem.msgBody);
                context.startActivity(intent);
            }

        }
    }

    private void playVoice(ChatInformation chatItem) {
        AudioPlayer.getInstance().play(chatItem, this);
    }

    /**
     * Call this before removing updateOne. If the row sits between two type 6 rows, or is the last
     * row with a type 6 row before it, that preceding row is removed, so no date row is left with
     * nothing under it. For example, [date A, msg, date B] loses date A. A row that is not in the
     * list (index -1) or sits at index 0 changes nothing.
     */
    public void tryToDeleteDuplicateDate(ChatInformation updateOne) {
        if (chatInfoList != null && chatInfoList.size() > 0 && updateOne != null) {
            int index = chatInfoList.indexOf(updateOne);

            if (index > 0 && index + 1 < chatInfoList.size()) {
                ChatInformation preOne = chatInfoList.get(index - 1);
                ChatInformation nextOne = chatInfoList.get(index + 1);
                if (preOne.getDisplayMsgType() == 6 && nextOne.getDisplayMsgType() == 6) {
                    chatInfoList.remove(preOne);
                    notifyDataSetChanged();
                }
            }

            if (index > 0 && index == (chatInfoList.size() - 1)) {
                ChatInformation preOne = chatInfoList.get(index - 1);
                if (preOne.getDisplayMsgType() == 6) {
                    chatInfoList.remove(preOne);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Resends a failed text. It drops the row's date row and the row itself, then sendMsg adds a
     * fresh copy at the end and deletes the old record. With no logged-in user the tap does
     * nothing.
     */
    private class TextSendRetryOnclick implements View.OnClickListener {

        private ChatInformation chatInformation;
        private int position;

        public TextSendRetryOnclick(ChatInformation chatInformation, int position) {
            this.chatInformation = chatInformation;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (AccountUtil.getInstance().getNowUser() != null) {
                tryToDeleteDuplicateDate(chatInformation);
                if (chatInfoList.contains(chatInformation)) {
                    chatInfoList.remove(chatInformation);
                }
                sendMsg(chatInformation);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Same resend for voice, and it also acts only while BridgeApplication reports being online.
     */
    private class VoiceSendRetryOnclick implements View.OnClickListener {
        private ChatInformation chatInformation;
        private int position;

        public VoiceSendRetryOnclick(ChatInformation chatInformation, int position) {
            this.chatInformation = chatInformation;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            boolean isOnline = BridgeApplication.isOnline();
            if (isOnline) {
                if (AccountUtil.getInstance().getNowUser() != null) {
                    tryToDeleteDuplicateDate(chatInformation);
                    if (chatInfoList.contains(chatInformation)) {
                        chatInfoList.remove(chatInformation);
                    }
                    reSendVoice(chatInformation);
                    notifyDataSetChanged();
                }
            }
        }

    }

    private boolean retrySend;

    private class ImageSendRetryOnclick implements View.OnClickListener {

        private ChatInformation chatInformation;
        private int position;

        public ImageSendRetryOnclick(ChatInformation chatInformation, int position) {
            this.chatInformation = chatInformation;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (retrySend) {
                Utils.showToast(R.string.chat_retry_send);
            }
            retrySend = true;
            final boolean isOnline = BridgeApplication.isOnline();
            if (!isOnline) {
                retrySend = false;
            } else {
                if (AccountUtil.getInstance().getNowUser() != null) {
                    ImageView msgImageView = (ImageView) chatListView.findViewWithTag(TAG_RETRY
                            + chatInformation.getUrl());
                    msgImageView.setVisibility(View.GONE);
                    notifyDataSetChanged();
                    chatInfoList.remove(position);
                    notifyDataSetChanged();
                }
                retrySend = false;
            }
        }

    }

    /**
     * Outgoing text status. 0 means failed, with retry offered only outside history mode; 1 means
     * sent; anything else means sending, with a spinner. A new TextSendRetryOnclick is attached on
     * every bind, so retry always resends the message the row currently shows.
     */
    private void initRetryButton(final ChatInformation chatItemDate, ChatListitemRightText chatRightText, final int position) {
        if (chatItemDate.sentStatus == 0) {
            chatRightText.sendFailure.setText("消息发送失败");
            chatRightText.sendFailure.setVisibility(View.VISIBLE);
            chatRightText.displaySendLoading.setVisibility(View.GONE);

            if (isHistory) {
                chatRightText.sendFailure.setVisibility(View.VISIBLE);
                chatRightText.displayRetry.setVisibility(View.GONE);
                chatRightText.displayRetry.setClickable(false);
            } else {
                chatRightText.sendFailure.setVisibility(View.VISIBLE);

                chatRightText.displayRetry.setVisibility(View.VISIBLE);
                chatRightText.displayRetry.setOnClickListener((new TextSendRetryOnclick(
                        chatItemDate, position)));
                chatRightText.displayRetry.setTag(chatItemDate);
                chatRightText.displayRetry.setClickable(true);

            }
        } else if (chatItemDate.sentStatus == 1) {
            chatRightText.sendFailure.setVisibility(View.GONE);
            chatRightText.displayRetry.setVisibility(View.GONE);
            chatRightText.displaySendLoading.setVisibility(View.GONE);
        } else {
            chatRightText.displayRetry.setVisibility(View.GONE);
            chatRightText.displayRetry.setClickable(false);
            chatRightText.sendFailure.setText("正在发送...");
            chatRightText.sendFailure.setVisibility(View.GONE);
            chatRightText.displaySendLoading.setVisibility(View.VISIBLE);
        }

        // An offline visitor overrides the status: no spinner and no retry, while any failure text
        // stays visible.
        if (!isVisitorOnLine) {
            chatRightText.displaySendLoading.setVisibility(View.GONE);
            chatRightText.displayRetry.setVisibility(View.GONE);
            chatRightText.displayRetry.setClickable(false);
        }
    }

    /**
     * Download retry for an incoming voice: shows the spinner, downloads, and plays the file once
     * it is in the disk cache.
     */
    private void initRetryDownloadVoiceButton(final ChatInformation chatItemData,
            final ChatListitemVoice chatListitemVoice) {
        chatListitemVoice.displayRetry
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i(TAG, "download voice from net");
                        chatListitemVoice.displayIcon.setEnabled(false);
                        chatListitemVoice.displayStatusLoading.setVisibility(View.VISIBLE);
                        chatListitemVoice.displayRetry.setVisibility(View.GONE);
                        final ChatListitemVoice chatVoice = getChatListItemVoiceById(chatItemData
                                .getMsgDbId());
                        downloadFileFromNet(chatItemData, new OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess() {
                                upateVoiceStatus(chatVoice, true, chatItemData.getBcsname());
                                final File file = ImageLoader.getInstance().getDiskCache()
                                        .get(chatItemData.getBcsname());
                                if (file != null) {
                                    playVoice(chatItemData);
                                }
                            }

                            @Override
                            public void onDownloadFail() {
                                upateVoiceStatus(chatVoice, false, chatItemData.getBcsname());
                            }
                        });
                    }
                });
    }

    /**
     * Incoming image retry. It asks for a new URL, stores it in the database and message, and
     * redraws through displayLeftImage with islast false. Any failure resets the row to the retry
     * button. This path does not consult isRedownable.
     */
    private void initRetryDownloadImageButton(final ChatInformation chatItem, final ChatListitemLeftImg chatLeftImg) {
        chatLeftImg.displayRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("ChatListViewAdapter", "download image from net");
                chatLeftImg.displayMsgProgress.setVisibility(View.VISIBLE);
                chatLeftImg.displayRetry.setVisibility(View.GONE);
                GetDownloadUrlRequest request = new GetDownloadUrlRequest(chatItem.getBcsname(),
                        GetDownloadUrlRequest.TYPE_PIC);
                request.startRequest(new IResponseListener() {
                    @Override
                    public void onRequestComplete(BaseResponse response) {
                        if (response.isSuccess()) {
                            GetDownloadUrlRequest.GetDownloadUrlResponse downloadUrlResponse = (GetDownloadUrlRequest.GetDownloadUrlResponse) response;
                            if (downloadUrlResponse != null
                                    && downloadUrlResponse.getData() != null) {
                                String url = downloadUrlResponse.getData().getUrl();
                                if (JudgmentUtil.isNotEmpty(url)) {
                                    MessageDBUtil.getDB().updateUrl(chatItem.getMsgDbId(),
                                            url);
                                    chatItem.setUrl(url);
                                    displayLeftImage(chatItem, chatLeftImg, false);
                                } else {
                                    resetRetryDownloadImageButton(chatLeftImg);
                                }
                            } else {
                                resetRetryDownloadImageButton(chatLeftImg);
                            }
                        } else {
                            resetRetryDownloadImageButton(chatLeftImg);
                        }
                    }
                });
            }
        });
    }

    private void resetRetryDownloadImageButton(ChatListitemLeftImg chatLeftImg) {
        chatLeftImg.imgProgressHint.setVisibility(View.GONE);
        chatLeftImg.displayMsgProgress.setVisibility(View.GONE);
        chatLeftImg.displayRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Outgoing voice status. 0 means failed: retry and failure text show outside history mode, and
     * neither shows in it. 1 means sent, and anything else means sending. An offline visitor hides
     * all three controls.
     */
    private void initRetryVoiceButton(final ChatInformation chatItemDate,
            final ChatListitemVoice chatListitemVoice, final int position) {
        if (chatItemDate.sentStatus == 0) {
            chatListitemVoice.displayStatusLoading.setVisibility(View.GONE);
            chatListitemVoice.sendFailure.setText("消息发送失败");
            if (isHistory) {
                chatListitemVoice.displayRetry.setVisibility(View.GONE);
                chatListitemVoice.displayRetry.setClickable(false);
                chatListitemVoice.sendFailure.setVisibility(View.GONE);
            } else {
                chatListitemVoice.displayRetry.setVisibility(View.VISIBLE);
                chatListitemVoice.displayRetry.setOnClickListener(new VoiceSendRetryOnclick(
                        chatItemDate, position));
                chatListitemVoice.displayRetry.setTag(chatItemDate);
                chatListitemVoice.displayRetry.setClickable(true);
                chatListitemVoice.sendFailure.setVisibility(View.VISIBLE);
            }
        } else if (chatItemDate.sentStatus == 1) {
            chatListitemVoice.displayRetry.setVisibility(View.GONE);
            chatListitemVoice.displayStatusLoading.setVisibility(View.GONE);
            chatListitemVoice.sendFailure.setVisibility(View.GONE);
        } else {
            chatListitemVoice.displayRetry.setVisibility(View.GONE);
            chatListitemVoice.displayRetry.setClickable(false);
            chatListitemVoice.displayStatusLoading.setVisibility(View.VISIBLE);
            chatListitemVoice.sendFailure.setVisibility(View.GONE);
        }
        if (!isVisitorOnLine) {
            chatListitemVoice.displayStatusLoading.setVisibility(View.GONE);
            chatListitemVoice.displayRetry.setVisibility(View.GONE);
            chatListitemVoice.displayRetry.setClickable(false);
            chatListitemVoice.sendFailure.setVisibility(View.GONE);
        }

    }

    public boolean showLeftImage(final ChatInformation chatItemDate, final ImageView image,
            final boolean isDownload) {
        return false;
    }

    /**
     * Resends a text by creating a new message to Chat.chatImid with the current session id. It
     * saves the message to get a database id, adds it to the list view and sends it. If
     * sendChatMessage returns false, the new message is marked status 2 in memory and in the
     * database and its row is updated. The old record is deleted either way. Content for which
     * JudgmentUtil.isNull is true does nothing.
     */
    public void sendMsg(ChatInformation chatInformation) {
        if (chatInformation == null) {
            Utils.showToast(R.string.chat_content_null);
        } else {
            String chatContent = chatInformation.getDisplayMsg();
            if (!JudgmentUtil.isNull(chatContent)) {
                long imid = AccountUtil.getInstance().getNowIMID64();
                String sessionId = VisitorManager.getInstance().getSessionId(
                        Chat.chatImid);
                MessageChat msgInfo = MessageChat.makeSendMessage(imid, Chat.chatImid, sessionId,
                        chatContent, 3,
                        chatInformation.getMsgType(), 0);
                long msgdbId = ChatLogic.getInstance().saveMessage(msgInfo);

                ChatInformation msgSend = ChatLogic.buildChatInformation(imid, msgdbId, msgInfo);
                chatListView.setAddView(msgSend);
                // tempMsg is true unless a friends object is set with validated == 1.
                boolean tempMsg = true;
                if (friends != null) {
                    tempMsg = (friends.validated == 1 ? false : true);
                }

                if (!ChatLogic.getInstance().sendChatMessage(imid, msgSend, Chat.chatImid, isGroup,
                        tempMsg, null)) {
                    msgSend.setSentStatus(2);
                    // The freshly saved record is read back, set to status 2 and rewritten by _id.
                    MessageChat msg = MessageDBUtil.getDB().get(msgSend.msgDbId);
                    msg.setSentStatus(2);
                    MessageDBUtil.getDB().update1("_id", msg, msgSend.msgDbId);
                    chatListView.setUpdateView(msgSend);
                }
                // The original record is deleted after the replacement is saved, so the chat keeps
                // one record for the message.
                MessageDBUtil.getDB().deleteMessage(chatInformation.getMsgDbId());
            }
        }
    }

    /**
     * Voice version of sendMsg. It reuses the old bcsname, token and voice length, and sets the
     * session id on the built message.
     */
    public void reSendVoice(ChatInformation chatInformation) {
        if (chatInformation == null) {
            Utils.showToast(R.string.chat_content_null);
        } else {
            String chatContent = chatInformation.getDisplayMsg();
            if (!JudgmentUtil.isNull(chatContent)) {
                long imid = AccountUtil.getInstance().getNowIMID64();
                String sessionId = VisitorManager.getInstance().getSessionId(
                        Chat.chatImid);
                MessageChat msgInfo = MessageChat.makeSendVoice(imid, Chat.chatImid,
                        chatInformation.getDisplayMsg(), chatInformation.getBcsname(),
                        chatInformation.getVoiceLength(), 3,
                        chatInformation.getMsgType());
                msgInfo.setSessionId(sessionId);
                msgInfo.setToken(chatInformation.getToken());
                long msgdbId = ChatLogic.getInstance().saveMessage(msgInfo);

                ChatInformation msgSend = ChatLogic.buildChatInformation(imid, msgdbId, msgInfo);
                chatListView.setAddView(msgSend);
                boolean tempMsg = true;
                if (friends != null) {
                    tempMsg = (friends.validated == 1 ? false : true);
                }

                if (!ChatLogic.getInstance().sendChatMessage(imid, msgSend, Chat.chatImid, isGroup,
                        tempMsg, null)) {
                    msgSend.setSentStatus(2);
                    MessageChat msg = MessageDBUtil.getDB().get(msgSend.msgDbId);
                    msg.setSentStatus(2);
                    MessageDBUtil.getDB().update1("_id", msg, msgSend.msgDbId);
                    chatListView.setUpdateView(msgSend);
                }
                MessageDBUtil.getDB().deleteMessage(chatInformation.getMsgDbId());
            }
        }
    }
    
    /**
     * Location version of sendMsg. It sends the fixed location text with the old URL, bcsname,
     * msgBody and coordinates, and copies the coordinates and msgBody onto the new ChatInformation
     * so displayPosition can draw it at once.
     */
    public void reSendPosition(ChatInformation chatInformation) {
        if (chatInformation == null) {
            Utils.showToast(R.string.chat_content_null);
        } else {
            String chatContent = chatInformation.getDisplayMsg();
            String msgBody = chatInformation.getMsgBody();
            String url = chatInformation.getUrl();
            String bcsName = chatInformation.getBcsname();
            double latitude = chatInformation.latitude;
            double longitude = chatInformation.longitude;
            if (!JudgmentUtil.isNull(chatContent)) {
                long imid = AccountUtil.getInstance().getNowIMID64();
                String sessionId = VisitorManager.getInstance().getSessionId(
                        Chat.chatImid);
                MessageChat msgInfo = MessageChat.makeSendMessage(imid, Chat.chatImid, sessionId,
                        "[位置]", 3,
                        chatInformation.getMsgType(), 0);
                msgInfo.setUrl(url);
                msgInfo.setLatitude(latitude);
                msgInfo.setLongitude(longitude);
                msgInfo.setBcsname(bcsName);
                msgInfo.setMsgBody(msgBody);
                long msgdbId = ChatLogic.getInstance().saveMessage(msgInfo);

                ChatInformation msgSend = ChatLogic.buildChatInformation(imid, msgdbId, msgInfo);
                msgSend.setSourceImgPath(url);
                msgSend.latitude = latitude;
                msgSend.longitude = longitude;
                
                msgSend.setMsgDbId(msgdbId);
                msgSend.isVisitor = chatInformation.isVisitor;
                msgSend.setMsgBody(msgBody);
                chatListView.setAddView(msgSend);
                boolean tempMsg = true;
                if (friends != null) {
                    tempMsg = (friends.validated == 1 ? false : true);
                }

                if (!ChatLogic.getInstance().sendChatMessage(imid, msgSend, Chat.chatImid, isGroup,
                        tempMsg, null)) {
                    msgSend.setSentStatus(2);
                    MessageChat msg = MessageDBUtil.getDB().get(msgSend.msgDbId);
                    msg.setSentStatus(2);
                    MessageDBUtil.getDB().update1("_id", msg, msgSend.msgDbId);
                    chatListView.setUpdateView(msgSend);
                }
                MessageDBUtil.getDB().deleteMessage(chatInformation.getMsgDbId());
            }
        }
    }

    private void initListener(int type, final ChatInformation chatInformation, View view) {
        /** 编号0 = 左文字 ; 编号1 = 左图片 ; 编号2 = 右文字 编号3 = 右图片 **/
        if (isReady && view != null && chatInformation != null) {
            switch (type) {
                case 0:
                case 2:
                case 4:
                    // The copied text is the raw display message, not the text after expression
                    // parsing.
                    final String copyContent = chatInformation.getDisplayMsg();
                    // 设置文本的长按监听
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showShearPlate(copyContent);
                            return false;
                        }
                    });
                    break;
                case 7:
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, History.class);
                            intent.putExtra("history_intent_friendId",
                                    Chat.chatImid);
                            intent.putExtra("history_intent_isgroup", isGroup);
                            context.startActivity(intent);
                            // The slide transition is applied to whatever activity is on top when
                            // the header is tapped.
                            BaseActivity.getTopActivity().overridePendingTransition(
                                    R.anim.in_from_right, R.anim.out_to_left);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Appends one message in order: a date row if needed, then the message, then a URL warning row
     * if needed. The order matters because insertDateItem compares against the current last row.
     * The message's ctime must parse as a number, or Long.valueOf throws here.
     */
    public void addListResult(ChatInformation chat) {
        chat.setDisplayTime(DateUtil.longToStringTime(Long.valueOf(chat.getMsgCtime()), "HH:mm:ss"));
        insertDateItem(chat.getMsgCtime(), chatInfoList);
        chatInfoList.add(chat);
        inserUrlRisk(chat, chatInfoList);
    }
    
    /**
     * Appends a free-text notice, drawn with the date row layout as type 6.
     */
    public void addText(String text) {
        ChatInformation chat = new ChatInformation();
        chat.setDisplayMsgType(6);
        chat.setDisplayTime(text);
        chatInfoList.add(chat);
    }

    /**
     * Replaces every row with this database id, without stopping at the first match, and notifies
     * only when refresh is true.
     */
    public void updateListResult(ChatInformation chat, boolean refresh) {
        if (chat != null) {
            long msgDbId = chat.getMsgDbId();
            int len = chatInfoList.size();
            for (int i = 0; i < len; i++) {
                if (msgDbId == chatInfoList.get(i).getMsgDbId()) {
                    chatInfoList.set(i, chat);
                }
            }
            if (refresh) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Puts the hidden history header at index 0, then appends every stored message of the chat
     * with system type '0'. Rows already present stay between the header and the new ones.
     */
    public void initListData(long chatImid) {
        /** 编号0 = 左文字 ; 编号1 = 左图片 ; 编号2 = 右文字 编号3 = 右图片 **/
        ChatInformation chat = new ChatInformation();
        chat.setDisplayMsgType(7);
        chatInfoList.add(0, chat);
        List<MessageChat> list = MessageDBUtil.getDB().getMessagesBySystemType(chatImid, "0");

        if (list.size() != 0) {
            initDateListData(list, false);
        }
    }

    /**
     * Same as above, but records the group flag and, for a positive length, loads at most that
     * many messages through getAllChatMessageLimit.
     */
    public void initListData(long chatTargetId, boolean isGroup, int length) {
        /** 编号0 = 左文字 ; 编号1 = 左图片 ; 编号2 = 右文字 编号3 = 右图片 **/
        this.isGroup = isGroup;
        boolean remove = false;
        ChatInformation chat = new ChatInformation();
        chat.setDisplayMsgType(7);
        chatInfoList.add(0, chat);
        List<MessageChat> list;
        if (length > 0) {
            list = MessageDBUtil.getDB().getAllChatMessageLimit(chatTargetId, "0", length);

        } else {
            list = MessageDBUtil.getDB().getMessagesBySystemType(chatTargetId, "0");
        }
        if (list.size() != 0) {
            LogUtil.i(TAG, "list:" + list);
            initDateListData(list, remove);
        }
    }

    public void initListDataLength(long chatTargetId, boolean isGroup, int length) {
        /** 编号0 = 左文字 ; 编号1 = 左图片 ; 编号2 = 右文字 编号3 = 右图片 **/
        this.isGroup = isGroup;
        // Empties the list first, so the result is the header followed only by the loaded
        // messages.
        if (chatInfoList != null)
            chatInfoList.removeAll(chatInfoList);
        boolean remove = false;
        ChatInformation chat = new ChatInformation();
        chat.setDisplayMsgType(7);
        chatInfoList.add(0, chat);
        List<MessageChat> list;
        if (length > 0) {
            list = MessageDBUtil.getDB().getAllChatMessageLimit(chatTargetId, "0", length);

        } else {
            list = MessageDBUtil.getDB().getMessagesBySystemType(chatTargetId, "0");
        }
        if (list.size() != 0) {
            initDateListData(list, remove);
        }
    }

    /**
     * Converts and appends the given records, clearing the list first when clear is true.
     */
    public void setData(List<MessageChat> list, boolean clear) {
        if (clear) {
            chatInfoList.clear();
        }
        initDateListData(list, false);
    }

    /**
     * Sorts the given list in place by numeric ctime, oldest first, then converts each MessageChat
     * into a ChatInformation and appends it through addListResult, notifying once at the end. A
     * list of 1000 or more is appended in the order given. A null or empty list changes nothing
     * and does not notify.
     */
    public void initDateListData(List<MessageChat> list, boolean remove) {
        if (list != null) {
            int length = list.size();
            if (length > 0) {
                if (length < 1000) {
                    Collections.sort(list, new Comparator<MessageChat>() {
                        @Override
                        public int compare(MessageChat object1, MessageChat object2) {
                            // A ctime that fails to parse makes the pair compare as equal.
                            int result = 0;
                            try {
                                long l1 = Long.parseLong(object1.getMsgCtime());
                                long l2 = Long.parseLong(object2.getMsgCtime());
                                if (l1 < l2) {
                                    result = -1;
                                } else if (l1 > l2) {
                                    result = 1;
                                }
                            } catch (Exception e) {
                                LogUtil.e(TAG, e.toString());
                            }
                            return result;
                        }
                    });
                }
                for (int i = 0; i < length; i++) {
                    MessageChat messageChat = list.get(i);
                    if (messageChat != null) {
                        ChatInformation chat = new ChatInformation();
                        chat.setHeadURL(messageChat.getHeadURL());
                        chat.setMsgBody(messageChat.getMsgBody());

                        chat.setSentStatus(messageChat.getSentStatus());
                        chat.setMsgType(messageChat.getMsgType());
                        chat.setMsgCtime(messageChat.getMsgCtime());
                        chat.setDisplayTime(DateUtil.longToStringTime(
                                Long.valueOf(messageChat.getMsgCtime()), "HH:mm:ss"));
                        chat.setMsgInOut(messageChat.isInOut());
                        chat.setMsgDbId(messageChat.getMsgId());
                        chat.setFromsub(messageChat.getFromSub());
                        chat.setDisplayMsg(messageChat.getDisplayMsg());

                        chat.setDisplayName(messageChat.getDisplayName());
                        chat.longitude = messageChat.getLongitude();
                        chat.latitude = messageChat.getLatitude();
                        chat.setDisplayMsgType(messageChat.getDisplayMsgType());
                        chat.setUrl(messageChat.getUrl());
                        // The stored boolean is mapped to the int flag: true becomes 1 and false
                        // becomes 0.
                        chat.setReadOrNot(messageChat.isReadOrNot() ? 1 : 0);
                        chat.setOppositeUid(messageChat.getOppositeUid());
                        chat.setDisplayImageType(messageChat.getDisplayImgType());
                        chat.setBcsname(messageChat.getBcsname());
                        chat.setVoiceLength(messageChat.getVoiceDuration());
                        chat.setToken(messageChat.getToken());
                        // Outgoing pictures (display type 3) also get to and from ids, with from
                        // set to the logged-in user's id; the picture re-upload in onClick passes
                        // from to buildChatInformation.
                        if (messageChat.getDisplayMsgType() == 3) {
                            chat.to = messageChat.getOppositeUid();
                            if(AccountUtil.getInstance().getNowUser()!=null ){
                            chat.from = AccountUtil.getInstance().getNowIMID64();}
                        }
                        addListResult(chat);
                    }
                }
                if (remove) {
                    chatInfoList.removeAll(chatInfoList);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends a date row when the list is empty, when the message comes more than 120000 ms after
     * the last row's ctime, or when either time fails to parse. With the last row at 1000000 and a
     * message at 1130000, the gap is 130000 and a row is added; a message at 1100000 gets none.
     * Date and warning rows copy their message's ctime, so the comparison still works when one of
     * them is last.
     */
    private void insertDateItem(String msgTime, List<ChatInformation> list) {
        // 编号0 = 左文字 ; 编号1 = 左图片 ; 编号2 = 右文字 编号3 = 右图片
        boolean shouldShow = true;
        if (list == null || list.size() == 0) {
            shouldShow = true;
        } else {
            ChatInformation lastItem = list.get(list.size() - 1);
            try {
                long time0 = Long.valueOf(lastItem.getMsgCtime());
                long time1 = Long.valueOf(msgTime);
                if ((time1 - time0) > MAX_DATE_SHOW_INTERVAL) {// 做时间差的判断， 如果间隔小于
                                                               // MAX_DATE_SHOW_INTERVAL,则前一个时间显示了， 后面则不显示。如果大于则显示。
                                                               // 这样处理一个时间可能显示到下一个时间之前，如果没有，则显示当前时间
                    shouldShow = true;
                } else {
                    shouldShow = false;
                }
            } catch (Exception e) {
                shouldShow = true;
            }
        }

        if (shouldShow) {
            ChatInformation chat = new ChatInformation();
            try {
                String dbDate = DateUtil.longToStringTime(Long.valueOf(msgTime), "yyyy年MM月dd日");
                chat.setMsgCtime(msgTime);
                // Messages from today, yesterday or the day before get a relative-day prefix plus
                // HH:mm; older ones show MM-dd HH:mm.
                if (today.equals(dbDate)) {
                    String date = DateUtil.longToStringTime(Long.valueOf(msgTime), "HH:mm");
                    chat.setDisplayTime("今天 " + date);
                } else if (yesterday.equals(dbDate)) {
                    String date = DateUtil.longToStringTime(Long.valueOf(msgTime), "HH:mm");
                    chat.setDisplayTime("昨天 " + date);
                } else if (beforeYestoday.equals(dbDate)) {
                    String date = DateUtil.longToStringTime(Long.valueOf(msgTime), "HH:mm");
                    chat.setDisplayTime("前天 " + date);
                } else {
                    String date = DateUtil.longToStringTime(Long.valueOf(msgTime), "MM-dd HH:mm");
                    chat.setDisplayTime(date);
                }

                // 设置类型为时间
                chat.setDisplayMsgType(6);
                list.add(chat);
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "get date error.", e);
            }
        }
    }

    private void inserUrlRisk(ChatInformation chat, List<ChatInformation> list) {
        boolean shouldShow = false;
        String url;
        if (chat != null && chat.getDisplayMsgType() == 0
                && !TextUtils.isEmpty(chat.displayMsg)) {
            // 编号0 = 左文字 ; 编号1 = 左图片 ; 编号2 = 右文字 编号3 = 右图片
            url = getCompleteUrl(chat.displayMsg);
            String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(url) && (host == null
                    || !(host.equalsIgnoreCase("baidu.com") || host.toLowerCase().endsWith(".baidu.com")))) {
                shouldShow = true;
            } else {
                shouldShow = false;
            }
        }
        if (shouldShow) {
            ChatInformation riskItem = new ChatInformation();
            riskItem.setMsgCtime(chat.getMsgCtime());
            riskItem.setDisplayMsgType(6);
            riskItem.setDisplayTime("百度商桥提示您：以上网址安全性未知，请谨慎访问");
            list.add(riskItem);
        }
    }

    public static String getCompleteUrl(String text) {
        String regex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";// 对网址进行过滤
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);

        if (m.find()) {
            return m.group();
        } else {
            return "";
        }
    }

    /**
     * Shows a list dialog built from editwords_dialog_items. Choosing the first item copies the
     * text to the clipboard, and the others do nothing.
     */
    public void showShearPlate(final String copyText) {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        ClipboardUtils.copyToClipboard(context, copyText);
                        break;
                    default:
                        break;
                }
            }
        };
        CommonUtil.showListAlertDialog(context, R.string.shearplate,
                R.array.editwords_dialog_items, listener);
    }

    /**
     * Sets sentStatus to status on every row whose URL equals fileName; fileName must not be null.
     */
    public void reSetListData(String fileName, int status) {
        int length = chatInfoList.size();
        ChatInformation chatInformation = null;
        if (chatInfoList != null && length > 0) {
            for (int i = 0; i < length; i++) {
                chatInformation = chatInfoList.get(i);
                if (fileName.equals(chatInformation.getUrl())) {
                    chatInformation.sentStatus = status;
                }
            }
        }
    }

    /**
     * Writes sent_status, plus display_img_type 2 when changeImageType is set, to every stored
     * message whose url column equals fileFullName. It then copies the status into the list
     * through reSetListData.
     */
    public void updataDbAndList(String fileFullName, int sentStatu, boolean isGroup,
            boolean changeImageType) {
        ContentValues value = new ContentValues();
        if (changeImageType) {
            value.put("display_img_type", 2);
        }
        value.put("sent_status", sentStatu);
        MessageDBUtil.getDB().update(value, "url", fileFullName);
        reSetListData(fileFullName, sentStatu);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * Opens ImageDetailActivity for a zoom-in from the tapped view. The view is handed to
     * BitmapStorageManager, and its window position, moved up by the status bar height, becomes
     * startX and startY: window y 500 under a 50 px status bar gives startY 450. The context must
     * be a Chat activity, whose own transition is turned off.
     */
    private void showBigPhoto(View v, String bcsName, String url, long oppositeUid) {
        BitmapStorageManager.setCurrentBitmap(v);
        Bundle bundle = new Bundle();
        int[] location = new int[2];
        int statusBarHeight = Tools.getStatusBarHeight(context);
        v.getLocationInWindow(location);
        bundle.putInt("startX", location[0]);
        bundle.putInt("startY", location[1] - statusBarHeight);
        bundle.putBoolean("hasActionBar", false);
        bundle.putInt("animDirection", 1);
        Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("url", url);
        intent.putExtra("oppositeUid", oppositeUid);
        intent.putExtra("bcsName", bcsName);
        context.startActivity(intent);
        Chat activity = (Chat) context;
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Holders stored as row tags by the init methods; any field an init method does not fill stays
     * null.
     */
    private class ChatListitemLeftText {

        public ImageView displayHead;

        public TextView displayName;

        public TextView displayTime;

        public TextView displayMsg;

        public TextView oppositeOwner;
    }

    /**
     * displayRetry doubles as the row's identity marker, because its tag holds the ChatInformation
     * this holder shows now.
     */
    private class ChatListitemLeftImg {

        public ImageView displayHead;

        public TextView displayName;

        public TextView displayTime;

        public ImageView displayMsg;

        // 重发按钮
        public Button displayRetry;

        public ProgressBar displayMsgProgress;

        public TextView oppositeOwner;

        public FrameLayout dispFrameLayout;

        public TextView imgProgressHint;

        public LinearLayout progressLayout;
    }

    private class ChatListitemLeftGroupText {

        public ImageView displayHeard;

        public TextView displayMsg;

        public TextView displayName;

        public TextView displayTime;

        public TextView oppositeOwner;
    }

    private class ChatListitemLeftGroupImg {

        public ImageView displayHeard;

        public ImageView displayMsg;

        public ProgressBar displayMsgProgress;

        public TextView displayName;

        public TextView displayTime;

        public TextView oppositeOwner;
    }

    private class ChatListitemRightText {

        public ImageView displayHead;
        public TextView displayTime;

        public ImageView displayRetry;

        public TextView displayMsg;

        public TextView sendFailure;

        public ProgressBar displaySendLoading;
    }

    private class ChatListitemRightImg {

        public ImageView displayHead;

        public TextView displayTime;

        public ImageView displayMsg;

        public ImageView displayRetry;

        public TextView oppositeOwner;
        public ProgressBar displayMsgProgress;
        public TextView chatItemLeftProgressText;
        public ProgressBar chatItemLeftProgress;
        public LinearLayout layoutImgProgress;
        public TextView sendFailure;
    }

    private class ChatListitemDate {

        public TextView displayTime;
    }

    private class ChatListitemHistory {

        public TextView displayHistory;
    }
    
    /**
     * type is -1 until an init method sets it. longitude and latitude copy the message's
     * coordinates at bind time.
     */
    private class ChatListitemPosition {
        public static final int LEFT = 0;
        public static final int RIGHT = 1;
        public TextView displayName;
        public ImageView displayMap;
        public TextView positionName;
        public ProgressBar displayStatusLoading;
        public ImageView displayRetry = null;
        public double longitude;
        public double latitude;
        public int type = -1;
    }

    /**
     * type selects LEFT or RIGHT handling in displayVoice, onClick and upateVoiceStatus, and stays
     * -1 until an init method sets it.
     */
    private class ChatListitemVoice {
        public static final int LEFT = 0;
        public static final int RIGHT = 1;
        public TextView displayName;

        public TextView displayVoiceTime;

        // 播放语音的图标
        public ImageView displayIcon;
        // 播放语音的底图
        public LinearLayout displayBg;
        // 播放语音的头像
        public ImageView displayHead;

        public ImageView displayRetry;
        public ProgressBar displayStatusLoading;
        public TextView sendFailure;
        public ImageView displayTip;
        public int type = -1;
    }

    /**
     * Reads its message from the VIEWDATA tag slot and acts only while online with a message
     * present. It shows a toast when no SD card exists. Otherwise it retags itself with TAG_RETRY
     * plus the URL, looks up the image view tagged with the bare URL and calls showLeftImage.
     */
    public class ImageReload implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final ChatInformation chatItemDate = (ChatInformation) v.getTag(VIEWDATA);
            boolean isOnline = BridgeApplication.isOnline();
            if (isOnline && chatItemDate != null) {
                if (!MobileUtil2.isSDCardExists()) {
                    Utils.showToast(R.string.chat_SD_none);
                } else {
                    v.setTag(VIEWDATA, chatItemDate);
                    v.setTag(TAG_RETRY + chatItemDate.getUrl());
                    ImageView msgImageView = (ImageView) chatListView.findViewWithTag(chatItemDate
                            .getUrl());

                    if (showLeftImage(chatItemDate, msgImageView, true)) {
                        v.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private class RefreshThread implements Runnable {
        @Override
        public void run() {
            ChatListViewAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Result callbacks for one download attempt; downloadVoice calls them from its Volley
     * listeners, and the URL refreshes call onDownloadFail.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloadFail();
    }
    
    public interface OnDownloadCompleteListener{
    	void onVoiceDone();
    }

    /**
     * Mutable retry record for isRedownable: the number of attempts so far and the time in ms of
     * the last one.
     */
    private class RetryCount {
        public RetryCount(int count, long lastTime) {
            this.count = count;
            this.lastTime = lastTime;
        }

        int count = 0;
        long lastTime = 0;
    }

    /**
     * TEXT_VOICE_READ is written as the conversation's message body once a voice message has been
     * tapped or its play status updated while unread.
     */
    public static final String TEXT_VOICE_INIT = "[语音]";
    public static final String TEXT_VOICE_READ = "[语音]A";

    /**
     * Routes an AudioPlayer status to the Chat activity and the visible rows. 0 turns the
     * play-mode icon on, and 4 turns it off. 2 turns it off and updates the rows, and any other
     * status updates the rows and turns it on. The raw status is always forwarded to
     * onVoicePlayStatusChanged.
     */
    public void onVoiceStatusChange(ChatInformation message, int status) {
        Chat activity = (Chat) context;
        if (status == 0) {
            activity.updatePlayModeIcon(true);
        } else if (status == 4) {
            activity.updatePlayModeIcon(false);
        } else if (status == 2) {
            activity.updatePlayModeIcon(false);
            updateVoicePlayStatus(message, status);
        } else {
            updateVoicePlayStatus(message, status);
            activity.updatePlayModeIcon(true);
        }
        activity.onVoicePlayStatusChanged(status);
    }

    /**
     * Acts only when the context is a Chat activity.
     */
    public void notifyPrePlay() {
        if (context instanceof Chat) {
            Chat activity = (Chat) context;
            activity.enablePlayMode();
        }
    }

    /**
     * Updates the icon of the visible row showing this message: 1 shows pause and hides the unread
     * marker, and 2 and 3 restore the voice icon. An unread message is then marked read in the
     * database and memory, the conversation body is set to TEXT_VOICE_READ and notification 53 is
     * posted. This happens once per message, because the message is read afterwards.
     */
    public void updateVoicePlayStatus(ChatInformation message, int status) {
        if (message != null) {
            int childCount = chatListView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = chatListView.getChildAt(i);
                Object viewHolder = view.getTag();
                if (viewHolder instanceof ChatListitemVoice) {
                    ChatListitemVoice chatVoice = (ChatListitemVoice) viewHolder;
                    ChatInformation originMessage = (ChatInformation) chatVoice.displayBg.getTag();
                    if (originMessage.getMsgDbId() == message.getMsgDbId()) {

                        if (1 == status) {
                            chatVoice.displayIcon.setImageResource(R.drawable.rigel_icon_pause);
                            if (chatVoice.displayTip != null) {
                                chatVoice.displayTip.setVisibility(View.GONE);
                            }
                        } else if (2 == status) {
                            chatVoice.displayIcon.setImageResource(R.drawable.rigel_icon_voice);

                        } else if (3 == status) {
                            chatVoice.displayIcon.setImageResource(R.drawable.rigel_icon_voice);
                        }
                    }
                }
            }
            if (ChatInformation.UNREAD == message.getReadOrNot()) {
                MessageDBUtil.getDB().updateReadStatus(message.getMsgDbId(), ChatInformation.READ);
                message.setReadOrNot(ChatInformation.READ);
                ConversationLogic.getInstance().updateMessageBody(
                        message.getOppositeUid(), TEXT_VOICE_READ);
                UIEvent.getInstance().notifications(53);
            }

        }
    }

    public boolean isVisitorOnLine() {
        return isVisitorOnLine;
    }

    /**
     * Rebinding every row lets initRetryButton and initRetryVoiceButton apply the new online state
     * to outgoing rows.
     */
    public void setVisitorOnLine(boolean isVisitorOnLine) {
        this.isVisitorOnLine = isVisitorOnLine;
        notifyDataSetChanged();

    }

    /**
     * Resets the retry record for bcsName to zero, so isRedownable allows three refreshes again.
     * It then redraws the visible incoming picture row showing it, if any, treating it as last
     * when the final list row has the same bcsname.
     */
    public void updateListItemByBcsName(String bcsName) {
        if (JudgmentUtil.isNotEmpty(bcsName)) {
            if (reDownCountMap.containsKey(bcsName)) {
                RetryCount retry = reDownCountMap.get(bcsName);
                retry.count = 0;
                retry.lastTime = 0;
                reDownCountMap.put(bcsName, retry);
            }
            ChatListitemLeftImg listitemLeftImg = getChatListItemLeftImage(bcsName);
            if (listitemLeftImg != null) {
                ChatInformation chatInformation = (ChatInformation) listitemLeftImg.displayRetry
                        .getTag();
                if (chatInformation.getBcsname().equals(bcsName)) {
                    boolean isLast = false;
                    if (chatInfoList.size() > 0) {
                        ChatInformation lastChatInfomation = chatInfoList.get(chatInfoList.size() - 1);
                        if (lastChatInfomation != null) {
                            isLast = bcsName.equals(lastChatInfomation.getBcsname());
                        }
                    }
                    displayLeftImage(chatInformation, listitemLeftImg, isLast);
                }
            }
        }
    }
}
