/*
 * Static text helpers for chat messages. They escape, re-escape and strip entity text in incoming
 * and outgoing messages, join values with a separator, and check phone numbers and digit strings
 * with regexes. Other helpers filter out characters outside an allowed set, attach an editor
 * listener that swallows IME actions, and build 8-character random codes. The methods are
 * independent, and no state is shared apart from the constant character table.
 */
package com.baidu.rigel.util;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collection;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    private static final String TAG = "StringUtil";

    private static char[] CHARS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
            'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
            'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9' };

    private StringUtil() {
    }

    public static String addzero(int sourceDate, int formatLength) {
        return String.format("%0" + formatLength + "d", sourceDate);
    }

    /**
     * & is replaced first so the & of entities added later is not escaped again. Null gives "",
     * and single quotes stay as they are. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    public static String htmlEscape(String text) {
        return text == null ? "" : text.replaceAll("&", "&amp;")
                .replaceAll("\"", "&quot;").replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;");
    }

    /**
     * Removes the literal text "&#x" plus the listed two hex digits, in both letter cases where
     * the code has a letter. Only those five characters go, so "a&#x01;b" becomes "a;b". No
     * pattern holds a regex metacharacter, so replaceAll acts as plain replacement. Null is
     * returned as is.
     */
    public static String filtrationString(String xmlInfo) {
        if (xmlInfo == null) {
            return xmlInfo;
        }
        String reslut = xmlInfo;
        reslut = reslut.replaceAll("&#x00", "").replaceAll("&#x01", "")
                .replaceAll("&#x02", "").replaceAll("&#x03", "")
                .replaceAll("&#x04", "").replaceAll("&#x05", "")
                .replaceAll("&#x06", "").replaceAll("&#x07", "")
                .replaceAll("&#x08", "").replaceAll("&#x0b", "")
                .replaceAll("&#x0B", "").replaceAll("&#x0c", "")
                .replaceAll("&#x0C", "").replaceAll("&#x0e", "")
                .replaceAll("&#x0E", "").replaceAll("&#x0f", "")
                .replaceAll("&#x0F", "").replaceAll("&#x10", "")
                .replaceAll("&#x11", "").replaceAll("&#x12", "")
                .replaceAll("&#x13", "").replaceAll("&#x14", "")
                .replaceAll("&#x15", "").replaceAll("&#x16", "")
                .replaceAll("&#x17", "").replaceAll("&#x18", "")
                .replaceAll("&#x19", "").replaceAll("&#x1a", "")
                .replaceAll("&#x1b", "").replaceAll("&#x1B", "")
                .replaceAll("&#x1c", "").replaceAll("&#x1C", "")
                .replaceAll("&#x1d", "").replaceAll("&#x1D", "")
                .replaceAll("&#x1e", "").replaceAll("&#x1E", "")
                .replaceAll("&#x1f", "").replaceAll("&#x1F", "").replaceAll("&#x0d", "")
                .replaceAll("&#x0a", "")

                .replaceAll("&#x1A", "");
        return reslut;
    }

    /**
     * 把已转义的实体中的&再次转义
     */
    public static String changeMessage(String message) {
        if (message == null) {
            return null;
        }
        String reslut = message;
        // Puts "amp;" after the & of each existing entity, e.g. "&lt;b&gt;" becomes
        // "&amp;lt;b&amp;gt;". &amp; goes first, and its output contains none of the later
        // patterns, so nothing is changed twice.
        reslut = reslut.replaceAll("&amp;", "&amp;amp;").replaceAll("&quot;", "&amp;quot;").replaceAll("&lt;", "&amp;lt;")
                .replaceAll("&apos;", "&amp;apos;").replaceAll("&gt;", "&amp;gt;");
        return reslut;
    }

    /**
     * 规则是：<>&还有有双引号和单引号都要替换为转义字符
     */
    public static String changeMessageForSend(String message) {

        if (message == null) {
            return null;
        }
        String result = message;
        // & must go first, or the & of "&quot;" and the rest would be escaped again. Line feeds
        // become CR LF afterwards, e.g. "a'b\n" becomes "a&apos;b\r\n".
        result = result.replaceAll("&", "&amp;").replaceAll("\"", "&quot;").replaceAll("<", "&lt;")
                .replaceAll("'", "&apos;").replaceAll(">", "&gt;").replaceAll("\n", "\r\n");
        return result;
    }

    /**
     * Appends the separator after every item and then deletes the last character, which fits a
     * one-character separator: [1, 2] with "," gives "1,2". An empty collection gives "". The int
     * and String array versions below work the same way, with null Strings appended as "null".
     */
    public static String getStringFromList(String separator, Collection<?> c) {
        StringBuffer reslut = new StringBuffer();
        for (Object o : c) {
            reslut.append(o).append(separator);
        }
        if (reslut.length() > 0) {
            reslut.deleteCharAt(reslut.length() - 1);
        }
        return reslut.toString();
    }

    public static String getStringFromIntArray(String separator, int[] arry) {
        StringBuffer reslut = new StringBuffer();
        for (int o : arry) {
            reslut.append(o).append(separator);
        }
        if (reslut.length() > 0) {
            reslut.deleteCharAt(reslut.length() - 1);
        }
        return reslut.toString();
    }

    public static String getStringFromStringArray(String separator, String[] str) {
        StringBuffer reslut = new StringBuffer();
        for (String o : str) {
            reslut.append(o).append(separator);
        }
        if (reslut.length() > 0) {
            reslut.deleteCharAt(reslut.length() - 1);
        }
        return reslut.toString();
    }

    /**
     * 检验手机号码是否有效
     * 
     * @return boolean 是否是有效的手机号码
     */
    public static boolean checkMobileNumber(String mobiles) {
        // Accepts exactly 11 digits that start with 13, 15 or 18. "13812345678" matches, while
        // "17012345678" and 10-digit numbers do not.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        AppLog.info(TAG, "chekcMobileNumber::::m.matches():" + m.matches());
        return m.matches();
    }

    /**
     * 检验时间是否是毫秒数
     * 
     * @return boolean 是毫秒数
     */
    public static boolean chekcTimeMS(String time) {
        // True only for one or more ASCII digits, so "" and "-5" are false.
        Pattern p = Pattern.compile("^[0-9]+$");
        Matcher m = p.matcher(time);
        AppLog.info(TAG, "chekcTimeMS::::m.matches()::" + m.matches());
        return m.matches();
    }

    public static void setOnEditorActionListener(final EditText mTV) {
        // Returning true marks each editor action as consumed, so the widget does no default
        // handling; the action is only logged.
        mTV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                AppLog.info(TAG, "v::" + v
                        + "::actionId::" + actionId + "::event::" + (event == null ? "null" : event.getKeyCode()));
                return true;
            }
        });

    }

    /**
     * 表情文本过滤
     */
    public static String filterSignText(String src) {
        // 正则， 选出字符数字以及中文
        String regEx = "[^a-zA-Z0-9_\u4E00-\u9FA5]";
        // Deletes every character outside ASCII letters, digits, underscore and CJK U+4E00 to
        // U+9FA5, e.g. "hi!你好" becomes "hi你好".
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(src);
        String value = m.replaceAll("");
        AppLog.info(TAG,
                "filterSignText::::m.matches()::" + m.matches());
        return value;
    }

    /**
     * 密码过滤文本过滤
     */
    public static String filterSignTextPassword(String src) {
        // 正则， 选出字符数字
        String regEx = "[^a-zA-Z0-9_]";
        // Keeps only ASCII letters, digits and underscore, e.g. "ab c#1" becomes "abc1".
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(src);
        String value = m.replaceAll("");
        AppLog.info(TAG,"filterSignText_password::::m.matches()::" + m.matches());
        return value;
    }

    public static String genRandomString8() {
        int max = 36;
        int min = 0;
        StringBuffer sb = new StringBuffer("");
        Random r = new Random();
        // nextInt(36) yields 0 to 35, each a valid index into the 36 letters and digits of CHARS,
        // so every draw is kept and the loop stops after exactly eight characters.
        for (int i = 0; i < 8;) {
            // 得到 0，35 的随机数

            int m = Math.abs(r.nextInt(max));
            if (m >= min && m < CHARS.length) {
                // 从 CHARS 数组中，抽取指定的字符到 sb 中
                sb.append(CHARS[m]);
                i++;
            }
        }
        return sb.toString();
    }

}
