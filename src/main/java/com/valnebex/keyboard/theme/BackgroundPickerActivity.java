/*
 * Lets the user pick, crop, brighten and save a keyboard background image for the portrait or the
 * landscape keyboard, chosen by the intent extra kept in the static backgroundFor. Tapping the
 * preview opens a dialog. Confirming it locks the orientation and shows the soft keyboard so
 * KeyboardLayoutListener can measure it, and that measurement then launches the image picker.
 * onActivityResult passes the picked image to cropping, with the measured keyboard size as the
 * limit, and then loads the crop. backgroundBitmap holds the unadjusted image that
 * BrightnessChangeListener filters for display, while saveBackground writes whatever the preview
 * shows as a PNG into the files directory and sets the result.
 */
package com.valnebex.keyboard.theme;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.normenex.boshiamyime.integrated.R;
import com.valnebex.keyboard.config.OrientationUtil;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class BackgroundPickerActivity extends Activity {

  /**
   * Set and cleared by KeyboardLayoutListener, so keyboard measurement runs once per
   * hidden-to-shown transition.
   */
  boolean keyboardShown;

  /**
   * Static so ConfirmDialogListener and KeyboardLayoutListener can read it through the class;
   * compared against "background_for_portrait" and "background_for_landscape".
   */
  static String backgroundFor;

  /**
   * Unadjusted image that every brightness change starts from; replaced after each successful
   * crop.
   */
  Bitmap backgroundBitmap = null;

  ImageView backgroundView;

  SeekBar brightnessSeekBar;

  EditText focusInput;

  /**
   * True from confirming the orientation dialog until the next onResume; while it is true, a
   * keyboard measured in the target orientation launches the image picker.
   */
  boolean waitingForOrientation = false;
  
  private Button confirmButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.candidate_preview);
    Bundle b = getIntent().getExtras();
	// The launching intent must carry this extra, and it must be read before setupBackgroundView,
	// which branches on it.
	backgroundFor = b.getString("pickup_background_for");

    focusInput = (EditText) findViewById(R.id.focusInput);
	
    setupBackgroundView();
    setupSeekBar();
    setupConfirmButton();
    setupKeyboardListener();
  }
  
  private void setupConfirmButton() {
	confirmButton = (Button) findViewById(R.id.confirmBackground);
	confirmButton.setOnClickListener(new FinishClickListener(this));
  }
  
  private void setupSeekBar() {
    brightnessSeekBar = (SeekBar) findViewById(R.id.brightnessSeekBar);
    // Progress 0..300 becomes offset progress - 150 in BrightnessChangeListener, so offsets run
    // from -150 to +150 and the start value 120 gives -30.
    brightnessSeekBar.setMax(300);
    brightnessSeekBar.setProgress(120);
    brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessChangeListener(this));
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent result) {
    // Only a successful pick goes on to cropping, while a crop result is handled for any result
    // code so that crop errors can be shown.
    if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
      final Uri inputUri = result.getData();

      cropImage(inputUri);
    } else if (requestCode == Crop.REQUEST_CROP) {
      handleCropResult(resultCode,result);
    }
  }

  private void cropImage(Uri inputUri){
	  
	// Each crop goes to one fixed cache file that is overwritten every time; its max size is the
	// keyboard area KeyboardLayoutListener recorded, and any value other than portrait takes the
	// landscape size.
	Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
    if(backgroundFor.equals("background_for_portrait")){
       Crop.of(inputUri, outputUri).withMaxSize(OrientationUtil.getKeybaord_portrait_width(),OrientationUtil.getKeybaord_portrait_height()).start(this);
    }
    else{
       Crop.of(inputUri, outputUri).withMaxSize(OrientationUtil.getKeybaord_landscape_width(),OrientationUtil.getKeyboard_landscape_height()).start(this);
    }
  }
  
  private void handleCropResult(int resultCode, Intent result) {
	  if (resultCode == RESULT_OK) {
	      try{
	    	  
	         Uri outputUri = Crop.getOutput(result);
	         // The loaded crop becomes the new base for brightness changes.
	         backgroundBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), outputUri);
	         backgroundView.setImageBitmap(backgroundBitmap);
	         // Writes the cropped image only once it has been read.
	         saveBackground();
          }catch(Exception e){
        	  e.printStackTrace();
          }
	  } else if (resultCode == Crop.RESULT_ERROR) {
	      Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
	  }
  }
  
  private void setupBackgroundView() {
	backgroundView = (ImageView) findViewById(R.id.candidatePageBox);
    Uri background = null;
	// The same two file names are read by ThemeSelectionActivity and written by saveBackground.
	if(backgroundFor.equals("background_for_portrait"))
	    background =  Uri.fromFile(new File(getFilesDir(), "portrait_background"));
	else if(backgroundFor.equals("background_for_landscape"))
	background =  Uri.fromFile(new File(getFilesDir(), "landscape_background"));

      try {
         Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), background);
         backgroundView.setImageBitmap(bitmap);
       }catch (Exception e) {
           Log.d("BackgroundPickerActivity","SetBackgroundView catch Exception e= "+e);
       }
      // The base bitmap comes from the view's current drawable, which is the saved file whenever
      // that load succeeded.
      backgroundBitmap = ((BitmapDrawable)backgroundView.getDrawable()).getBitmap();
	  backgroundView.setOnClickListener(new ImageClickListener(this));
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Returning from the picker or cropper resumes this activity, so clearing the flag here keeps
    // a later keyboard appearance from starting another pick.
    waitingForOrientation = false;
  }
  
  final void saveBackground() {
	  Uri background = null;
		if(backgroundFor.equals("background_for_portrait"))
		    background =  Uri.fromFile(new File(getFilesDir(), "portrait_background"));
		else if(backgroundFor.equals("background_for_landscape"))
		background =  Uri.fromFile(new File(getFilesDir(), "landscape_background"));
		
		// Saves the displayed bitmap, which includes any brightness offset, rather than
		// backgroundBitmap.
		Bitmap b =((BitmapDrawable)backgroundView.getDrawable()).getBitmap();
		writeBitmap(b, background);
  }
  
  private void writeBitmap(Bitmap b, Uri out) {
	    // There is no target when backgroundFor matches neither value; then nothing is written and
	    // no result is set.
	    if (out == null) return;
	    try {
	      OutputStream outputStream = getContentResolver().openOutputStream(out);
	      if (outputStream != null) {
	        // PNG is lossless, so the quality value 90 does not change the output.
	        b.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
	        outputStream.close();
	      }
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    // Reached even after an IOException, so the result is set whenever a target file exists.
	    returnResult(out);
	  }
  
  private void returnResult(Uri out) {
	  // The saved file's uri travels under EXTRA_OUTPUT and reaches the caller when this activity
	  // finishes.
	  Intent data = new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out);
	  setResult(RESULT_OK, data);
  }
  
  private void setupKeyboardListener() {
	    Log.d("BackgroundPickerActivity","set activity Root listener");
	    final View activityRootView = findViewById(R.id.activityRoot);
	    activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, activityRootView)
	    );
  }

  // ------------------------- Show / Hide Keyboard -------------------------

  final void showKeyboard() {

    focusInput.requestFocus();
    // The task runs 50 ms later on focusInput's handler, after the focus request above.
    focusInput.postDelayed(new ShowKeyboardTask(this), 50);
  }

  final void hideKeyboard() {

    // Hides only when some view has focus, and passes that view so its window token is used.
    final View currentFocus = getCurrentFocus();
    if (currentFocus != null) {
      focusInput.postDelayed(new HideKeyboardTask(this, currentFocus), 50);
    }
  }
}
