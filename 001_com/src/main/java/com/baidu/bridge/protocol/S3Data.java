/*
 * Serializes only the three inherited ints (version, flag, bodyLength) through
 * AppUtils2.intToBytes, with no leading byte or header as in S1Data. On an IOException it logs and
 * returns the bytes already written.
 */
package com.baidu.bridge.protocol;

import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class S3Data extends BaseHead {
    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        try {
            out.write(AppUtils2.intToBytes(version));
            out.write(AppUtils2.intToBytes(flag));
            out.write(AppUtils2.intToBytes(bodyLength));
            out.flush();
        } catch (IOException e) {
            Logger.error("S3Data", "", e);
        }
        return byteOut.toByteArray();

    }
}
