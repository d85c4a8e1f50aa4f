/*
 * Applies the brightness slider to the preview: each change filters the untouched backgroundBitmap
 * through ImageFilter.applyScaleOffset at scale 1.0, so adjustments never stack, and starting a
 * drag first resets the view to the unfiltered image.
 */
package com.valnebex.keyboard.theme;

import android.graphics.Bitmap;
import android.widget.SeekBar;

import com.valnebex.keyboard.config.ImageFilter;

class BrightnessChangeListener implements SeekBar.OnSeekBarChangeListener {

	final BackgroundPickerActivity activity;
	
	BrightnessChangeListener(BackgroundPickerActivity activity){
		this.activity = activity;
	}
	  public void onProgressChanged(SeekBar seekBar, int progress,
	    boolean fromTouch) {
		  System.out.println("progress = "+progress+",brightnessSeekbar.getProgress()  = "+activity.brightnessSeekBar.getProgress());
	      // Offset is progress - 150; for example, progress 200 gives 50.
	      Bitmap bm = ImageFilter.applyScaleOffset(activity.backgroundBitmap,1.0f,(activity.brightnessSeekBar.getProgress()-150.0f));
	      activity.backgroundView.setImageBitmap(bm);
	  }

	  public void onStartTrackingTouch(SeekBar arg0) {
	      activity.backgroundView.setImageBitmap(activity.backgroundBitmap);
	  }

	  public void onStopTrackingTouch(SeekBar arg0) {
	  }
	}
