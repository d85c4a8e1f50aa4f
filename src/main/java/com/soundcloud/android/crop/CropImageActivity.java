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

    final Handler 麤 = new Handler(Looper.getMainLooper());
    k 轟;
    l 聶;
    /** Aspect x and y of the highlight; 0 leaves it free. */
    int 龘;
    int 驫;
    o 灥;

    private int maxX;
    private int maxY;
    private Uri saveUri;
    private boolean saving;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        轟 = (k) findViewById(R.id.crop_view);
        轟.setRecycler(new b(this));
        findViewById(R.id.crop_cancel_button).setOnClickListener(new c(this));
        findViewById(R.id.crop_done_button).setOnClickListener(new d(this));

        Intent intent = getIntent();
        龘 = intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0);
        驫 = intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0);
        maxX = intent.getIntExtra(Crop.EXTRA_MAX_X, 0);
        maxY = intent.getIntExtra(Crop.EXTRA_MAX_Y, 0);
        saveUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            聶 = load(intent.getData());
        } catch (Exception | OutOfMemoryError e) {
            finishWithError(e);
            return;
        }
        轟.setImageRotateBitmapResetBase(聶, true);
        // Places the default highlight once the image shows.
        new Thread(new e(this)).start();
    }

    private l load(Uri source) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) throw new IOException(getString(R.string.crop_unreadable));
        try (InputStream in = getContentResolver().openInputStream(source)) {
            return new l(bitmap, rotationOf(new ExifInterface(in)));
        }
    }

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
    boolean 麤() {
        return saving;
    }

    /**
     * Crops the highlighted part and writes it off the main thread; g ends the save.
     */
    void 掱() {
        if (灥 == null || saving) return;
        saving = true;
        final Rect crop = new Rect();
        灥.麤.round(crop);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap cropped = crop(crop);
                    try (OutputStream out = getContentResolver().openOutputStream(saveUri)) {
                        cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    麤.post(new g(CropImageActivity.this, cropped));
                } catch (final Exception | OutOfMemoryError e) {
                    麤.post(new Runnable() {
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
        Matrix rotate = 聶.getRotateMatrix();
        // The bitmap's own pixels under crop.
        Matrix toBitmap = new Matrix();
        rotate.invert(toBitmap);
        RectF area = new RectF(crop);
        toBitmap.mapRect(area);
        Bitmap cropped = Bitmap.createBitmap(聶.龘(), Math.round(area.left), Math.round(area.top),
                Math.round(area.width()), Math.round(area.height()), rotate, true);
        int width = cropped.getWidth();
        int height = cropped.getHeight();
        if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
            float scale = Math.min((float) maxX / width, (float) maxY / height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return cropped;
    }

    static void access$1100(CropImageActivity activity, Bitmap cropped) {
        activity.finishWithOutput(cropped);
    }

    /**
     * Shows the written crop alone (b recycles the source), returns the output Uri, and lets h
     * drop the crop.
     */
    private void finishWithOutput(Bitmap cropped) {
        轟.麤.clear();
        轟.setImageRotateBitmapResetBase(new l(cropped, 0), true);
        麤.post(new h(this, cropped));
        setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, saveUri));
        finish();
    }

    private void finishWithError(Throwable error) {
        setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, error));
        finish();
    }
}
