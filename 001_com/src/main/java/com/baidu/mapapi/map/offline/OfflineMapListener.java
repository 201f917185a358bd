/*
 * Receives numbered events from the native map layer and forwards them to MKOfflineMap: events 4,
 * 6 and 8 become onGetOfflineMapState calls on its field c, event 12 calls a(true, false) on its
 * field b, and other numbers are ignored.
 */
package com.baidu.mapapi.map.offline;

import com.baidu.platform.comapi.map.u;

import java.util.List;

class OfflineMapListener implements u {
    final MKOfflineMap offlineMap;

    OfflineMapListener(MKOfflineMap mKOfflineMap) {
        this.offlineMap = mKOfflineMap;
    }

    @Override
    public void a(int type, int arg) {
        List<MKOLUpdateElement> updateInfos;
        switch (type) {
            case 4:
                // Reports each city whose update flag is set; a null list reports nothing.
                updateInfos = this.offlineMap.getAllUpdateInfo();
                if (updateInfos != null) {
                    for (MKOLUpdateElement e : updateInfos) {
                        if (e.update) {
                            this.offlineMap.c.onGetOfflineMapState(4, e.cityID);
                        }
                    }
                    return;
                }
                return;
            case 6:
                this.offlineMap.c.onGetOfflineMapState(6, arg);
                return;
            case 8:
                // Keeps only the high 16 bits, e.g. arg 0x00030005 gives 3, reported under code 0.
                int state = (arg >> 16) & 65535;
                this.offlineMap.c.onGetOfflineMapState(0, state);
                return;
            case 12:
                this.offlineMap.b.a(true, false);
                return;
            default:
                return;
        }
    }
}
