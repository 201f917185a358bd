/*
 * Binds a list of ChatInformation messages to a ListView as chat bubbles: text, pictures, voice
 * clips, map cards, link cards, hints and date headers. getView picks a layout from each message's
 * display type and inflates it once with a holder object stored as the row's tag. On recycle it
 * rebinds that holder, and asynchronous image, voice and URL loads write back into the holder
 * captured at bind time. Messages arrive through addChatsAtFront and the addListResult overloads,
 * which insert a date-header item when consecutive messages are more than two minutes apart. Later
 * update methods walk only the visible child rows, matching them by message db id or bcsname.
 */
package com.baidu.rigel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.rigel.activities.ChatActivity;
import com.baidu.rigel.activities.ChatWebViewActivity;
import com.baidu.rigel.activities.DisplayBigPicActivity;
import com.baidu.rigel.activities.MapWebViewActivity;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.bridgeclient.TransititonHelper;
import com.baidu.rigel.bridgeclient.request.BridgeVoiceUrlRequest;
import com.baidu.rigel.db.DBManager;
import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.domain.ChatInformation;
import com.baidu.rigel.imageloader.DisplayImageOptions;
import com.baidu.rigel.imageloader.ImageLoader;
import com.baidu.rigel.imageloader.ImageLoadingProgressListener;
import com.baidu.rigel.imageloader.RoundedBitmapDisplayer;
import com.baidu.rigel.imageloader.SimpleImageLoadingListener;
import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.util.AppUtils;
import com.baidu.rigel.util.BitmapUtils;
import com.baidu.rigel.util.DateUtil;
import com.baidu.rigel.util.DimensionUtil;
import com.baidu.rigel.util.MapUtil;
import com.baidu.rigel.util.OfflineSmileyParser;
import com.baidu.rigel.util.StatHelper;
import com.baidu.rigel.util.Tools;
import com.baidu.rigel.util.VoicePlayHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.CustomRetryPolicy;
import com.baidu.rigel.volley.http.IResponseListener;
import com.baidu.bridge.volley.http.RequestManager;
import com.baidu.rigel.volley.http.VoiceRequest;
import com.baidu.rigel.widget.LongClickDialog;
import com.baidu.rigel.widget.MsgImageView;
import com.baidu.rigel.widget.RichTextView;
import com.baidu.rigel.zoominanimation.BitmapStorageManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The adapter is its own scroll, click and long-click listener, so every clickable child shares
 * onClick and onLongClick, which tell rows apart by view id and by the type of object stored in
 * the view's tag during binding.
 */
