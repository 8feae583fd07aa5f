package com.branotix.jjs.model;

/**
 * Event for RefreshCarEvent
 */

public class RefreshCarEvent extends BaseModel {

}
