/*
 * Detects the soft keyboard opening and closing by watching the root view's global layout passes
 * and comparing the window's visible frame with the root view's height. The constructor registers
 * the listener with the view tree. Each layout pass may flip the keyboardVisible flag and notify
 * every registered KeyboardCallback, passing the keyboard height on show. setKeyboardVisible lets
 * callers reset the flag without notifying anyone.
 */
package com.branotix.jjs.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface KeyboardCallback {

        /**
         * 键盘显示
         *
         * @param keyboardHeight 键盘的高度
         */
        void onShown(int keyboardHeight);

        /**
         * 键盘隐藏
         */
        void onHidden();
    }

    private final View rootView;
    private boolean keyboardVisible;
    private final List<KeyboardCallback> listeners = new LinkedList<KeyboardCallback>();

    private int keyboardHeight;

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void removeListener(KeyboardCallback listener) {
        listeners.remove(listener);
    }

    public void addListener(KeyboardCallback listener) {
        listeners.add(listener);
    }

    private void notifyKeyboardHidden() {
        for (KeyboardCallback listener : this.listeners) {
            if (listener != null)
                listener.onHidden();
        }
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (KeyboardCallback listener : this.listeners) {
            if (listener != null)
                listener.onShown(keyboardHeight);
        }
    }

    public void setKeyboardVisible(boolean keyboardVisible) {
        this.keyboardVisible = keyboardVisible;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public KeyboardListener(View rootView) {
        this(rootView, false);
    }

    public KeyboardListener(View rootView, boolean keyboardVisible) {
        this.rootView = rootView;
        this.keyboardVisible = keyboardVisible;
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        rootView.getWindowVisibleDisplayFrame(r);

        // This is the height hidden from the visible frame, which can include system bars as well
        // as the keyboard. For a 1920 px root and a visible frame from 75 to 1100, the difference
        // is 895.
        final int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        // Only a change of state notifies the callbacks: a difference above 100 px counts as
        // shown, below 100 counts as hidden, and exactly 100 leaves the flag as it is.
        if (!keyboardVisible && heightDiff > 100) {
            keyboardVisible = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardVisible && heightDiff < 100) {
            keyboardVisible = false;
            notifyKeyboardHidden();
        }
    }
}
