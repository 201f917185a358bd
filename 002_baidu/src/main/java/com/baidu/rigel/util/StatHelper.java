/*
 * Collects chat statistics per session into two records. Msi holds counters for text, voice, image
 * and photo traffic and function clicks, plus a string of send durations; Msf counts failed sends
 * by type. init or the reset methods create fresh records from the session site's bid, site id and
 * ucid, and the counters do nothing while a record is null. save calls DBManager's addMsi and
 * addMsf and starts new records, unless setSend has been called. The init and reconnect stat
 * requests are sent at once and never touch the records.
 */
package com.baidu.rigel.util;

import com.baidu.rigel.bridgeclient.request.BridgeInitStatRequest;
import com.baidu.rigel.bridgeclient.request.BridgeReconnectStatRequest;
import com.baidu.rigel.db.DBManager;
import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.domain.Site;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 统计类
 */
public class StatHelper {

    /**
     * Lazily created singleton; nothing here resets it.
     */
    private static StatHelper statHelper;
    private Msi msi;
    private Msf msf;
    /**
     * Send start times keyed by message id. Text, voice and picture share this map, and resetMsi
     * replaces it, which drops any pending starts.
     */
    private HashMap<Integer, Long> beignTimes = new HashMap<Integer, Long>();
    /**
     * Once setSend sets this, it stays true for the life of the instance and save no longer writes
     * or resets.
     */
    private boolean send;

    private StatHelper() {
    }

    public static StatHelper getStatHelper() {
        if (statHelper == null) {
            statHelper = new StatHelper();
        }
        return statHelper;
    }
    
    /**
     * The session and its site must be non-null; call this before counting, since every counter is
     * a no-op until its record exists.
     */
    public void init(BRSession session) {
        resetMsi(session);
        resetMsf(session);
    }

    public void resetMsi(BRSession session) {
        Site site = session.site;
        msi = new Msi(site.getBid(), site.getSiteId(), site.getUcid());
        beignTimes = new HashMap<Integer, Long>();
    }
    
    public void resetMsf(BRSession session) {
        Site site = session.site;
        msf = new Msf(site.getBid(), site.getSiteId(), site.getUcid());
    }

    /**
     * Acts only when both records exist; the resets that follow start the next period from zero.
     */
    public void save(BRSession session) {
        if (!send) {
            if (msi != null && msf != null) {
                DBManager.getInstance().addMsi();
                DBManager.getInstance().addMsf();
                resetMsi(session);
                resetMsf(session);
            }
        }
    }

    public void setSend() {
        this.send = true;
    }

    public Msi getMsi() {
        return msi;
    }

    public void setMsi(Msi msi) {
        this.msi = msi;
    }

    public Msf getMsf() {
        return msf;
    }

    public void setMsf(Msf msf) {
        this.msf = msf;
    }

    /**
     * Each counter method like this increments one Msi field and does nothing before init.
     */
    public void msiTC() {
        if (msi != null) {
            msi.tc++;
        }
    }

    public void msiTS() {
        if (msi != null) {
            msi.ts++;
        }
    }

    public void msiVC() {
        if (msi != null) {
            msi.vc++;
        }
    }

    public void msiVS() {
        if (msi != null) {
            msi.vs++;
        }
    }

    public void msiIC() {
        if (msi != null) {
            msi.ic++;
        }
    }

    public void msiIS() {
        if (msi != null) {
            msi.is++;
        }
    }

    public void msiPC() {
        if (msi != null) {
            msi.pc++;
        }
    }

    public void msiPS() {
        if (msi != null) {
            msi.ps++;
        }
    }

    public void msiFC() {
        if (msi != null) {
            msi.fc++;
        }
    }

    /**
     * Stores the start time; a second begin for the same id overwrites the first.
     */
    public void txtSendBegin(int msgdbid) {
        beignTimes.put(msgdbid, System.currentTimeMillis());
    }

