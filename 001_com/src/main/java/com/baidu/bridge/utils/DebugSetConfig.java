/*
 * Supplies the chat server address and port, the web port and host, the web debug mode and the
 * captcha URL. A key=value file named bridge_conf.txt in the external storage root can override
 * the built-in defaults. That file is read once, when getInstance first builds the object. Without
 * the file, every lookup that reads it falls back to its default. Most lookups choose between a
 * plain key and a new_ key using a per-account flag from getAccoutCluster, and resetServerAddress
 * flips that flag.
 */
package com.baidu.bridge.utils;

import com.baidu.rigel.util.JudgmentUtil;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.entity.User;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

/**
 * 测试服务器配置类
 */
public class DebugSetConfig {
    private static final String TAG = "DebugSetConfig";

    private boolean isCanConfiged = true;
    /**
     * web默认端口
     */
    public static final int DEFAULT_WEB_PORT = 80;
    /**
     * 默认web服务器
     */
    public static final String DEFAULT_WEB_SERVER = "chat.example";
    private String serverIp;// 即时通信服务器ip
    private String webIp;// web服务器地址
    private static final String DB_CONFIG_NAME = "bridge_conf.txt";
    private IniReader miniReader;
    private static DebugSetConfig mInstance = null;
    public static final String REQUEST_OLD_CLUSTER = "request_old_cluster";
    /**
     * The number of numbered hosts, b1 to b4, that buildServerAddress picks from.
     */
    private static final int TOTAL_TS_NUM = 4;
    private static final String URL_PERFIX = "http://";

