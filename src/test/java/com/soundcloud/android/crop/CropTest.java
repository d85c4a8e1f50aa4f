/*
 * Tests the crop screen reached from BackgroundPickerActivity under Robolectric. A 200x100 image,
 * red on the left half and blue on the right, is picked; the picker is expected to start
 * CropImageActivity for a result, and the tests then drag the highlight with touch events scaled
 * from image pixels to view pixels. Clicking Done writes the crop to the cache dir, scaled down to
 * the size set through OrientationUtil when the crop is larger, and the written pixels are
 * checked. Cancel and an unreadable source are checked through result codes, with the error
 * message passed back to the picker as a toast.
 */
package com.soundcloud.android.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.normenex.boshiamyime.integrated.R;
import com.valnebex.keyboard.config.OrientationUtil;
import com.valnebex.keyboard.theme.BackgroundPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    /**
     * Kept so the error test can hand the crop result back to the same picker.
     */
    private BackgroundPickerActivity picker;

    /** A 200x100 PNG in the cache dir: left half red, right half blue. */
    private static Uri image() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        int[] blue = new int[100 * 100];
        Arrays.fill(blue, Color.BLUE);
        // Fills a 100x100 block starting at x 100 with stride 100, making the right half blue.
        bitmap.setPixels(blue, 0, 100, 100, 0, 100, 100);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks the image in BackgroundPickerActivity and opens the crop screen it starts. */
    private CropImageActivity cropScreen(Uri picked) throws Exception {
        // The extra asks for a portrait background, so the portrait size set through
        // OrientationUtil applies.
        picker = Robolectric.buildActivity(BackgroundPickerActivity.class, new Intent()
                .putExtra("pickup_background_for", "background_for_portrait")).setup().get();
        // Stands in for the gallery returning the picked URI; the picker then has to start the
        // crop screen for REQUEST_CROP.
        shadowOf(picker).callOnActivityResult(Crop.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, started.requestCode);
        assertEquals(CropImageActivity.class.getName(), started.intent.getComponent().getClassName());
        return open(started.intent);
    }

    private static CropImageActivity open(Intent intent) throws Exception {
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // Waits at most 500 rounds of a 10 ms sleep plus looper time until the crop view exists,
        // or until the activity finishes, as it does for an unreadable source.
        for (int i = 0; i < 500 && crop.cropView == null && !crop.isFinishing(); i++) idle(10);
        return crop;
    }

    private static void idle(long sleepMs) throws Exception {
        Thread.sleep(sleepMs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Drags on the crop view from (x, y) by (dx, dy) image pixels, in view pixels. */
    private static void drag(CropImageActivity crop, float x, float y, float dx, float dy) throws Exception {
        // View pixels per image pixel: a 160-pixel drawRect over an 80-pixel cropRect gives 2, so
        // a drag of -20 image pixels moves 40 view pixels.
        float scale = crop.cropView.drawRect.width() / crop.cropView.cropRect.width();
        touch(crop, MotionEvent.ACTION_DOWN, x, y);
        touch(crop, MotionEvent.ACTION_MOVE, x + dx * scale, y + dy * scale);
        touch(crop, MotionEvent.ACTION_UP, x + dx * scale, y + dy * scale);
        idle(0);
    }

    private static void touch(CropImageActivity crop, int action, float x, float y) {
        // Sent straight to the image view's touch handler, bypassing view dispatch.
        crop.imageView.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Clicks Done and reads the written crop. */
    private static Bitmap done(CropImageActivity crop) throws Exception {
        crop.findViewById(R.id.crop_done_button).performClick();
        // Saving may finish later, so the loop waits for the activity to finish before the result
        // is read.
        for (int i = 0; i < 500 && !crop.isFinishing(); i++) idle(10);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri output = shadowOf(crop).getResultIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output always goes to the file "cropped" in the cache dir.
        assertEquals(Uri.fromFile(new File(crop.getCacheDir(), "cropped")), output);
        try (InputStream in = crop.getContentResolver().openInputStream(output)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void pickedImageCropsTheDraggedHighlightWithinTheCropSize() throws Exception {
        // The crop size for portrait backgrounds is 60x40.
        OrientationUtil.setKeybaord_portrait_rect(60, 40);
        CropImageActivity crop = cropScreen(image());
        // An 80x80 highlight centred in the 200x100 image: left (200 - 80) / 2 = 60, top (100 -
        // 80) / 2 = 10.
        assertEquals(new RectF(60, 10, 140, 90), crop.cropView.cropRect);

        Rect onScreen = crop.cropView.drawRect;
        // Dragging from the centre moves the whole highlight 20 pixels left, keeping its size.
        drag(crop, onScreen.centerX(), onScreen.centerY(), -20, 0);
        assertEquals(new RectF(40, 10, 120, 90), crop.cropView.cropRect);

        onScreen = crop.cropView.drawRect;
        // Dragging the right edge 10 pixels out grows both sides by 10: 40..120 becomes 30..130,
        // height unchanged.
        drag(crop, onScreen.right, onScreen.centerY(), 10, 0);
        assertEquals(new RectF(30, 10, 130, 90), crop.cropView.cropRect);

        // 100x80 scaled down to fit 60x40: 50x40, its left 70% red and the rest blue.
        Bitmap written = done(crop);
        assertEquals(50, written.getWidth());
        assertEquals(40, written.getHeight());
        // Each output pixel covers 2 source pixels: x 30 maps to 30 + 60 = 90, still red; x 40
        // maps to 30 + 80 = 110, blue.
        assertEquals(Color.RED, written.getPixel(30, 20));
        assertEquals(Color.BLUE, written.getPixel(40, 20));
    }

    @Test
    public void cancelReturnsCanceled() throws Exception {
        CropImageActivity crop = cropScreen(image());
        crop.findViewById(R.id.crop_cancel_button).performClick();
        // Cancel finishes the screen at once with RESULT_CANCELED and writes nothing.
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void unreadableSourceReturnsErrorThatThePickerShows() throws Exception {
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png");
        // The missing file makes the crop screen finish on its own with RESULT_ERROR.
        CropImageActivity crop = cropScreen(Uri.fromFile(missing));
        assertTrue(crop.isFinishing());
        assertEquals(Crop.RESULT_ERROR, shadowOf(crop).getResultCode());

        Intent result = shadowOf(crop).getResultIntent();
        String message = Crop.getError(result).getMessage();
        // The error carried in the result names the file that could not be read.
        assertTrue(message.contains("missing.png"));
        // Passing the error result back to the picker has to show that same message as a toast.
        shadowOf(picker).callOnActivityResult(Crop.REQUEST_CROP, Crop.RESULT_ERROR, result);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMoveStaysInsideTheImageAndASmallCropIsNotScaled() throws Exception {
        // A crop size larger than any crop means the written image keeps the crop's own size.
        OrientationUtil.setKeybaord_portrait_rect(1000, 1000);
        CropImageActivity crop = cropScreen(image());
        Rect onScreen = crop.cropView.drawRect;
        drag(crop, onScreen.centerX(), onScreen.centerY(), 500, 500);
        // The move is clamped to the image: the 80x80 highlight stops with its right edge at 200
        // and bottom at 100.
        assertEquals(new RectF(120, 20, 200, 100), crop.cropView.cropRect);

        // A touch outside the highlight moves nothing.
        drag(crop, 1, 1, 30, 30);
        // The drag started at (1, 1), outside the highlight, so nothing moved.
        assertEquals(new RectF(120, 20, 200, 100), crop.cropView.cropRect);

        Bitmap written = done(crop);
        assertEquals(80, written.getWidth());
        assertEquals(80, written.getHeight());
        // The crop starts at image x 120, in the blue half, and is written unscaled at 80x80.
        assertEquals(Color.BLUE, written.getPixel(0, 0));
    }

    @Test
    public void cornerGrowsBothSidesUpToTheImageAndAspectHolds() throws Exception {
        CropImageActivity crop = cropScreen(image());
        Rect onScreen = crop.cropView.drawRect;
        // Dragging the top-left corner grows both sides: 5 pixels each side horizontally gives
        // 55..145, while the upward pull is clamped to the full height 0..100.
        drag(crop, onScreen.left, onScreen.top, -5, -500);
        assertEquals(new RectF(55, 0, 145, 100), crop.cropView.cropRect);

        crop = open(new Intent(crop, CropImageActivity.class).setData(image())
                .putExtra("aspect_x", 2).putExtra("aspect_y", 1));
        // The highlight starts 80 by 40, centred: left (200 - 80) / 2 = 60, top (100 - 40) / 2 =
        // 30.
        assertEquals(new RectF(60, 30, 140, 70), crop.cropView.cropRect);
        onScreen = crop.cropView.drawRect;
        drag(crop, onScreen.right, onScreen.centerY(), 10, 0);
        // Widening the right edge by 10 grows width to 100 on both sides, and the height follows
        // the aspect to 50, centred at 25..75.
        assertEquals(new RectF(50, 25, 150, 75), crop.cropView.cropRect);
    }
}
