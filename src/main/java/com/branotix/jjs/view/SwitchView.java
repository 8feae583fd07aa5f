/*
 * An empty View subclass that draws nothing and keeps no state; only the layout-inflation
 * constructor exists.
 */
package com.branotix.jjs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Placeholder view of the birthday page; the page only looks it up and never reads it.
 */
public class SwitchView extends View {

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
