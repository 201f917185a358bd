/*
 * Reads and writes a fixed-layout record: a conMethod byte, a rootKeyNo byte, then four ints for
 * rootKeyLen, version, flag and bodyLength. parse fills a new S2Data field by field from a byte
 * array, and toBytes emits the same fields in the same order, so each reverses the other. toString
 * labels version, flag and bodyLength as nReserved1, nReserved2 and nDataLen.
 */
package com.baidu.bridge.protocol;

import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class S2Data extends BaseHead {
    public byte conMethod;
    public byte rootKeyNo;
    public int  rootKeyLen;

    public static S2Data parse(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        S2Data d = new S2Data();
        try {
            d.conMethod = in.readByte();
            d.rootKeyNo = in.readByte();
            d.rootKeyLen = AppUtils2.readInt(in);
            d.version = AppUtils2.readInt(in);
            d.flag = AppUtils2.readInt(in);
            d.bodyLength = AppUtils2.readInt(in);
        } catch (IOException e) {
            Logger.error("S2Data", "", e);
        }
        return d;
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        try {
            out.write(conMethod);
            out.write(rootKeyNo);
            out.write(AppUtils2.intToBytes(rootKeyLen));
            out.write(AppUtils2.intToBytes(version));
            out.write(AppUtils2.intToBytes(flag));
            out.write(AppUtils2.intToBytes(bodyLength));
            out.flush();
        } catch (IOException e) {
            Logger.error("S2Data", "", e);
        }
        return byteOut.toByteArray();
    }

    @Override
    public String toString() {
        return "S2Data [nConMethod=" + conMethod + ", nRootKeyNO=" + rootKeyNo
                + ", nRootKeyLen=" + rootKeyLen + ", nReserved1=" + version + ", nReserved2="
                + flag + ", nDataLen=" + bodyLength + "]";
    }

}
