/*
 * Runs on its own thread, started by onCreate. It waits for CenterRunnable to run on the main
 * thread, then has HighlightMaker place the default highlight.
 */
package com.soundcloud.android.crop;

import java.util.concurrent.CountDownLatch;

class HighlightStarter implements Runnable{
final CropImageActivity activity;

 HighlightStarter(final CropImageActivity _activity){
	this.activity=_activity;
}

@Override
public void run() {
    // Blocks until CenterRunnable has run on the activity's handler. Running this on that same
    // thread would wait forever.
    final CountDownLatch latch = new CountDownLatch(1);
    activity.handler.post(new CenterRunnable(this, latch));
    try {
        latch.await();
    } catch (InterruptedException e) {
        // An interrupt is rethrown unchecked, so HighlightMaker never runs.
        throw new RuntimeException(e);
    }
    HighlightMaker maker = new HighlightMaker(activity);
    maker.start();
}
}
