/*
 * Sends statistics snapshots to the server and removes their stored rows from the database.
 * sendMsi and sendMsf take the current snapshot from the StatHelper singleton and skip it when
 * every tracked value is empty. They delete the matching row by id only when the response carries
 * retcode 200. resendMsi and resendMsf read every stored row from DBManager and start a request
 * for each with no listener. Each row is deleted as soon as its request has been started.
 */
package com.baidu.rigel.bridgelogic;

import com.baidu.rigel.bridgeclient.request.BridgeMsfStatRequest;
import com.baidu.rigel.bridgeclient.request.BridgeMsiStatRequest;
import com.baidu.rigel.db.DBManager;
import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.util.StatHelper;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.IResponseListener;

import java.util.ArrayList;

public class StatLogic {

    public static void sendMsi() {
        // setSend runs before getMsi, so any effect it has on the helper is already in place when
        // the snapshot is read.
        StatHelper.getStatHelper().setSend();
        final StatHelper.Msi msi = StatHelper.getStatHelper().getMsi();
        if (msi != null) {
            // The snapshot is sent only if at least one of the nine counters is nonzero or dc is
            // non-empty. If all nine are 0 and dc is "", nothing is sent and the stored row is
            // left alone. dc is dereferenced here, so it must not be null.
            if (msi.fc != 0 || msi.dc.length() != 0 || msi.ic != 0 || msi.is != 0 || msi.pc != 0 ||
                    msi.ps != 0 || msi.tc != 0 || msi.ts != 0 || msi.vc != 0 || msi.vs != 0) {
                AppLog.info("stat", "stat sendMsi start");
                BridgeMsiStatRequest msiStatRequest = new BridgeMsiStatRequest(msi);
                msiStatRequest.startRequest(new IResponseListener() {

                    @Override
                    public void onRequestComplete(BaseResponse rep) {
                        // Only retcode 200 deletes the row. Any other code leaves the row with
                        // msi.id in the database.
                        if (rep.getRetcode() == 200) {
                            if (msi != null) {
                                DBManager.getInstance().deleteMsi(msi.id);
                            }
                        }
                        AppLog.info("stat", "stat sendMsi onRequestComplete");
                    }
                });
            }
        }
    }

    public static void resendMsi() {
        ArrayList<StatHelper.Msi> lists = DBManager.getInstance().qeuryStats();
        for (StatHelper.Msi msi : lists) {
            BridgeMsiStatRequest msiStatRequest = new BridgeMsiStatRequest(msi);
            // With a null listener nothing observes the response.
            msiStatRequest.startRequest(null);
            // The delete follows startRequest directly, so it does not wait for or depend on the
            // server's answer.
            DBManager.getInstance().deleteMsi(msi.id);
        }
    }

    public static void sendMsf() {
        final StatHelper.Msf msf = StatHelper.getStatHelper().getMsf();
        if (msf != null) {
            // A snapshot whose three counts are all 0 is never sent.
            if (msf.txtCount != 0 || msf.voiceCount != 0 || msf.picCount != 0) {
                BridgeMsfStatRequest msfStatRequest = new BridgeMsfStatRequest(msf);
                msfStatRequest.startRequest(new IResponseListener() {

                    @Override
                    public void onRequestComplete(BaseResponse rep) {
                        // As in sendMsi, a row is removed only on retcode 200.
                        if (rep.getRetcode() == 200) {
                            if (msf != null) {
                                DBManager.getInstance().deleteMsf(msf.id);
                            }
                        }
                    }
                });
            }
        }
    }

    public static void resendMsf() {
        ArrayList<StatHelper.Msf> lists = DBManager.getInstance().qeuryMsfs();
        for (StatHelper.Msf msf : lists) {
            BridgeMsfStatRequest msfStatRequest = new BridgeMsfStatRequest(msf);
            msfStatRequest.startRequest(null);
            // The row is deleted right after its request starts, whatever the outcome.
            DBManager.getInstance().deleteMsf(msf.id);
        }
    }

}
