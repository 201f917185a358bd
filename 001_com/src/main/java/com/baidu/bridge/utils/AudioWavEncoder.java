/*
 * Prepares recorded voice for sending. buildWavStream wraps raw 16-bit PCM bytes in an in-memory
 * WAV file, and requestVoiceToken makes an encrypted, time-stamped token for a file name. The two
 * methods share no state.
 */
package com.baidu.bridge.utils;

import android.util.Log;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.crypto.DesUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class AudioWavEncoder {
    // Prepends a 44-byte RIFF/WAVE header for 16-bit PCM data
    public static ByteArrayInputStream buildWavStream(ByteArrayOutputStream pcmStream, long dataLength, long sampleRate, int channels) {
        // The RIFF chunk size counts everything after its own 8 bytes, which is the 36 remaining
        // header bytes plus the audio, so 32000 data bytes give 32036. Every multi-byte field
        // below is written little-endian, low byte first.
        long riffLength = 36L + dataLength;
        byte header[] = new byte[44];
        header[0] = 82;
        header[1] = 73;
        header[2] = 70;
        header[3] = 70;
        header[4] = (byte) (int) (riffLength & 255L);
        header[5] = (byte) (int) (255L & riffLength >> 8);
        header[6] = (byte) (int) (255L & riffLength >> 16);
        header[7] = (byte) (int) (255L & riffLength >> 24);
        header[8] = 87;
        header[9] = 65;
        header[10] = 86;
        header[11] = 69;
        header[12] = 102;
        header[13] = 109;
        header[14] = 116;
        header[15] = 32;
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1;
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;
        header[24] = (byte) (int) (255L & sampleRate);
        header[25] = (byte) (int) (255L & sampleRate >> 8);
        header[26] = (byte) (int) (255L & sampleRate >> 16);
        header[27] = (byte) (int) (255L & sampleRate >> 24);
        // Bytes per second for 16-bit samples: at 16000 Hz mono this is 16*16000*1/8 = 32000.
        long byteRate = 16L * sampleRate * channels / 8L;
        header[28] = (byte) (int) (255L & byteRate);
        header[29] = (byte) (int) (255L & byteRate >> 8);
        header[30] = (byte) (int) (255L & byteRate >> 16);
        header[31] = (byte) (int) (255L & byteRate >> 24);
        header[32] = 4;
        header[33] = 0;
        header[34] = 16;
        header[35] = 0;
        header[36] = 100;
        header[37] = 97;
        header[38] = 116;
        header[39] = 97;
        // The header declares dataLength, but the copied payload is pcmStream.size(), so callers
        // must pass matching values to get a consistent file.
        header[40] = (byte) (int) (255L & dataLength);
        header[41] = (byte) (int) (255L & dataLength >> 8);
        header[42] = (byte) (int) (255L & dataLength >> 16);
        header[43] = (byte) (int) (255L & dataLength >> 24);
        byte[] wavData = new byte[pcmStream.size() + header.length];
        System.arraycopy(header, 0, wavData, 0, header.length);
        System.arraycopy(pcmStream.toByteArray(), 0, wavData, 44, pcmStream.size());
        Logger.info("voice", "data len :" + pcmStream.size() + " new data len " + wavData.length);
        return new ByteArrayInputStream(wavData);
    }

    public static String requestVoiceToken(String fileName) {
        String token = null;
        if (StringUtils.isNotEmpty(fileName)) {
            // The token plaintext is the name, a '#', and whole seconds since the epoch; a name of
            // a.amr and a seconds value of 123 give a.amr#123.
            String oriFileName = fileName + "#" + System.currentTimeMillis() / 1000L;
            try {
                token = DesUtils.encrypt(BridgeApplication.appKey, oriFileName);
                Log.i("VoiceUtil", "getToken " + oriFileName);
            } catch (Exception e) {
                // A failed encryption is logged and null is returned, the same result as an empty
                // fileName.
                Logger.exception("VoiceUtil", "get voice token failed fileName:" + fileName + " oriFilename:" + oriFileName, e);
            }
        }
        return token;
    }
}
