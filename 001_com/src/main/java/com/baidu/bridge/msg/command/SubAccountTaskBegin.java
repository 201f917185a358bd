/*
 * Announces the start of a sub-account task for one visitor. The headers come from the logged-in
 * user, and the body is one task_begin element written with the platform XmlSerializer from the
 * visitor's fields. The visitor is assigned after setCommandHead, which does not read it, but it
 * must be non-null when the body is built. Serializer errors are logged, and the body is whatever
 * the writer holds at that point.
 */
package com.baidu.bridge.msg.command;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.entity.Visitor;
import com.baidu.bridge.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class SubAccountTaskBegin extends BaseCommand {

    private static final String TAG = "SubAccountTaskBegin";

    /**
     * Serves both as the request key passed to the base class and as the body's element name.
     */
    private static final String TASK_BEGIN = "task_begin";
    private Visitor visitor = null;

    public SubAccountTaskBegin(Visitor visitor) {
        super("sub_account", TASK_BEGIN, "1.1");
        this.setCommandHead();
        this.visitor = visitor;
    }

    private void setCommandHead() {
        this.addCommandHead("uid", String.valueOf(AccountUtil.getInstance().getNowUserId()));
        this.addCommandHead("subid", String.valueOf(AccountUtil.getInstance()
                .getNowUser().subid));
        this.addCommandHead("imversion", AccountUtil.getInstance()
                .getNowUser().imversion);
    }

    @Override
    protected String createCommandBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, TASK_BEGIN);
            // cur_task and type are fixed at "0" and "1" for every request.
            serializer.attribute(null, "cur_task", "0");
            serializer.attribute(null, "type", "1");
            serializer.attribute(null, "bid", "" + visitor.bid);
            serializer.attribute(null, "siteid", "" + visitor.siteid);
            // Each of the five optional text fields falls back to an empty attribute when null or
            // empty, so the element always carries all five attributes.
            if (TextUtils.isEmpty(visitor.fromSite)) {
                serializer.attribute(null, "fromsite", "");
            } else {
                serializer.attribute(null, "fromsite", visitor.fromSite);
            }

            if (TextUtils.isEmpty(visitor.srcWord)) {
                serializer.attribute(null, "srcword", "");
            } else {
                serializer.attribute(null, "srcword", visitor.srcWord);
            }

            if (TextUtils.isEmpty(visitor.region)) {
                serializer.attribute(null, "region", "");
            } else {
                serializer.attribute(null, "region", visitor.region);
            }

            if (TextUtils.isEmpty(visitor.insite)) {
                serializer.attribute(null, "insite", "");
            } else {
                serializer.attribute(null, "insite", visitor.insite);
            }

            if (TextUtils.isEmpty(visitor.title)) {
                serializer.attribute(null, "title", "");
            } else {
                serializer.attribute(null, "title", visitor.title);
            }

            serializer.attribute(null, "wordtype", "" + visitor.wordType);
            // The visitor's seq goes out under the attribute name "name".
            serializer.attribute(null, "name", "" + visitor.seq);
            serializer.endTag(null, TASK_BEGIN);
            // endDocument finishes the output so the writer holds the complete element before it
            // is read below.
            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "", e);
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "", e);
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        }

        // After a caught exception this may be an empty or partly written element.
        String str = writer.toString();
        return str;
    }

}
