/*
 * Models a chat message body as text, audio or image, stored as a JSON object whose numeric "type"
 * picks the kind. parse reads that type and builds the matching subclass from its keys. Each
 * subclass's toJsonText writes its type code and the same keys that parse reads. Text that is not
 * valid JSON, or whose type is missing or unknown, becomes a TextBody holding the raw input.
 */
package com.baidu.bridge.client.bean;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Body {
    /**
     * Type codes kept under KEY_TYPE; parse and every toJsonText must use the same values or
     * bodies will come back as text.
     */
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_AUDIO = 2;
    private static final int TYPE_IMAGE = 3;
    private static final String KEY_CONTENT = "content";
    private static final String KEY_PATH = "path";
    private static final String KEY_FILE_URL = "file_url";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_TYPE = "type";



    public static Body parse(String bodyText) {
        try {
            JSONObject jsonObject = new JSONObject(bodyText);
            // optInt gives 0 when "type" is absent or not a number, and 0 matches no branch, so
            // such input falls through to the TextBody at the end.
            int type = jsonObject.optInt(KEY_TYPE);
            if (type == TYPE_TEXT) {
                String content = jsonObject.optString(KEY_CONTENT);
                return new TextBody(content);
            }
            if (type == TYPE_AUDIO) {
                String fileUrl = jsonObject.optString(KEY_FILE_URL);
                // optString and optLong give "" and 0 for missing keys, so an audio body may have
                // an empty URL and zero duration.
                long duration = jsonObject.optLong(KEY_DURATION);
                return new AudioBody(fileUrl, duration);
            }
            if (type == TYPE_IMAGE) {
                ImageBody image = new ImageBody();
                // Missing keys leave the image with empty-string URL or path rather than null.
                image.setUrl(jsonObject.optString(KEY_FILE_URL));
                image.setPath(jsonObject.optString(KEY_PATH));
                return image;
            }

        } catch (JSONException e) {
            // Malformed JSON is only logged; control goes on to the text fallback below.
            e.printStackTrace();
        }
        // Fallback keeps the whole input unchanged, for example plain "hello" becomes a TextBody
        // with content "hello".
        return new TextBody(bodyText);
    }

    public abstract String toJsonText();

    public static class TextBody extends Body {
        private final String mContent;

        public TextBody(String content) {
            mContent = content;
        }

        public String getContent() {
            return mContent;
        }

        @Override
        public String toJsonText() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(KEY_TYPE, TYPE_TEXT);
                jsonObject.put(KEY_CONTENT, mContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String text = jsonObject.toString();
            return text;
        }
    }

    public static class ImageBody extends Body {
        private String mFileUrl;
        private String mPath;

        public void setUrl(String url) {
            this.mFileUrl = url;
        }

        public void setPath(String path) {
            this.mPath = path;
        }

        public String getFileUrl() {
            return mFileUrl;
        }

        public String getPath() {
            return mPath;
        }

        /**
         * Builds a File from the stored path without checking it; for a body parsed without a
         * "path" key this is a File for the empty string.
         */
        public File getLocalFile() {
            return new File(mPath);
        }

        @Override
        public String toJsonText() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(KEY_TYPE, TYPE_IMAGE);
                // org.json's put with a null value removes the key, so an unset path or URL is
                // left out of the output.
                jsonObject.put(KEY_PATH, mPath);
                jsonObject.put(KEY_FILE_URL, mFileUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String text = jsonObject.toString();
            return text;
        }
    }

    public static class AudioBody extends Body {
        private final String mFileUrl;
        private final long mDuration;

        public AudioBody(String fileUrl, long duration) {
            mFileUrl = fileUrl;
            mDuration = duration;
        }

        public String getFileUrl() {
            return mFileUrl;
        }

        public long getDuration() {
            return mDuration;
        }

        @Override
        public String toJsonText() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(KEY_TYPE, TYPE_AUDIO);
                jsonObject.put(KEY_FILE_URL, mFileUrl);
                jsonObject.put(KEY_DURATION, mDuration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String text = jsonObject.toString();
            return text;
        }

        public boolean isPlaying() {
            return false;
        }
    }

}
