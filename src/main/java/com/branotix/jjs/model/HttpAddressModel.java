/*
 * Address record from the address list. AddressRelativeLayout fills its edit form from these
 * getters and uses id to pick or update an address.
 */
package com.branotix.jjs.model;

/**
 * One shipping address of the member.
 */
public class HttpAddressModel extends HttpResult {
    /**
     * id : 1
     * user_name : 收货人
     * mobile : 13800000000
     * province : 广东省
     * city : 深圳市
     * area : 南山区
     * detail_address : 详细地址
     * is_default : 1
     */

    private String id;
    private String user_name;
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String detail_address;
    /**
     * 1 marks the default address, 0 any other.
     */
    private int is_default;

    /**
     * A String, so it goes straight to updateAddress and to ItemSelectCallback.onSelected.
     */
    public String getId() {
        return id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public int getIs_default() {
        return is_default;
    }

    /**
     * The only setter, so is_default is the one field that can be changed after parsing.
     */
    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
