package com.branotix.jjs.model;

/**
 * 接收到消息的事件
 */

public class IMReceivedEvent extends BaseModel {

}
