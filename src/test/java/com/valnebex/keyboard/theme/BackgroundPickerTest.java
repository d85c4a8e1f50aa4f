/*
 * Follows the theme screen's background images into BackgroundPickerActivity: the orientation
 * question, keyboard measurement through KeyboardLayoutListener, the image pick request,
 * brightness filtering and the saved result. Answering yes shows the soft keyboard. The listener
 * then compares a root view's size with its visible frame, stores the keyboard size in
 * OrientationUtil for the target orientation, and starts the pick with Crop.REQUEST_PICK. A
 * cropped image is shown, filtered by the brightness bar, and written on confirm to the files
 * directory under the target's name. The theme screen loads that file again when it resumes.
 */
package com.valnebex.keyboard.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.normenex.boshiamyime.integrated.R;
import com.soundcloud.android.crop.Crop;
import com.valnebex.keyboard.config.OrientationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPickerTest {

    /**
     * The intent's pickup_background_for extra tells the picker which orientation's background to
     * pick.
     */
    private static BackgroundPickerActivity picker(Intent intent) {
        return Robolectric.buildActivity(BackgroundPickerActivity.class, intent).setup().get();
    }

    /** Taps the picker's image and answers the orientation question. */
    private static void answer(BackgroundPickerActivity picker, int button) {
        // Tapping the image asks the orientation question first. After a button is pressed, 100 ms
        // of looper time lets the work that button posted run.
        picker.findViewById(R.id.candidatePageBox).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(picker.getString(R.string.orientation_changed_message),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Only valid while the view holds a BitmapDrawable, as the picker's image box and the theme
     * images do.
     */
    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static String description(ImageView view) {
        // Robolectric bitmaps carry a description of how they were made, and the tests read that
        // description instead of pixels.
        return shadowOf(bitmap(view)).getDescription();
    }

    /** A root view of the given size whose lowest pixels, keyboard high, the soft keyboard covers. */
    private static View rootUnderKeyboard(Context context, int width, int height, int keyboard) {
        // The visible frame is width by height minus keyboard. For 320 by 470 with a keyboard of
        // 300, the frame is 170 high, and the expected keyboard size is 320 wide by 300 high.
        View root = new View(context) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect frame) {
                frame.set(0, 0, width, height - keyboard);
            }
        };
        // The root is laid out at full size, so its own height is the whole screen against which
        // the visible frame is measured.
        root.layout(0, 0, width, height);
        return root;
    }

    @Test
    public void themeBackgroundsOpenThePickerAndYesMeasuresTheKeyboardThenPicks() {
        ThemeSelectionActivity theme = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
        // Each background image opens the picker with its own target. getNextStartedActivity
        // removes the intent it returns, so the landscape intent is taken before the portrait
        // click.
        theme.findViewById(R.id.landscape_background).performClick();
        assertEquals("background_for_landscape",
                shadowOf(theme).getNextStartedActivity().getStringExtra("pickup_background_for"));
        theme.findViewById(R.id.portrait_background).performClick();
        Intent opened = shadowOf(theme).getNextStartedActivity();
        assertEquals(BackgroundPickerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("background_for_portrait", opened.getStringExtra("pickup_background_for"));

        BackgroundPickerActivity picker = picker(opened);
        answer(picker, AlertDialog.BUTTON_POSITIVE);
        InputMethodManager imm = (InputMethodManager) picker.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Yes must bring up the soft keyboard so that it can be measured.
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // The picker is in portrait here, so only the portrait width and height are filled.
        new KeyboardLayoutListener(picker, rootUnderKeyboard(picker, 320, 470, 300)).onGlobalLayout();
        assertEquals(320, OrientationUtil.getKeybaord_portrait_width());
        assertEquals(300, OrientationUtil.getKeybaord_portrait_height());
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The pick asks for any image type through ACTION_GET_CONTENT.
        assertEquals("image/*", pick.intent.getType());
    }

    @Test
    public void yesTurnsThePickerWhichMeasuresTheTargetOrientationThenPicks() {
        ThemeSelectionActivity theme = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
        theme.findViewById(R.id.landscape_background).performClick();
        ActivityController<BackgroundPickerActivity> controller = Robolectric.buildActivity(
                BackgroundPickerActivity.class, shadowOf(theme).getNextStartedActivity()).setup();
        answer(controller.get(), AlertDialog.BUTTON_POSITIVE);
        // Switching the qualifiers to landscape and passing the new configuration turns the picker
        // as the landscape target requires. Measuring 470 by 320 with a 200-high keyboard leaves a
        // 120-high frame, so 200 is stored as the landscape keyboard height.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());

        new KeyboardLayoutListener(controller.get(), rootUnderKeyboard(controller.get(), 470, 320, 200)).onGlobalLayout();
        assertEquals(470, OrientationUtil.getKeybaord_landscape_width());
        assertEquals(200, OrientationUtil.getKeyboard_landscape_height());
        assertEquals(Crop.REQUEST_PICK, shadowOf(controller.get()).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void noClosesThePicker() {
        // A bare intent with only the target extra is enough. Answering no closes the picker
        // without starting a pick.
        BackgroundPickerActivity picker = picker(new Intent()
                .putExtra("pickup_background_for", "background_for_landscape"));
        answer(picker, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(picker.isFinishing());
    }

    /** Legacy graphics (the default) apply no colour filter to pixels: descriptions tell. */
    @Test
    public void croppedImageShowsBrightensAndIsSavedForTheThemeScreen() throws Exception {
        ActivityController<ThemeSelectionActivity> theme =
                Robolectric.buildActivity(ThemeSelectionActivity.class).setup();
        BackgroundPickerActivity picker = picker(new Intent()
                .putExtra("pickup_background_for", "background_for_portrait"));
        Uri cropped = Uri.fromFile(new File(picker.getCacheDir(), "cropped"));
        // Delivered as though Crop had returned RESULT_OK, with the output Uri in
        // MediaStore.EXTRA_OUTPUT. The shown bitmap must have been decoded from that Uri.
        shadowOf(picker).callOnActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        ImageView shown = picker.findViewById(R.id.candidatePageBox);
        assertTrue(description(shown).startsWith("Bitmap for " + cropped));

        // Each move filters the unfiltered crop once: the offsets never add up.
        SeekBar brightness = picker.findViewById(R.id.brightnessSeekBar);
        // Moving the bar to 0 and then to 300 must leave exactly one ColorMatrixColorFilter on top
        // of the crop.
        brightness.setProgress(0);
        brightness.setProgress(300);
        String filtered = description(shown);
        assertTrue(filtered.contains("for " + cropped) && filtered.endsWith("with ColorMatrixColorFilter"));
        assertEquals(filtered.indexOf("ColorMatrix"), filtered.lastIndexOf("ColorMatrix"));

        // Kept so the test can show that the theme screen swaps in a new bitmap after it resumes.
        Bitmap before = bitmap(theme.get().findViewById(R.id.portrait_background));
        // Confirm finishes the picker with the saved file's Uri as its result and writes an image
        // as wide as the one shown.
        picker.findViewById(R.id.confirmBackground).performClick();
        assertTrue(picker.isFinishing());
        File saved = new File(picker.getFilesDir(), "portrait_background");
        assertEquals(Uri.fromFile(saved),
                shadowOf(picker).getResultIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(bitmap(shown).getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());

        // Pausing and resuming the theme screen makes it load the saved portrait_background file
        // again.
        theme.pause().resume();
        ImageView themeView = theme.get().findViewById(R.id.portrait_background);
        assertNotSame(before, bitmap(themeView));
        assertTrue(description(themeView).startsWith("Bitmap for " + Uri.fromFile(saved)));
    }
}
