package com.baidu.bridge.protocol;

/**
 * Fields are implicitly static final, yet array contents stay writable; S1Data sends header by
 * reference, and publicKeys covers root key numbers 0–7.
 */
public interface ProtocolConstants {
    byte[] header = new byte[] { 2, 0, 0, 0 };
    byte[] magic = new byte[] { 0x31, 0x56, 0x4d, 0x49 };
    // RSA public keys in DER form, selected by root key number
    byte[][] publicKeys = new byte[][] {
            new byte[] { /* PUBLIC_KEY_PLACEHOLDER_0 */ },
            new byte[] { /* PUBLIC_KEY_PLACEHOLDER_1 */ },
            new byte[] { /* PUBLIC_KEY_PLACEHOLDER_2 */ },
            new byte[] { /* PUBLIC_KEY_PLACEHOLDER_3 */ },
            new byte[] { /* PUBLIC_KEY_PLACEHOLDER_4 */ },
            new byte[] { /* PUBLIC_KEY_PLACEHOLDER_5 */ },
            new byte[] { /* PUBLIC_KEY_PLACEHOLDER_6 */ },
            new byte[] { /* PUBLIC_KEY_PLACEHOLDER_7 */ }
    };
}
