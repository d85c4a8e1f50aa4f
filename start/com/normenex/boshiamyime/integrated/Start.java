/*
 * Runs the whole program once under Robolectric and writes its screens as pictures. start() makes
 * the package's data folder and starts LicenseServerStandIn before anything else. It then shows
 * the keyboard, the settings screen and the theme screen in that order, and stops the server in
 * finally so that port 80 is freed even when a screen fails. show() lays a view out and grows it
 * until no visible list or scroll view in it has more to show, then draws it into
 * target/<name>.png. MediaWithoutStandIn replaces MediaStore.Images.Media.getBitmap for the whole
 * class through @Config.
 */
package com.normenex.boshiamyime.integrated;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.inputmethod.latin.LatinIME;
import com.valnebex.keyboard.theme.ThemeSelectionActivity;
import com.valnebex.w.license.stub.LicenseServerStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The start: Robolectric, standing in for Android, creates the input method service as the host
 * does, gives it an input connection and opens its input view, then opens the settings and theme
 * screens. Each is saved as a PNG under target/, drawn by Robolectric's native graphics. The license
 * server stand-in answers the input method's check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.MediaWithoutStandIn.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Android creates the package's data folder, where the phrase store keeps its database.
        new File("/data/data/" + context.getPackageName()).mkdirs();
        LicenseServerStandIn.start();
        try {
            showKeyboard(context);
            Activity settings = Robolectric.buildActivity(LatinIMESettings.class).setup().get();
            show("settings", settings.getWindow().getDecorView());
            Activity theme = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
            show("theme", theme.getWindow().getDecorView());
        } finally {
            LicenseServerStandIn.stop();
        }
    }

    private void showKeyboard(Context context) throws Exception {
        // Only create() is run; the input connection and the input view are set up by hand below.
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        EditText editor = new EditText(context);
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);
        View input = ime.onCreateInputView();
        ime.onStartInputView(info, false);
        // The license check runs beside the keyboard; its bubble follows when it is done.
        Thread.sleep(2000);
        // After the wait, idling the main looper runs whatever the license check posted there, so
        // the picture includes its result.
        shadowOf(Looper.getMainLooper()).idle();
        show("keyboard", input);
    }

    /**
     * Lays the view out at the screen's width (a screen whose list or scroll view holds more than
     * fits as if the screen were taller, so that the picture shows it whole) and saves its picture.
     */
    private void show(String name, View view) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        // Activities come laid out from setup(), but the keyboard's input view is in no window and
        // still has width 0, so only it is measured here; AT_MOST lets it keep a height shorter
        // than the screen.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // The height restarts from the screen's and grows by 50 pixels at a time with EXACTLY.
        // From an 800-pixel screen that gives 850, 900 and so on, with at most 84 steps before the
        // 5000 cap ends the loop, even if something still scrolls.
        while (scrolls(view) && height < 5000) {
            height += 50;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        // createBitmap throws for a zero width or height, so the view must have a size by this
        // point.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + ": " + file + " (" + view.getWidth() + "x" + view.getHeight() + ")");
    }

    /** Whether a shown list or scroll view in the view holds more than fits. */
    private boolean scrolls(View view) {
        // Hidden views, and views that are not groups, count as not scrolling, even one that could
        // scroll by itself.
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
            return false;
        }
        // Descendants are searched first, depth first, and the first one that can scroll ends the
        // search.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (scrolls(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        // Direction 1 asks whether there is more content below the current position.
        return view.canScrollVertically(1);
    }

    /**
     * Robolectric's MediaStore gives a blank 100x100 bitmap for any address, so the theme screen
     * would swap its background placeholders for blanks; Android reads the file, and fails (the
     * placeholder stays) when the user has picked no background.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaWithoutStandIn {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                // decodeStream gives null for data it cannot decode, and that null is returned as
                // the bitmap.
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
