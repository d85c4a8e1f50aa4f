package com.soundcloud.android.crop;

class j implements Runnable{
final i 麤;

 j(final i _helper){
	this.麤=_helper;
}

	@Override
	public void run() {
      this.麤.龘();
      this.麤.麤.轟.invalidate();
      
      // Only when exactly one o exists is it stored in 灥 and given 麤(true).
      if (this.麤.麤.轟.麤.size() == 1) {
    	  this.麤.麤.灥 = this.麤.麤.轟.麤.get(0);
    	  this.麤.麤.灥.麤(true);
      }
	}
}
