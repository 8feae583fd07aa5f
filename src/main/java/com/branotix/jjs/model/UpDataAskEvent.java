/*
 * Declares no fields or methods of its own; any state comes from BaseModel.
 */
package com.branotix.jjs.model;

public class UpDataAskEvent extends BaseModel {
}
