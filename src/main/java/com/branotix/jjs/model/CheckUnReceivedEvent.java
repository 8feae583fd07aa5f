package com.branotix.jjs.model;

/**
 * 查看未收货单
 */
public class CheckUnReceivedEvent extends BaseModel {
}
