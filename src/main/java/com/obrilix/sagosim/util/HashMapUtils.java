/*
 * Wraps a map from integer keys to booleans and lists the keys that hold a given value.
 */
package com.obrilix.sagosim.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HashMapUtils {
    private HashMap<Integer, Boolean> map = new HashMap();

    public HashMapUtils(HashMap<Integer, Boolean> map) {
        // Keeps the caller's map itself, so later changes to it show up in getKeys.
        this.map = map;
    }

    /**
     * 获得一个HashMap中所有指定的value的Key所组成的列表
     * @param value 指定的value值
     * @return
     */
    public List<Integer> getKeys(Boolean value) {
        List<Integer> keyList = new ArrayList();
        // value must not be null, since equals is called on it; keys come back in HashMap
        // iteration order, not sorted.
        for (Map.Entry<Integer, Boolean> entry: map.entrySet()) {
            if (value.equals(entry.getValue())) {
                keyList.add(entry.getKey());
            }
        }

        return keyList;
    }
}
