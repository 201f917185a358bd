package com.baidu.voicerecognition.android;

/** Stand-in for the Baidu speech SDK's native engine factory: every engine type gets the pass-through SpeechEngine. */
final class SpeechEngineFactory {
    static SpeechEngine create(int engineType) {
        return new SpeechEngine();
    }
}
