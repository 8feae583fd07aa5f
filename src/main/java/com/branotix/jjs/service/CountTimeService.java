/*
 * Runs a countdown on the IntentService worker thread, posting each remaining value from 60 down
 * to 0 as a CountTimeModel on the default EventBus. Each of the 61 posts is followed by a 950 ms
 * sleep, about 58 s in all. A second start during a run is queued and then counts down in full.
 */
package com.branotix.jjs.service;

import android.app.IntentService;
import android.content.Intent;

import com.branotix.jjs.model.CountTimeModel;

import org.greenrobot.eventbus.EventBus;

public class CountTimeService extends IntentService {

    private static final int COUNT_DOWN_SECONDS = 60;

    private int remainingSeconds;
    private boolean running;

    public CountTimeService() {
        super("CountTimeService");
    }

    /**
     * Posts the remaining seconds roughly once per second until the count reaches zero.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        running = true;
        remainingSeconds = COUNT_DOWN_SECONDS;
        while (running) {
            EventBus.getDefault().post(new CountTimeModel(remainingSeconds));
            try {
                Thread.sleep(950);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Zero is tested only after its own post and sleep, so 0 is delivered once before the
            // loop stops.
            if (remainingSeconds == 0) {
                running = false;
            } else {
                remainingSeconds--;
            }
        }
    }
}
