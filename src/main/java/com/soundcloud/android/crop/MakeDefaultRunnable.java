/*
 * Runs on the main thread after HighlightMaker.start. It places the default highlight and redraws,
 * and a sole highlight becomes the activity's focused cropView, which lets Done save.
 */
package com.soundcloud.android.crop;

class MakeDefaultRunnable implements Runnable{
final HighlightMaker maker;

 MakeDefaultRunnable(final HighlightMaker _helper){
	this.maker=_helper;
}

	@Override
	public void run() {
      this.maker.makeDefault();
      this.maker.activity.imageView.invalidate();
      
      // Only when exactly one HighlightView exists is it stored in cropView and given the focus.
      if (this.maker.activity.imageView.highlightViews.size() == 1) {
    	  this.maker.activity.cropView = this.maker.activity.imageView.highlightViews.get(0);
    	  this.maker.activity.cropView.setFocus(true);
      }
	}
}
