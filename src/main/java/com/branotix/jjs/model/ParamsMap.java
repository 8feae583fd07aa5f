/*
 * Collects key/value parameters in a HashMap through add and getMap.
 */
package com.branotix.jjs.model;

import java.util.HashMap;

/**
 * add params
 */

public class ParamsMap extends BaseModel {
    private HashMap<String, Object> mMap = new HashMap<>();

    private void setMap(HashMap<String, Object> map) {
        mMap = map;
    }

    /**
     * A repeated key overwrites its earlier value.
     */
    public void add(String key, Object value) {
        mMap.put(key, value);
    }

    /**
     * Returns the live map.
     */
    public HashMap<String, Object> getMap() {
        return mMap;
    }
}
