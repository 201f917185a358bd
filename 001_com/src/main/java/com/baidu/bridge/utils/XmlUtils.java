package com.baidu.bridge.utils;

public class XmlUtils {
    public static String escapeXml(String str) {
        if (str == null) {
            return null;
        }
        // & must be replaced first. Otherwise the & in the entities added later would be escaped
        // again.
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** removes the control characters that are not allowed in XML (keeps tab, CR, LF) */
    public static String stripControlChars(String str) {
        if (str == null) {
            return null;
        }
        // Removes U+0000–U+0008, U+000B, U+000C and U+000E–U+001F.
        return str.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]", "");
    }
}