public class ChatListViewAdapter extends BaseAdapter implements AbsListView.OnScrollListener, View.OnClickListener,
        View.OnLongClickListener {

    private static final String TAG = "ChatListViewAdapter";

    public static final String TAG_PROCESS = "tag_process";

    /**
     * Two minutes in milliseconds (1000 × 60 × 2 = 120000); insertDateItem adds a header only when
     * a message is more than this after the previous list item.
     */
    public static final long MAX_DATE_SHOW_INTERVAL = 1000 * 60 * 2;

    public static final int REFRESH_INT = 1000;

    private Context context = null;

    /**
     * Passed to BridgeVoiceUrlRequest and ChatInformation.parseImageData, and read for messUrl
     * when an auto-answer row's message view is clicked, so setSession must run before such rows
     * are bound or clicked.
     */
    private BRSession session;

    /**
     * Backing list for getView; it mixes real messages with synthetic date-header items (display
     * type 6) made by insertDateItem, so positions do not map one-to-one to messages.
     * getChatInformations hands out this same list object.
     */
    private List<ChatInformation> chatInfoList = new ArrayList<ChatInformation>();

    /**
     * Used by the update methods to reach only the rows currently on screen, and by moveToLast to
     * scroll to the bottom.
     */
    private ListView listview;

    private LayoutInflater inflater;

    int firstVisibleItem;

    int visibleItemCount;

    int totalItemCount;

    /**
     * Day strings are formatted once, when the adapter is built, from
     * DateUtil.getGMT8TimeLongMillis with the same yyyy年MM月dd日 pattern insertDateItem uses, so a
     * header's day can be matched by plain string equality; 24 × 3600 × 1000 = 86,400,000 ms steps
     * one day back.
     */
    private String today = DateUtil.longToStringTime(DateUtil.getGMT8TimeLongMillis(), "yyyy年MM月dd日");

    private String yesterday = DateUtil.longToStringTime(DateUtil.getGMT8TimeLongMillis() - 24 * 3600 * 1000,
            "yyyy年MM月dd日");

    /**
     * Two days back (2 × 86,400,000 ms); a header whose day equals this string gets the
     * before-yesterday label.
     */
    private String beforeYestoday = DateUtil.longToStringTime(DateUtil.getGMT8TimeLongMillis() - 24 * 3600 * 1000
            - 24 * 3600 * 1000, "yyyy年MM月dd日");

    /**
     * Set by the host; while it is null, tapping a retry button on an outgoing text, picture or
     * voice row does nothing.
     */
    private OnResendClickListener onResendClickListener;

    /**
     * Needed for TransititonHelper.open after starting activities and for
     * overridePendingTransition in showBigPhoto; only setActivity assigns it.
     */
    private ChatActivity activity;

    /**
     * When true, failed outgoing text rows keep their retry button hidden and unclickable (see
     * initRetryButton).
     */
    private boolean isHistory;

    /**
     * One slide-in animation shared by all rows; getView plays it once per message, guarded by
     * ChatInformation.firstDisplay.
     */
    private Animation animation;

    /**
     * Loads the default chat picture as a bitmap and a rect covering its full size, used as a
     * placeholder until a picture's fitted bounds are known; the cast requires that drawable to be
     * a BitmapDrawable. Minimum and maximum picture widths are both 160 dp, with a 108 dp margin,
     * and all three go to BitmapUtils.actualRect when a picture finishes loading.
     */
    public ChatListViewAdapter(Context content, ListView listview) {
        this.context = content;
        this.listview = listview;
        chatInfoList = new ArrayList<ChatInformation>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat_default_img);
        mDefaultBitmap = drawable.getBitmap();
        mDefaultImgRect = new Rect(0, 0, mDefaultBitmap.getWidth(), mDefaultBitmap.getHeight());
        maxImgwidth = DimensionUtil.dip2px(160, context);
        minImgwidth = DimensionUtil.dip2px(160, context);
        marginImgwidth = DimensionUtil.dip2px(108, context);
        animation = AnimationUtils.loadAnimation(context, R.anim.chat_listitem_slide_in);
    }

    /**
     * Pixel size requested for static map pictures; both stay 0 until setActivity computes them,
     * so setActivity must run before map rows are bound.
     */
    private int mapPicWidth;

    private int mapPicHeight;

    /**
     * Besides storing the activity, derives the map picture size: screen width minus 115 dp wide
     * and 125 dp high, both multiplied by mapImgRatio. For example, at 320 dpi the ratio is 0.6,
     * so on a 720 px wide screen where dip2px turns 115 dp into 230 px, the width becomes (720 −
     * 230) × 0.6 = 294 px.
     */
    public void setActivity(ChatActivity activity) {
        this.activity = activity;
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        mapPicWidth = dm.widthPixels - DimensionUtil.dip2px(115, context);
        mapPicHeight = DimensionUtil.dip2px(125, context);
        float ratio = mapImgRatio(context);
        mapPicWidth = (int) (mapPicWidth * ratio);
        mapPicHeight = (int) (mapPicHeight * ratio);
    }

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    public void setSession(BRSession session) {
        this.session = session;
    }

    public List<ChatInformation> getChatInformations() {
        return chatInfoList;
    }

    @Override
    public int getCount() {
        return chatInfoList == null ? 0 : chatInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatInfoList == null ? 0 : chatInfoList.get(position);
    }

    /**
     * Ids are just positions, so they shift whenever addChatsAtFront prepends items or a resend
     * moves a row to the end.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The view type is the message's display type, so the ListView keeps a separate recycle pool
     * per display type and getView can rely on a recycled view already carrying the matching
     * holder class.
     */
    @Override
    public int getItemViewType(int position) {
        int shownType = 0;
        if (chatInfoList != null) {
            shownType = chatInfoList.get(position).getDisplayMsgType();
        }
        return shownType;
    }

    /**
     * Must stay above the largest display type getItemViewType can return; the highest type
     * getView handles is 16, so 17 pools are declared.
     */
    @Override
    public int getViewTypeCount() {
        return 17;
    }

    /**
     * Each initChatListitem method inflates one row layout without a parent, looks up its child
     * views once, and stores them in a holder set as the row's tag; getView and the update methods
     * read that tag back and tell row kinds apart with instanceof.
     */
    private View initChatListitemLeftText() {
        View convertView = inflater.inflate(R.layout.chat_listitem_left_text, null);
        ChatListitemLeftText chatLeftText = new ChatListitemLeftText();
        chatLeftText.displayHead = (ImageView) convertView.findViewById(R.id.chat_item_left_text_head);
        chatLeftText.displayNickname = (TextView) convertView.findViewById(R.id.chat_item_left_text_nickname);
        chatLeftText.displayMsg = (RichTextView) convertView.findViewById(R.id.chat_item_left_text_content);
        // Message text is made selectable so the user can copy it.
        chatLeftText.displayMsg.setTextIsSelectable(true);
        convertView.setTag(chatLeftText);

        return convertView;
    }

    private View initChatListitemLeftImg() {
        View convertView = inflater.inflate(R.layout.chat_listitem_left_img, null);
        ChatListitemLeftImg chatLeftImg = new ChatListitemLeftImg();
        chatLeftImg.displayHead = (ImageView) convertView.findViewById(R.id.chat_item_left_text_head);
        chatLeftImg.displayNickname = (TextView) convertView.findViewById(R.id.chat_item_left_text_nickname);
        chatLeftImg.displayMsg = (MsgImageView) convertView.findViewById(R.id.chat_item_left_text_img);
        chatLeftImg.displayRetry = (ImageView) convertView.findViewById(R.id.chat_item_left_retry_button);
        chatLeftImg.displayMsgProgress = (ProgressBar) convertView.findViewById(R.id.chat_item_left_progress);
        chatLeftImg.imgProgressHint = (TextView) convertView.findViewById(R.id.chat_item_left_img_progresshint);
        chatLeftImg.progressLayout = (LinearLayout) convertView.findViewById(R.id.chat_layout_img_hint);
        convertView.setTag(chatLeftImg);

        return convertView;
    }

    private View initChatListitemRightText() {
        View convertView = inflater.inflate(R.layout.chat_listitem_right_text, null);
        ChatListitemRightText chatRightText = new ChatListitemRightText();
        chatRightText.displayHead = (ImageView) convertView.findViewById(R.id.chat_item_right_text_head);
        chatRightText.displayNickname = (TextView) convertView.findViewById(R.id.chat_item_right_text_nickname);
        chatRightText.displayMsg = (RichTextView) convertView.findViewById(R.id.chat_item_right_text_content);
        chatRightText.displayRetry = (ImageView) convertView.findViewById(R.id.chat_item_right_retry_button);
        chatRightText.displaySendLoading = (ProgressBar) convertView.findViewById(R.id.chat_item_right_send_loading);
        chatRightText.displayMsg.setTextIsSelectable(true);
        convertView.setTag(chatRightText);

        return convertView;
    }

    private View initChatListitemRightImg() {
        View convertView = inflater.inflate(R.layout.chat_listitem_right_img, null);
        ChatListitemRightImg chatRightImg = new ChatListitemRightImg();
        chatRightImg.displayHead = (ImageView) convertView.findViewById(R.id.chat_item_right_img_head);
        chatRightImg.displayNickname = (TextView) convertView.findViewById(R.id.chat_item_right_img_nickname);
        chatRightImg.displayMsg = (MsgImageView) convertView.findViewById(R.id.chat_item_right_img);
        chatRightImg.displayRetry = (ImageView) convertView.findViewById(R.id.chat_item_right_img_retry_button);
        chatRightImg.chatItemRightProgressText = (TextView) convertView.findViewById(R.id.chat_item_right_progress_text);
        chatRightImg.displayMsgProgress = (ProgressBar) convertView.findViewById(R.id.chat_item_right_progress);
        chatRightImg.layoutImgProgress = (LinearLayout) convertView.findViewById(R.id.layout_img_progress);
        convertView.setTag(chatRightImg);

        return convertView;
    }

    private View initChatListitemRightVoice() {
        View convertView = inflater.inflate(R.layout.chat_listitem_right_voice, null);
        ChatListitemRightVoice chatRightVoice = new ChatListitemRightVoice();
        chatRightVoice.displayHead = (ImageView) convertView.findViewById(R.id.chat_item_right_voice_head);
        chatRightVoice.displayNickname = (TextView) convertView.findViewById(R.id.chat_item_right_voice_nickname);
        chatRightVoice.displayVoiceTime = (TextView) convertView.findViewById(R.id.chat_item_voice_right_time);
        chatRightVoice.displayIcon = (ImageView) convertView.findViewById(R.id.chat_item_voice_right_play_icon);
        chatRightVoice.displayBg = (LinearLayout) convertView.findViewById(R.id.chat_item_right_voice_bg);
        chatRightVoice.displayRetry = (ImageView) convertView.findViewById(R.id.chat_item_voice_right_retry_button);
        chatRightVoice.displaySendLoading = (ProgressBar) convertView
                .findViewById(R.id.chat_item_voice_right_send_loading);
        convertView.setTag(chatRightVoice);

        return convertView;
    }

    private View initChatListitemLeftVoice() {
        View convertView = inflater.inflate(R.layout.chat_listitem_left_voice, null);
        ChatListitemLeftVoice chatLeftVoice = new ChatListitemLeftVoice();
        // The incoming voice layout reuses the left-text head id, as the auto-answer, map and
        // picture-text layouts do; findViewById only searches inside this inflated row, so the
        // shared id does not clash.
        chatLeftVoice.displayHead = (ImageView) convertView.findViewById(R.id.chat_item_left_text_head);
        chatLeftVoice.displayNickname = (TextView) convertView.findViewById(R.id.chat_item_left_voice_nickname);
        chatLeftVoice.displayVoiceTime = (TextView) convertView.findViewById(R.id.chat_item_voice_left_time);
        chatLeftVoice.displayIcon = (ImageView) convertView.findViewById(R.id.chat_item_voice_left_play_icon);
        chatLeftVoice.displayBg = (LinearLayout) convertView.findViewById(R.id.chat_item_left_voice_bg);
        chatLeftVoice.displayRetry = (ImageView) convertView.findViewById(R.id.chat_item_voice_left_receive_failure);
        chatLeftVoice.voiceUnplayed = (ImageView) convertView.findViewById(R.id.chat_item_voice_left_unplayed);
        chatLeftVoice.displayReceiveLoading = (ProgressBar) convertView
                .findViewById(R.id.chat_item_voice_left_receive_loading);
        convertView.setTag(chatLeftVoice);

        return convertView;
    }

    private View initChatListitemDate() {
        View convertView = inflater.inflate(R.layout.chat_listitem_date, null);
        ChatListitemDate chatDate = new ChatListitemDate();
        chatDate.displayTime = (TextView) convertView.findViewById(R.id.chat_item_text_date);
        convertView.setTag(chatDate);

        return convertView;
    }

    private View initChatListItemHint() {
        View convertView = inflater.inflate(R.layout.chat_listitem_hint, null);
        ChatListitemHint chatHint = new ChatListitemHint();
        chatHint.displayHint = (TextView) convertView.findViewById(R.id.chat_item_text_hint);
        convertView.setTag(chatHint);

        return convertView;
    }

    /**
     * Auto-answer rows add a separate message view; onClick opens the session's leave-message page
     * when it is tapped.
     */
    private View initChatListitemAutoAnswer() {
        View convertView = inflater.inflate(R.layout.chat_listitem_auto_answer, null);
        ChatListitemAutoAnswer autoAnser = new ChatListitemAutoAnswer();
        autoAnser.displayHead = (ImageView) convertView.findViewById(R.id.chat_item_left_text_head);
        autoAnser.displayNickname = (TextView) convertView.findViewById(R.id.chat_item_left_text_nickname);
        autoAnser.displayMsg = (RichTextView) convertView.findViewById(R.id.chat_item_left_text_content);
        autoAnser.message = (TextView) convertView.findViewById(R.id.chat_item_message);
        autoAnser.displayMsg.setTextIsSelectable(true);
        convertView.setTag(autoAnser);

        return convertView;
    }

    private View initChatListitemMap() {
        View convertView = inflater.inflate(R.layout.chat_listitem_map, null);
        ChatListItemMap itemMap = new ChatListItemMap();
        itemMap.displayHead = (ImageView) convertView.findViewById(R.id.chat_item_left_text_head);
        itemMap.displayNickname = (TextView) convertView.findViewById(R.id.chat_item_left_text_nickname);
        itemMap.displayImg = (ImageView) convertView.findViewById(R.id.chat_item_map_img);
        itemMap.displayContent = (TextView) convertView.findViewById(R.id.chat_item_map_content);
        itemMap.progressLayout = (LinearLayout) convertView.findViewById(R.id.chat_layout_img_hint);
        itemMap.displayImgProgress = (ProgressBar) convertView.findViewById(R.id.chat_item_map_progress);
        itemMap.imgProgressHint = (TextView) convertView.findViewById(R.id.chat_item_left_map_progresshint);
        itemMap.displayRetry = (Button) convertView.findViewById(R.id.chat_item_map_retry_button);
        convertView.setTag(itemMap);

        return convertView;
    }

    private View initChatListitemPicText() {
        View convertView = inflater.inflate(R.layout.chat_listitem_pictext, null);
        ChatListItemPicText item = new ChatListItemPicText();
        item.displayHead = (ImageView) convertView.findViewById(R.id.chat_item_left_text_head);
        item.displayNickname = (TextView) convertView.findViewById(R.id.chat_item_pictext_nickname);
        item.displayImg = (ImageView) convertView.findViewById(R.id.chat_item_pictext_img);
        item.displayTitle = (TextView) convertView.findViewById(R.id.chat_item_pictext_title);
        item.displayUrl = (RichTextView) convertView.findViewById(R.id.chat_item_pictext_url);
        item.progressLayout = (LinearLayout) convertView.findViewById(R.id.chat_layout_img_hint);
        item.displayImgProgress = (ProgressBar) convertView.findViewById(R.id.chat_item_pictext_progress);
        item.imgProgressHint = (TextView) convertView.findViewById(R.id.chat_item_pictext_progresshint);
        item.displayRetry = (Button) convertView.findViewById(R.id.chat_item_pictext_retry_button);
        compatTextIsSelectable(item.displayUrl);
        convertView.setTag(item);
        return convertView;
    }

    /**
     * setTextIsSelectable exists only from API 11, so the call is skipped on older systems.
     */
    private void compatTextIsSelectable(TextView text) {
        if (Build.VERSION.SDK_INT >= 11) {
            text.setTextIsSelectable(true);
        }
    }

    /**
     * Works in two passes: when convertView is null the first switch inflates the layout for this
     * position's type, then a second switch binds the message into the holder found in the tag.
     * Types 0 and 4 share the left-text layout, and 1 and 5 share the left-picture layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View newConvertView = convertView;
        ChatInformation chat = chatInfoList.get(position);
        int type = getItemViewType(position);
        // Only new rows are inflated; a recycled row comes from the same type's pool, so its tag
        // already holds the right holder.
        if (newConvertView == null) {
            switch (type) {
            case 0:
            case 4:
                newConvertView = initChatListitemLeftText();
                break;

            case 1:
            case 5:
                newConvertView = initChatListitemLeftImg();
                break;

            case 2:
                newConvertView = initChatListitemRightText();
                break;
            case 3:
                newConvertView = initChatListitemRightImg();
                break;

            case 16:
                newConvertView = initChatListitemRightVoice();
                break;

            case 9:
                newConvertView = initChatListitemLeftVoice();
                break;

            case 6:
                newConvertView = initChatListitemDate();
                break;

            case 8:
                newConvertView = initChatListItemHint();
                break;

            case 10:
                newConvertView = initChatListitemAutoAnswer();
                break;
            case 11:
                newConvertView = initChatListitemMap();
                break;
            case 12:
                newConvertView = initChatListitemPicText();
                break;

            }
        }

        // Binding runs for new and recycled rows alike, so every visible state (visibility,
        // listeners, tags) must be set here or in the display helpers rather than assumed from
        // inflation.
        switch (type) {
        case 0:
        case 4:
            ChatListitemLeftText chatLeftText = (ChatListitemLeftText) newConvertView.getTag();
            // Smiley codes in the message text are turned into image spans before display.
            CharSequence content = OfflineSmileyParser.getInstance().addSmileySpans(chat.getDisplayMsg());
            chatLeftText.displayMsg.setText(content);
            displayhead(chat.bridgeAvator, chatLeftText.displayHead, R.drawable.chat_contact_guest);
            displayNickname(chatLeftText.displayNickname, chat.getBridgeName());
            // The chat stored as the text view's tag lets onLongClick read the message text back
            // for the copy dialog.
            chatLeftText.displayMsg.setOnLongClickListener(this);
            chatLeftText.displayMsg.setTag(chat);
            chatLeftText.displayMsg.setOnClickListener(this);
            break;

        case 1:
        case 5:
            ChatListitemLeftImg chatLeftImg = (ChatListitemLeftImg) newConvertView.getTag();
            displayLeftImage(chat, chatLeftImg);

            break;

        case 2:
            ChatListitemRightText chatRightText = (ChatListitemRightText) newConvertView.getTag();
            displayRightText(chat, chatRightText);
            break;

        case 3:
            ChatListitemRightImg chatRightImg = (ChatListitemRightImg) newConvertView.getTag();
            displayRightImage(chat, chatRightImg);
            break;
        case 6:
            // Date rows just show the header text built by insertDateItem.
            ChatListitemDate chatDate = (ChatListitemDate) newConvertView.getTag();
            chatDate.displayTime.setText(chat.getDisplayMsg());
            TextView displayTime = chatDate.displayTime;
            break;
        case 8:
            ChatListitemHint chatHint = (ChatListitemHint) newConvertView.getTag();
            chatHint.displayHint.setText(chat.getDisplayMsg());
            TextView displayHint = chatHint.displayHint;
            // A hint is clickable only while a hint listener is set; the else branch clears the
            // click state explicitly because a recycled hint view may still carry it from an
            // earlier bind.
            if (onChatHintClickListener != null) {
                chatHint.displayHint.setOnClickListener(this);
                chatHint.displayHint.setTag(chat);
                chatHint.displayHint.setClickable(true);
            } else {
                chatHint.displayHint.setOnClickListener(null);
                chatHint.displayHint.setClickable(false);
            }
            break;

        case 9:
            ChatListitemLeftVoice chatLeftVoice = (ChatListitemLeftVoice) newConvertView.getTag();
            displayLeftVoice(chat, chatLeftVoice);
            break;
        case 16:
            ChatListitemRightVoice chatRightVoice = (ChatListitemRightVoice) newConvertView.getTag();
            displayRightVoice(chat, chatRightVoice);
            break;
        case 10:
            // Auto-answer rows bind like left text but through setCharSequence; the extra message
            // view gets no tag because its onClick branch reads only the session's messUrl.
            ChatListitemAutoAnswer antoAnswer = (ChatListitemAutoAnswer) newConvertView.getTag();
            displayNickname(antoAnswer.displayNickname, chat.getBridgeName());
            displayhead(chat.getBridgeAvator(), antoAnswer.displayHead, R.drawable.chat_contact_guest);
            antoAnswer.displayMsg.setCharSequence(chat.getDisplayMsg());
            antoAnswer.displayMsg.setOnLongClickListener(this);
            antoAnswer.displayMsg.setTag(chat);
            antoAnswer.message.setOnClickListener(this);
            break;
        case 11:
            ChatListItemMap chatMap = (ChatListItemMap) newConvertView.getTag();
            displayNickname(chatMap.displayNickname, chat.getBridgeName());
            displayhead(chat.getBridgeAvator(), chatMap.displayHead, R.drawable.chat_contact_guest);
            // handleMapImage runs before the content view's tag is set below, so it still sees the
            // tag from the previous bind and can skip reloading when this row already shows this
            // chat.
            handleMapImage(chat, chatMap);
            chatMap.displayImg.setOnClickListener(this);
            chatMap.displayContent.setOnLongClickListener(this);
            chatMap.displayContent.setTag(chat);
            chatMap.displayImg.setTag(chat);
            break;
        case 12:
            ChatListItemPicText chatPictext = (ChatListItemPicText) newConvertView.getTag();
            displayNickname(chatPictext.displayNickname, chat.getBridgeName());
            displayhead(chat.getBridgeAvator(), chatPictext.displayHead, R.drawable.chat_contact_guest);
            displayPictext(chat, chatPictext);
            break;
        }

        // Clearing firstDisplay after the slide-in means the animation plays once per message, not
        // every time the row scrolls back into view.
        if (chat.firstDisplay) {
            newConvertView.startAnimation(animation);
            chat.firstDisplay = false;
        }

        return newConvertView;
    }

    /**
     * Outgoing text rows use the visitor's nickname and avatar, falling back to the guest head.
     * The chat becomes the text view's tag, which updateMessageStatus and onLongClick read back.
     */
    private void displayRightText(ChatInformation chat, ChatListitemRightText chatRightText) {
        CharSequence content = OfflineSmileyParser.getInstance().addSmileySpans(chat.getDisplayMsg());
        String visitorName = chat.getVisitor().getNickname();
        displayNickname(chatRightText.displayNickname, visitorName);
        displayhead(chat.getVisitor().getAvatar(), chatRightText.displayHead, R.drawable.chat_guest_head);
        chatRightText.displayMsg.setText(content);
        chatRightText.displayMsg.setTag(chat);
        initRetryButton(chat, chatRightText);
        chatRightText.displayMsg.setOnLongClickListener(this);
    }

    /**
     * Null or empty names set the label to GONE so it takes no space in the bubble.
     */
    private void displayNickname(TextView textview, String nickname) {
        if (nickname != null && !"".equals(nickname)) {
            textview.setVisibility(View.VISIBLE);
            textview.setText(nickname);
        } else {
            textview.setVisibility(View.GONE);
        }
    }

    /**
     * Outgoing voice rows show the duration followed by two apostrophes, so a duration of 7 reads
     * 7''. The bubble and the retry button both carry the chat as tag: onClick plays the clip from
     * the bubble and resends from the retry button.
     */
    private void displayRightVoice(ChatInformation chat, ChatListitemRightVoice chatRightVoice) {
        displayNickname(chatRightVoice.displayNickname, chat.getVisitor().getNickname());
        displayhead(chat.getVisitor().getAvatar(), chatRightVoice.displayHead, R.drawable.chat_guest_head);
        ChatInformation.VoiceItem item = chat.getVoiceItem();
        int duration = item.voiceDuration;
        chatRightVoice.displayVoiceTime.setText(duration + "''");
        initVoiceRetryButton(chat, chatRightVoice);
        chatRightVoice.displayBg.setOnClickListener(this);
        chatRightVoice.displayRetry.setOnClickListener(this);
        chatRightVoice.displayRetry.setTag(chat);
        chatRightVoice.displayBg.setTag(chat);
        chatRightVoice.displayBg.setOnLongClickListener(this);

        // 修改voice播放按钮的状态
        boolean playing = VoicePlayHelper.getVoicePlayHelper().isVoicePlaying();
        // The pause icon appears only on the row whose message db id equals the one
        // VoicePlayHelper reports as playing; every other row, recycled or not, is reset to the
        // play icon.
        ChatInformation currChat = VoicePlayHelper.getVoicePlayHelper().getCurrChatInformation();
        long msgDbId = chat.getMsgDbId();
        if (playing && currChat != null && currChat.getMsgDbId() == msgDbId) {
            chatRightVoice.displayIcon.setImageResource(R.drawable.chat_icon_pause);
        } else {
            chatRightVoice.displayIcon.setImageResource(R.drawable.chat_icon_voice);
        }

        rejustVoiceBackgroundWidth(chatRightVoice.displayBg, item);
    }

    /**
     * Bubble width bounds in dp used by rejustVoiceBackgroundWidth.
     */
    public static final int MIN_VOICE_UI_LENGTH_DP = 100;

    public static final int MAX_VOICE_UI_LENGTH_DP = 240;

    /**
     * Incoming voice rows take one of three paths: the clip is already in the image loader's disk
     * cache, a URL is known but the file is not, or no URL exists yet, in which case
     * BridgeVoiceUrlRequest fetches it by bcsname and token first. The retry view's tag is an
     * Object array of the chat and this holder, so a retry tap can restart the download for the
     * same row.
     */
    private void displayLeftVoice(ChatInformation chat, ChatListitemLeftVoice chatLeftVoice) {
        displayNickname(chatLeftVoice.displayNickname, chat.getBridgeName());
        displayhead(chat.getBridgeAvator(), chatLeftVoice.displayHead, R.drawable.chat_contact_guest);
        chatLeftVoice.displayBg.setOnClickListener(this);
        chatLeftVoice.displayRetry.setOnClickListener(this);
        chatLeftVoice.displayRetry.setTag(new Object[] { chat, chatLeftVoice });
        chatLeftVoice.displayBg.setTag(chat);
        chatLeftVoice.displayBg.setOnLongClickListener(this);
        ChatInformation.VoiceItem item = chat.getVoiceItem();
        chatLeftVoice.displayVoiceTime.setText(item.voiceDuration + "''");
        // Loading, retry and unplayed markers are all hidden first because a recycled row may
        // still show another message's state.
        chatLeftVoice.displayReceiveLoading.setVisibility(View.GONE);
        chatLeftVoice.displayRetry.setVisibility(View.GONE);
        chatLeftVoice.voiceUnplayed.setVisibility(View.GONE);

        // 修改voice播放按钮的状态
        boolean playing = VoicePlayHelper.getVoicePlayHelper().isVoicePlaying();
        ChatInformation currChat = VoicePlayHelper.getVoicePlayHelper().getCurrChatInformation();
        long msgId = chat.getMsgDbId();
        if (playing && currChat != null && currChat.getMsgDbId() == msgId) {
            chatLeftVoice.displayIcon.setImageResource(R.drawable.chat_icon_pause);
        } else {
            chatLeftVoice.displayIcon.setImageResource(R.drawable.chat_icon_voice);
        }

        final String bcsname = item.bcsname;
        String url = item.url;
        // "".endsWith(url) is true only when url is empty, so together with the null test this
        // branch needs a non-empty URL.
        if (url != null && !"".endsWith(url)) {
            File file = ImageLoader.getInstance().getDiskCache().get(item.url);
            if (file != null && file.exists()) {
                AppLog.info(TAG, "displayLeftVoice file is not null " + file.exists() + bcsname + " token "
                        + item.url);
                chatLeftVoice.displayIcon.setEnabled(true);
                chatLeftVoice.displayReceiveLoading.setVisibility(View.GONE);
                chatLeftVoice.displayRetry.setVisibility(View.GONE);
                // A voiceUnplayed of 0 shows the unplayed dot; updateVoicePlayStatus sets it to 1
                // the first time the clip's play state changes.
                if (item.voiceUnplayed == 0) {
                    chatLeftVoice.voiceUnplayed.setVisibility(View.VISIBLE);
                } else {
                    chatLeftVoice.voiceUnplayed.setVisibility(View.GONE);
                }
            } else {
                AppLog.info(TAG, "displayLeftVoice file is null " + bcsname + " token " + item.url);
                downloadVoice(item.url, chat, chatLeftVoice);
            }
        } else {
            AppLog.info(TAG,
                    "displayLeftVoice url is null " + url + " " + bcsname + " token " + item.token);
            chatLeftVoice.displayReceiveLoading.setVisibility(View.VISIBLE);
            chatLeftVoice.displayRetry.setVisibility(View.GONE);
            BridgeVoiceUrlRequest request = new BridgeVoiceUrlRequest(bcsname, item.token, session);
            // The callback keeps this holder; if the row has been recycled for another message by
            // the time the download finishes, upateLeftVoiceStatus compares bcsnames before
            // touching the views.
            request.startRequest(new IResponseListener() {

                @Override
                public void onRequestComplete(BaseResponse response) {
                    if (response instanceof BridgeVoiceUrlRequest.VoiceUrlResponse) {
                        BridgeVoiceUrlRequest.VoiceUrlResponse res = (BridgeVoiceUrlRequest.VoiceUrlResponse) response;
                        item.url = res.getUrl();
                        AppLog.info(TAG, "displayLeftVoice onRequestComplete " + item.content + " " + item.url);
                        // The resolved URL is stored both on the in-memory item and in the
                        // database by bcsname, so later binds take the cached-file or download
                        // path instead of asking for the URL again.
                        DBManager.getInstance().updateUrlByBcsname(bcsname, item.url);
                        downloadVoice(item.url, chat, chatLeftVoice);
                    }
                }
            });

        }

        // Width is set on every bind, so recycled bubbles never keep another clip's length.
        rejustVoiceBackgroundWidth(chatLeftVoice.displayBg, item);

    }

    /**
     * Maps the duration to a bubble width in dp: 0 to 10 gives 100 dp, 11 to 30 grows linearly as
     * duration × 7 + 30 (140/20 and 600/20), and anything longer, or negative, gives 240 dp. For
     * example, 20 gives 140 + 30 = 170 dp and 30 gives 240 dp, matching the cap. The result is
     * converted to pixels, and layout params are only replaced when the width actually changes.
     */
    private void rejustVoiceBackgroundWidth(LinearLayout voiceBg, ChatInformation.VoiceItem item) {
        int queryWidth = 0;
        int duration = item.voiceDuration;

        int shortLimit = 10;
        int longLimit = 30;
        if (duration >= 0 && duration <= shortLimit) {
            queryWidth = MIN_VOICE_UI_LENGTH_DP;
        } else if (duration > shortLimit && duration <= longLimit) {
            double scaled = (double) duration * 140 / 20 + (double) 600 / 20;
            queryWidth = (int) scaled;
        } else {
            queryWidth = MAX_VOICE_UI_LENGTH_DP;
        }

        queryWidth = Tools.getPixelByDip(context, queryWidth);
        ViewGroup.LayoutParams param = voiceBg.getLayoutParams();
        if (param != null && param.width != queryWidth) {
            param.width = queryWidth;
            voiceBg.setLayoutParams(param);
        }
    }

    /**
     * Shows the loading spinner and queues a Volley VoiceRequest; only success or failure is used,
     * and upateLeftVoiceStatus turns it into visible state and a stored message status. With a
     * null url the spinner is shown and no request is queued.
     */
    private void downloadVoice(String url, final ChatInformation chat, final ChatListitemLeftVoice chatLeftVoice) {
        chatLeftVoice.displayReceiveLoading.setVisibility(View.VISIBLE);
        chatLeftVoice.displayRetry.setVisibility(View.GONE);
        ChatInformation.VoiceItem item = chat.getVoiceItem();
        final String bcsname = item.bcsname;
        if (url != null) {
            VoiceRequest request = new VoiceRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    upateLeftVoiceStatus(chatLeftVoice, true, bcsname);
                    AppLog.info(TAG, " network download success " + bcsname);
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    upateLeftVoiceStatus(chatLeftVoice, false, bcsname);
                    AppLog.info(TAG, " network download fail " + bcsname);
                }
            });

            // The request is queued in RequestManager under the "ChatActivity" tag.
            request.setRetryPolicy(new CustomRetryPolicy(3000, 3, 1f));
            RequestManager.addRequest(request, "ChatActivity");
        }
    }

    /**
     * Reads the chat currently tagged on the holder rather than the one the download started for,
     * and changes nothing unless its bcsname matches, so a row recycled for another message
     * mid-download is left alone. Success hides loading and retry, enables the play icon, shows
     * the dot for unplayed clips and stores status 3 for the message; failure shows retry,
     * disables the icon, hides the dot and stores status 5.
     */
    private void upateLeftVoiceStatus(ChatListitemLeftVoice chatLeftVoice, boolean success, String bcsname) {
        if (chatLeftVoice != null) {
            ChatInformation chat = (ChatInformation) chatLeftVoice.displayBg.getTag();
            ChatInformation.VoiceItem item = chat.getVoiceItem();
            if (bcsname.equals(item.bcsname)) {
                if (success) {
                    AppLog.info(TAG, "upateLeftVoiceStatus " + success);
                    chatLeftVoice.displayReceiveLoading.setVisibility(View.GONE);
                    chatLeftVoice.displayRetry.setVisibility(View.GONE);
                    chatLeftVoice.displayIcon.setEnabled(true);
                    if (item.voiceUnplayed == 0) {
                        chatLeftVoice.voiceUnplayed.setVisibility(View.VISIBLE);
                        AppLog.info(TAG, "displayLeftVoice file is not null upateLeftVoiceStatus  "
                                + "VOICE_STATUS_UNPLAYED");
                    } else {
                        chatLeftVoice.voiceUnplayed.setVisibility(View.GONE);
                    }
                    DBManager.getInstance().updateStatus(chat.getMsgDbId(), 3);
                } else {
                    AppLog.info(TAG, "upateLeftVoiceStatus " + success);
                    chatLeftVoice.displayReceiveLoading.setVisibility(View.GONE);
                    chatLeftVoice.displayRetry.setVisibility(View.VISIBLE);
                    chatLeftVoice.displayIcon.setEnabled(false);
                    chatLeftVoice.voiceUnplayed.setVisibility(View.GONE);
                    DBManager.getInstance().updateStatus(chat.getMsgDbId(), 5);
                }
            }
        }
    }

    /**
     * Scans only on-screen rows for voice rows whose tagged chat has the same message db id. For
     * those rows, status 1 shows pause (and hides the unplayed dot on incoming rows), 2 and 3 show
     * the play icon, and other values keep the icon. Each matching row then marks an unplayed clip
     * as played in the database and in memory, so the dot does not return on the next bind.
     * Off-screen rows get the right icon when getView next asks VoicePlayHelper.
     */
    public void updateVoicePlayStatus(ChatInformation chat, int status) {
        if (chat != null) {
            int childCount = listview.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = listview.getChildAt(i);
                Object viewHolder = view.getTag();

                if (viewHolder instanceof ChatListitemLeftVoice) {
                    ChatListitemLeftVoice chatleftVoice = (ChatListitemLeftVoice) viewHolder;
                    ChatInformation origin = (ChatInformation) chatleftVoice.displayBg.getTag();
                    if (origin.getMsgDbId() == chat.getMsgDbId()) {
                        if (1 == status) {
                            chatleftVoice.displayIcon.setImageResource(R.drawable.chat_icon_pause);
                            chatleftVoice.voiceUnplayed.setVisibility(View.GONE);
                        } else if (2 == status) {
                            chatleftVoice.displayIcon.setImageResource(R.drawable.chat_icon_voice);
                        } else if (3 == status) {
                            chatleftVoice.displayIcon.setImageResource(R.drawable.chat_icon_voice);
                        }

                        ChatInformation.VoiceItem item = chat.getVoiceItem();
                        if (item.voiceUnplayed == 0) {
                            DBManager.getInstance().updateVoicePlayedByMsgDbId(chat.getMsgDbId());
                            item.voiceUnplayed = 1;
                        }

                    }
                } else if (viewHolder instanceof ChatListitemRightVoice) {
                    ChatListitemRightVoice chatRightVoice = (ChatListitemRightVoice) viewHolder;
                    ChatInformation origin = (ChatInformation) chatRightVoice.displayBg.getTag();
                    if (origin.getMsgDbId() == chat.getMsgDbId()) {
                        if (1 == status) {
                            chatRightVoice.displayIcon.setImageResource(R.drawable.chat_icon_pause);
                        } else if (2 == status) {
                            chatRightVoice.displayIcon.setImageResource(R.drawable.chat_icon_voice);
                        } else if (3 == status) {
                            chatRightVoice.displayIcon.setImageResource(R.drawable.chat_icon_voice);
                        }

                        ChatInformation.VoiceItem item = chat.getVoiceItem();
                        if (item.voiceUnplayed == 0) {
                            DBManager.getInstance().updateVoicePlayedByMsgDbId(chat.getMsgDbId());
                            item.voiceUnplayed = 1;
                        }
                    }
                }
            }

        }
    }

    /**
     * Status 0 and 4 are only logged; every other status, 2 included, goes to
     * updateVoicePlayStatus.
     */
    public void onVoiceStatusChange(ChatInformation chat, int status) {
        if (status == 0) {
            AppLog.info(TAG, "onVoiceStatusChange STATUS_BEIGN");
        } else if (status == 4) {
            AppLog.info(TAG, "onVoiceStatusChange STATUS_END");
        } else if (status == 2) {
            // 修改voice播放按钮的状态

            updateVoicePlayStatus(chat, status);
        } else {
            updateVoicePlayStatus(chat, status);
        }
    }

    public void notifyPrePlay() {

    }

    /**
     * Status 0 shows the send spinner, 1 hides both spinner and retry, and 2 shows retry; the play
     * icon stays visible in all three. Any other status leaves the recycled views as they were.
     */
    private void initVoiceRetryButton(ChatInformation chat, ChatListitemRightVoice holder) {
        if (chat != null) {
            int status = chat.status;

            switch (status) {
            case 1:
                holder.displayRetry.setVisibility(View.GONE);
                holder.displayIcon.setVisibility(View.VISIBLE);
                holder.displaySendLoading.setVisibility(View.GONE);
                break;
            case 0:
                holder.displayRetry.setVisibility(View.GONE);
                holder.displayIcon.setVisibility(View.VISIBLE);
                holder.displaySendLoading.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.displayRetry.setVisibility(View.VISIBLE);
                // 对于重发按钮，当请求未成功时
                holder.displayIcon.setVisibility(View.VISIBLE);
                holder.displaySendLoading.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * View holders stored as row tags; the update methods recognise a row's kind with instanceof
     * on these classes, so each layout needs its own holder class.
     */
    private class ChatListitemLeftText {

        public ImageView displayHead;

        public TextView displayNickname;

        public RichTextView displayMsg;
    }

    private class ChatListitemAutoAnswer {

        public ImageView displayHead;

        public TextView displayNickname;

        public RichTextView displayMsg;

        public TextView message;
    }

    /**
     * displayBg's tag is the bound chat, which playback and download updates use to match this
     * row; displayRetry's tag holds the chat together with this holder.
     */
    private class ChatListitemLeftVoice {

        public ImageView displayHead;

        public TextView displayNickname;

        public TextView displayVoiceTime;

        public ImageView displayIcon;

        public ImageView displayRetry;

        public ProgressBar displayReceiveLoading;

        public LinearLayout displayBg;

        public ImageView voiceUnplayed;
    }

    private class ChatListitemLeftImg {

        public ImageView displayHead;

        public TextView displayNickname;

        public MsgImageView displayMsg;

        public ImageView displayRetry;

        public ProgressBar displayMsgProgress;

        public TextView imgProgressHint;

        public LinearLayout progressLayout;

    }

    /**
     * For map rows, the tag on displayContent also serves as the reload check in handleMapImage.
     */
    private class ChatListItemMap {
        public TextView displayNickname;

        public ImageView displayHead;

        public ImageView displayImg;

        public TextView displayContent;

        public ProgressBar displayImgProgress;

        public LinearLayout progressLayout;

        public TextView imgProgressHint;

        public Button displayRetry;

        public FrameLayout dispFrameLayout;

    }

    private class ChatListItemPicText {
        public TextView displayNickname;

        public ImageView displayHead;

        public ImageView displayImg;

        public RichTextView displayUrl;

        public TextView displayTitle;

        public TextView displayContent;

        public ProgressBar displayImgProgress;

        public LinearLayout progressLayout;

        public TextView imgProgressHint;

        public Button displayRetry;

        public FrameLayout dispFrameLayout;
    }

    private class ChatListitemRightText {

        public ImageView displayHead;

        public TextView displayNickname;

        public RichTextView displayMsg;

        public ImageView displayRetry;

        public ProgressBar displaySendLoading;
    }

    private class ChatListitemRightVoice {

        public ImageView displayHead;

        public TextView displayNickname;

        public TextView displayVoiceTime;

        public ImageView displayIcon;

        public ImageView displayRetry;

        public ProgressBar displaySendLoading;

        public LinearLayout displayBg;
    }

    private class ChatListitemRightImg {

        public ImageView displayHead;

        public TextView displayNickname;

        public MsgImageView displayMsg;

        public ImageView displayRetry;

        public LinearLayout layoutImgProgress;

        public ProgressBar displayMsgProgress;

        public TextView chatItemRightProgressText;

    }

    private class ChatListitemDate {

        public TextView displayTime;
    }

    private class ChatListitemHint {

        public TextView displayHint;
    }

    /**
     * Placeholder bitmap and its full bounds, drawn until a picture's fitted rect is known.
     */
    private Rect mDefaultImgRect;

    private Bitmap mDefaultBitmap;

    /**
     * Both are 160 dp, so BitmapUtils.actualRect receives equal minimum and maximum widths.
     */
    private int maxImgwidth;

    private int minImgwidth;

    private int marginImgwidth;

    /**
     * While this is null, hint rows are not clickable.
     */
    private OnChatHintClickListener onChatHintClickListener;

    /**
     * Scales the requested map picture by screen density: exactly 320 dpi keeps 0.6, 360 dpi uses
     * 0.5, anything below 320 uses 0.7, and any other density above 320 also keeps 0.6. For
     * example, a 240 dpi screen gets 0.7 and a 480 dpi screen 0.6.
     */
    public static float mapImgRatio(Context context) {
        float ratio = 0.6f;
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int densityDpi = metric.densityDpi;
        if (densityDpi != 320) {
            if (densityDpi == 360) {
                ratio = 0.5f;
            } else if (densityDpi < 320) {
                ratio = 0.7f;
            }
        }
        return ratio;
    }

    /**
     * Skips all work when the content view is already tagged with this very chat and the picture
     * view still has a drawable. Otherwise it sets the address text and asks ImageLoader for a
     * static map picture with rounded corners (radius 10). The picture is centred on the item's
     * longitude,latitude with a marker on the same point, at zoom 15 and scale 2, sized from
     * setActivity. The progress layout shows while the picture loads.
     */
    private void handleMapImage(ChatInformation chat, ChatListItemMap chatMap) {
        final ChatInformation.MapItem mapItem = chat.getMapItem();
        Object tag = chatMap.displayContent.getTag();
        Drawable drawable = chatMap.displayImg.getDrawable();
        if (tag == null || !(tag instanceof ChatInformation) || tag != chat || drawable == null) {
            chatMap.displayContent.setText(mapItem.content);
            // Clearing the picture first keeps a recycled row from briefly showing another
            // message's map.
            chatMap.displayImg.setImageBitmap(null);
            StringBuffer sb = new StringBuffer("http://api.map.baidu.com/staticimage?center=");
            sb.append(mapItem.longitude).append(",");
            sb.append(mapItem.latitude);
            sb.append("&width=").append(mapPicWidth);
            sb.append("&height=").append(mapPicHeight);
            sb.append("&markers=").append(mapItem.longitude);
            sb.append(",").append(mapItem.latitude);
            sb.append("&zoom=15&scale=2&markerStyles=-1,http://assets.example/site/pin.png,-1,23,25");
            final String url = sb.toString();
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            DisplayImageOptions option = builder.displayer(new RoundedBitmapDisplayer(10)).build();
            ImageLoader.getInstance().displayImage(url, chatMap.displayImg, option, new SimpleImageLoadingListener() {
            
                @Override
                public void onLoadingStarted() {
                    super.onLoadingStarted();
                    if (chatMap != null) {
                        chatMap.progressLayout.setVisibility(View.VISIBLE);
                    }
                }
            
                @Override
                public void onLoadingFailed() {
                    if (chatMap != null) {
                        chatMap.progressLayout.setVisibility(View.GONE);
                    }
                }
            
                @Override
                public void onLoadingComplete(Bitmap bitmap) {
            
                    AppLog.info(TAG, "handleLeftImage onLoadingComplete " + url + " " + bitmap);
                    if (bitmap != null && chatMap != null) {
                        chatMap.displayImg.setImageBitmap(bitmap);
                        chatMap.progressLayout.setVisibility(View.GONE);
                    }
                }
            }, new ImageLoadingProgressListener() {
            
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    if (view != null && chatMap != null) {
                        // The percentage uses integer math, e.g. 512 of 2048 gives 512 × 100 /
                        // 2048 = 25%.
                        chatMap.imgProgressHint.setText((current * 100 / total) + "%");
                        AppLog.info(TAG, "ImageLoadingProgressListener " + (current * 100 / total) + "%");
                    }
                }
            });
           
        }
    }

    /**
     * Incoming picture rows keep load state in the ImageItem rather than the view: progress of 100
     * plus a set rect mark a finished, sized load. When the URL is still null,
     * ChatInformation.parseImageData is asked to resolve it with this adapter and session, and
     * ImageLoader is still called with the null URL for now. upateUrlByBcsname rebinds a visible
     * row once it is given a URL for the row's bcsname.
     */
    private void displayLeftImage(ChatInformation chat, final ChatListitemLeftImg chatLeftImg) {
        chatLeftImg.displayMsg.setTag(chat);
        final ChatInformation.ImageItem imageItem = chat.getImageItem();
        // The placeholder is drawn only when the picture is neither complete nor sized.
        if (imageItem.progress != 100 && imageItem.rect == null) {
            chatLeftImg.displayMsg.setImageBitmap(mDefaultBitmap, mDefaultImgRect);
            AppLog.info(TAG, "handleLeftImage bcsname：" + imageItem.bscName);
        }
        displayhead(chat.bridgeAvator, chatLeftImg.displayHead, R.drawable.chat_contact_guest);
        displayNickname(chatLeftImg.displayNickname, chat.getBridgeName());
        chatLeftImg.displayMsg.setOnClickListener(this);
        chatLeftImg.displayRetry.setOnClickListener(this);
        // The tag holds the chat and holder together so a retry tap can call displayLeftImage
        // again for this row.
        chatLeftImg.displayRetry.setTag(new Object[] { chat, chatLeftImg });
        String bcsname = imageItem.bscName;
        final String url = imageItem.url;
        if (url == null) {
            ChatInformation.parseImageData(chat, this, session);
        }
        chatLeftImg.imgProgressHint.setTag(url);
        AppLog.info(TAG, "handleLeftImage bcsname：" + bcsname + " " + url);
        ImageLoader.getInstance().displayImage(url, chatLeftImg.displayMsg, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted() {
                super.onLoadingStarted();
                // Starting a load shows the saved percentage, or hides the progress entirely when
                // the item already reached 100.
                int progress = imageItem.progress;
                if (progress == 100) {
                    chatLeftImg.progressLayout.setVisibility(View.GONE);
                    chatLeftImg.displayRetry.setVisibility(View.GONE);
                } else {
                    chatLeftImg.progressLayout.setVisibility(View.VISIBLE);
                    chatLeftImg.imgProgressHint.setText(progress + "%");
                    chatLeftImg.displayRetry.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingFailed() {
                if (chatLeftImg != null) {
                    chatLeftImg.displayRetry.setVisibility(View.VISIBLE);
                    chatLeftImg.progressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingComplete(Bitmap bitmap) {
                AppLog.info(TAG, "handleLeftImage onLoadingComplete " + url + " " + bitmap);
                if (bitmap != null && chatLeftImg != null) {
                    // Marking 100 lets onClick open the big picture, since it requires progress >=
                    // 100. Storing the fitted rect lets later binds skip the placeholder.
                    imageItem.progress = 100;
                    imageItem.rect = BitmapUtils.actualRect(minImgwidth, maxImgwidth, marginImgwidth, bitmap);
                    chatLeftImg.displayMsg.setImageBitmap(bitmap, imageItem.rect);
                    chatLeftImg.progressLayout.setVisibility(View.GONE);
                    chatLeftImg.displayRetry.setVisibility(View.GONE);
                }
            }
        }, new ImageLoadingProgressListener() {

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                if (view != null && chatLeftImg != null) {
                    // If an earlier attempt had saved 60 and a restarted load reports 10, the row
                    // keeps showing 60% until the new load passes it; only higher values are
                    // saved.
                    int progress = current * 100 / total;
                    if (imageItem != null && imageItem.progress > progress) {// 保存的进度大于当前进度，则显示保存的
                        progress = imageItem.progress;
                    } else {
                        imageItem.progress = progress; // 更新当前进度
                    }
                    chatLeftImg.imgProgressHint.setText(progress + "%");
                }
            }
        });
    }

    /**
     * Outgoing picture rows set the status-dependent buttons first, then sizing: a known rect
     * fixes the view's width and height, otherwise the placeholder is drawn. The load starts only
     * when the view's tag is not already this chat, so rebinding the same message, as
     * notifyDataSetChanged does, does not restart it. The tag is set before loading so the check
     * holds on the next bind, and updateSendPicProgress also reads it to match rows.
     */
    private void displayRightImage(ChatInformation chat, ChatListitemRightImg chatRightImg) {
        initImageItemRetryButton(chat, chatRightImg);
        displayNickname(chatRightImg.displayNickname, chat.getVisitor().getNickname());
        displayhead(chat.getVisitor().getAvatar(), chatRightImg.displayHead, R.drawable.chat_guest_head);
        final ChatInformation.ImageItem imageItem = chat.getImageItem();
        if (imageItem == null) {
            chatRightImg.layoutImgProgress.setVisibility(View.GONE);
        } else {
            Rect rect = imageItem.rect;
            if (rect != null) {
                AppLog.info(TAG, "displayRightImage " + rect.width() + "," + rect.height());
                ViewGroup.LayoutParams layoutParams = chatRightImg.displayMsg.getLayoutParams();
                layoutParams.width = rect.width();
                layoutParams.height = rect.height();
                chatRightImg.displayMsg.setLayoutParams(layoutParams);
            } else {
                chatRightImg.displayMsg.setImageBitmap(mDefaultBitmap, mDefaultImgRect);
            }

            Object tag = chatRightImg.displayMsg.getTag();
            if (tag == null || tag != chat) {
                imageItem.rotate = -1;
                chatRightImg.displayMsg.setTag(chat);
                final String url = chat.getImageItem().url;
                final MsgImageView imageView = chatRightImg.displayMsg;
                AppLog.info(TAG, "handleRightImage " + url);

                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                // Empty URLs and failed loads both show the default chat picture.
                builder.imageResForEmptyUri(R.drawable.chat_default_img);
                builder.imageResOnFail(R.drawable.chat_default_img);
                builder.resetViewBeforeLoading();
                DisplayImageOptions option = builder.build();
                ImageLoader.getInstance().displayImage(url, imageView, option, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingFailed() {
                        if (chatRightImg != null) {
                            chatRightImg.layoutImgProgress.setVisibility(View.GONE);
                            chatRightImg.displayRetry.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingComplete(Bitmap bitmap) {
                        AppLog.info(TAG, "handleLeftImage onLoadingComplete " + url + " " + bitmap);
                        if (bitmap != null && chatRightImg != null) {
                            // The fitted rect is saved so the next bind can size the view before
                            // the picture is loaded again.
                            imageItem.rect = BitmapUtils.actualRect(minImgwidth, maxImgwidth, marginImgwidth, bitmap);
                            chatRightImg.displayMsg.setImageBitmap(bitmap, imageItem.rect);
                        }
                    }
                });
            }
        }
    }

    /**
     * Link cards tag both the URL text and the picture with the GtlinkItem, which onClick hands to
     * gotoGtlink to open navUrl in ChatWebViewActivity. The picture URL is percent-decoded as
     * UTF-8 before loading with rounded corners. The progress layout is shown from the start of
     * the load until it completes or fails.
     */
    private void displayPictext(ChatInformation chat, final ChatListItemPicText chatPictext) {
        ChatInformation.GtlinkItem item = chat.getGtlinkItem();
        chatPictext.displayTitle.setText(item.title);
        chatPictext.displayUrl.setText(item.navUrl);
        chatPictext.displayUrl.setOnClickListener(this);
        chatPictext.displayUrl.setTag(item);
        ImageView imageView = chatPictext.displayImg;
        imageView.setOnClickListener(this);
        imageView.setTag(item);
        // Clearing the picture first keeps a recycled card from showing another link's image while
        // the new one loads.
        imageView.setImageBitmap(null);
        String imgUrl = "";
        try {
            imgUrl = URLDecoder.decode(item.imgUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AppLog.info(TAG, "pictext url:" + imgUrl + " " + item.navUrl);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        DisplayImageOptions option = builder.displayer(new RoundedBitmapDisplayer(10)).build();
        ImageLoader.getInstance().displayImage(imgUrl, imageView, option, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted() {
                super.onLoadingStarted();
                if (chatPictext != null) {
                    chatPictext.progressLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingComplete(Bitmap loadedImage) {
                super.onLoadingComplete(loadedImage);
                if (chatPictext != null) {
                    chatPictext.progressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingFailed() {
                super.onLoadingFailed();
                if (chatPictext != null) {
                    chatPictext.progressLayout.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * "".endsWith(avatar) is true only for an empty avatar, so any non-empty URL goes to the
     * loader with rounded corners (radius 10), and an empty URL or a failed load shows defaultRes.
     * Null or empty avatars set defaultRes directly.
     */
    private void displayhead(String avatar, ImageView imageView, int defaultRes) {
        if (avatar != null && !"".endsWith(avatar)) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.imageResForEmptyUri(defaultRes);
            builder.imageResOnFail(defaultRes);
            builder.resetViewBeforeLoading();
            DisplayImageOptions option = builder.displayer(new RoundedBitmapDisplayer(10)).build();
            ImageLoader.getInstance().displayImage(avatar, imageView, option);
        } else {
            imageView.setImageResource(defaultRes);
        }
    }

    /**
     * Status 2 hides the spinner and shows a clickable retry button tagged with the chat, except
     * in history mode, where retry stays hidden and unclickable. Status 1 hides both, and any
     * other status shows the spinner with retry hidden and unclickable.
     */
    private void initRetryButton(ChatInformation chat, ChatListitemRightText holder) {
        if (chat.status == 2) {
            holder.displaySendLoading.setVisibility(View.GONE);
            if (isHistory) {
                holder.displayRetry.setVisibility(View.GONE);
                holder.displayRetry.setClickable(false);
            } else {
                holder.displayRetry.setVisibility(View.VISIBLE);
                holder.displayRetry.setOnClickListener(this);
                holder.displayRetry.setTag(chat);

                holder.displayRetry.setClickable(true);
            }

        } else if (chat.status == 1) {
            holder.displayRetry.setVisibility(View.GONE);
            holder.displaySendLoading.setVisibility(View.GONE);
        } else {
            holder.displayRetry.setVisibility(View.GONE);
            holder.displayRetry.setClickable(false);
            holder.displaySendLoading.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Every bind re-registers the click listeners and retags retry with the chat. Status 0 shows
     * progress with a shadow over the picture, 1 clears both, 2 shows retry with the shadow, and
     * other values change nothing.
     */
    private void initImageItemRetryButton(ChatInformation chatItemDate, ChatListitemRightImg chatRightImg) {
        if (chatItemDate != null) {
            chatRightImg.displayMsg.setOnClickListener(this);
            chatRightImg.displayRetry.setOnClickListener(this);
            chatRightImg.displayRetry.setTag(chatItemDate);
            switch (chatItemDate.status) {
            case 0: {
                chatRightImg.layoutImgProgress.setVisibility(View.VISIBLE);
                chatRightImg.displayRetry.setVisibility(View.GONE);
                chatRightImg.displayMsg.setFrontShadow(true);

                break;
            }
            case 1: {
                chatRightImg.displayMsg.setOnClickListener(this);
                chatRightImg.layoutImgProgress.setVisibility(View.GONE);
                chatRightImg.displayRetry.setVisibility(View.GONE);
                chatRightImg.displayMsg.setFrontShadow(false);
                break;
            }
            case 2: {
                chatRightImg.layoutImgProgress.setVisibility(View.GONE);
                chatRightImg.displayRetry.setVisibility(View.VISIBLE);
                chatRightImg.displayMsg.setFrontShadow(true);
                break;
            }
            default: {
                break;
            }
            }
        }
    }

    /**
     * Builds the older page in a separate list, so date headers are computed against earlier items
     * of the same page and never against the current list; the first chat always gets a header
     * because front starts empty. Returns the chats plus headers added. For example, three chats
     * with the second 1 minute after the first and the third 5 minutes after that give 3 + 2 = 5.
     */
    public int addChatsAtFront(List<ChatInformation> chats) {
        int total = chats.size();
        int count = chats.size();
        List<ChatInformation> front = new ArrayList<ChatInformation>();
        for (int i = 0; i < count; i++) {
            ChatInformation chat = chats.get(i);
            if (insertDateItem(false, chat, front)) {
                total++;
            }
            front.add(chat);
        }
        // A single addAll at index 0 keeps the page in order ahead of what was already loaded,
        // then the ListView is notified.
        chatInfoList.addAll(0, front);

        notifyDataSetChanged();
        return total;
    }

    /**
     * Appends one by one with date headers but does not notify the ListView; notifyDataSetChanged
     * or moveToLast must follow.
     */
    public void addListResult(List<ChatInformation> chats) {
        for (ChatInformation chat : chats) {
            addListResult(false, chat);
        }
    }

    /**
     * 更新时间
     */
    public void addListResult(boolean forceInsertDate, ChatInformation chat) {
        // The header check runs before the append, so it compares against the last item already in
        // the list.
        insertDateItem(forceInsertDate, chat, chatInfoList);
        chatInfoList.add(chat);
    }

    /**
     * 发送信息时更新时间
     */
    public void addListResult(ChatInformation chat) {
        // Besides appending, refreshes the list and scrolls to the newest row.
        addListResult(false, chat);
        moveToLast();
    }

    /**
     * Notifies first so the ListView knows the new size, then selects the last position; an empty
     * list only notifies.
     */
    public void moveToLast() {
        notifyDataSetChanged();
        if (chatInfoList.size() > 0) {
            listview.setSelection(chatInfoList.size() - 1);
        }
    }

    /**
     * Copies only the status onto the first item with the same message db id and does not notify
     * the ListView.
     */
    public void updateListResult(ChatInformation chat) {
        long msgDbId = chat.getMsgDbId();
        int len = chatInfoList.size();
        for (int i = 0; i < len; i++) {
            if (msgDbId == chatInfoList.get(i).getMsgDbId()) {
                chatInfoList.get(i).setStatus(chat.getStatus());
                break;
            }
        }
    }

    /**
     * Walks visible rows from the bottom up and rebinds outgoing text rows whose tagged chat has
     * the same message db id. Because displayRightText is called with the passed chat, that object
     * becomes the row's new tag. Other row kinds are ignored.
     */
    public void updateMessageStatus(ChatInformation chat) {
        int childCount = listview.getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View view = listview.getChildAt(i);
            Object viewHolder = view.getTag();
            if (viewHolder instanceof ChatListitemRightText) {

                ChatListitemRightText chatRightText = (ChatListitemRightText) viewHolder;

                ChatInformation originChat = (ChatInformation) chatRightText.displayMsg.getTag();
                if (originChat.getMsgDbId() == chat.getMsgDbId()) {
                    originChat.setStatus(chat.getStatus());
                    displayRightText(chat, chatRightText);
                }
            }
        }
    }

    /**
     * Looks only at visible incoming picture rows. The first whose ImageItem bcsname matches gets
     * the URL and is rebound, which starts the real picture load, and the scan stops there. Rows
     * off screen are not changed here.
     */
    public void upateUrlByBcsname(String bcsname, String url) {
        int childCount = listview.getChildCount();
        AppLog.debug(TAG, "parseImageData -upateUrlByBcsname url:" + childCount + " " + url);
        for (int i = 0; i < childCount; i++) {
            View view = listview.getChildAt(i);
            Object viewHolder = view.getTag();
            if (viewHolder instanceof ChatListitemLeftImg) {
                ChatListitemLeftImg chatLeftImg = (ChatListitemLeftImg) viewHolder;
                Object tag = chatLeftImg.displayMsg.getTag();
                if (tag != null && tag instanceof ChatInformation) {
                    ChatInformation chat = (ChatInformation) tag;
                    ChatInformation.ImageItem item = chat.getImageItem();
                    String originBcsname = item.bscName;
                    if (bcsname.equals(originBcsname)) {
                        item.url = url;
                        displayLeftImage(chat, chatLeftImg);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Updates visible outgoing picture rows with the same message db id. Status 2 shows retry with
     * the shadow. Status 1 hides progress, clears the shadow and sets the row's item to 100%.
     * Status 0 shows the sent percentage while it is below 100. The percentage is read from the
     * passed chat, not from the row's own item.
     */
    public void updateSendPicProgress(ChatInformation chat) {
        int childCount = listview.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = listview.getChildAt(i);
            Object viewHolder = view.getTag();
            if (viewHolder instanceof ChatListitemRightImg) {
                ChatListitemRightImg chatRightImg = (ChatListitemRightImg) viewHolder;
                ChatInformation originchat = (ChatInformation) chatRightImg.displayMsg.getTag();
                if (originchat.getMsgDbId() == chat.getMsgDbId()) {
                    int status = chat.getStatus();
                    originchat.setStatus(status);
                    AppLog.info(TAG, "updateSendPicProgress " + status);
                    chatRightImg.displayMsg.setOnClickListener(this);
                    chatRightImg.displayRetry.setOnClickListener(this);
                    chatRightImg.displayRetry.setTag(chat);
                    if (status == 2) {// 發送失敗
                        chatRightImg.displayRetry.setVisibility(View.VISIBLE);
                        chatRightImg.layoutImgProgress.setVisibility(View.GONE);
                        chatRightImg.displayMsg.setFrontShadow(true);
                    } else if (status == 1) {
                        chatRightImg.displayRetry.setVisibility(View.GONE);
                        chatRightImg.layoutImgProgress.setVisibility(View.GONE);
                        originchat.getImageItem().progress = 100;
                        chatRightImg.displayMsg.setFrontShadow(false);
                    } else if (status == 0) {
                        int progress = chat.getImageItem().progress;
                        if (progress < 100) {
                            chatRightImg.layoutImgProgress.setVisibility(View.VISIBLE);
                            chatRightImg.chatItemRightProgressText.setText(progress + "%");
                            chatRightImg.displayMsg.setFrontShadow(true);
                        }
                    }

                }
            }
        }
    }

    /**
     * @param list 需要插入时间选项
     */
    private boolean insertDateItem(boolean forceInsertDate, ChatInformation currChat, List<ChatInformation> list) {
        // Decides whether a date header belongs before currChat and, if so, appends one to list
        // and returns true. A header is forced when asked or when the list is empty; otherwise one
        // is added only when currChat is more than MAX_DATE_SHOW_INTERVAL after the list's last
        // item. For example, 10:00:00 and 10:02:01 differ by 121000 ms, over 120000, so a header
        // is added, while exactly two minutes apart adds none.
        boolean shouldShow = false;
        long curMsgTime = System.currentTimeMillis();
        if (forceInsertDate) {
            shouldShow = true;
            curMsgTime = currChat.getMsgCtime();
        } else if (list == null || list.size() == 0) {
            shouldShow = true;
            curMsgTime = currChat.getMsgCtime();
        } else {
            ChatInformation lastItem = list.get(list.size() - 1);
            // Hint items (type 8) get no header when the list already has items, and a null last
            // item adds none either.
            if (lastItem == null || currChat.displayMsgType == 8) {
                return shouldShow;
            }
            try {
                long time0 = lastItem.getMsgCtime();
                curMsgTime = currChat.getMsgCtime();
                shouldShow = curMsgTime - time0 > MAX_DATE_SHOW_INTERVAL;
            } catch (Exception e) {
                // If reading either time throws, a header is still shown, stamped with the current
                // clock time because curMsgTime kept its initial value.
                shouldShow = true;
            }
        }
        if (shouldShow) {
            ChatInformation chat = new ChatInformation();
            try {
                String dbDate = DateUtil.longToStringTime(curMsgTime, "yyyy年MM月dd日");
                // Today, yesterday and the day before get a localized word plus HH:mm, and older
                // dates get MM-dd HH:mm. The day is matched against the strings fixed when the
                // adapter was created.
                chat.setMsgCtime(curMsgTime);
                if (today.equals(dbDate)) {// 今天
                    String date = DateUtil.longToStringTime(curMsgTime, "HH:mm");
                    chat.setDisplayMsg(context.getString(R.string.chat_item_date_today) + " " + date);
                } else if (yesterday.equals(dbDate)) {
                    String date = DateUtil.longToStringTime(curMsgTime, "HH:mm");
                    chat.setDisplayMsg(context.getString(R.string.chat_item_date_yesterday) + " " + date);
                } else if (beforeYestoday.equals(dbDate)) {
                    String date = DateUtil.longToStringTime(curMsgTime, "HH:mm");
                    chat.setDisplayMsg(context.getString(R.string.chat_item_date_before_yesterday) + " " + date);
                } else {
                    String date = DateUtil.longToStringTime(curMsgTime, "MM-dd HH:mm");
                    chat.setDisplayMsg(date);
                }
                // Type 6 makes getView render this item with the date layout.
                chat.setDisplayMsgType(6);
                list.add(chat);

            } catch (NumberFormatException e) {
                AppLog.error(TAG, "NumberFormatException " + e);
            }
        }
        return shouldShow;
    }

    /**
     * Removes the header just above updateOne when headers sit on both sides of it. Moving
     * updateOne to the end would otherwise leave two headers next to each other. For example, in
     * [D1, A, D2, B], A at index 1 sits between D1 and D2, so D1 goes, and after onClick moves A
     * the list is [D2, B, A]. Items at the first or last position are never touched, and indexOf
     * means equals decides which item matches.
     */
    public void tryToDeleteDuplicateDate(ChatInformation updateOne) {
        if (chatInfoList != null && chatInfoList.size() > 0 && updateOne != null) {
            int index = chatInfoList.indexOf(updateOne);
            if (index > 0 && index + 1 < chatInfoList.size()) {
                ChatInformation preOne = chatInfoList.get(index - 1);
                ChatInformation nextOne = chatInfoList.get(index + 1);
                // delete the pre one
                if (preOne.getDisplayMsgType() == 6
                        && nextOne.getDisplayMsgType() == 6) {
                    chatInfoList.remove(preOne);
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * One handler for every registered view: the id picks the branch, and the tag's type is
     * checked before casting because different views carry different tag types. Picture taps open
     * the big picture, retry buttons resend or reload, voice bubbles play, and map and link views
     * open viewers.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.chat_item_right_img == id && v.getTag() instanceof ChatInformation) {
            ChatInformation chat = (ChatInformation) v.getTag();
            if (chat != null) {
                showBigPhoto(v, R.id.chat_item_right_img, chat.getImageItem().url);
            }
        } else if (R.id.chat_item_left_retry_button == id && v.getTag() instanceof Object[]) {
            Object[] objs = (Object[]) v.getTag();
            ChatInformation chat = (ChatInformation) objs[0];
            ChatListitemLeftImg chatLeftImg = (ChatListitemLeftImg) objs[1];
            displayLeftImage(chat, chatLeftImg);
        } else if (R.id.chat_item_left_text_img == id && v.getTag() instanceof ChatInformation) {
            ChatInformation chat = (ChatInformation) v.getTag();
            ChatInformation.ImageItem item = chat.getImageItem();
            // The big picture opens only after the download has finished.
            if (item.progress >= 100) {
                showBigPhoto(v, R.id.chat_item_left_text_img, item.url);
            }
        } else if (R.id.chat_item_text_hint == id && onChatHintClickListener != null) {
            onChatHintClickListener.onChatHintClick((ChatInformation) v.getTag());
        } else if (R.id.chat_item_right_retry_button == id && v.getTag() instanceof ChatInformation) {
            ChatInformation chatItem = (ChatInformation) v.getTag();
            // Resend: the listener is told first, then the item goes back to status 0 so its row
            // shows the spinner, and it is moved to the end of the list. The duplicate-header
            // check runs before the move, while the item's neighbours are still the old ones.
            // Nothing happens without a resend listener.
            if (onResendClickListener != null) {
                onResendClickListener.onResend(chatItem);
                chatItem.status = 0;
                tryToDeleteDuplicateDate(chatItem);
                chatInfoList.remove(chatItem);
                chatInfoList.add(chatItem);
                tryToDeleteDuplicateDate(chatItem);
                notifyDataSetChanged();

            }
        } else if (R.id.chat_item_right_img_retry_button == id && v.getTag() instanceof ChatInformation) {
            ChatInformation chatItem = (ChatInformation) v.getTag();
            if (onResendClickListener != null) {
                onResendClickListener.onResend(chatItem);
                chatItem.status = 0;
                tryToDeleteDuplicateDate(chatItem);
                chatInfoList.remove(chatItem);
                chatInfoList.add(chatItem);
                notifyDataSetChanged();
            }
        } else if (R.id.chat_item_voice_right_retry_button == id && v.getTag() instanceof ChatInformation) {
            ChatInformation chatItem = (ChatInformation) v.getTag();
            if (onResendClickListener != null) {
                onResendClickListener.onResend(chatItem);
                chatItem.status = 0;
                tryToDeleteDuplicateDate(chatItem);
                chatInfoList.remove(chatItem);
                chatInfoList.add(chatItem);
                notifyDataSetChanged();
            }
        } else if (R.id.chat_item_right_voice_bg == id && v.getTag() instanceof ChatInformation) {
            ChatInformation chat = (ChatInformation) v.getTag();
            // Outgoing clips play directly; incoming ones, below, play only once their file is in
            // the loader's disk cache.
            VoicePlayHelper.getVoicePlayHelper().playVoice(chat, this);
            StatHelper.getStatHelper().msiVC();
        } else if (R.id.chat_item_left_voice_bg == id && v.getTag() instanceof ChatInformation) {
            ChatInformation chat = (ChatInformation) v.getTag();
            ChatInformation.VoiceItem item = chat.getVoiceItem();
            if (item != null && item.url != null) {
                File file = ImageLoader.getInstance().getDiskCache().get(item.url);
                if (file != null && file.exists()) {
                    VoicePlayHelper.getVoicePlayHelper().playVoice(chat, this);
                    StatHelper.getStatHelper().msiVC();
                }

            }

        } else if (R.id.chat_item_voice_left_receive_failure == id && v.getTag() instanceof Object[]) {
            Object[] objs = (Object[]) v.getTag();
            ChatInformation chat = (ChatInformation) objs[0];
            ChatListitemLeftVoice chatLeftVoice = (ChatListitemLeftVoice) objs[1];
            ChatInformation.VoiceItem item = chat.getVoiceItem();
            // Retry reuses the item's current URL, and downloadVoice resets the spinner and retry
            // views itself.
            downloadVoice(item.url, chat, chatLeftVoice);
        } else if (R.id.chat_item_message == id) {
            // Opens the session's leave-message page in the in-app web view.
            Intent intent = new Intent(context, ChatWebViewActivity.class);
            intent.putExtra("title", context.getString(R.string.leave_message));
            intent.putExtra("url", session.messUrl);
            context.startActivity(intent);
            TransititonHelper.open(activity);
        } else if (R.id.chat_item_map_img == id) {
            Object object = v.getTag();
            gotoLocation(object);
        } else if (R.id.chat_item_pictext_img == id || R.id.chat_item_pictext_url == id) {
            Object object = v.getTag();
            gotoGtlink(object);
        }
    }

    /**
     * Opens a map message in the map app when its package is installed, otherwise in
     * MapWebViewActivity. With a title, the link is built from the item's coordinates and the
     * title and content are appended; the app link puts latitude first. For the web page, the
     * coordinates are first converted by MapUtil.convertMC2LL and joined by %7C. Without a title,
     * navUrl is reused: for the app its marker prefix is rewritten to the app scheme, the html
     * output flag is dropped and zoom 15 is appended.
     */
    private void gotoLocation(Object obj) {
        if (obj instanceof ChatInformation) {
            ChatInformation chat = (ChatInformation) obj;
            boolean isAppInstalled = AppUtils.isAppInstalledByPackage(context,
                    "com.baidu.BaiduMap");
            ChatInformation.MapItem item = chat.getMapItem();
            if (item != null) {
                String content = chat.getDisplayMsg();
                AppLog.info(TAG, "web content:" + item.title + " - " + content.toString());
                if (!TextUtils.isEmpty(item.title)) {
                    StringBuffer detail = new StringBuffer("&title=");
                    detail.append(item.title).append("&content=").append(item.content);
                    if (isAppInstalled) {
                        StringBuffer sb = new StringBuffer("baidumap://map/marker?&zoom=15");
                        sb.append("&location=").append(item.latitude).append(",").append(item.longitude);
                        sb.append(detail.toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
                        context.startActivity(intent);
                        TransititonHelper.open(activity);

                    } else {
                        StringBuffer sb = new StringBuffer("http://map.baidu.com/mobile/webapp/place/marker/");
                        Map<String, Double> location = MapUtil.convertMC2LL(item.longitude, item.latitude);
                        sb.append("qt=inf&vt=map&act=read_share&code=/point=");
                        sb.append(location.get("x")).append("%7C").append(location.get("y"));
                        sb.append(detail.toString());
                        AppLog.info(TAG, "web content location:" + sb.toString());
                        Intent intent = new Intent(context, MapWebViewActivity.class);
                        intent.putExtra("title", context.getString(R.string.business_location));
                        intent.putExtra("url", sb.toString());
                        context.startActivity(intent);
                        TransititonHelper.open(activity);
                    }

                } else {
                    String location = item.navUrl;
                    AppLog.info(TAG, "web content - location:" + location);
                    if (isAppInstalled) {
                        location = location.replace("http://api.map.baidu.com/marker?", "baidumap://map/marker?")
                                .replace("&output=html", "");
                        location = location + "&zoom=15";
                        AppLog.info(TAG, "web content location-->" + location);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
                        context.startActivity(intent);
                        TransititonHelper.open(activity);
                    } else {
                        AppLog.info(TAG, "web content & location:" + location);
                        Intent intent = new Intent(context, MapWebViewActivity.class);
                        intent.putExtra("title", context.getString(R.string.business_location));
                        intent.putExtra("url", location);
                        context.startActivity(intent);
                        TransititonHelper.open(activity);
                    }
                }
            }
        }
    }

    /**
     * Tags that are not a GtlinkItem are ignored; otherwise navUrl opens in the in-app web view
     * under the item's title.
     */
    private void gotoGtlink(Object tag) {
        if (tag instanceof ChatInformation.GtlinkItem) {
            ChatInformation.GtlinkItem item = (ChatInformation.GtlinkItem) tag;
            Intent intent = new Intent(context, ChatWebViewActivity.class);
            intent.putExtra("url", item.navUrl);
            intent.putExtra("title", item.title);
            context.startActivity(intent);
            TransititonHelper.open(activity);
        }
    }

    /**
     * 显示大图片
     */
    private void showBigPhoto(View v, int type, String path) {
        // Does nothing below API 11. Hands the tapped view to BitmapStorageManager and passes its
        // window position, shifted up by the status bar height, as the start of the zoom
        // animation. Outgoing pictures send the path as both url and localPath with the message's
        // scale; incoming ones send only url. The current screen then fades out.
        if (Build.VERSION.SDK_INT >= 11) {
            BitmapStorageManager.setCurrentBitmap(v);
            Bundle bundle = new Bundle();
            int[] location = new int[2];
            int statusBarHeight = Tools.getStatusBarHeight(context);

            v.getLocationInWindow(location);
            bundle.putInt("startX", location[0]);
            bundle.putInt("startY", location[1] - statusBarHeight);
            bundle.putBoolean("hasActionBar", false);
            bundle.putInt("animDirection", 1);

            Intent intent = new Intent(context, DisplayBigPicActivity.class);
            intent.putExtras(bundle);
            if (type == R.id.chat_item_right_img) {
                ChatInformation item = (ChatInformation) v.getTag();
                intent.putExtra("url", path);
                intent.putExtra("localPath", path);
                intent.putExtra("type", R.id.chat_item_right_img);
                intent.putExtra("scale", item.scale);
            } else if (type == R.id.chat_item_left_text_img) {
                intent.putExtra("url", path);
                intent.putExtra("type", R.id.chat_item_left_text_img);
            }
            context.startActivity(intent);
            activity.overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    public OnChatHintClickListener getOnChatHintClickListener() {
        return onChatHintClickListener;
    }

    public void setOnChatHintClickListener(OnChatHintClickListener onChatHintClickListener) {
        this.onChatHintClickListener = onChatHintClickListener;
    }

    /**
     * Receives the tagged hint item when a clickable hint row is tapped.
     */
    public static interface OnChatHintClickListener {

        public void onChatHintClick(ChatInformation chaInformation);
    }

    public OnResendClickListener getOnResendClickListener() {
        return onResendClickListener;
    }

    public void setOnResendClickListener(OnResendClickListener onResendClickListener) {
        this.onResendClickListener = onResendClickListener;
    }

    /**
     * Called when the retry button on a failed outgoing text, picture or voice row is tapped; the
     * adapter then sets the row to status 0 and moves it to the end itself.
     */
    public interface OnResendClickListener {
        public void onResend(ChatInformation chat);
    }

    /**
     * Handles text bubbles (left, right and auto-answer share the content ids), map text and
     * outgoing voice bubbles. Any other view, including incoming voice bubbles, which also
     * register this listener, returns false, so the click is not consumed. Text and map text open
     * LongClickDialog in mode 1 with the text. Outgoing voice uses mode 2 while the speaker is in
     * use and 3 otherwise, and gives the dialog the chat and this adapter.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean result = false;
        int id = v.getId();
        String displayContent = "";
        LongClickDialog dialog;
        ChatInformation chatItemDate;
        if (R.id.chat_item_left_text_content == id || R.id.chat_item_right_text_content == id) {
            if (v.getTag() instanceof ChatInformation) {
                chatItemDate = (ChatInformation) v.getTag();
                displayContent = chatItemDate.getDisplayMsg();
                if (chatItemDate != null) {
                    dialog = new LongClickDialog(context, displayContent, 1);
                    dialog.show();
                    result = true;
                }
            }
        } else if (R.id.chat_item_map_content == id) {
            if (v.getTag() instanceof ChatInformation) {
                chatItemDate = (ChatInformation) v.getTag();
                displayContent = chatItemDate.getMapItem().content;
                if (chatItemDate != null) {
                    dialog = new LongClickDialog(context, displayContent, 1);
                    dialog.show();
                    result = true;
                }
            }
        } else if (R.id.chat_item_right_voice_bg == id) {
            if (v.getTag() instanceof ChatInformation) {
                chatItemDate = (ChatInformation) v.getTag();
                if (chatItemDate != null) {
                    int dialogAction = 3;
                    if (VoicePlayHelper.getVoicePlayHelper().isUsingSpeaker()) {
                        dialogAction = 2;
                    }
                    dialog = new LongClickDialog(context, chatItemDate.getDisplayMsg(), dialogAction);
                    dialog.setData(chatItemDate);
                    dialog.setAdapter(this);
                    dialog.show();
                    result = true;
                }
            }
        }
        return result;
    }

}
