/*
 * Two-level holder parsed from JSON: a group with a key, and under it country entries in DataBean
 * that carry only a name.
 */
package com.branotix.jjs.model;

import java.util.List;

/**
 * One group of the asset country.json: the group key (an initial letter) and the countries under
 * it.
 */
public class CountryModel extends BaseModel {
    /**
     * key : A
     * data : [{"name":"阿尔巴尼亚"}]
     */

    private String key;
    private List<DataBean> data;

    public String getKey() {
        return key;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static, so entries are created without a CountryModel instance, one per country name.
     */
    public static class DataBean {
        /**
         * name : 阿尔巴尼亚
         */

        private String name;

        public String getName() {
            return name;
        }
    }
}
