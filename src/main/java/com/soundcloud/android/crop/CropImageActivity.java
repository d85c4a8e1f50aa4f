/*
 * Lets the user pick part of an image and writes that part out. onCreate reads the aspect, size
 * limit and output Uri from the launching Intent, decodes the data Uri with its EXIF rotation into
 * rotateBitmap, shows it, and starts a thread that places the default highlight, which ends up in
 * cropView. Done runs onSaveClicked, which crops on a worker thread and posts back to handler.
 * Both outcomes end the activity, with RESULT_OK and the output Uri or with Crop.RESULT_ERROR and
 * the Throwable. CropImageView reads the saving flag through isSaving and ignores touches during
 * the write.
 */
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.normenex.boshiamyime.integrated.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the source image with a crop highlight; Done writes the highlighted part, scaled down to
 * the largest size asked for, as a PNG to the output Uri.
 */
public class CropImageActivity extends Activity {

    /**
     * Bound to the main looper, so work posted from the load and save threads, including finish,
     * runs on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    CropImageView imageView;
    RotateBitmap rotateBitmap;
    /** Aspect x and y of the highlight; 0 leaves it free. */
    int aspectX;
    int aspectY;
    HighlightView cropView;

    /**
     * Upper bounds for the written crop's width and height; scaling applies only when both are
     * above 0.
     */
    private int maxX;
    private int maxY;
    private Uri saveUri;
    /**
     * Set by onSaveClicked and never reset here, since the activity finishes after either outcome.
     */
    private boolean saving;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        imageView = (CropImageView) findViewById(R.id.crop_view);
        imageView.setRecycler(new BitmapRecycler(this));
        findViewById(R.id.crop_cancel_button).setOnClickListener(new CancelClickListener(this));
        findViewById(R.id.crop_done_button).setOnClickListener(new DoneClickListener(this));

        Intent intent = getIntent();
        aspectX = intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0);
        aspectY = intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0);
        maxX = intent.getIntExtra(Crop.EXTRA_MAX_X, 0);
        maxY = intent.getIntExtra(Crop.EXTRA_MAX_Y, 0);
        saveUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // OutOfMemoryError is caught too, since decoding a large image can exhaust the heap; the
        // activity then ends with an error instead of crashing.
        try {
            rotateBitmap = load(intent.getData());
        } catch (Exception | OutOfMemoryError e) {
            finishWithError(e);
            // Returning skips showing the image and placing a highlight.
            return;
        }
        imageView.setImageRotateBitmapResetBase(rotateBitmap, true);
        // Places the default highlight once the image shows.
        new Thread(new HighlightStarter(this)).start();
    }

    /**
     * Opens the Uri twice because decodeStream reads the first stream to its end, so ExifInterface
     * needs a fresh one. decodeStream returns null for data it cannot decode, and that becomes an
     * IOException with the crop_unreadable text.
     */
    private RotateBitmap load(Uri source) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) throw new IOException(getString(R.string.crop_unreadable));
        try (InputStream in = getContentResolver().openInputStream(source)) {
            return new RotateBitmap(bitmap, rotationOf(new ExifInterface(in)));
        }
    }

    /**
     * Only the three pure rotation tags map to degrees; a missing tag, the normal tag and mirrored
     * orientations all give 0.
     */
    private static int rotationOf(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * True while the crop is being written.
     */
    boolean isSaving() {
        return saving;
    }

    /**
     * Crops the highlighted part and writes it off the main thread; SaveDoneRunnable ends the save.
     */
    void onSaveClicked() {
        // Does nothing until MakeDefaultRunnable has set cropView, and ignores repeated taps while
        // a save is underway.
        if (cropView == null || saving) return;
        saving = true;
        final Rect crop = new Rect();
        // The rect is rounded to whole image pixels on the main thread, so the worker reads this
        // copy and not cropView.
        cropView.cropRect.round(crop);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap cropped = crop(crop);
                    try (OutputStream out = getContentResolver().openOutputStream(saveUri)) {
                        cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    // The bitmap goes back to the main thread only after the stream is closed, so
                    // the file is written by the time finishWithOutput returns the Uri.
                    handler.post(new SaveDoneRunnable(CropImageActivity.this, cropped));
                } catch (final Exception | OutOfMemoryError e) {
                    // setResult and finish run through handler so they happen on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishWithError(e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The part of the (rotated) image inside crop, scaled down to fit maxX by maxY.
     */
    private Bitmap crop(Rect crop) {
        // Example: a 400 by 300 bitmap at 90 degrees is shown as 300 by 400. A crop of (0, 0, 100,
        // 50) there maps back to bitmap pixels (0, 200, 50, 300), 50 wide and 100 tall;
        // createBitmap cuts that and applies rotate again, giving 100 by 50.
        Matrix rotate = rotateBitmap.getRotateMatrix();
        // The bitmap's own pixels under crop.
        Matrix toBitmap = new Matrix();
        rotate.invert(toBitmap);
        RectF area = new RectF(crop);
        toBitmap.mapRect(area);
        Bitmap cropped = Bitmap.createBitmap(rotateBitmap.getBitmap(), Math.round(area.left), Math.round(area.top),
                Math.round(area.width()), Math.round(area.height()), rotate, true);
        int width = cropped.getWidth();
        int height = cropped.getHeight();
        // Example: a 2000 by 1000 crop with limits of 500 and 500 gives scale min(0.25, 0.5) =
        // 0.25 and a result of 500 by 250; Math.max keeps each side at least 1 pixel.
        if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
            float scale = Math.min((float) maxX / width, (float) maxY / height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return cropped;
    }

    /**
     * Shows the written crop alone (BitmapRecycler recycles the source), returns the output Uri,
     * and lets ClearImageRunnable drop the crop.
     */
    void finishWithOutput(Bitmap cropped) {
        // Clearing the highlights first stops onDraw from painting the old rect over the crop.
        imageView.highlightViews.clear();
        imageView.setImageRotateBitmapResetBase(new RotateBitmap(cropped, 0), true);
        handler.post(new ClearImageRunnable(this, cropped));
        setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, saveUri));
        finish();
    }

    /**
     * The Throwable travels as a Serializable extra under Crop.EXTRA_ERROR.
     */
    private void finishWithError(Throwable error) {
        setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, error));
        finish();
    }
}
