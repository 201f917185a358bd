/*
 * Supplies connection settings for the chat and web servers from an optional key=value file on
 * external storage, and falls back to built-in defaults. PropertyFile parses the file once, when
 * getInstance first builds the singleton. After that, each getter reads either a debug key or the
 * matching new_-prefixed release key. Because isDebug always returns false, the new_ keys and the
 * h-prefixed default hosts are the ones in effect.
 */
package com.baidu.bridge.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.protocol.ProtocolConstants;

import java.io.IOException;
import java.util.Random;

public class ConfigWriter {
    private static ConfigWriter instance = null;
    private PropertyFile configFile;
    private String overrideHost;
    private String overridePath;
    private boolean useConfigFile = true;
    private boolean defaultServer = true;

    private ConfigWriter() {
        loadConfigFile();
    }

    public static ConfigWriter getInstance() {
        if (instance == null)
            instance = new ConfigWriter();
        return instance;
    }

    // Optional settings file on external storage; missing file leaves configFile null
    private void loadConfigFile() {
        if (this.useConfigFile) {
            String storageDir = String.valueOf(Environment.getExternalStorageDirectory());
            try {
                // A missing or unreadable file is swallowed and leaves configFile null, so every
                // getter returns its default.
                this.configFile = new PropertyFile(this, storageDir + "/bridge_conf.txt");
            } catch (IOException e) {
            }
        }
    }

    private String buildServerAddress() {
        // nextInt() % 4 lies in -3..3, so abs plus one gives 1..4. Each call picks again, so
        // repeated calls can return different hosts.
        int index = Math.abs(new Random().nextInt() % 4) + 1;
        String address = "b" + index + "chat.example";
        boolean debug = isDebug();
        if (!debug) {
            int hIndex = Math.abs(new Random().nextInt() % 4) + 1;
            address = "b" + hIndex + "hchat.example";
        }
        Logger.info("DebugSetConfig", debug + " serverAddress " + address);
        return address;
    }

    public void writeServer(String host) {
        this.overrideHost = host;
    }

    public void writeWeb(String path) {
        this.overridePath = path;
    }

    public void writeServer(int port) {
    }

    public void writeWeb(int port) {
    }

    public boolean isDebug() {
        return false;
    }

    public int getServerPort() {
        int port = 443;
        if (this.configFile != null) {
            String value;
            if (isDebug()) {
                value = this.configFile.getProperty("serverport");
            } else {
                value = this.configFile.getProperty("new_serverport");
            }
            // A blank value keeps the default. The value is trimmed before parsing, and a
            // non-numeric entry throws NumberFormatException to the caller.
            if ((value != null) && (value.trim().length() > 0)) {
                port = Integer.parseInt(value.trim());
            }
        }
        return port;
    }

    public int getWebPort() {
        int port = 80;
        if (this.configFile != null) {
            String value;
            if (isDebug()) {
                value = this.configFile.getProperty("webport");
            } else {
                value = this.configFile.getProperty("new_webport");
            }
            if ((value != null) && (value.trim().length() > 0)) {
                port = Integer.parseInt(value.trim());
            }
        }
        return port;
    }

    public String getServerIp() {
        String address = buildServerAddress();
        if ((this.configFile != null)) {
            String value;
            if (isDebug()) {
                value = this.configFile.getProperty("serverip");
            } else {
                value = this.configFile.getProperty("new_serverip");
            }
            // A configured host replaces the random one and gives the same address on every call.
            if (!TextUtils.isEmpty(value)) {
                address = value;
            }
        }
        return address;
    }

    // 聊天服务器地址（TCP），与 getServerIp 相同
    public String getServerAddress() {
        return getServerIp();
    }

    public String getUserId() {
        return getServerIp();
    }

    // Web 服务器（HTTP）的主机与端口
    public String getHost() {
        return getWebServer();
    }

    public int getPort() {
        return getWebPort();
    }

    public void switchServer() {
        // Only flips the flag that isDefaultServer reports.
        this.defaultServer = !this.defaultServer;
    }

    public boolean isDefaultServer() {
        return this.defaultServer;
    }

    public int getDefaultFlags() {
        return 0;
    }

    // 服务器根公钥（PKCS#1 DER 的 Base64），配置项 rootkey<序号>，未配置时用 ProtocolConstants.publicKeys
    public byte[] getRootPublicKey(int index) {
        String value = null;
        if (this.configFile != null) {
            // Keys are numbered by index, so index 0 reads rootkey0.
            value = this.configFile.getProperty("rootkey" + index);
        }
        if (TextUtils.isEmpty(value)) {
            // The fallback indexes the built-in array directly, so index must be within its
            // bounds.
            return ProtocolConstants.publicKeys[index];
        }
        // The config value holds Base64 text, which is trimmed and decoded to raw key bytes.
        return Base64.decode(value.trim(), Base64.DEFAULT);
    }

    public String getWebServer() {
        boolean debug = isDebug();
        String server = null;
        if ((this.configFile != null)) {
            if (debug) {
                server = this.configFile.getProperty("webserver");
            } else {
                server = this.configFile.getProperty("new_webserver");
            }
        }
        // An empty or missing file entry falls back to the default web host for the current mode.
        if (TextUtils.isEmpty(server)) {
            server = "chat.example";
            if (!debug) {
                server = "hchat.example";
            }
        }
        return server;
    }

    public void refreshAccountSettings() {
        String account = UserManager.getInstance().getUser().getAccount();
        boolean release = !isDebug();
        // Stores whether this is a release build, keyed by the account name; with isDebug false
        // the stored value is always true.
        SpUtil.putBoolean(account, release);
    }

    public String getVcodeUrl() {
        String url;
        if (this.configFile != null) {
            url = this.configFile.getProperty("vcode_url");
            // An empty vcode_url entry gets the same default as a missing file.
            if (!StringUtils.isNotEmpty(url)) {
                url = "http://vcode.im.example/cgi-bin/genimg?";
            }
        } else {
            url = "http://vcode.im.example/cgi-bin/genimg?";
        }
        return url;
    }
}