    /**
     * With a matching begin, appends "t<ms>," to dc; for example, a begin at 1000 and an end at
     * 1450 appends "t450,". An end with no begin, or one after resetMsi, adds nothing.
     */
    public void txtSendEnd(int msgdbid) {
        if (msi != null) {
            Long beginTime = beignTimes.remove(msgdbid);
            if (beginTime != null) {
                long duration = System.currentTimeMillis() - beginTime;
                msi.dc.append("t" + duration).append(",");
            }
        }
    }

    public void voiceSendBegin(int msgdbid) {
        beignTimes.put(msgdbid, System.currentTimeMillis());
    }

    /**
     * Voice durations also use the "t" tag, so dc does not tell them apart from text.
     */
    public void voiceSendEnd(int msgdbid) {
        if (msi != null) {
            Long beginTime = beignTimes.remove(msgdbid);
            if (beginTime != null) {
                long duration = System.currentTimeMillis() - beginTime;
                msi.dc.append("t" + duration).append(",");
            }
        }
    }

    public void picSendBegin(int msgdbid) {
        beignTimes.put(msgdbid, System.currentTimeMillis());
    }

    /**
     * Picture durations use the "i" tag, for example "i1200,".
     */
    public void picSendEnd(int msgdbid) {
        if (msi != null) {
            Long beginTime = beignTimes.remove(msgdbid);
            if (beginTime != null) {
                long duration = System.currentTimeMillis() - beginTime;
                msi.dc.append("i" + duration).append(",");
            }
        }
    }

    /**
     * The failure counters live in Msf, so they do not depend on Msi existing.
     */
    public void txtSendFail() {
        if (msf != null) {
            msf.txtCount++;
        }
    }

    public void voiceSendFail() {
        if (msf != null) {
            msf.voiceCount++;
        }
    }

    public void picSendFail() {
        if (msf != null) {
            msf.picCount++;
        }
    }

    public void photoSendFail() {
        if (msf != null) {
            msf.photoCount++;
        }
    }

    /**
     * Success and failure send the same BridgeInitStatRequest; the outcome is not passed to it.
     */
    public void statInitSuccess(BRSession session) {
        new BridgeInitStatRequest(session).startRequest(null);
    }

    public void statInitFail(BRSession session) {
        new BridgeInitStatRequest(session).startRequest(null);
    }

    public void statReconnect(BRSession session) {
        new BridgeReconnectStatRequest(session).startRequest(null);
    }

    /**
     * 用户行为统计
     */
    public static class Msi implements Serializable {
        private static final long serialVersionUID = -906868368845744706L;

        public int id;
        public String bid = "";
        public String siteId = "";
        public String ucid = "";
        public String name = "inspect";
        public int tc; // text send count
        public int ts; // text receive count
        public int vc; // voice send count
        public int vs; // voice receive count
        public int ic; // image send count
        public int is; // image receive count
        public int pc; // photo send count
        public int ps; // photo receive count
        public int fc; // function click count
        /**
         * A comma-terminated list of durations, for example "t450,i1200,".
         */
        public StringBuffer dc = new StringBuffer(); // t:time , i:time

        public Msi() {
        }

        public Msi(String bid, String siteId, String ucid) {
            this.bid = bid;
            this.siteId = siteId;
            this.ucid = ucid;
        }

        @Override
        public String toString() {
            return "Msi [name=" + name + ", tc=" + tc + ", ts=" + ts + ", vc=" + vc + ", vs=" + vs
                    + ", ic=" + ic + ", is=" + is + ", pc=" + pc + ", ps=" + ps + ", fc=" + fc
                    + ", dc=" + dc + "]";
        }

    }

    /**
     * 用户发送失败统计
     */
    public static class Msf implements Serializable {
        private static final long serialVersionUID = -7145955063849168063L;

        public int id;
        public String bid = "";
        public String siteId = "";
        public String ucid = "";
        /**
         * A fixed label that sets this record apart from Msi, whose name is "inspect".
         */
        public String name = "sendfail";
        public int txtCount;
        public int voiceCount;
        public int picCount;
        public int photoCount;

        public Msf() {
        }

        public Msf(String bid, String siteId, String ucid) {
            this.bid = bid;
            this.siteId = siteId;
            this.ucid = ucid;
        }
    }

}
