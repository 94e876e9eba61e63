/*
 * Wraps a String-to-Boolean map and lists the keys whose value equals a given Boolean.
 */
package com.obrilix.sagosim.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Same as HashMapUtils, for maps keyed by String.
 */
public class HashMapUtils2 {
    private HashMap<String, Boolean> map = new HashMap();

    public HashMapUtils2(HashMap<String, Boolean> map) {
        this.map = map;
    }

    /**
     * 获得一个HashMap中所有指定的value的Key所组成的列表
     * @param value 指定的value值
     * @return
     */
    public List<String> getKeys(Boolean value) {
        List<String> keyList = new ArrayList();
        for (Map.Entry<String, Boolean> entry: map.entrySet()) {
            // equals is called on the argument, so a null value throws, while null entries in the
            // map simply don't match; list order follows the HashMap's iteration.
            if (value.equals(entry.getValue())) {
                keyList.add(entry.getKey());
            }
        }

        return keyList;
    }
}
