package com.soundcloud.android.crop;

import java.util.concurrent.CountDownLatch;

class f implements Runnable {
final e 龘;
final CountDownLatch 麤;

 f(final e _runnable,final CountDownLatch _latch){
	this.龘=_runnable;
	this.麤=_latch;
}

 @Override
 public void run() {
     if (this.龘.麤.轟.getScale() == 1F) {
    	 this.龘.麤.轟.龘();
     }
     // Counted down on every path so that e.run is never left waiting.
     this.麤.countDown();
 }
}
