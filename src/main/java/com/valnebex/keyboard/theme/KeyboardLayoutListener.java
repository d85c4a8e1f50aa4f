/*
 * Watches each global layout of the picker's root view and detects the soft keyboard by how much
 * of the root lies below the visible frame. On a hidden-to-shown transition it records the visible
 * width and the keyboard height in OrientationUtil for the current orientation. If that
 * orientation is the one being edited, it hides the keyboard, releases the orientation lock and,
 * when a pick is pending, launches the image picker. On a shown-to-hidden transition it clears the
 * flag and refreshes the options menu.
 */
package com.valnebex.keyboard.theme;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.valnebex.keyboard.config.OrientationUtil;
import com.soundcloud.android.crop.Crop;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener	{
 
  final BackgroundPickerActivity activity;
  
  final View activityRootView;
  
  KeyboardLayoutListener(BackgroundPickerActivity activity, View activityRootView) {
	this.activity = activity;
	this.activityRootView = activityRootView;
  }
	
  @Override
  public void onGlobalLayout() {
    final Rect r = new Rect();
    activityRootView.getWindowVisibleDisplayFrame(r);
    // height covered by the soft keyboard
    final int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top) - r.top;
    Log.d("BackgroundPickerActivity","onGlobalLayout activityRootView.getRootView().getHeight() = "+activityRootView.getRootView().getHeight());
    Log.d("BackgroundPickerActivity","heightDiff = "+heightDiff+",r.top = "+r.top);
    Log.d("BackgroundPickerActivity","(r.bottom - r.top) = "+(r.bottom-r.top));
    Log.d("BackgroundPickerActivity","(r.right - r.left) = "+(r.right-r.left));
    // Both thresholds are strict, so a difference of exactly 100 px changes nothing, and
    // keyboardShown lets each branch run once per transition.
    if (!activity.keyboardShown && heightDiff > 100) {
      activity.keyboardShown = true;
      Log.d("BackgroundPickerActivity","keyboard show");
      if(com.valnebex.keyboard.config.OrientationUtil.isPortrait(activity)) {
        Log.d("BackgroundPickerActivity","set portrait rect width = "+(r.right-r.left)+",Height = "+heightDiff);
        // Width is the visible frame's width and height is heightDiff; cropImage later uses these
        // as the crop's max size.
        OrientationUtil.setKeybaord_portrait_rect(r.right-r.left,heightDiff);
        if(BackgroundPickerActivity.backgroundFor.equals("background_for_portrait")){
          activity.hideKeyboard();
          // Releases the lock that ConfirmDialogListener set.
          activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
          if(activity.waitingForOrientation){
            Crop.pickImage(activity); 
          }
        }
      } else {
        Log.d("BackgroundPickerActivity","set landscape rect width = "+(r.right-r.left)+",Height = "+heightDiff);
        OrientationUtil.setKeybaord_landscape_rect(r.right-r.left,heightDiff);
        if(BackgroundPickerActivity.backgroundFor.equals("background_for_landscape")){
          activity.hideKeyboard();
          activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
          if(activity.waitingForOrientation){
            Crop.pickImage(activity);
          }
        } 
      }
    }
    else if (activity.keyboardShown && heightDiff < 100) {
      activity.keyboardShown = false;
      activity.invalidateOptionsMenu();
      Log.d("BackgroundPickerActivity","keyboard not show");
    }
  }

}
