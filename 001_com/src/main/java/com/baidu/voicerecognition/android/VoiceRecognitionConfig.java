/*
 * Holds the settings for one recognition session and derives request values from them. Several
 * setters interlock: setSpeechMode picks the default resource type, setProp resets the speech
 * mode, and the VAD and compression setters keep at least one of the two on. computeResourceType
 * turns the resource type, NLU flag and text into a recognition type code. getLanguageId turns the
 * language and speech mode into a language ID unless an override ID was given. The recorded file
 * name is static and shared by all instances.
 */
package com.baidu.voicerecognition.android;

import android.media.AudioRecord;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * vad及语音参数配置类
 */
public class VoiceRecognitionConfig implements NoProGuard {

    private static final String TAG = VoiceRecognitionConfig.class.getSimpleName();

    /** 不使用压缩 */
    public static final int MFE_NO_COMPRESS = 0;

    /** 不使用 VAD */
    public static final int MFE_NO_VAD = 0;

    /** 使用 VAD 版本一 */
    public static final int MFE_VAD_LIB = 1;

    /** 使用压缩 */
    public static final int MFE_IS_COMPRESS = 1;

    /** 使用VAD */
    public static final int MFE_IS_VAD = 1;

    /** 使用 VAD 版本二 */
    public static final int LW_VAD_LIB = 2;

    /** 不使用 VAD */
    public static final int NO_VAD_LIB = 3;

    /** 单句模式 */
    public static final int SPEECHMODE_SINGLE_SENTENCE = 0;

    /** 长句模式 */
    public static final int SPEECHMODE_MULTIPLE_SENTENCE = 1;

    /** 标准的采样率,使用8K */
    public static final int SAMPLE_RATE_8K = 8000;

    /** 标准的采样率,使用16K */
    public static final int SAMPLE_RATE_16K = 16000;

    /**
     * Prop codes. setProp accepts them only within 10001 to 20000, and PROP_INPUT also switches to
     * multiple-sentence mode.
     */
    public static final int PROP_APP = 10003;

    public static final int PROP_ASSISTANT = 10058;

    public static final int PROP_CAR = 10053;

    public static final int PROP_CATERING = 10054;

    public static final int PROP_FINANCE = 10055;

    public static final int PROP_GAME = 10056;

    public static final int PROP_HEALTH = 10007;

    public static final int PROP_INPUT = 20000;

    public static final int PROP_MAP = 10060;

    public static final int PROP_MEDICAL = 10052;

    public static final int PROP_MUSIC = 10001;

    public static final int PROP_PHONE = 10008;

    public static final int PROP_RECIPES = 10057;

    public static final int PROP_SEARCH = 10005;

    public static final int PROP_SHOPPING = 10006;

    public static final int PROP_SONG = 10009;

    public static final int PROP_VIDEO = 10002;

    /* 上网 */
    public static final int PROP_WEB = 10004;

    /**
     * Resource type codes, translated into recognition type codes by computeResourceType; unknown
     * values map the same way as POST.
     */
    public static final int RESOURCE_TYPE_AUDIO_DA = 8;

    public static final int RESOURCE_TYPE_NLU = 1;

    public static final int RESOURCE_TYPE_NONE = 0;

    public static final int RESOURCE_TYPE_POST = 4;

    public static final int RESOURCE_TYPE_TALK = 9;

    public static final int RESOURCE_TYPE_WISE = 2;

    public static final int RESOURCE_TYPE_WISE_NLU = 3;

    /**
     * Valid city ID range; setmCityid replaces any value outside it with CITYID_MIN.
     */
    public static final int CITYID_MIN = 1;

    public static final int CITYID_MAX = 10000;

    /** 默认采用的语种 */
    public static final String LANGUAGE_CHINESE = "cmn-Hans-CN";

    /** 英语 */
    public static final String LANGUAGE_ENGLISH = "en-GB";

    /** 广东话 */
    public static final String LANGUAGE_CANTONESE = "yue-Hans-CN";

    /** 四川话 */
    public static final String LANGUAGE_SICHUAN = "sichuan-Hans-CN";

    @Deprecated
    public Integer mAudioSource = null;

    /**
     * Static, so a mock record set on any instance changes what getFileName returns for all of
     * them.
     */
    private static String recordFileName = "";

    private String accessToken;

    private String inputUrl = Defaults.INPUT_URL;

    private String searchUrl = Defaults.SEARCH_URL;

    private int recordSource = -1;

    String fileName;

    /**
     * Raw list of Integer prop codes filled by setProp.
     */
    ArrayList props = new ArrayList();

    int cityId = -1;

