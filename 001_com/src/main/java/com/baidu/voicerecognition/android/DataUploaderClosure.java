/*
 * Empty package-private class with no fields or methods.
 */
package com.baidu.voicerecognition.android;

class DataUploaderClosure {}
