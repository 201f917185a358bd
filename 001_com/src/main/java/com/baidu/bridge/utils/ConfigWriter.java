package com.baidu.bridge.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.baidu.bridge.data.UserManager;

import java.io.IOException;
import java.util.Random;

public class ConfigWriter {
    private static ConfigWriter instance = null;
    private PropertyFile configFile;
    private String overrideHost;
    private String overridePath;
    private boolean useConfigFile = true;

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
                this.configFile = new PropertyFile(this, storageDir + "/bridge_conf.txt");
            } catch (IOException e) {
            }
        }
    }

    private String buildServerAddress() {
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

    public void setOverrideHost(String host) {
        this.overrideHost = host;
    }

    public void setOverridePath(String path) {
        this.overridePath = path;
    }

    public void setServerPortOverride(int port) {
    }

    public void setWebPortOverride(int port) {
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
            if (isDebug()) {
                address = this.configFile.getProperty("serverip");
            } else {
                address = this.configFile.getProperty("new_serverip");
            }
        }
        return address;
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
        SpUtil.putBoolean(account, release);
    }

    public String getVcodeUrl() {
        String url;
        if (this.configFile != null) {
            url = this.configFile.getProperty("vcode_url");
            if (!StringUtils.isNotEmpty(url)) {
                url = "http://vcode.im.example/cgi-bin/genimg?";
            }
        } else {
            url = "http://vcode.im.example/cgi-bin/genimg?";
        }
        return url;
    }
}
