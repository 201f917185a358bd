/*
 * Base SCO controller whose start and stop do nothing; subclasses override both.
 */
package com.baidu.voicerecognition.android;

class ScoController {

    final AudioSessionHelper helper;

    ScoController(AudioSessionHelper helper) {
        this.helper = helper;
    }

    void start() {
    }

    void stop() {
    }

}
