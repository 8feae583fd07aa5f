/*
 * Serializable base type that the models extend; each subclass without its own serialVersionUID
 * gets one computed by Java.
 */
package com.branotix.jjs.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    static final long serialVersionUID = -267025879233327409L;
}
