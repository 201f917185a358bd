/*
 * Parses and serializes a record holding a 16-byte seed, a keepAliveSpace int and the inherited
 * version, flag and bodyLength. parse reads the seed first and the four ints after it, while
 * toBytes writes only the four ints, without the seed.
 */
package com.baidu.bridge.protocol;

import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class S4Data extends BaseHead {
    public int  keepAliveSpace;
    /**
     * The length is fixed at 16 bytes, and parse fills this array in place, so that length sets
     * where keepAliveSpace begins in the input.
     */
    public byte seed[] = new byte[16];

    public static S4Data parse(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        S4Data d = new S4Data();
        try {
            in.read(d.seed);
            d.keepAliveSpace = AppUtils2.readInt(in);
            d.version = AppUtils2.readInt(in);
            d.flag = AppUtils2.readInt(in);
            d.bodyLength = AppUtils2.readInt(in);
        } catch (IOException e) {
            Logger.error("S4Data", "", e);
        }
        return d;
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        try {
            out.write(AppUtils2.intToBytes(keepAliveSpace));
            out.write(AppUtils2.intToBytes(version));
            out.write(AppUtils2.intToBytes(flag));
            out.write(AppUtils2.intToBytes(bodyLength));
            out.flush();
        } catch (IOException e) {
            Logger.error("S4Data", "", e);
        }
        return byteOut.toByteArray();
    }

    @Override
    public String toString() {
        return "S4Data [seed=" + Arrays.toString(seed) + "|" + new String(seed) + ", nKeepAliveSpace="
                + keepAliveSpace + ", nReserved1=" + version + ", nReserved2="
                + flag + ", nDataLen=" + bodyLength + "]";
    }

}
