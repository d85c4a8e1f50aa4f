package com.normenex.boshiamyime.integrated;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.LatinKeyboardView;
import com.valnebex.keyboard.Key;
import com.valnebex.keyboard.theme.ThemeSelectionActivity;
import com.valnebex.w.license.stub.LicenseServerStandIn;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The start: Robolectric, standing in for Android, creates the input method service as the host
 * does, gives it an input connection and opens its input view, then opens the settings and theme
 * screens. Each is saved as a PNG under target/ (drawn by PictureCanvas below, since Robolectric's
 * default graphics paint next to nothing) and the texts each one shows are printed. The license
 * server stand-in answers the input method's check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.MediaWithoutStandIn.class)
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
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        EditText editor = new EditText(context);
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);
        View input = ime.onCreateInputView();
        ime.onStartInputView(info, false);
        // The license check runs beside the keyboard; its bubble follows when it is done.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        show("keyboard", input);
        LatinKeyboardView keyboard = (LatinKeyboardView) input.findViewById(R.id.keyboard);
        StringBuilder labels = new StringBuilder("  keys:");
        for (Object key : keyboard.getKeyboard().getKeys()) {
            labels.append(' ').append(((Key) key).label);
        }
        System.out.println(labels);
    }

    /**
     * Lays the view out at the screen's width (a screen whose list or scroll view holds more than
     * fits as if the screen were taller, so that the picture shows it whole), saves its picture and
     * prints its texts.
     */
    private void show(String name, View view) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        while (scrolls(view) && height < 5000) {
            height += 50;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        PictureCanvas canvas = new PictureCanvas(view.getWidth(), view.getHeight());
        view.draw(canvas);
        canvas.paintTexts(view);
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        ImageIO.write(canvas.image, "png", file);
        System.out.println(name + ": " + file + " (" + view.getWidth() + "x" + view.getHeight() + ")");
        printTexts(view);
    }

    /** Whether a shown list or scroll view in the view holds more than fits. */
    private boolean scrolls(View view) {
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
            return false;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (scrolls(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return view.canScrollVertically(1);
    }

    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof Spinner) {
            System.out.println("  [" + ((Spinner) view).getSelectedItem() + " ▾]");
            return;
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println("  [image]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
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
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Robolectric's default (legacy) graphics note what a Canvas is asked to draw but paint almost
     * no pixels (no translation or clipping, no nine-patches, no text); this Canvas paints the same
     * calls with Java's 2D graphics, text in the CJK font that Robolectric's native runtime jar
     * carries. Vector drawables draw natively only, so they stay out.
     */
    private static final class PictureCanvas extends Canvas {
        private static Font font;
        final BufferedImage image;
        private final Deque<Graphics2D> saved = new ArrayDeque<>();
        private Graphics2D g;

        PictureCanvas(int width, int height) throws Exception {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setClip(0, 0, width, height);
            if (font == null) {
                try (InputStream in = Start.class.getResourceAsStream("/fonts/NotoSansCJK-Regular.ttc")) {
                    for (Font f : in == null ? new Font[] {new Font(Font.SANS_SERIF, Font.PLAIN, 1)} : Font.createFonts(in)) {
                        if (font == null || f.getFontName().contains("TC")) {
                            font = f;
                        }
                    }
                }
            }
        }

        @Override public int save() { saved.push(g); g = (Graphics2D) g.create(); return saved.size(); }
        @Override public int save(int flags) { return save(); }
        @Override public int saveLayer(float l, float t, float r, float b, Paint p, int flags) { return save(); }
        @Override public int saveLayerAlpha(float l, float t, float r, float b, int alpha, int flags) { return save(); }
        @Override public void restore() { g.dispose(); g = saved.pop(); }
        @Override public int getSaveCount() { return saved.size() + 1; }
        @Override public void restoreToCount(int count) { while (saved.size() >= count) restore(); }
        @Override public void translate(float dx, float dy) { g.translate(dx, dy); }
        @Override public void scale(float sx, float sy) { g.scale(sx, sy); }
        @Override public void concat(android.graphics.Matrix m) { float[] v = new float[9]; m.getValues(v); g.transform(new AffineTransform(v[0], v[3], v[1], v[4], v[2], v[5])); }
        @Override public boolean clipRect(float l, float t, float r, float b) { g.clip(new Rectangle2D.Float(l, t, r - l, b - t)); return !g.getClipBounds().isEmpty(); }
        @Override public boolean clipRect(int l, int t, int r, int b) { return clipRect((float) l, t, r, b); }
        @Override public boolean clipRect(Rect r) { return clipRect(r.left, r.top, r.right, r.bottom); }
        @Override public boolean clipRect(RectF r) { return clipRect(r.left, r.top, r.right, r.bottom); }
        @Override public boolean quickReject(float l, float t, float r, float b) { return !g.getClip().intersects(l, t, r - l, b - t); }
        @Override public boolean getClipBounds(Rect r) { java.awt.Rectangle c = g.getClipBounds(); r.set(c.x, c.y, c.x + c.width, c.y + c.height); return !c.isEmpty(); }
        @Override public void drawColor(int color) { g.setColor(new Color(color, true)); g.fill(g.getClip()); }
        @Override public void drawRect(float l, float t, float r, float b, Paint p) { shape(new Rectangle2D.Float(l, t, r - l, b - t), p); }
        @Override public void drawRect(Rect r, Paint p) { drawRect(r.left, r.top, r.right, r.bottom, p); }
        @Override public void drawRect(RectF r, Paint p) { drawRect(r.left, r.top, r.right, r.bottom, p); }
        @Override public void drawRoundRect(float l, float t, float r, float b, float rx, float ry, Paint p) { shape(new RoundRectangle2D.Float(l, t, r - l, b - t, 2 * rx, 2 * ry), p); }
        @Override public void drawRoundRect(RectF r, float rx, float ry, Paint p) { drawRoundRect(r.left, r.top, r.right, r.bottom, rx, ry, p); }
        @Override public void drawBitmap(Bitmap b, float x, float y, Paint p) { image(b, new RectF(x, y, x + b.getWidth(), y + b.getHeight()), p, 0); }
        @Override public void drawBitmap(Bitmap b, Rect src, Rect d, Paint p) { image(b, new RectF(d), p, 0); }
        @Override public void drawBitmap(Bitmap b, Rect src, RectF d, Paint p) { image(b, d, p, 0); }
        @Override public void drawPatch(NinePatch n, Rect d, Paint p) { drawPatch(n, new RectF(d), p); }
        @Override public void drawPatch(NinePatch n, RectF d, Paint p) { image(n.getBitmap(), d, p, Math.min(n.getWidth(), n.getHeight()) / 3); }

        /** Text a view draws itself, as the keyboard its labels (a TextView's layout draws with text runs, left out). */
        @Override public void drawText(String s, float x, float y, Paint p) {
            g.setFont(font.deriveFont(p.getTextSize()));
            float width = g.getFontMetrics().stringWidth(s);
            g.setColor(new Color(p.getColor(), true));
            g.drawString(s, x - (p.getTextAlign() == Paint.Align.CENTER ? width / 2 : p.getTextAlign() == Paint.Align.RIGHT ? width : 0), y);
        }

        private void shape(Shape shape, Paint p) {
            if (p.getShader() == null) {
                g.setColor(new Color(p.getColor(), true));
                g.setStroke(new BasicStroke(Math.max(1f, p.getStrokeWidth())));
                if (p.getStyle() == Paint.Style.STROKE) {
                    g.draw(shape);
                } else {
                    g.fill(shape);
                }
            }
        }

        /**
         * Draws the bitmap over the rectangle, tinted as its paint says. Legacy bitmaps keep no
         * nine-patch chunk, so a nine-patch keeps a border of a third of its smaller side unstretched.
         */
        private void image(Bitmap bitmap, RectF d, Paint p, int border) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            if (p != null && p.getColorFilter() instanceof BlendModeColorFilter) {
                int tint = ((BlendModeColorFilter) p.getColorFilter()).getColor();
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = ((pixels[i] >>> 24) * (tint >>> 24) / 255) << 24 | tint & 0xFFFFFF;
                }
            }
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            img.setRGB(0, 0, w, h, pixels, 0, w);
            int l = Math.round(d.left), t = Math.round(d.top), r = Math.round(d.right), b = Math.round(d.bottom);
            int[] sx = {0, border, w - border, w}, sy = {0, border, h - border, h};
            int[] dx = {l, l + border, r - border, r}, dy = {t, t + border, b - border, b};
            for (int i = 0; i < 9; i++) {
                g.drawImage(img, dx[i % 3], dy[i / 3], dx[i % 3 + 1], dy[i / 3 + 1], sx[i % 3], sy[i / 3], sx[i % 3 + 1], sy[i / 3 + 1], null);
            }
        }

        /**
         * Paints over a drawn view what the legacy graphics leave out: each TextView's text (or
         * hint) in its colour and size on its baseline, a box (filled when checked) for each check
         * box and an arrow for each spinner, the last two being vector drawables. Legacy text
         * measures about a pixel a character, so texts may run past their narrow views.
         */
        void paintTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                boolean hint = text.getText().length() == 0;
                CharSequence shown = hint ? text.getHint() : text.getText();
                g.setFont(font.deriveFont(text.getTextSize()));
                g.setColor(new Color(hint ? text.getCurrentHintTextColor() : text.getCurrentTextColor(), true));
                if (shown != null) {
                    g.drawString(shown.toString(), text.getCompoundPaddingLeft(), text.getBaseline());
                }
            }
            if (view instanceof CompoundButton && ((CompoundButton) view).getButtonDrawable() != null) {
                Rect box = new Rect(((CompoundButton) view).getButtonDrawable().getBounds());
                box.inset(box.width() / 4, box.height() / 4);
                g.setStroke(new BasicStroke(2f));
                g.draw(new Rectangle2D.Float(box.left, box.top, box.width(), box.height()));
                if (((CompoundButton) view).isChecked()) {
                    g.fill(new Rectangle2D.Float(box.left + 3, box.top + 3, box.width() - 6, box.height() - 6));
                }
            }
            if (view instanceof Spinner) {
                int x = view.getWidth() - 24, y = view.getHeight() / 2;
                g.setColor(Color.GRAY);
                g.fillPolygon(new int[] {x - 5, x + 5, x}, new int[] {y - 3, y - 3, y + 3}, 3);
            }
            if (view instanceof ViewGroup) {
                clipRect(view.getScrollX(), view.getScrollY(), view.getScrollX() + view.getWidth(), view.getScrollY() + view.getHeight());
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View child = ((ViewGroup) view).getChildAt(i);
                    int count = save();
                    translate(child.getLeft() - child.getScrollX(), child.getTop() - child.getScrollY());
                    paintTexts(child);
                    restoreToCount(count);
                }
            }
        }
    }
}