    /**
     * Also written by setParam with key txt; non-empty text changes the codes chosen in
     * computeResourceType.
     */
    String text = "";

    boolean nluEnabled = false;

    /** 表示尚未设置资源类型的标记值 */
    int resourceTypeUnset = 10000;

    String defaultUrl = Defaults.DEFAULT_URL;

    String defaultAccessUrl;

    int sampleRate = SAMPLE_RATE_8K;

    boolean beginSoundEnabled = false;

    boolean endSoundEnabled = false;

    boolean voicePowerEnabled = true;

    boolean useDefaultAudioSource = true;

    private boolean useBluetooth = false;

    String language = LANGUAGE_CHINESE;

    int beginSoundEffectId;

    int endSoundEffectId;

    String exportDirectoryName;

    String statistics;

    boolean lightAppEnabled = false;

    String lightAppParam;

    int speechMode = SPEECHMODE_MULTIPLE_SENTENCE;

    boolean punctuationEnabled = true;

    boolean smartFormatEnabled = true;

    boolean optionFlag = false;

    boolean contactsEnabled = false;

    int recognitionType = Defaults.DEFAULT_RECOGNITION_TYPE;

    /**
     * Starts at the unset marker, so on first use computeResourceType falls back to
     * defaultResourceType or to NLU.
     */
    int resourceType = resourceTypeUnset;

    /**
     * Set by setSpeechMode: NONE for single-sentence mode, POST for multiple-sentence mode.
     */
    int defaultResourceType = resourceTypeUnset;

    AudioRecord mockRecord;

    int overrideId;

    int vadVersion = MFE_VAD_LIB;

    int vadEnabled = MFE_IS_VAD;

    int compressEnabled = MFE_IS_COMPRESS;

    /**
     * Filled by the setParam overloads; only keys from allowedParams are stored.
     */
    HashMap params = new HashMap();

    String fileNameSuffix;

    ArrayList allowedParams = new ArrayList();

    boolean externalRecord = false;

    String token = "";

    boolean keepPunctuation = false;

    boolean saveAudio = false;

    boolean stopImmediately = false;

    /**
     * An overrideId of -1 lets getLanguageId derive the ID, and any other value is returned as is.
     * The sample rate becomes 16 kHz when AudioUtils reports support and 8 kHz otherwise.
     * Single-sentence mode sets defaultResourceType to NONE.
     */
    public VoiceRecognitionConfig(int overrideId) {
        this.overrideId = overrideId;
        setSampleRate(AudioUtils.isSampleRate16kSupported() ? SAMPLE_RATE_16K : SAMPLE_RATE_8K);
        setSpeechMode(SPEECHMODE_SINGLE_SENTENCE);
        initAllowedParams();
    }

    public VoiceRecognitionConfig() {
        this(-1);
    }

    private void initAllowedParams() {
        this.allowedParams.add("pam");
        this.allowedParams.add("txt");
        this.allowedParams.add("stc");
        this.allowedParams.add("for_naserver");
    }

    /**
     * Strips the last ".bv" and stores the result back into the shared static. So "rec.bv" becomes
     * "rec", while "rec.bv.bv" needs two calls to reach "rec". A name whose only ".bv" starts at
     * index 0 is left as is.
     */
    public static String getFileName() {

        if (recordFileName != null && recordFileName.lastIndexOf(".bv") > 0) {
            recordFileName = recordFileName.substring(0, recordFileName.lastIndexOf(".bv"));
        }

        return recordFileName;
    }

    /**
     * Single-sentence mode uses searchUrl; every other mode uses inputUrl.
     */
    String getActiveUrl() {
        return speechMode == SPEECHMODE_SINGLE_SENTENCE ? searchUrl : inputUrl;
    }

    /**
     * The fallback runs only while resourceType holds the marker, and its result is written back.
     * Later enableNLU or setSpeechMode calls then have no effect unless setResourceType restores
     * the marker. Example: single-sentence mode with NLU on and empty text gives WISE_NLU and then
     * 305; with text set it gives 304. With NLU off, the default NONE gives 1.
     */
    int computeResourceType() {

        if (resourceType == resourceTypeUnset) {
            resourceType = defaultResourceType;

            if (this.nluEnabled) {
                resourceType = RESOURCE_TYPE_WISE_NLU;
            }
        }

        switch (resourceType) {
            case RESOURCE_TYPE_NONE:
                recognitionType = 1;
                break;
            case RESOURCE_TYPE_NLU:
                recognitionType = text != null && text.length() > 0 ? 304 : 303;
                break;
            case RESOURCE_TYPE_WISE:
                recognitionType = text != null && text.length() > 0 ? 301 : 300;
                break;
            case RESOURCE_TYPE_WISE_NLU:
                recognitionType = text != null && text.length() > 0 ? 304 : 305;
                break;
            case RESOURCE_TYPE_AUDIO_DA:
                recognitionType = 302;
                break;
            case RESOURCE_TYPE_POST:
                recognitionType = 101;
                break;
            case RESOURCE_TYPE_TALK:
                recognitionType = 306;
                break;
            default:
                recognitionType = 101;
                break;
        }

        return recognitionType;
    }

