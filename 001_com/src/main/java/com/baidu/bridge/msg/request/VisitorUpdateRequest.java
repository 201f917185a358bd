/*
 * Tells a sub-account that a task has begun with a "sub_account"/"task_begin" request, version
 * 1.1. The constructor adds account headers from UserManager: the imid as uid, and the current
 * user's subid and imversion. It then keeps the Visitor. buildBody turns the visitor into one
 * task_begin element with fixed cur_task and type values, its numeric ids and its text fields.
 */
package com.baidu.bridge.msg.request;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.Visitor;
import com.baidu.bridge.utils.Logger;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 任务开始通知子账户
 */
public class VisitorUpdateRequest extends BaseRequest {
    private Visitor visitor;
    public VisitorUpdateRequest(Visitor visitor) {
        super("sub_account", "task_begin", "1.1");
        // addAccountParams reads only UserManager, so it can run before visitor is assigned.
        addAccountParams();
        this.visitor = visitor;
    }

    private void addAccountParams() {
        addHeader("uid", String.valueOf(UserManager.getInstance().getImid()));
        addHeader("subid", String.valueOf(UserManager.getInstance().getUser().subid));
        addHeader("imversion", UserManager.getInstance().getUser().imversion);
    }

    @Override
    protected String buildBody() {
        XmlSerializer xmlSerializer = Xml.newSerializer();

        StringWriter writer = new StringWriter();

        try {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag(null, "task_begin");
            // cur_task is always "0" and type is always "1".
            xmlSerializer.attribute(null, "cur_task", "0");
            xmlSerializer.attribute(null, "type", "1");
            // Numbers become text by concatenation with "", e.g. bid 42 becomes "42".
            xmlSerializer.attribute(null, "bid", visitor.bid+"");
            xmlSerializer.attribute(null, "siteid", visitor.siteid+"");

            // Each of the five text fields is written as "" when TextUtils.isEmpty is true, that
            // is, when it is null or of zero length. So every one of these attributes appears in
            // the element even when the visitor has no value.
            if (TextUtils.isEmpty(visitor.fromSite))
            {
                xmlSerializer.attribute(null, "fromsite", "");
            }
            else
            {
                xmlSerializer.attribute(null, "fromsite", visitor.fromSite);
            }
            if (TextUtils.isEmpty(visitor.srcWord))
            {
                xmlSerializer.attribute(null, "srcword", "");
            }
            else
            {
                xmlSerializer.attribute(null, "srcword", visitor.srcWord);
            }
            if (TextUtils.isEmpty(visitor.region))
            {
                xmlSerializer.attribute(null, "region", "");
            }
            else
            {
                xmlSerializer.attribute(null, "region", visitor.region);
            }

            if(TextUtils.isEmpty(visitor.insite))
            {
                xmlSerializer.attribute(null, "insite", "");
            }
            else
            {
                xmlSerializer.attribute(null, "insite", visitor.insite);
            }
            if(TextUtils.isEmpty(visitor.title))
            {
                xmlSerializer.attribute(null, "title", "");
            }
            else
            {
                xmlSerializer.attribute(null, "title", visitor.title);
            }
            // wordtype is stringified the same way as bid and siteid.
            xmlSerializer.attribute(null, "wordtype", visitor.wordType + "");
            // The name attribute carries visitor.seq.
            xmlSerializer.attribute(null, "name", visitor.seq +"");
            xmlSerializer.endTag(null, "task_begin");
            xmlSerializer.endDocument();
        } catch (IllegalArgumentException e) {
            Logger.error("SubAccountTaskBegin", "", e);
        } catch (IllegalStateException e) {
            Logger.error("SubAccountTaskBegin", "", e);
        } catch (IOException e) {
            Logger.error("SubAccountTaskBegin", "", e);
        }

        // Returns the serialized text, which is partial if serialization threw.
        return writer.toString();
    }


}
