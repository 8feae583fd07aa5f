/*
 * Gives a short haptic pulse through the system vibrator, with a lazily created sound player kept
 * beside it. triggerVibrate is the public entry; it is synchronized so callers do not race on
 * creating the shared vibrator field.
 */
package com.branotix.jjs.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;

public class FeedbackUtils {


    private static MediaPlayer mediaPlayer;

    private static void playSound() {
        try {
            if (mediaPlayer == null) {
                // Created once from the bundled raw sound and reused; a start in the wrong player
                // state throws IllegalStateException, which is only printed.
                mediaPlayer = MediaPlayer.create(AppHelper.application, R.raw.picture_music);
            }
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private static Vibrator vibrator;

    public synchronized static void triggerVibrate() {
        vibrate();
    }

    private static void vibrate() {
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) AppHelper.application.getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrator != null) {
                if (vibrator.hasVibrator()) {
                    // Cancelling first cuts off any running vibration, so repeated calls give one
                    // fresh 50 ms pulse; below API 23 (M) nothing vibrates.
                    vibrator.cancel();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (vibrator != null) {
                            vibrator.vibrate(50);
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


    }


}
