/*
 * Carries a payment outcome as either a success flag or a type code, depending on which
 * constructor is used, plus a public isList flag.
 */
package com.branotix.jjs.model;

public class PayEvent extends BaseModel {

    public static final int success_goods = 30001;  //商品支付成功

    public static final int success_service = 30002;    //服务卡支付成功

    public static final int success_ask = 30003; //咨询师支付成功

    public static final int success_lock = 30004; //需要重新请求数据

    public static final int error_ = 20001;

    public static final int pay_result = 0; //支付结果

    /**
     * Leaves type at pay_result, which is 0.
     */
    public PayEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * Leaves isSuccess false; for example, new PayEvent(success_goods) gives type 30001 and
     * isSuccess false.
     */
    public PayEvent(int type) {
        this.type = type;
    }

    private boolean isSuccess = false;

    private int type = pay_result;

    public boolean isList() {
        return isList;
    }

    public void setList(boolean list) {
        isList = list;
    }

    /**
     * Public field, so it can be set directly as well as through setList; defaults to false.
     */
    public boolean isList;

    public int getType() {
        return type;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

}
