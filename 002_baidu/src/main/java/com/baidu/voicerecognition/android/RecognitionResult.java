/*
 * Plain holder pairing a transcript string with a list of candidate strings.
 */
package com.baidu.voicerecognition.android;

import java.util.ArrayList;

/**
 * Recognition result
 * 
 */
class RecognitionResult {
    public String transcript;
    public ArrayList<String> candidates;
}
