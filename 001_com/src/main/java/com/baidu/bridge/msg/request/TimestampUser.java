/*
 * Builds a header-only "timestamp"/"user" request, version 1.5, with the current imid as uid.
 * buildBody returns null rather than an empty string.
 */
package com.baidu.bridge.msg.request;

import com.baidu.bridge.data.UserManager;

public class TimestampUser extends BaseRequest {
    public TimestampUser() {
        super("timestamp", "user", "1.5");
        addHeader("uid", String.valueOf(UserManager.getInstance().getImid()));
    }

    @Override
    protected String buildBody() {
        return null;
    }

}
