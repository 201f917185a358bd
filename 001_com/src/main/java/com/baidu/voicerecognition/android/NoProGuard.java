package com.baidu.voicerecognition.android;

/** Marker for SDK types whose names must survive obfuscation. */
public interface NoProGuard {
}
