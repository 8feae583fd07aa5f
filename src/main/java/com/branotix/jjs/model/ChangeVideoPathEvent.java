/*
 * Mutable event with only the default constructor, so the sender sets path before posting it.
 */
package com.branotix.jjs.model;

/**
 * Carries the path of the video chosen on the preview screen.
 */
public class ChangeVideoPathEvent extends BaseModel {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
