package com.branotix.jjs.model;

/**
 * 退出登录事件
 */

public class LoginOutEvent extends BaseModel {

}