    private DebugSetConfig() {
        init();
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getWebIp() {
        return webIp;
    }

    public void setWebIp(String webIp) {
        this.webIp = webIp;
    }

    public void setServerPort(int serverPort) {
    }

    public void setWebPort(int webPort) {
    }

    private void init() {
        if (isCanConfiged) {
            String sdcardPath = String.valueOf(Environment.getExternalStorageDirectory());
            try {
                // If the file is missing, the IOException leaves miniReader null, and each getter
                // then skips the file and returns its own default.
                miniReader = new IniReader(sdcardPath + "/" + DB_CONFIG_NAME);
            } catch (IOException e) {
                // 没有配置文件时使用默认配置
            }
        }
    }

    /**
     * 获取DebugSetConfig实例
     */
    public static DebugSetConfig getInstance() {
        if (mInstance == null) {
            mInstance = new DebugSetConfig();
        }
        return mInstance;
    }

    /**
     * 取服务器地址
     */
    public String getServerAddress() {
        // A random default host is built first and kept unless the file holds a non-empty value
        // for the key of the current cluster.
        String serverAddress = buildServerAddress();
        if (miniReader != null) {
            //从sd的配置文件中读取
            String value;
            boolean requestOldCluster = getAccoutCluster();
            if (requestOldCluster) {
                value = miniReader.getValue("serverip");
            } else {
                value = miniReader.getValue("new_serverip");
            }
            if (!TextUtils.isEmpty(value)) {
                serverAddress = value;
            }
        }
        return serverAddress;
    }

    /**
     * 获取web地址
     */
    public String getCurrentWebUrl() {
        if (TextUtils.isEmpty(webIp) || getWebPort() <= 0) {
            LogUtil.e(TAG, "web ip or port invalid...");
            checkValid();
        }
        return URL_PERFIX + webIp + ":" + getWebPort() + "/";
    }

    /**
     * 检查当前配置项是否有效
     */
    private void checkValid() {
        // This uses the last user, not the current one, and does nothing when that user or its
        // config is null.
        User user = AccountUtil.getInstance().getLastUser();
        if (user != null && user.getConfig() != null) {
            user.getConfig().write(ConfigWriter.getInstance());
        }
    }

    /**
     * 生成服务器地址
     */
    private String buildServerAddress() {
        // 默认旧集群
        String serverAddress = "b" + (Math.abs(new Random().nextInt() % TOTAL_TS_NUM) + 1) + ".chat.example";
        boolean requestOldCluster = getAccoutCluster();
        if (requestOldCluster == false) {
            serverAddress = "b" + (Math.abs(new Random().nextInt() % TOTAL_TS_NUM) + 1) + ".h.chat.example";
        }
        LogUtil.i(TAG, requestOldCluster + " serverAddress " + serverAddress);
        return serverAddress;
    }

    /**
     * 返回账号集群
     */
    public boolean getAccoutCluster() {
        User user = AccountUtil.getInstance().getNowUser();
        String id = "";
        if (user != null) {
            id = user.getAccount();
        }
        // The flag is keyed by the current user's account, or by an empty id when there is no
        // current user. True selects the old-cluster keys and hosts everywhere in this class.
        boolean requestOldCluster = SpUtil.getBoolean2(id, true);
        return requestOldCluster;
    }

    /**
     * 取服务器端口
     */
    public int getServerPort() {
        // Without an override the port is 443. A value that is present but not numeric makes
        // Integer.parseInt throw NumberFormatException.
        int serverPort = 443;
        if (miniReader != null) {
            String port = null;
            boolean requestOldCluster = getAccoutCluster();
            if (requestOldCluster) {
                port = miniReader.getValue("serverport");
            } else {
                port = miniReader.getValue("new_serverport");
            }
            if (port != null && port.trim().length() > 0) {
                serverPort = Integer.parseInt(port.trim());
            }
        }
        return serverPort;
    }

    /**
     * 取web端口
     */
    public int getWebPort() {
        int webPort = DebugSetConfig.DEFAULT_WEB_PORT;
        if (miniReader != null) {
            String port = null;
            boolean rsOldCluster = getAccoutCluster();
            if (rsOldCluster) {
                port = miniReader.getValue("webport");
            } else {
                port = miniReader.getValue("new_webport");
            }
            if (port != null && port.trim().length() > 0) {
                // Only surrounding whitespace is trimmed, so " 8080 " becomes 8080, but any other
                // text throws NumberFormatException.
                webPort = Integer.parseInt(port.trim());
            }
        }
        return webPort;
    }

    /**
     * 获取Web服务器主机名
     */
    public String getWebServer() {
        String webServer = null;
        boolean requestOldCluster = getAccoutCluster();
        if (miniReader != null) {
            if (requestOldCluster) {
                webServer = miniReader.getValue("webserver");
            } else {
                webServer = miniReader.getValue("new_webserver");
            }
        }
        // An empty or missing file value falls back to chat.example for the old cluster and to
        // h.chat.example for the new one.
        if (TextUtils.isEmpty(webServer)) {
            webServer = DebugSetConfig.DEFAULT_WEB_SERVER;
            if (requestOldCluster == false) {
                webServer = "h.chat.example";
            }
        }
        return webServer;
    }

    public void resetServerAddress() {
        String id = AccountUtil.getInstance().getNowUser().getAccount();
        boolean requestOldCluster = getAccoutCluster();
        // The flag is stored inverted, so the next address, port and host lookups switch to the
        // other cluster.
        SpUtil.putBoolean(id, !requestOldCluster);
    }

    /**
     * 取即时通信相关web调试模式
     */
    public int getWebDebug() {
        int webDebug = 0;
        if (miniReader != null) {
            // This key is read the same way for both clusters. An absent or blank value gives 0.
            String webDebugStr = miniReader.getValue("webdebug");
            if (webDebugStr != null && webDebugStr.trim().length() > 0) {
                webDebug = Integer.parseInt(webDebugStr.trim());
            }
        }
        return webDebug;
    }

    public String getVcodeServerAddress() {
        String vcodeURL = "http://captcha.example/cgi-bin/genimg?";
        if (miniReader != null) {
            String result = miniReader.getValue("vcode_url");
            if (JudgmentUtil.isNotNull(result)) {
                vcodeURL = result;
            }
        }
        return vcodeURL;
    }

    class IniReader {
        protected HashMap<String, String> mProps = new HashMap<String, String>();

        public IniReader(String filename) throws IOException {
            // The whole file is parsed into mProps at construction, so later edits to the file are
            // not seen.
            BufferedReader reader = new BufferedReader(new FileReader(filename));
            read(reader);
            reader.close();
        }

        protected void read(BufferedReader reader) throws IOException {
            String line;
            while ((line = reader.readLine()) != null)
                parseLine(line);
        }

        /*
         * key=value
         */
        protected void parseLine(String line) {
            String trimmed = line.trim();
            // The test runs on the untrimmed line, but the split uses the trimmed one. The key is
            // the text before the first '=' and the value is everything after it, so
            // "webport=8080" gives webport and 8080. Spaces around '=' stay in the key and value.
            if (line.matches(".*=.*")) {
                int i = trimmed.indexOf('=');
                String name = trimmed.substring(0, i);
                String value = trimmed.substring(i + 1);
                // When a key appears more than once, the later line overwrites the earlier one.
                mProps.put(name, value);
            }
        }

        public String getValue(String key) {
            String strVal = mProps.get(key);
            return strVal;
        }
    }
}
