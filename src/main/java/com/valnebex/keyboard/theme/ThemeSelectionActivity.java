/*
 * A settings screen for the keyboard's look, backed by the default SharedPreferences. onCreate
 * binds each spinner and checkbox to its preference key and attaches a listener object to it.
 * onResume reads every key again and reloads the portrait and landscape background files from the
 * files directory, so changes made elsewhere, such as images saved by BackgroundPickerActivity,
 * appear on return. focusInput gives the soft keyboard a field to open for, and showKeyboard and
 * hideKeyboard post delayed tasks that listeners call around their commits. keyboardShown picks
 * the options-menu icon and action.
 */
package com.valnebex.keyboard.theme;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.normenex.boshiamyime.integrated.R;
import com.valnebex.keyboard.theme.option.KeyOption;
import com.valnebex.keyboard.theme.option.LayoutOption;
import com.valnebex.keyboard.theme.option.SizeOption;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThemeSelectionActivity extends Activity {

    /**
     * Read by NumberCheckListener when it stores the checkbox state.
     */
    CheckBox numberCheckBox;
    CheckBox keyRectCheckBox;
    Spinner layoutSpinner;
    Spinner standaloneSpinner;
    Spinner portraitHeightSpinner;
    Spinner portraitSizeSpinner;
    Spinner landscapeHeightSpinner;
    Spinner landscapeSizeSpinner;
    /**
     * Assigned in onCreate before any setup method reads it, and shared with the listener classes.
     */
    SharedPreferences preferences;
    /**
     * Receives focus in showKeyboard, so the delayed task has a text field to show the keyboard
     * for.
     */
    EditText focusInput;

    /**
     * Kept as fields so onResume can look up positions for the stored values again.
     */
    ArrayAdapter layoutAdapter;
    ArrayAdapter standaloneAdapter;
    ArrayAdapter portraitHeightAdapter;
    ArrayAdapter portraitSizeAdapter;
    ArrayAdapter landscapeHeightAdapter;
    ArrayAdapter landscapeSizeAdapter;

    private ImageView portraitBackgroundView;
    private ImageView landscapeBackgroundView;
    
    /**
     * Decides both the icon in onCreateOptionsMenu and which action onOptionsItemSelected takes.
     */
    boolean keyboardShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.keyboard_menu);
    	// Must come before the setup calls, since each of them reads preferences.
    	preferences = PreferenceManager.getDefaultSharedPreferences(this);
    	focusInput = (EditText) findViewById(R.id.focusInput);

    	setupLayoutSpinner();
    	setupStandaloneSpinner();
    	setupPortraitHeightSpinner();
    	setupPortraitSizeSpinner();
    	setupLandscapeHeightSpinner();
    	setupLandscapeSizeSpinner();
    	setupNumberCheckBox();
    	setupKeyRectCheckBox();
    	setupPortraitBackground();
    	setupLandscapeBackground();
    	setupKeyboardListener();
    }

    private void setupNumberCheckBox() {
    	numberCheckBox = (CheckBox) findViewById(R.id.numberCheckBox);

    	// Stored as a string; only "true", ignoring case, reads as checked, and a missing key
    	// defaults to "false".
    	numberCheckBox.setChecked(Boolean
    			.parseBoolean(preferences.getString("keyboard_with_number",
    					"false")));
    	numberCheckBox.setOnCheckedChangeListener(new NumberCheckListener(this));
    }

    private void setupKeyRectCheckBox() {
    	keyRectCheckBox = (CheckBox) findViewById(R.id.keyRectCheckBox);

    	keyRectCheckBox.setChecked(Boolean
    			.parseBoolean(preferences.getString("keyboard_with_key_rect",
    					"false")));
    	keyRectCheckBox
    	.setOnCheckedChangeListener(new KeyRectCheckedListener(this));
    }

    private void setupPortraitBackground() {
    	portraitBackgroundView = (ImageView) findViewById(R.id.portrait_background);
    	// The same file BackgroundPickerActivity writes for portrait.
    	Uri portrait_background = Uri.fromFile(new File(getFilesDir(),
    			"portrait_background"));
    	try {
    		Bitmap background = MediaStore.Images.Media.getBitmap(
    				this.getContentResolver(), portrait_background);
    		portraitBackgroundView.setImageBitmap(background);
    	} catch (IOException e) {
    		Log.d("ThemeSelectionActivity", "catch SetPortraitBackgroundView IOException");
    	}

    	// The click listener is attached whether or not the image loaded.
    	portraitBackgroundView
    	.setOnClickListener(new PortraitBackgroundClickListener(this));
    }

    private void setupLandscapeBackground() {
    	landscapeBackgroundView = (ImageView) findViewById(R.id.landscape_background);
    	Uri landscape_background = Uri.fromFile(new File(getFilesDir(),
    			"landscape_background"));
    	try {
    		Bitmap background = MediaStore.Images.Media.getBitmap(
    				this.getContentResolver(), landscape_background);
    		landscapeBackgroundView.setImageBitmap(background);
    	} catch (IOException e) {
    		Log.d("ThemeSelectionActivity", "catch SetLandscapeBackgroundView exception");
    	}

    	landscapeBackgroundView
    	.setOnClickListener(new LandscapeBackgroundClickListener(this));
    }

    private void setupKeyboardListener() { 
    	Log.d("ThemeSelectionActivity","set activity Root listener");
    	final View activityRootView = findViewById(R.id.keyboardMenu);
    	activityRootView
    	.getViewTreeObserver()
    	.addOnGlobalLayoutListener(
    			new KeyboardVisibilityListener(this, activityRootView));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.keyboard_menu, menu);
        
        // Only item 0 gets an icon, so the show/hide entry must stay first in keyboard_menu.
        if(keyboardShown)
        	menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.hide_keyboard));
        else
        	menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.show_keyboard));
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.keyboard_show_or_hide:
            	// The icon flips at once, based on the current flag, before the keyboard has
            	// changed; keyboardShown is not updated here.
            	if(keyboardShown){
            		hideKeyboard();	
            		item.setIcon(getResources().getDrawable(R.drawable.show_keyboard));
            	}else{
            		showKeyboard();
            		item.setIcon(getResources().getDrawable(R.drawable.hide_keyboard));
            	}
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    private void setupLandscapeSizeSpinner() {
    	List<SizeOption> list = new ArrayList<SizeOption>();
    	// Exactly the first five entries of each array are read, so both arrays need at least
    	// five, and entry i of one is paired with entry i of the other.
    	for (int i = 0; i < 5; i++) {
    		list.add(
    				new SizeOption(getResources().getStringArray(R.array.landscape_keyboard_size)[i],
    						getResources().getStringArray(R.array.keyboard_size_float)[i])
    				);
    	}

    	landscapeSizeSpinner = (Spinner) findViewById(R.id.landscapeSizeSpinner);

    	landscapeSizeAdapter = new ArrayAdapter(this,
    			android.R.layout.simple_spinner_item, list);
    	landscapeSizeAdapter
    	.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	landscapeSizeSpinner.setAdapter(landscapeSizeAdapter);
    	// getPosition finds the entry with equals, so the one-argument SizeOption built from the
    	// stored value (default "1.0") must compare equal to a list entry; if none does,
    	// getPosition returns -1.
    	landscapeSizeSpinner.setSelection(
    			landscapeSizeAdapter.getPosition(
    					new SizeOption(preferences.getString("landscape_key_size",
    							"1.0")
    					)
    			)
    	);
    	landscapeSizeSpinner
    	.setOnItemSelectedListener(new LandscapeKeySizeSelectedListener(this));
    }

    private void setupLandscapeHeightSpinner() {

    	List<SizeOption> list = new ArrayList<SizeOption>();
    	for (int i = 0; i < 5; i++) {
    		list.add(
    				new SizeOption(getResources().getStringArray(R.array.landscape_keyboard_height)[i],
    						getResources().getStringArray(R.array.landscape_keyboard_height_float)[i])
    				);
    	}

    	landscapeHeightSpinner = (Spinner) findViewById(R.id.landscapeKeyboardHeightSpinner);

    	landscapeHeightAdapter = new ArrayAdapter(this,
    			android.R.layout.simple_spinner_item, list);
    	landscapeHeightAdapter
    	.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	landscapeHeightSpinner.setAdapter(landscapeHeightAdapter);
    	landscapeHeightSpinner.setSelection(
    			landscapeHeightAdapter.getPosition(
    					new SizeOption(preferences.getString("landscape_key_height",
    							"1.0")
    					)
    			)
    	);
    	landscapeHeightSpinner
    	.setOnItemSelectedListener(new LandscapeKeyHeightSelectedListener(this));
    }

    private void setupPortraitSizeSpinner() {
    	List<SizeOption> list = new ArrayList<SizeOption>();
    	for (int i = 0; i < 5; i++) {
    		// Portrait pairs keyboard_size with portrait_keyboard_size, while the landscape size
    		// spinner pairs landscape_keyboard_size with keyboard_size_float.
    		list.add(
    				new SizeOption(getResources().getStringArray(R.array.keyboard_size)[i],
    						getResources().getStringArray(R.array.portrait_keyboard_size)[i])
    				);
    	}

    	portraitSizeSpinner = (Spinner) findViewById(R.id.portraitSizeSpinner);

    	portraitSizeAdapter = new ArrayAdapter(this,
    			android.R.layout.simple_spinner_item, list);
    	portraitSizeAdapter
    	.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    	portraitSizeSpinner.setAdapter(portraitSizeAdapter);
    	portraitSizeSpinner
    	.setSelection(
    			portraitSizeAdapter.getPosition(
    					new SizeOption(preferences.getString("portrait_key_size",
    							"1.0")
    					)
    			)
    	);
    	portraitSizeSpinner
    	.setOnItemSelectedListener(new PortraitKeySizeSelectedListener(this));
    }

    private void setupPortraitHeightSpinner() {
    	List<SizeOption> list = new ArrayList<SizeOption>();
    	for (int i = 0; i < 5; i++) {
    		list.add(
    				new SizeOption(getResources().getStringArray(R.array.portrait_keyboard_height)[i],
    						getResources().getStringArray(R.array.portrait_keyboard_height_float)[i])
    				);
    	}

    	portraitHeightSpinner = (Spinner) findViewById(R.id.portraitHeightSpinner);

    	portraitHeightAdapter = new ArrayAdapter(this,
    			android.R.layout.simple_spinner_item, list);
    	portraitHeightAdapter
    	.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    	portraitHeightSpinner.setAdapter(portraitHeightAdapter);
    	portraitHeightSpinner.setSelection(
    			portraitHeightAdapter.getPosition(
    					new SizeOption(preferences.getString("portrait_key_height",
    							"1.0")
    					)
    			)
    	);
    	portraitHeightSpinner
    	.setOnItemSelectedListener(new PortraitKeyHeightSelectedListener(this));
    }

    private void setupStandaloneSpinner() {
    	List<KeyOption> list = new ArrayList<KeyOption>();

    	// "0" and "1" are the values stored in the preference; "0" is also the default when the
    	// key is absent, so the first entry is chosen then.
    	list.add(new KeyOption("0", getResources().getString(
    			R.string.key_with_google_keyboard)));

    	list.add(new KeyOption("1", getResources().getString(
    			R.string.key_standalone_keyboard)));

    	standaloneSpinner = (Spinner) findViewById(R.id.standaloneSpinner);

    	standaloneAdapter = new ArrayAdapter(this,
    			android.R.layout.simple_spinner_item, list);
    	standaloneAdapter
    	.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    	standaloneSpinner.setAdapter(standaloneAdapter);
    	standaloneSpinner.setSelection(standaloneAdapter
    			.getPosition(new KeyOption(preferences.getString(
    					"pre_keyboard_standalone_or_withGoogleKeyboard", "0"))));
    	standaloneSpinner
    	.setOnItemSelectedListener(new StandaloneSelectListener(this));
    }

    private void setupLayoutSpinner() {
    	List<LayoutOption> list = new ArrayList<LayoutOption>();

    	// Unlike the size spinners, this loop covers the whole length of layouts and indexes
    	// layout_titles at the same position, so layout_titles must be at least as long.
    	for (int i = 0; i < getResources().getStringArray(R.array.layouts).length; i++) {
    		list.add(
    				new LayoutOption(
    						getResources().getStringArray(R.array.layouts)[i],
    						getResources().getStringArray(R.array.layout_titles)[i])
    				);
    	}

    	layoutSpinner = (Spinner) findViewById(R.id.layoutSpinner);

    	// Uses the drop-down item layout for the closed spinner as well, unlike the other
    	// spinners.
    	layoutAdapter = new ArrayAdapter(this,
    			android.R.layout.simple_spinner_dropdown_item, list);
    	layoutAdapter
    	.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    	layoutSpinner.setAdapter(layoutAdapter);
    	layoutSpinner.setSelection(
    			layoutAdapter.getPosition(
    					new LayoutOption(preferences.getString("pref_keyboard_layout_20100902",
    							"0")
    					)
    			)
    	);
    	layoutSpinner
    	.setOnItemSelectedListener(new KeyboardLayoutSelectedListener(this));
    }

    /**
     * Re-reads every preference key and both background files, overriding what the controls show,
     * so changes saved while this screen was hidden appear on return.
     */
    protected void onResume() {

    	super.onResume();

    	layoutSpinner.setSelection(
    			layoutAdapter.getPosition(new LayoutOption(preferences.getString(
    					"pref_keyboard_layout_20100902", "0")))
    	);
    	// Selecting the value already stored gives StandaloneSelectListener nothing to write,
    	// because it compares against the stored value.
    	standaloneSpinner.setSelection(standaloneAdapter
    			.getPosition(new KeyOption(preferences.getString(
    					"pre_keyboard_standalone_or_withGoogleKeyboard", "0"))));

    	portraitHeightSpinner
    	.setSelection(portraitHeightAdapter
    			.getPosition(new SizeOption(preferences.getString(
    					"portrait_key_height", "1.0"))));
    	portraitSizeSpinner.setSelection(portraitSizeAdapter
    			.getPosition(new SizeOption(preferences.getString(
    					"portrait_key_size", "1.0"))));
    	landscapeHeightSpinner
    	.setSelection(landscapeHeightAdapter
    			.getPosition(new SizeOption(preferences.getString(
    					"landscape_key_height", "1.0"))));
    	landscapeSizeSpinner.setSelection(landscapeSizeAdapter
    			.getPosition(new SizeOption(preferences.getString(
    					"landscape_key_size", "1.0"))));

    	// setChecked notifies NumberCheckListener only when the state actually changes, so an
    	// unchanged preference triggers no hide/show cycle.
    	numberCheckBox
    	.setChecked(Boolean.parseBoolean(preferences.getString(
    			"keyboard_with_number", "false")));
    	keyRectCheckBox.setChecked(Boolean.parseBoolean(preferences.getString(
    			"keyboard_with_key_rect", "false")));

    	// These repeat the loads in setupPortraitBackground and setupLandscapeBackground; a
    	// missing file leaves the view's current image in place.
    	Uri portrait_background = Uri.fromFile(new File(getFilesDir(),
    			"portrait_background"));
    	try {
    		Bitmap background = MediaStore.Images.Media.getBitmap(
    				this.getContentResolver(), portrait_background);
    		portraitBackgroundView.setImageBitmap(background);
    	} catch (IOException e) {
    		Log.d("ThemeSelectionActivity", "catch onResume Exception");
    	}

    	Uri landscape_background = Uri.fromFile(new File(getFilesDir(),
    			"landscape_background"));
    	try {
    		Bitmap background = MediaStore.Images.Media.getBitmap(
    				this.getContentResolver(), landscape_background);
    		landscapeBackgroundView.setImageBitmap(background);
    	} catch (IOException e) {
    		Log.d("ThemeSelectionActivity", "catch onResume Exception");
    	}

    }
    
    // ------------------------- Show / Hide Keyboard -------------------------

    final void showKeyboard() {

	  // focusInput takes focus first, so the task posted 50 ms later has a field to show the
	  // keyboard for.
	  focusInput.requestFocus();
	  focusInput.postDelayed(new ShowSoftInputRunnable(this), 50);
	}
	
	final void hideKeyboard() {
	
	  final View currentFocus = getCurrentFocus();
	  if (currentFocus != null) {
		// The view focused now is captured for the task, which runs 50 ms later; a hide and a show
		// requested in the same callback therefore run in the order they were requested.
		focusInput.postDelayed(new HideSoftInputRunnable(this, currentFocus), 50);
	  }
	}
}
