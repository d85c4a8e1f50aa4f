package com.soundcloud.android.crop;

import java.util.concurrent.CountDownLatch;

class CenterRunnable implements Runnable {
final HighlightStarter starter;
final CountDownLatch latch;

 CenterRunnable(final HighlightStarter _runnable,final CountDownLatch _latch){
	this.starter=_runnable;
	this.latch=_latch;
}

 @Override
 public void run() {
     if (this.starter.activity.imageView.getScale() == 1F) {
    	 this.starter.activity.imageView.center();
     }
     // Counted down on every path so that HighlightStarter.run is never left waiting.
     this.latch.countDown();
 }
}
