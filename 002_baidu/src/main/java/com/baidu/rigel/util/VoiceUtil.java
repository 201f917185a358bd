package com.baidu.rigel.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class VoiceUtil {
    /** 16-bit PCM in pcm → a WAV file (44-byte header + data). */
    public static ByteArrayInputStream writeWavFileHeader(ByteArrayOutputStream pcm, long totalAudioLen,
            int sampleRate, int channels) throws IOException {
        // Bytes per second for 16-bit samples: 16000 Hz mono gives 32000. totalAudioLen must equal
        // the byte count in pcm.
        long byteRate = 16L * sampleRate * channels / 8;
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the audio.
        long totalDataLen = totalAudioLen + 36;
        byte[] h = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
        putInt(h, 4, totalDataLen);
        System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
        putInt(h, 16, 16);
        // Format 1 is uncompressed PCM. The 2-byte fields at 20, 22, 32 and 34 set only their low
        // byte; the high bytes stay 0 from the new array.
        h[20] = 1;
        h[22] = (byte) channels;
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        // Block align is one frame: 2 bytes per sample times channels.
        h[32] = (byte) (2 * channels);
        h[34] = 16;
        System.arraycopy("data".getBytes(), 0, h, 36, 4);
        putInt(h, 40, totalAudioLen);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(h);
        pcm.writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * Writes the low 32 bits little-endian, as WAV requires.
     */
    private static void putInt(byte[] b, int off, long v) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) ((v >> (8 * i)) & 0xff);
        }
    }
}
