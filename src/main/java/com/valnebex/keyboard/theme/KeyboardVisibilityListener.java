/*
 * Detects whether the soft keyboard is showing by measuring, on each global layout pass, how much
 * of the root view's height lies outside the window's visible frame. When the gap crosses 100
 * pixels it flips the activity's shared keyboardShown flag and rebuilds the options menu. On
 * showing, it also records the keyboard's width and height for the current orientation in
 * OrientationUtil.
 */
package com.valnebex.keyboard.theme;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.valnebex.keyboard.config.OrientationUtil;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener{
final ThemeSelectionActivity activity;
final View view;
	
 KeyboardVisibilityListener(ThemeSelectionActivity _activity,View _view) {
	this.activity=_activity;
	this.view=_view;
}
	@Override
	public void onGlobalLayout() {
	    Rect r = new Rect();
	    //r will be populated with the coordinates of your view that area still visible.
	    view.getWindowVisibleDisplayFrame(r);

	    // Root height minus visible height minus top inset; e.g. root 1920, r.top 72, r.bottom
	    // 1100 gives 1920 - 1028 - 72 = 820 pixels hidden below the frame.
	    int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top)  - r.top;
	    Log.d("ThemeSelectionActivity","onGlobalLayout activityRootView.getRootView().getHeight() = "+view.getRootView().getHeight());
	    Log.d("ThemeSelectionActivity","heightDiff = "+heightDiff+",r.top = "+r.top);
	    Log.d("ThemeSelectionActivity","(r.bottom - r.top) = "+(r.bottom - r.top));
	    Log.d("ThemeSelectionActivity","(r.right - r.left) = "+(r.right - r.left));
	    // keyboardShown makes each change fire only once. A difference of exactly 100 changes state
	    // in neither direction.
	    if (!activity.keyboardShown&&heightDiff>100) // if more than 100 pixels, its probably a keyboard...)
	    { 
	    	
	    	activity.keyboardShown=true;
	    		// Recreates the options menu so it is built against the new keyboardShown value.
	    		activity.invalidateOptionsMenu();
	            Log.d("ThemeSelectionActivity","keyboard show");
	        if(OrientationUtil.isPortrait(activity)){
	        	Log.d("ThemeSelectionActivity","set portrait rect width = "+(r.right - r.left)+",Height = "+heightDiff);
	        	// Width is the visible frame's width and height is the measured gap, taken as the
	        	// keyboard's size in this orientation.
	        	OrientationUtil.setKeybaord_portrait_rect((r.right - r.left),heightDiff);
	        }
	        else
	        	{
	        	
	        	Log.d("ThemeSelectionActivity","set landscape rect width = "+(r.right - r.left)+",Height = "+heightDiff);
	        	OrientationUtil.setKeybaord_landscape_rect((r.right - r.left),heightDiff);
	        	}
	    
	    }else
	    	if (activity.keyboardShown&&heightDiff<100)
	    	{
	    	activity.keyboardShown=false;
        		// Only the flag and menu change on hiding; the stored rects keep their last
        		// values.
        		activity.invalidateOptionsMenu();
	            Log.d("ThemeSelectionActivity","keyboard not show");
	        
	    	
	    	}
	}
	}
