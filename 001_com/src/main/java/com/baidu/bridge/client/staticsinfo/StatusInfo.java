/*
 * Collects login and device statistics in one process-wide instance. Each InfoBean is filed under
 * its head string in a sorted map, whose value accumulates the distinct foot strings, and
 * getStatusInfo renders the map one line per head. Login outcomes pass through counterInfoData,
 * which keeps per-code failure counts in SpUtil storage until a success folds them into the map
 * and clears them. Callers reach the instance through getSingleInfo, so entries recorded from
 * anywhere share one map.
 */
package com.baidu.bridge.client.staticsinfo;

import com.baidu.bridge.utils.SpUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 统计信息实体类-信息管理类
 */
public class StatusInfo {
    //统计信息 字段key定义
    public static final String INFO_TAG = "op";
    public static final String INFO_LOGIN_TIME = "login_time";
    public static final String INFO_LOGIN = "login";
    public static final String INFO_LOGIN_RES = "login_res";
    public static final String INFO_FOS = "fos";
    public static final String INFO_BRIDGE_LOGIN = "bridge_login";
    public static final String INFO_BASE = "imbase";
    public static final String INFO_USER = "user";
    public static final String INFO_USER_CFG = "user_cfg";
    public static final String INFO_SUCESSFUL = "code_200";
    public static final String INFO_FAILED = "failed";
    //默认值
    public static final String DEVALUE = "1";
    /**
     * Keyed by head string; TreeMap keeps keys sorted, so getStatusInfo output is ordered, e.g.
     * op=imbase comes before op=login.
     */
    public TreeMap<String, String> hashMap = new TreeMap<>();

    private static volatile StatusInfo singleInfo;
    //电池电量
    public float batteyLevel = 0.0f;

    //单例模式
    public static StatusInfo getSingleInfo() {
        // Double-checked locking: the volatile field lets the unsynchronized first read see a
        // fully built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (singleInfo == null) {
            synchronized (StatusInfo.class) {
                if (singleInfo == null) {
                    singleInfo = new StatusInfo();
                }
            }
        }
        return singleInfo;
    }

    /****
     * 这里使用treemap保存组合的字符串
     * 使用head作为key，只要 head的name value部分相同，就把尾部字符串合并到map的value中
     * @param infoBean
     */
    public TreeMap<String, String> statusMonitoring(InfoBean infoBean) {
        String key = infoBean.getHeadString();
        String value = infoBean.getFootString();

        // Foot text is skipped if the current value already contains it, so repeated calls such as
        // fos=1 are recorded once; e.g. op=login holding " fos=1" then given autoPwd=1 becomes "
        // fos=1 autoPwd=1".
        if (hashMap.containsKey(key)) {
            String currentValue = hashMap.get(key);
            if (!currentValue.contains(value)) {
                hashMap.put(key, currentValue + " " + value);
            }
        } else {
            // The leading space makes every value start with a separator, so getStatusInfo can
            // join key and value directly.
            hashMap.put(key, " " + value);
        }
        return hashMap;
    }

    /**
     * 按本地化规则存储、统计次数信息
     * @param bResult
     * @param resultCode
     */
    public void counterInfoData(boolean bResult, String resultCode) {
        /*
        按本地化规则存储、统计次数信息
        登录失败时如果没有记忆该错误码，就记忆下来（登录失败代码：统计次数 ）
        如果有该错误码，就将对应的错误码统计次数增加值
        登录成功时：
        注册最后的登录结果
        汇总失败的次数
        清除SP_KEY数据
        */
        if (!bResult) {
            //登录不成功，记录该错误码的次数
            if (!SpUtil.contains2(resultCode)) {
                //没有包含该键值=》appending
                SpUtil.putString(resultCode, DEVALUE);
            } else {
                // Stored counts are text; e.g. "2" is read, incremented and written back as "3".
                int nTime = Integer.parseInt(SpUtil.getString2(resultCode, DEVALUE));
                nTime++;
                SpUtil.putString(resultCode, String.valueOf(nTime));
            }
        } else {
            //清除SP键值对
            Map<String, ?> temp = SpUtil.getAll2();
            int nFailTime = 0;
            if (!temp.isEmpty()) {
                Iterator it = temp.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String key = (String) entry.getKey();
                    // Only keys starting with code are treated as failure counts; each is copied
                    // into the map, summed and removed, e.g. code_500=2 and code_404=1 give
                    // nFailTime 3.
                    if (key.startsWith("code")) {
                        statusMonitoring(new InfoBean(INFO_TAG, INFO_LOGIN_RES, key, SpUtil.getString2(key, DEVALUE)));
                        statusMonitoring(new InfoBean(INFO_TAG, INFO_BRIDGE_LOGIN, INFO_FOS, DEVALUE));
                        nFailTime += Integer.parseInt(SpUtil.getString2(key, DEVALUE));
                        SpUtil.remove(key);
                    }
                }
            }
            //成功时标记此次结果代码
            statusMonitoring(new InfoBean(INFO_TAG, INFO_LOGIN_RES, INFO_SUCESSFUL, DEVALUE));
            statusMonitoring(new InfoBean(INFO_TAG, INFO_BRIDGE_LOGIN, INFO_FOS, DEVALUE));
            // Recorded even with no earlier failures, giving failed=0.
            statusMonitoring(new InfoBean(INFO_TAG, INFO_BRIDGE_LOGIN, INFO_FAILED, String.valueOf(nFailTime)));
        }
    }

    /**
     * 获取统计信息
     *
     * @return
     */
    public String getStatusInfo() {
        String strResult = "";
        Iterator iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            // Each line is the head plus its space-prefixed feet, e.g. "op=bridge_login fos=1
            // failed=3\n"; an empty map gives "".
            strResult += key + value + "\n";
        }
        return strResult;
    }
}
