/*
 * Response model extending HttpResult with one int total_number, which is 0 until set.
 */
package com.branotix.jjs.model;

public class HttpCarNumberModel extends HttpResult {

    private int total_number;


    public int getTotal_number() {
        return total_number;
    }

    public void setTotal_number(int total_number) {
        this.total_number = total_number;
    }
}
