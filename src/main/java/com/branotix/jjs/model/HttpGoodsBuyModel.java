/*
 * Response model extending HttpResult that holds an HttpAddressModel address plus a goods id,
 * delivery fee, total number and total price, all as strings.
 */
package com.branotix.jjs.model;

/**
 * 商品购买
 */
public class HttpGoodsBuyModel extends HttpResult {

    private HttpAddressModel address;
    /**
     * Read and written through getId and setId, so the accessor name differs from the field name
     * goodsId.
     */
    private String goodsId;
    private String delivery_fee;
    private String total_number;
    /**
     * Stored as given; nothing here works it out from the fee or the number.
     */
    private String total_price;

    public HttpAddressModel getAddress() {
        return address;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public String getId() {
        return goodsId;
    }

    public String getTotal_number() {
        return total_number;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setAddress(HttpAddressModel address) {
        this.address = address;
    }

    public void setDelivery_fee(String delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public void setId(String id) {
        this.goodsId = id;
    }

    public void setTotal_number(String total_number) {
        this.total_number = total_number;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }


}
