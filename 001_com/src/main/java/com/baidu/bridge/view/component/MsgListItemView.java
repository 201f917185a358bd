/*
 * Row for one message in a list. bind casts the ChatMessage to MsgListItemEntity, then bindEntity
 * fills the address, date and content. Before that, applyDispose turns the entity's dispose code
 * into a tag icon, a tag label, the clicked-icon visibility and the content colour. When the
 * entity has a voice value, the content is wrapped in voice strings. initViews assigns every view
 * these methods write, including the inherited title, subtitle and detail views, and bind relies
 * on it having run.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.client.message.ChatMessage;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.utils.ResourceUtil;

import java.text.ParseException;

public class MsgListItemView extends TripleTextItem {
    private ImageView clickedIcon;
    private ImageView tagIcon;
    private TextView tagTitle;

    public MsgListItemView(Context context) {
        super(context);
    }

    /**
     * applyDispose runs first, so a non-numeric dispose value throws before any text is written.
     */
    private void bindEntity(MsgListItemEntity entity) throws ParseException {
        applyDispose(entity);
        // An empty address gives a blank title, and any other value is shown after a fixed prefix.
        // A null address is not equal to "", so it takes the prefix branch.
        if (!"".equals(entity.getVisitorAddress())) {
            titleView.setText("来自: " + entity.getVisitorAddress());
        } else {
            titleView.setText("");
        }
        subtitleView.setText(entity.getDisplayDate());
        detailView.setText(entity.getContent());
        // With a voice value present, the detail becomes voicetext + content + voice + voicewaing.
        // When the content is empty, it becomes only voice + voicewaing.
        if (entity.voice == null) {
            detailView.setText(entity.getContent());
        } else {
            if (!TextUtils.isEmpty(entity.getContent())) {
                detailView.setText(ResourceUtil.getString(R.string.voicetext)
                        + entity.getContent() + ResourceUtil.getString(R.string.voice)
                        + ResourceUtil.getString(R.string.voicewaing));
            } else {

                detailView.setText(ResourceUtil.getString(R.string.voice)
                        + ResourceUtil.getString(R.string.voicewaing));

            }
        }
    }

    private void applyDispose(MsgListItemEntity entity) {
        int strId = 0;
        int imgId = 0;
        // dispose holds a numeric string. Integer.parseInt throws NumberFormatException on null or
        // non-digits, and that unchecked exception passes through bind's ParseException catch.
        // Codes 0 to 6 each pick a label and a drawable. Only code 0 shows the clicked icon and
        // uses black content text. Codes 1 to 6 make the icon INVISIBLE, so it keeps its space,
        // and use the read colour.
        switch (Integer.parseInt(entity.dispose)) {
            case 0:
                strId = R.string.not_hand;
                imgId = R.drawable.state_ofuntreated;
                clickedIcon.setVisibility(View.VISIBLE);
                detailView.setTextColor(ResourceUtil.getColor(R.color.black));
                break;
            case 1:
                strId = R.string.have_contact;
                imgId = R.drawable.state_hascontact;
                clickedIcon.setVisibility(View.INVISIBLE);
                detailView.setTextColor(ResourceUtil.getColor(R.color.readed));
                break;
            case 2:
                strId = R.string.not_have_contact;
                imgId = R.drawable.state_cannot_contact;
                clickedIcon.setVisibility(View.INVISIBLE);
                detailView.setTextColor(ResourceUtil.getColor(R.color.readed));
                break;
            case 3:
                strId = R.string.genjin;
                imgId = R.drawable.status_follow_up;
                clickedIcon.setVisibility(View.INVISIBLE);
                detailView.setTextColor(ResourceUtil.getColor(R.color.readed));
                break;
            case 4:
                strId = R.string.have_solove;
                imgId = R.drawable.state_hasbeen_resolved;
                clickedIcon.setVisibility(View.INVISIBLE);
                detailView.setTextColor(ResourceUtil.getColor(R.color.readed));
                break;
            case 5:
                strId = R.string.not_have_solove;
                imgId = R.drawable.state_does_not_solve;
                clickedIcon.setVisibility(View.INVISIBLE);
                detailView.setTextColor(ResourceUtil.getColor(R.color.readed));
                break;
            case 6:
                strId = R.string.other;
                imgId = R.drawable.state_qita;
                clickedIcon.setVisibility(View.INVISIBLE);
                detailView.setTextColor(ResourceUtil.getColor(R.color.readed));
                break;
            // Any other code leaves both ids at 0, so the tag image gets resource 0 and the tag
            // label becomes empty. The icon visibility and content colour keep whatever an earlier
            // bind set.
            default:
                break;
        }
        tagIcon.setImageResource(imgId);

        tagTitle.setText(strId != 0 ? ResourceUtil.getString(strId) : "");
    }

    @Override
    public void initViews() {
        clickedIcon = (ImageView) findViewById(R.id.imgisclick);
        titleView = (TextView) findViewById(R.id.tvaddress);
        subtitleView = (TextView) findViewById(R.id.tvtime);
        tagIcon = (ImageView) findViewById(R.id.imgtag);
        tagTitle = (TextView) findViewById(R.id.tvtgtitle);
        detailView = (TextView) findViewById(R.id.tvcontent);
    }

    /**
     * Only ParseException from bindEntity is caught and printed. A failed cast or a runtime
     * exception from dispose parsing still propagates to the caller.
     */
    public void bind(ChatMessage message) {
        MsgListItemEntity entity = (MsgListItemEntity) message;
        try {
            bindEntity(entity);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.msglistitem;
    }

    @Override
    public Object getUiScreen() {
        return this;
    }
}
