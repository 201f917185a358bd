/*
 * Splits a body holding several message frames into raw message strings and picks out the first
 * sender id. Before that it copies the parsed header fields and takes the last_id header from the
 * source response.
 */
package com.baidu.bridge.msg.response;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetChatMsgResponse extends BaseResponse {
    public String lastId = "";
    public List messages = null;
    public String fromId = null;

    public GetChatMsgResponse(BaseResponse resp) {
        this.superCommand = resp.superCommand;
        this.command = resp.command;
        this.type = resp.type;
        this.version = resp.version;
        this.seq = resp.seq;
        this.contentLength = resp.contentLength;
        this.contentType = resp.contentType;
        this.code = resp.code;
        this.xml = resp.xml;
        // removeHeader takes last_id out of the source response's own map; the value is "" when
        // that header is absent.
        lastId = resp.removeHeader("last_id");
        if (this.xml != null) {
            parseMessages();
        }
    }

    private void parseMessages() {
        try {
            // The lazy quantifier ends each match at the nearest "</msg>" after "msg 1.3 R", and
            // [\s\S] lets a match span line breaks; the whole match is stored, not the group.
            Pattern p = Pattern.compile("msg 1.3 R([\\s\\S]*?)</msg>");
            Matcher m = p.matcher(xml);
            List<String> list = new ArrayList<String>();
            while (m.find()) {
                list.add(m.group());
            }
            messages = list;

            // Only the first from: match counts. substring(5) drops the five-character prefix, so
            // "from:12345" gives "12345", a bare "from:" gives "", and no match leaves fromId
            // null.
            String idregex = "from:[\\d]*";
            p = Pattern.compile(idregex);
            m = p.matcher(xml);
            String id = null;
            while (m.find()) {
                id = m.group();
                break;
            }
            if (id != null && id.length() != 0)
                fromId = id.substring(5, id.length());
        } catch (Exception e) {
        }
    }

}
