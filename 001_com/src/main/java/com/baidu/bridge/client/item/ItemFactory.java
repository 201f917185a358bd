package com.baidu.bridge.client.item;

import com.baidu.bridge.client.bean.BaseMsgDetailListItemBean;
import com.baidu.bridge.client.bean.MsgDetailListBottomBean;
import com.baidu.bridge.client.bean.MsgDetailListItemBean;
import com.baidu.bridge.client.datamanager.DataManager;
import com.baidu.bridge.client.message.CountedItem;
import com.baidu.bridge.client.message.SizedItem;
import com.baidu.bridge.entity.MsgListItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言详情的列表项: 0 = 访客信息各行 (SizedItem: 图标, 行号), 1 = 访客来源 (CountedItem: 标签)
 */
public class ItemFactory {

    public static List createItems(int type, MsgListItemEntity entity) {
        List items = new ArrayList();
        for (BaseMsgDetailListItemBean bean : DataManager.createDate(type, entity)) {
            // A row that is not a MsgDetailListItemBean must be a MsgDetailListBottomBean, or the
            // cast throws ClassCastException.
            if (bean instanceof MsgDetailListItemBean) {
                SizedItem item = new SizedItem(bean.getText());
                // The icon resource id goes into size and the row index into count.
                item.setSize(((MsgDetailListItemBean) bean).getResId());
                item.setCount(((MsgDetailListItemBean) bean).getIndex());
                items.add(item);
            } else {
                items.add(new CountedItem(bean.getText(), ((MsgDetailListBottomBean) bean).getTextLeft()));
            }
        }
        return items;
    }
}
