/*
 * Keeps the server, web and portal address lists for a user plus the time they were fetched.
 * Callers use it to check freshness and validity and to persist the primary entries. isExpired
 * measures the clock against accessTime with a one-hour window, and isConfigValid needs one
 * non-empty server address. sortIp drops blank entries, and write passes the host and port of the
 * first server and web entries to a ConfigWriter.
 */
package com.baidu.bridge.entity;

import android.text.TextUtils;

import com.baidu.bridge.utils.CommonUtils;
import com.baidu.bridge.utils.ConfigWriter;
import com.google.gson.Gson;

import java.util.ArrayList;

// 用户的web地址管理信息.
public class UserWebConfig {
    /**
     * In milliseconds: 3600000 ms is 60 minutes.
     */
    public static final long MAX_EXPIRE_TIME = 3600000;
    public long accessTime; // 实时判断是否过期
    public String[] portalip;
    public String[] serverip;
    public String[] webip;
    // 原始字段
    public int eid;
    public long headerUid;

    /**
     * True for null, zero length, or when every entry is null or empty.
     */
    private boolean isIpEmpty(String[] ips) {
        if (ips == null || ips.length == 0) {
            return true;
        }
        for (int i = 0; i < ips.length; i++) {
            if (!TextUtils.isEmpty(ips[i])) {
                return false;
            }
        }
        return true;
    }

    public boolean isConfigValid() {
        return !isIpEmpty(serverip);
    }

    public boolean isExpired() {
        long current = System.currentTimeMillis();
        // Strictly greater, so exactly one hour old is still fresh; an unset accessTime of 0
        // always counts as expired.
        if (current - accessTime > MAX_EXPIRE_TIME) {
            return true;
        } else { // 不超过一个小时, 视为未过期
            return false;
        }
    }

    /**
     * Despite the name, does not reorder: it removes null and empty entries and keeps the rest in
     * their original order.
     */
    public void sortIp() {
        ArrayList list = new ArrayList();
        if (!isIpEmpty(this.serverip)) {
            for (int i = 0; i < this.serverip.length; i++) {
                String ip = this.serverip[i];
                if (!TextUtils.isEmpty(ip)) {
                    list.add(ip);
                }
            }

            
            // Lists with no usable entry skip this block and keep their old array, blanks
            // included.
            this.serverip = new String[list.size()];
            list.toArray(this.serverip);
        }

        list = new ArrayList();
        if (!isIpEmpty(this.webip)) {
            for (int i = 0; i < this.webip.length; i++) {
                String ip = this.webip[i];
                if (!TextUtils.isEmpty(ip)) {
                    list.add(ip);
                }
            }

            this.webip = new String[list.size()];
            list.toArray(this.webip);
        }

        list = new ArrayList();
        if (!isIpEmpty(this.portalip)) {
            for (int i = 0; i < this.portalip.length; i++) {
                String ip = this.portalip[i];
                if (!TextUtils.isEmpty(ip)) {
                    list.add(ip);
                }
            }
            this.portalip = new String[list.size()];
            list.toArray(this.portalip);
        }
    }

    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    // 存储需要的配置信息
    public void write(ConfigWriter writer) {
        // Nothing is written unless both serverip and webip have a first entry.
        if(this.serverip == null ||this.serverip.length <=0){
            return;
        }
        if(this.webip == null ||this.webip.length<=0){
            return;
        }
        
        // Each first entry must hold exactly three comma-separated parts, e.g. "h,p,x" gives host
        // h and port p; the third part is ignored.
        String[] portals = this.serverip[0].split(",");
        String[] portal2 = this.webip[0].split(",");
        
        if(portals ==null || portals.length !=3){
            return;
        }
        
        if(portal2 ==null || portal2.length !=3){
            return;
        }
        
        String portalip = portals[0];
        String portalport = portals[1];
        String webserverip = portal2[0];
        String webserverport = portal2[1];
        
        // Host is written before port for each target, server first and then web.
        writer.writeServer(portalip);
        writer.writeServer(CommonUtils.parseInt(portalport));
        
        writer.writeWeb(webserverip);
        writer.writeWeb(CommonUtils.parseInt(webserverport));
    }
}
