package com.branotix.jjs.util.callback;

/**
 * The picked address as one line, with the codes of its province, city and area.
 */
public interface ShareInfoCallback {
    void onShareInfo(String address, String provinceCode, String cityCode, String areaCode);
}
