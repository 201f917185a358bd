/*
 * Plain holder for a transcript string and an untyped candidates list.
 */
package com.baidu.voicerecognition.android;

import java.util.ArrayList;

class RecognitionResult {

    public String transcript;

    public ArrayList candidates;
}
