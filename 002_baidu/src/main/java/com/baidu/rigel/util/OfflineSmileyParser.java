/*
 * Maps smiley text codes to emoji images unpacked from a zip under external storage or the app
 * cache, and turns matching text into ImageSpans. checkState drives loading: an existing folder is
 * read, otherwise the zip is unpacked, otherwise it is downloaded. loadFile unpacks again or
 * downloads when the folder does not hold exactly 60 files, and buildSmileyMap fills the lookup
 * tables and sets loadFinished. addSmileySpans returns text unchanged until loadFinished is true,
 * while analyzeSmiley matches codes without needing the images.
 */
package com.baidu.rigel.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.bridge.volley.http.RequestManager;
import com.baidu.rigel.volley.http.SmileyRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfflineSmileyParser {
    public static final String ZIP_FILENAME = "chat_face.zip";
    public static final String CHAT_DIR = "chatsdk_face";
    /**
     * The retry check runs before the increment, so retry values 0 through 3 each let a request go
     * out, which is four attempts per instance.
     */
    public static final int RETRY_MAX = 3;

    /**
     * Set only by buildSmileyMap after both lookups are filled; it is volatile so a write on one
     * thread is visible to readers on another.
     */
    public volatile boolean loadFinished = false;
    private final Context mContext;
    /**
     * These 60-slot arrays are replaced by the resource arrays in the constructor.
     */
    private String[] mSmileys = new String[60];
    private String[] mSmileyTexts = new String[60];
    private String[] mSmileyIds = new String[60];
    /**
     * Smiley text to its image; buildSmileyMap clears and rebuilds it.
     */
    private final HashMap<String, EmojiObject> mSmileyToEmoji = new HashMap<String, EmojiObject>();
    /**
     * Smiley text to the matching entry of default_smiley_texts.
     */
    private final HashMap<String, String> mSmileyToText = new HashMap<String, String>();
    /**
     * Image file name from default_smiley_ids to smiley text; unzipped files are looked up by
     * their name here.
     */
    private final HashMap<String, String> mIdToSmiley = new HashMap<String, String>();

    private List<EmojiObject> mEmojiList = new ArrayList<EmojiObject>();

    /**
     * An alternation of every quoted smiley string, for example "(\Qa\E|\Qb\E)" for two entries.
     */
    private final Pattern mPattern;

    private static OfflineSmileyParser mInstance;
    /**
     * Static, so every drawable shares it. It is set per instance to emoji_icon_size minus twice
     * emoji_icon_padding, for example 48 - 2*6 = 36 pixels.
     */
    public static int emojiSize;
    /**
     * Requires "face_" at a word boundary followed by two digits, as in "face_07.png".
     */
    private Pattern filenamePattern;
    private int retry;

    /**
     * One unpacked image file plus the smiley text it stands for. The drawable is decoded on first
     * use and then cached, and objects sort by file name.
     */
    public static class EmojiObject implements Comparable<EmojiObject> {
        public File mFile;
        public String mFilename;
        public Drawable mDrawable;
        public String mCodeName;

        public EmojiObject(String fileName, String codeName, File file) {
            this.mFilename = fileName;
            this.mCodeName = codeName;
            this.mFile = file;
        }

        /**
         * Decodes the file once and then returns the cached drawable, with square bounds of
         * emojiSize. A missing file is logged and the result stays null.
         */
        public Drawable getDrawable() {
            if (mDrawable != null) {
                return mDrawable;
            }
            try {
                FileInputStream is = new FileInputStream(mFile);
                mDrawable = Drawable.createFromStream(is, mFile.getName());
                mDrawable.setBounds(0, 0, emojiSize, emojiSize);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return mDrawable;
        }

        public ImageSpan getImageSpan() {
            Drawable mDrawable = getDrawable();
            ImageSpan span = new ImageSpan(mDrawable, ImageSpan.ALIGN_BOTTOM);
            return span;
        }

        /**
         * The span covers the whole code text, so the underlying characters remain the smiley code
         * when the text is read back.
         */
        public SpannableString toSpannableString() {
            ImageSpan span = getImageSpan();
            SpannableString sss = new SpannableString(mCodeName);
            sss.setSpan(span, 0, mCodeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sss;
        }

        /**
         * File names carry two-digit numbers, so string order matches numeric order, for example
         * face_02 before face_10.
         */
        @Override
        public int compareTo(EmojiObject another) {
            return mFilename.compareTo(another.mFilename);
        }

    }

    /**
     * Index i of the three resource arrays describes the same smiley; the ids array sets the loop
     * length, so the other two must be at least as long. ChatConfig must already hold a Context.
     */
    private OfflineSmileyParser() {
        mContext = ChatConfig.getInstance().getContext();
        mSmileyTexts = mContext.getResources().getStringArray(R.array.default_smiley_texts);
        mSmileys = mContext.getResources().getStringArray(R.array.default_smiley);
        mSmileyIds = mContext.getResources().getStringArray(R.array.default_smiley_ids);
        // buildPattern reads mSmileys, so it must run after that array is loaded.
        mPattern = buildPattern();

        int size = mContext.getResources().getDimensionPixelSize(R.dimen.emoji_icon_size);
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.emoji_icon_padding);
        emojiSize = size - padding * 2;
        filenamePattern = Pattern.compile("\\bface_\\d{2}");
        mSmileyToText.clear();
        mIdToSmiley.clear();
        for (int i = 0; i < mSmileyIds.length; i++) {
            final String pic = mSmileyIds[i];
            final String code = mSmileyTexts[i];
            final String smileyAlias = mSmileys[i];
            mSmileyToText.put(smileyAlias, code);
            mIdToSmiley.put(pic, smileyAlias);
        }

    }

    /**
     * Built on the first call; after clear(), the next call rereads the resources and starts with
     * retry at zero.
     */
    public static OfflineSmileyParser getInstance() {
        if (mInstance == null) {
            mInstance = new OfflineSmileyParser();
        }
        return mInstance;
    }

    /**
     * Returns true at once when loading is already done. Otherwise it tries to load now and
     * returns false when a download was started, because loading then finishes in the response
     * callback.
     */
    public boolean checkState() {
        if (loadFinished) {
        } else {
            File mCacheDir = getRootDir();
            final File dir = new File(mCacheDir, CHAT_DIR);
            if (!dir.exists()) {
                final File file = new File(mCacheDir, ZIP_FILENAME);
                if (!file.exists()) {
                    download();
                } else {
                    // A failed unzip is only logged here; loadFile then checks the file count and
                    // deletes the zip if unpacking fails again.
                    try {
                        Zip.unZipFolder(file.getAbsolutePath(), dir.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    loadFile(dir, mCacheDir);
                }
            } else {
                loadFile(dir, mCacheDir);
            }
        }
        return loadFinished;
    }

    /**
     * Removes any old zip before requesting. Once the retries are used up it returns without a
     * request, and loadFinished stays false.
     */
    private void download() {
        final File file = getRootDir();
        try {
            File zip = new File(file, ZIP_FILENAME);
            if (zip.exists()) {
                zip.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (retry <= RETRY_MAX) {
            retry++;
        } else {
            return;
        }
        final String url = ChatConfig.getInstance().getServerUrl() + "native/chat_face.zip";
        // The success callback only reloads from the folder, and loadFile unpacks the zip there if
        // the folder is incomplete.
        final SmileyRequest r = new SmileyRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                final File dir = new File(file, CHAT_DIR);

                loadFile(dir, getRootDir());
                AppLog.info("OfflineSmileyParser", " " + ZIP_FILENAME + " download success ");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.info("OfflineSmileyParser", " " + ZIP_FILENAME + " download fail ");
            }
        });
        // This instance is passed as the request tag.
        RequestManager.addRequest(r, this);
    }

    /**
     * Expects exactly 60 files. On any other count it unpacks the zip over the folder again and
     * builds only if the count then equals 60; with no zip present it downloads.
     */
    private void loadFile(File dir, File mCacheDir) {
        File[] listFiles = Zip.getFileList(dir.getAbsolutePath());
        if (listFiles == null || listFiles.length != 60) {
            final File file = new File(mCacheDir, ZIP_FILENAME);
            if (file.exists()) {
                try {
                    Zip.unZipFolder(file.getAbsolutePath(), dir.getAbsolutePath());
                } catch (Exception e) {
                    // zip 文件出错了，删除
                    e.printStackTrace();
                    file.delete();
                }
                // If the count is still not 60 after unpacking, nothing is built and loadFinished
                // stays false.
                listFiles = Zip.getFileList(dir.getAbsolutePath());
                if (listFiles == null || listFiles.length != 60) {
                } else {
                    buildSmileyMap(listFiles);
                }
            } else {
                download();
            }
        } else {
            listFiles = Zip.getFileList(dir.getAbsolutePath());
            buildSmileyMap(listFiles);
        }
    }

    /**
     * Returns the external storage root when mounted, else the app cache directory; the zip and
     * the image folder sit directly under it.
     */
    private File getRootDir() {
        File mCacheDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mCacheDir = Environment.getExternalStorageDirectory();
        } else {
            mCacheDir = mContext.getCacheDir().getAbsoluteFile();
        }
        return mCacheDir;
    }

    /**
     * Drops the singleton so the next getInstance starts over; this object's maps are not cleared.
     */
    public void clear() {
        loadFinished = false;
        mInstance = null;
    }

    /**
     * Returns the live map that buildSmileyMap rebuilds, not a copy.
     */
    public HashMap<String, EmojiObject> getSmileyToResList() {
        return mSmileyToEmoji;
    }

    public String getSmileyToText(String smiley) {
        return mSmileyToText.get(smiley);
    }

    public List<EmojiObject> getEmojiObjectList() {
        return mEmojiList;
    }

    /**
     * Each file must match filenamePattern and map to a smiley through mIdToSmiley. The first file
     * that fails is deleted, a new download is requested, and the build stops with loadFinished
     * false and the maps partly filled.
     */
    private void buildSmileyMap(File[] listFiles) {
        mSmileyToEmoji.clear();
        mEmojiList.clear();
        for (int i = 0; i < listFiles.length; i++) {
            final File file = listFiles[i];
            String filename = file.getName();
            String smileyAlias = mIdToSmiley.get(filename);
            final Matcher matcher = filenamePattern.matcher(filename);
            if (!matcher.find() || smileyAlias == null) {
                AppLog.info("wtf", "filename " + filename);
                file.delete();
                download();
                return; // 这种情况就是zip包有问题
            }
            final EmojiObject emojiObject = new EmojiObject(filename, smileyAlias, file);
            mEmojiList.add(emojiObject);
            mSmileyToEmoji.put(smileyAlias, emojiObject);
        }
        // The list is sorted before loadFinished is set, so readers see it in file-name order.
        Collections.sort(mEmojiList);
        loadFinished = true;
        // Decodes every drawable on a separate thread so later getDrawable calls can return the
        // cached image.
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.submit(new Runnable() {
            @Override
            public void run() {
                for (EmojiObject emojiObject : mEmojiList) {
                    emojiObject.getDrawable();
                }
            }
        });
    }

    /**
     * Builds "(a|b|...)" from the quoted smiley strings and turns the last '|' into ')'.
     * Alternatives are tried in resource order, so an entry that is a prefix of a later one wins
     * over it.
     */
    private Pattern buildPattern() {
        StringBuilder patternString = new StringBuilder(mSmileys.length * 3);
        patternString.append('(');
        for (String s : mSmileys) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());

    }

    /**
     * Inserts the spannable code at the cursor, or appends it when the cursor is negative or at or
     * past the end, then moves the cursor past it. For example, with cursor 2 in "hello" and a
     * 3-character code, it inserts at 2 and moves the cursor to 5.
     */
    public void inputEmoji(EditText et, EmojiObject object) {
        final CharSequence emoji = object.toSpannableString();
        int start = et.getSelectionStart();
        Editable edit = et.getEditableText();
        if (start < 0 || start >= edit.length()) {
            edit.append(emoji);// 光标所在位置无效,直接追加在最后了
        } else {
            edit.insert(start, emoji);// 光标所在位置插入文字
        }
        start = start + emoji.length();
        et.setSelection(start);// 设置光标位置
    }

    public CharSequence addSmileySpans(CharSequence text) {
        if (loadFinished) {

            final SpannableStringBuilder builder = new SpannableStringBuilder(text);

            final Matcher matcher = mPattern.matcher(text);
            // Each span covers exactly the matched code text and uses that code's image.
            while (matcher.find()) {
                final EmojiObject emojiObject = mSmileyToEmoji.get(matcher.group());
                ImageSpan span = emojiObject.getImageSpan();
                builder.setSpan(span, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return builder;
        } else {
            return text;
        }
    }

    /**
     * Send词语和表情的分离，只parse表情的内容
     */
    public ArrayList<ReplyOrQuote> analyzeSmiley(String source) {
        // Collects every match with its offsets whether or not the images are loaded; null input
        // gives an empty list. name is set to null and faceId stays 0.
        final ArrayList<ReplyOrQuote> smileys = new ArrayList<ReplyOrQuote>();
        if (source != null) {
            Matcher matcher = mPattern.matcher(source);
            while (matcher.find()) {
                ReplyOrQuote poq = new ReplyOrQuote();
                poq.text = matcher.group(1);
                poq.name = null;
                poq.start = matcher.start();
                poq.end = matcher.end();
                smileys.add(poq);
            }
        }

        return smileys;
    }

    /**
     * start and end come from Matcher, so start is inclusive and end is exclusive; text is the
     * matched code.
     */
    public static class ReplyOrQuote {
        public int start;
        public int end;
        public String text;
        public String name;
        public int faceId;

        @Override
        public String toString() {
            return "ReplyOrQuote [start=" + start + ", end=" + end + ", text=" + text + ", name="
                    + name + ", faceId=" + faceId + "]";
        }

    }
}
