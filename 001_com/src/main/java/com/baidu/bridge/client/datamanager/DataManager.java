/*
 * Builds row lists for a message-detail screen and offers a comparator that orders list items
 * newest first. createDate chooses its rows by the int argument. 0 gives icon rows from a visitor
 * entity, 1 gives labelled rows from the entity's JSON visitorInfo, and 2 and 3 give fixed rows.
 * Each call builds and returns a new list.
 */
package com.baidu.bridge.client.datamanager;

import android.text.TextUtils;

import com.baidu.bridge.R;
import com.baidu.bridge.client.bean.BaseListItemBean;
import com.baidu.bridge.client.bean.BaseMsgDetailListItemBean;
import com.baidu.bridge.client.bean.MsgDetailListBottomBean;
import com.baidu.bridge.client.bean.MsgDetailListItemBean;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.utils.ResourceUtil;
import com.baidu.bridge.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManager
{
    /**
     * Shared static list; createDate declares a local list of the same name, so it never reads or
     * writes this field.
     */
    public static List<BaseListItemBean> list;

    // 对list进行排序,按时间降序排序
    public static class CommunMsgDateComparator implements
            Comparator<BaseListItemBean>
    {
        @Override
        public int compare(BaseListItemBean object1, BaseListItemBean object2)
        {
            long value = 0;
            try
            {
                // Both times are parsed with the same pattern and subtracted, so a positive value
                // means object1 is later.
                value = DateUtils.parseTime(
                        "yyyy-MM-dd HH:mm:ss", object1.getTimeSave())
                        - DateUtils.parseTime(
                                "yyyy-MM-dd HH:mm:ss", object2.getTimeSave());
            } catch (ParseException e)
            {
                // If either time fails to parse, value stays 0 and the pair counts as equal.
                e.printStackTrace();
            }
            // The sign is flipped to sort in descending order: a later object1 gives -1 and comes
            // first. Mapping to -1, 0 or 1 avoids casting the long difference to int, which could
            // overflow.
            return value > 0 ? -1 : (value < 0 ? 1 : 0);
        }
    }

    /**
     * 
     * @param i
     *            : 返回此listview用到的集合。
     * @return list 具体需要其他item,增加还在此类中继续根据判断。
     * 
     */
    public static List<BaseMsgDetailListItemBean> createDate(int i,MsgListItemEntity msgListItemEntity)
    {
        // 各行图标
        int[] res =
        { R.drawable.icon_name, R.drawable.icon_phone,
                R.drawable.icon_content, R.drawable.icon_location ,
                R.drawable.icon_mail};
        List<BaseMsgDetailListItemBean> list = new ArrayList<BaseMsgDetailListItemBean>();

        switch (i) {
            case 0:
                // Strings are added in the same order as the icons in res: name, phone, message,
                // address, email. Index k of one matches index k of the other.
                List<String> listContext = new ArrayList<String>();
                // A null entity leaves listContext empty, so the loop adds nothing and an empty
                // list is returned.
                if (null != msgListItemEntity)
                {
                    listContext.add(msgListItemEntity.visitorName);
                    listContext.add(msgListItemEntity.visitorPhone);

                    // 留言内容用户有可以是语行留言 却无文字，此处为使代码稍微严谨;
                    String bufferVoice = msgListItemEntity.content;
                    // A voice message gets marker text. With text content the row reads voicetext
                    // + content + voice + voicewaing, and without it just voice + voicewaing.
                    if (null != msgListItemEntity.voice)
                    {
                        if (!TextUtils
                                .isEmpty(msgListItemEntity.getContent()))
                        {
                            bufferVoice = ResourceUtil.getString(R.string.voicetext)
                                    + msgListItemEntity.getContent()
                                    + ResourceUtil.getString(R.string.voice)
                                    + ResourceUtil.getString(R.string.voicewaing);
                        } else
                        {
                            bufferVoice = ResourceUtil.getString(R.string.voice)
                                    + ResourceUtil.getString(R.string.voicewaing);
                        }
                    }
                    listContext.add(bufferVoice);
                    listContext.add(msgListItemEntity.getVisitorAddress());
                    listContext.add(msgListItemEntity.visitorEmail);
                }
                // The loop stops at the shorter of the two arrays. Each row gets its icon and its
                // position i1.
                for (int i1 = 0; i1 < res.length && i1 < listContext.size(); i1++) {
                    MsgDetailListItemBean msg = new MsgDetailListItemBean(
                            listContext.get(i1));
                    msg.setResId(res[i1]);
                    msg.setIndex(i1);
                    list.add(msg);
                }

                break;
            case 1:
                // An empty or null visitorInfo adds no rows.
                if(!TextUtils.isEmpty(msgListItemEntity.visitorInfo)){
                    try {
                        JSONObject jo = new JSONObject(msgListItemEntity.visitorInfo);
                        // Each key has its own try, because getString throws when a key is
                        // missing; one absent key skips only its row. For example {"ipArea":"x"}
                        // yields one row labelled "来源地区". If the text is not a JSON object at all,
                        // the outer catch leaves the list empty.
                        try {
                            String ipArea = jo.getString("ipArea");
                            if(!TextUtils.isEmpty(ipArea) ){
                                MsgDetailListBottomBean msg = new MsgDetailListBottomBean(ipArea,"来源地区");
                                list.add(msg);
                            }
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                        try {
                            String searchEnginne = jo.getString("searchEnginne");
                            if(!TextUtils.isEmpty(searchEnginne) ){
                                MsgDetailListBottomBean msg = new MsgDetailListBottomBean(searchEnginne,"来源网站");
                                list.add(msg);
                            }
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                        try {
                            String keyWord = jo.getString("keyWord");
                            if(!TextUtils.isEmpty(keyWord) ){
                                MsgDetailListBottomBean msg = new MsgDetailListBottomBean(keyWord,"关键词");
                                list.add(msg);
                            }
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                for (int j = 0; j < 5; j++) {
                    if (j == 0) {
                        MsgDetailListItemBean msg = new MsgDetailListItemBean(
                                "www.sohu.com");
                        msg.setResId(R.drawable.ic_launcher);
                        list.add(msg);
                    } else if (j == 1) {
                        MsgDetailListItemBean msg = new MsgDetailListItemBean(
                                "www.baidu.com");
                        msg.setResId(R.drawable.ic_launcher);
                        list.add(msg);
                    } else if (j == 2) {
                        MsgDetailListItemBean msg = new MsgDetailListItemBean(
                                "www.sina.com");
                        msg.setResId(R.drawable.ic_launcher);
                        list.add(msg);
                    } else {
                        MsgDetailListItemBean msg = new MsgDetailListItemBean(
                                "www.baidu.com" + j);
                        msg.setResId(R.drawable.ic_launcher);
                        list.add(msg);
                    }

                }
            // Case 2 has no break, so it also runs this block and ends with fifteen rows. Case 3
            // on its own gives ten.
            case 3:
                for (int j = 0; j < 10; j++) {

                    // Rows with empty base text and the fixed label "访客来源".
                    MsgDetailListBottomBean msg = new MsgDetailListBottomBean(
                            "");
                    msg.setTextLeft("访客来源");
                    list.add(msg);
                }
                break;

            default:
                break;
        }
        return list;
    }

}