    boolean isBluetoothEnabled() {
        return this.useBluetooth;
    }

    /**
     * Example: multiple-sentence English gives 1737. An unknown language falls back to
     * SINGLE_SENTENCE_DEFAULT_ID in single-sentence mode but to the Chinese ID in
     * multiple-sentence mode. A speech mode other than 0 or 1 returns -1.
     */
    int getLanguageId() {

        int languageId = -1;
        if (overrideId == -1) {
            if (speechMode == SPEECHMODE_SINGLE_SENTENCE) {
                languageId = this.language.equals(LANGUAGE_CHINESE)
                        ? Defaults.SINGLE_SENTENCE_CHINESE_ID
                        : this.language.equals(LANGUAGE_SICHUAN)
                        ? 1836
                        : this.language.equals(LANGUAGE_CANTONESE)
                        ? 1636
                        : this.language.equals(LANGUAGE_ENGLISH)
                        ? 1736
                        : Defaults.SINGLE_SENTENCE_DEFAULT_ID;
            } else if (speechMode == SPEECHMODE_MULTIPLE_SENTENCE) {
                languageId = this.language.equals(LANGUAGE_CHINESE)
                        ? Defaults.MULTIPLE_SENTENCE_CHINESE_ID
                        : this.language.equals(LANGUAGE_SICHUAN)
                        ? 1837
                        : this.language.equals(LANGUAGE_CANTONESE)
                        ? 1637
                        : this.language.equals(LANGUAGE_ENGLISH)
                        ? 1737
                        : Defaults.MULTIPLE_SENTENCE_CHINESE_ID;
            }
        } else {
            languageId = overrideId;
        }

        return languageId;
    }

    /**
     * Also clears the stored effect ID, so re-enabling needs the ID passed again.
     */
    public void disableBeginSoundEffect() {
        beginSoundEnabled = false;
        beginSoundEffectId = 0;
    }

    public void disableEndSoundEffect() {
        endSoundEnabled = false;
        endSoundEffectId = 0;
    }

    public void disablePunctuation() {
        punctuationEnabled = false;
    }

    String getAccessToken() {
        return accessToken;
    }

    public void enableBeginSoundEffect(int beginSoundEffectId) {
        beginSoundEnabled = true;
        this.beginSoundEffectId = beginSoundEffectId;
    }

    public void enableContacts() {
        this.contactsEnabled = true;
    }

    public void enableEndSoundEffect(int endSoundEffectId) {
        endSoundEnabled = true;
        this.endSoundEffectId = endSoundEffectId;
    }

    public void enableExtenalRecord() {
        this.externalRecord = true;
    }

    public void enableNLU() {
        this.nluEnabled = true;
    }

    public void enableVoicePower(boolean voicePowerEnabled) {
        this.voicePowerEnabled = voicePowerEnabled;
    }

