/*
 * Serializes one outgoing frame prefix in a fixed order: the byte version2, the four bytes of
 * ProtocolConstants.header, then the inherited version, flag and bodyLength, each converted by
 * AppUtils2.intToBytes.
 */
package com.baidu.bridge.protocol;

import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class S1Data extends BaseHead {
    public byte version2 = 1;
    public byte   header[] = ProtocolConstants.header;

    @Override
    public byte[] toBytes() {
        // Stays null, and is returned as null, when any write throws IOException.
        byte[] b = null;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        try {
            out.write(version2);
            out.write(header);
            out.write(AppUtils2.intToBytes(version));
            out.write(AppUtils2.intToBytes(flag));
            // 消息正文长度
            out.write(AppUtils2.intToBytes(bodyLength));
            out.flush();
            b = byteOut.toByteArray();
        } catch (IOException e) {
            Logger.error("DataS1", "", e);
        }
        return b;
    }
}
