package com.soundcloud.android.crop;

import java.util.concurrent.CountDownLatch;

class e implements Runnable{
final CropImageActivity 麤;

 e(final CropImageActivity _activity){
	this.麤=_activity;
}

@Override
public void run() {
    // Blocks until f has run on 麤.麤. Running this on that same thread would wait forever.
    final CountDownLatch latch = new CountDownLatch(1);
    麤.麤.post(new f(this, latch));
    try {
        latch.await();
    } catch (InterruptedException e) {
        // An interrupt is rethrown unchecked, so i never runs.
        throw new RuntimeException(e);
    }
    i updater = new i(麤);
    updater.麤();
}
}