    public String getExportDirectroyName() {
        return exportDirectoryName;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setFilename(String fileName) {
        this.fileName = fileName;
    }

    public void setInputUrl(String inputUrl) {
        this.inputUrl = inputUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Setting a param also turns the light app on; this class has no setter that turns it off.
     */
    public void setLightAppParam(String param) {
        this.lightAppParam = param;
        lightAppEnabled = true;
    }

    public void setMockRecord(AudioRecord audioRecord) {
        this.mockRecord = audioRecord;

        // Only a MockAudioRecord updates the shared file name; any other record leaves the
        // previous name in place.
        if (this.mockRecord instanceof MockAudioRecord) {
            recordFileName = ((MockAudioRecord) this.mockRecord).getFileName();
        }

    }

    /**
     * 识别参数用 pam的param方式
     *
     * @param param
     */
    public void setParam(String param) {
        this.params.put("pam", param);
    }

    /**
     * 传递其他参数接口，key 只能为 pam、txt、stc 或 for_naserver，否则打印错误日志。key 为 txt 时同时设置文本。
     *
     * @param key
     * @param value
     */
    public void setParam(String key, String value) {
        // The txt copy runs after the allow check, so that text drives the 301 and 304 choices in
        // computeResourceType.
        if (this.allowedParams.contains(key)) {
            this.params.put(key, value);
        } else {
            android.util.Log.e("ParamError", "Invalid param!!");
        }

        if (key.equals("txt")) {
            this.text = value;
        }

    }

    public void setProp(int prop) {
        props.clear();
        setSpeechMode(SPEECHMODE_SINGLE_SENTENCE);
        // Speech mode is reset to single-sentence first. A prop out of range leaves props empty in
        // that mode, and PROP_INPUT switches to multiple-sentence mode.
        if (prop >= 10001 && prop <= 20000) {
            props.add(prop);

            if (prop == PROP_INPUT) {
                setSpeechMode(SPEECHMODE_MULTIPLE_SENTENCE);
            }
        }
    }

    public void setProp(int[] prop) {
        props.clear();
        // PROP_INPUT discards the codes collected so far and ends the loop, so {10001, 20000,
        // 10002} gives [20000]. Unlike setProp(int), the speech mode is left untouched. 20000
        // never reaches the range check because it is handled first.
        for (int i : prop) {
            if (i == PROP_INPUT) {
                props.clear();
                props.add(i);
                break;
            }

            if (i >= 10001 && i < 20000) {
                props.add(i);
            }
        }
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * 是用于设置采样率8K和16K
     *
     * @param sampleRate 采样率值可为8K和16K
     */
    public void setSampleRate(int sampleRate) {
        // Any other rate throws before the field changes, leaving the previous rate in place.
        if (sampleRate == SAMPLE_RATE_8K || sampleRate == SAMPLE_RATE_16K) {
            this.sampleRate = sampleRate;
        } else {
            throw new IllegalArgumentException("the sample rate can only be set to 8000 or 16000");
        }
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    /**
     * Values other than the two modes are stored but leave defaultResourceType as it was.
     */
    public void setSpeechMode(int speechMode) {
        this.speechMode = speechMode;

        if (this.speechMode == SPEECHMODE_SINGLE_SENTENCE) {
            defaultResourceType = RESOURCE_TYPE_NONE;
        } else if (this.speechMode == SPEECHMODE_MULTIPLE_SENTENCE) {
            defaultResourceType = RESOURCE_TYPE_POST;
        }
    }

    public void setStatistics(String stat) {
        statistics = stat;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUseBlueTooth(boolean blueTooth) {
        useBluetooth = blueTooth;
    }

    /**
     * 设置是否使用默认的 AudioSource, 默认为 true
     *
     * @param useDefaultAudioSource
     */
    public void setUseDefaultAudioSource(boolean useDefaultAudioSource) {

        this.useDefaultAudioSource = useDefaultAudioSource;
    }

    public void setVad_version(int vad_version) {
        this.vadVersion = vad_version;
    }

    /**
     * Out-of-range values are not clamped to the nearest bound: 0 and 10001 both become 1.
     */
    public void setmCityid(int cityid) {
        if (cityid < CITYID_MIN || cityid > CITYID_MAX) {
            cityid = CITYID_MIN;
        }

        this.cityId = cityid;
    }

    /**
     * 是否使用压缩功能， 默认值为 true。关闭压缩时，如果 VAD 也已关闭，则重新开启 VAD。
     *
     * @param compressEnabled 是否使用压缩功能
     */
    public void setmEnableCompress(boolean compressEnabled) {
        // Example: with compressEnabled 1 and vadEnabled 0, calling setmEnableCompress(false)
        // leaves compressEnabled 0 and vadEnabled 1.
        if (compressEnabled) {
            this.compressEnabled = MFE_IS_COMPRESS;
        } else {
            if (this.vadEnabled == MFE_NO_VAD) {
                this.vadEnabled = MFE_IS_VAD;
            }
            this.compressEnabled = MFE_NO_COMPRESS;
        }
    }

    /**
     * 是否使用静音切除功能，默认为 true。关闭 VAD 时，如果压缩也已关闭，则重新开启压缩。
     *
     * @param vadEnabled 是否使用静音切除功能
     */
    public void setmEnableVAD(boolean vadEnabled) {
        // Example: with vadEnabled 1 and compressEnabled 0, calling setmEnableVAD(false) leaves
        // vadEnabled 0 and compressEnabled 1.
        if (vadEnabled) {
            this.vadEnabled = MFE_IS_VAD;
        } else {
            if (this.compressEnabled == MFE_NO_COMPRESS) {
                this.compressEnabled = MFE_IS_COMPRESS;
            }
            this.vadEnabled = MFE_NO_VAD;
        }
    }
}
