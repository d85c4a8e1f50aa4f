/*
 * Checks the theme screen under Robolectric. One test expects the spinner's label and the stored
 * portrait_key_size to come from keyboard_size and portrait_keyboard_size at the same index. The
 * other measures a keyboard through KeyboardVisibilityListener. It then has
 * BackgroundPickerActivity receive a picked image and expects the crop request that follows to be
 * capped at the measured size, so the measurement must come first.
 */
package com.valnebex.keyboard.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import com.normenex.boshiamyime.integrated.R;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreenTest {

  @Test
  public void sizeSpinnersShowLabelsAndStoreNumbers() {
    ThemeSelectionActivity theme = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
    Spinner spinner = (Spinner) theme.findViewById(R.id.portraitSizeSpinner);
    spinner.setSelection(0);
    // The spinner reports a new selection through a posted callback, so the main looper is run
    // before the preference is read.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertEquals(theme.getResources().getStringArray(R.array.keyboard_size)[0],
        spinner.getSelectedItem().toString());
    assertEquals(theme.getResources().getStringArray(R.array.portrait_keyboard_size)[0],
        PreferenceManager.getDefaultSharedPreferences(theme).getString("portrait_key_size", null));
  }

  @Test
  @Config(qualifiers = "land")
  public void keyboardMeasuredOnTheThemeScreenIsTheCropSize() {
    ThemeSelectionActivity theme = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
    // The keyboard covers the lowest 150 of the root view's 320 pixels.
    View root = new View(theme) {
      @Override
      public void getWindowVisibleDisplayFrame(Rect frame) {
        // The visible frame ends at 170 while the root below is 320 tall, so 320 - 170 = 150
        // pixels lie under the keyboard, and its width is the 470 both share.
        frame.set(0, 0, 470, 170);
      }
    };
    root.layout(0, 0, 470, 320);
    // onGlobalLayout is called by hand because the root view is in no window, so no layout pass
    // would call it.
    new KeyboardVisibilityListener(theme, root).onGlobalLayout();

    BackgroundPickerActivity picker = Robolectric.buildActivity(BackgroundPickerActivity.class,
        new Intent().putExtra("pickup_background_for", "background_for_landscape")).setup().get();
    shadowOf(picker).callOnActivityResult(Crop.REQUEST_PICK, Activity.RESULT_OK,
        new Intent().setData(Uri.parse("file:///picked.png")));
    Intent crop = shadowOf(picker).getNextStartedActivity();
    assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
    assertEquals(470, crop.getIntExtra("max_x", 0));
    assertEquals(150, crop.getIntExtra("max_y", 0));
  }
}
