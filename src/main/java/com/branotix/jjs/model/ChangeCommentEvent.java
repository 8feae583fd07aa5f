/*
 * Declares an event type that adds no members of its own to BaseModel.
 */
package com.branotix.jjs.model;

public class ChangeCommentEvent extends BaseModel {
}
