package com.baidu.voicerecognition.android;

/** Default settings of the speech SDK. */
final class Defaults {
    static final String SERVER_URL = "http://vop.baidu.com/echo.fcgi";
    static final String INPUT_URL = SERVER_URL;
    static final String SEARCH_URL = SERVER_URL;
    static final String DEFAULT_URL = SERVER_URL;
    static final int PRODUCT_ID = 880;
    static final int DEFAULT_RECOGNITION_TYPE = 1;
    static final int SINGLE_SENTENCE_CHINESE_ID = 1536;
    static final int SINGLE_SENTENCE_DEFAULT_ID = 1536;
    static final int MULTIPLE_SENTENCE_CHINESE_ID = 1537;
}
