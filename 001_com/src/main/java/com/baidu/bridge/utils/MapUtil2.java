package com.baidu.bridge.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapUtil2 {
    /** the entries ordered by value, smallest first (as Arrays.sort orders the values) */
    public static Map<String, Float> sortByValue(Map<String, Float> map) {
        List<Map.Entry<String, Float>> entries = new ArrayList<Map.Entry<String, Float>>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Float>>() {
            public int compare(Map.Entry<String, Float> a, Map.Entry<String, Float> b) {
                // A null value throws here. Collections.sort is stable, so equal values keep the
                // map's iteration order.
                return a.getValue().compareTo(b.getValue());
            }
        });
        // A LinkedHashMap keeps the sorted order: {a=3, b=1} becomes {b=1, a=3}.
        Map<String, Float> result = new LinkedHashMap<String, Float>();
        for (Map.Entry<String, Float> entry : entries) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    public static List<String> getKeys(Map<String, Float> map) {
        // A new list in the map's iteration order; changing it does not touch the map.
        return new ArrayList<String>(map.keySet());
    }
}
