/*
 * Splits the accumulated byte stream into length-prefixed packets and emits each body as a String.
 * Each packet starts with a 2-byte length followed by one skipped byte, and the length counts that
 * byte plus the body. A body split across reads is kept in curPkg and pos between calls, so the
 * next call resumes it when more bytes arrive.
 */
package com.baidu.bridge.pc.connect;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class Decoder extends CumulativeProtocolDecoder {

    private static final int PKG_SIZE_BYTES = 2; // 包最大长度码占头部多长

    private byte[] curPkg = null; // 当前正在传输的包体
    /**
     * -1 means no packet is in progress; otherwise this is the count of body bytes already copied
     * into curPkg.
     */
    private int pos = -1; // 包体当前位置

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        int length = in.remaining();
        byte[] bydata = new byte[length];
        // 只打印缓冲区内容，读取位置随后复原
        in.mark();
        in.get(bydata);
        String strr = new String(bydata, "utf-8");
        System.out.println(strr);
        in.reset();

        List<String> list = new ArrayList<String>();
        // Continue while a header plus at least one more byte can be read, or while a partial body
        // is pending and any byte remains.
        while (in.remaining() >= PKG_SIZE_BYTES + 1 || (pos>=0&&in.hasRemaining())) { //剩余字节少于头部长度且包尾已经重置，则不再处理，等待后续数据
            if (pos == -1) {
                int pkgLen = in.getShort(); //获取包的长度=包所占的总数-包头部存放包总长度所占字节数
                // A non-positive length stops decoding after its two header bytes have been
                // consumed.
                if (pkgLen <= 0) {
                    break;
                } else {
                    in.get(); //光标后移一个字节,实际包体字节数-1
                    // Example: a length of 5 skips one byte and allocates a 4-byte body.
                    curPkg = new byte[pkgLen-1];
                    pos = 0;
                }
            }
            int need = curPkg.length - pos; //包体还需要的字节数
            int length2=in.remaining();
            if (length2 >= need ) { //字节数大于或等于当前实际包剩余需要的字节，则可读完剩余的包
            	 in.get(curPkg, pos, need);
               byte[] data=curPkg;
            	 String str = new String(data);
               list.add(str);
           
               curPkg = null;
               pos = -1;
            } else { //否则，只能读完剩余的字节
                int remainBytes = in.remaining();
                in.get(curPkg, pos, remainBytes);
                pos += remainBytes;
                break;
            }
           
        }
        for (String protocol : list) {
          
          out.write(protocol);
           
        }
        // Returns true once all input is consumed; otherwise the leftover bytes stay in the
        // cumulative buffer for the next call.
        return !in.hasRemaining();
    }

}
