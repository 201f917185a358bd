package com.baidu.voicerecognition.android;

/** Reads tuning switches of the speech SDK (e.g. "bdspeech.sco.controller"). */
final class PropertyUtils {
    static String get(String key, String def) {
        return System.getProperty(key, def);
    }
}
