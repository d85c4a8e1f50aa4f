package com.normenex.boshiamyime.integrated;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.inputmethod.latin.LatinIME;
import com.valnebex.keyboard.theme.ThemeSelectionActivity;
import com.valnebex.w.license.stub.LicenseServerStandIn;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ProbeStartTmp {
    @Test
    public void probe() throws Exception {
        System.out.println("mode " + org.robolectric.config.ConfigurationRegistry.get(org.robolectric.annotation.GraphicsMode.Mode.class));
        Context context = RuntimeEnvironment.getApplication();
        new File("/data/data/" + context.getPackageName()).mkdirs();
        LicenseServerStandIn.start();
        try {
            LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
            EditText editor = new EditText(context);
            EditorInfo info = new EditorInfo();
            ((InputMethod) ime.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);
            View input = ime.onCreateInputView();
            ime.onStartInputView(info, false);
            Thread.sleep(2000);
            shadowOf(Looper.getMainLooper()).idle();
            probe("keyboard", input);
            Drawable d = context.getDrawable(android.R.drawable.btn_default);
            System.out.println("btn_default " + d + " " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight());
            Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, 60, 40);
            d.draw(new Canvas(b));
            row(b, 20);
            Activity settings = Robolectric.buildActivity(LatinIMESettings.class).setup().get();
            probe("settings", settings.getWindow().getDecorView());
            Activity theme = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
            probe("theme", theme.getWindow().getDecorView());
        } finally {
            LicenseServerStandIn.stop();
        }
    }

    private void probe(String name, View view) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + name + " attached=" + view.isAttachedToWindow() + " " + view.getWidth() + "x" + view.getHeight());
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        dump(view, "");
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/probe-" + name + ".png")) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); } catch (Exception e) { throw new RuntimeException(e); }
        for (int y = 0; y < bitmap.getHeight(); y += 20) {
            row(bitmap, y);
        }
    }

    private void row(Bitmap b, int y) {
        StringBuilder s = new StringBuilder(" y" + y + ":");
        for (int x = 0; x < b.getWidth(); x += b.getWidth() / 8) {
            s.append(' ').append(Integer.toHexString(b.getPixel(x, y)));
        }
        System.out.println(s);
    }

    private void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight()
                + " vis=" + v.getVisibility() + " bg=" + (v.getBackground() == null ? null : v.getBackground().getClass().getSimpleName())
                + " alpha=" + v.getAlpha() + " willNotDraw=" + v.willNotDraw());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), ind + "  ");
            }
        }
    }
}
