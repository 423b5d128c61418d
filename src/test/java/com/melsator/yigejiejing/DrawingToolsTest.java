/*
 * Opens the ruler, drawing board and web tools from a plain host activity and checks what each one
 * draws, saves or loads. Native graphics mode makes views render into real bitmaps, and the pixel
 * checks depend on that. The ruler test records draw calls with the Lines canvas and compares tick
 * positions with the millimetre spacing derived from the display's dpi. The board test drives
 * strokes with synthetic touch events and samples the rendered pixels through ink. The web test
 * reads the WebView shadow's last loaded URL and its back calls.
 */
package com.melsator.yigejiejing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melsator.yigejiejing.ui.function.DrawBoardActivity;
import com.melsator.yigejiejing.ui.function.WebActivity;
import com.melsator.yigejiejing.ui.function.ruler.RulerActivity;
import com.melsator.yigejiejing.widget.PaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.melsator.yigejiejing.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ruler, the drawing board and the web tools, each opened from its entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingToolsTest {

    /**
     * Any running activity can start the tools; each launch method gets this host and the test
     * then takes the activity it started with next(...).
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void rulerMarksMillimetresAndCentimetresByTheDisplaysDpi() {
        RulerActivity.launch(host);
        RulerActivity ruler = next(RulerActivity.class);
        View view = ((ViewGroup) ruler.findViewById(android.R.id.content)).getChildAt(0);
        // A real panel's dpi, not its 480 dpi density bucket, and not the same on both axes.
        DisplayMetrics dm = ruler.getResources().getDisplayMetrics();
        float xdpi = dm.xdpi, ydpi = dm.ydpi;
        // Overwritten only for the one draw and put back right after, so nothing else in the test
        // sees the altered metrics.
        dm.xdpi = 403.4F;
        dm.ydpi = 397.6F;
        Lines canvas = new Lines(view);
        view.draw(canvas);
        dm.xdpi = xdpi;
        dm.ydpi = ydpi;
        // Pixels per millimetre on each axis: 403.4 / 25.4 ≈ 15.88 horizontally and 397.6 / 25.4 ≈
        // 15.65 vertically.
        float mmX = 403.4F / 25.4F, mmY = 397.6F / 25.4F;
        List<float[]> left = new ArrayList<>(), top = new ArrayList<>();
        // A line with equal y ends is horizontal, so it is a tick on the left edge; every other
        // line counts as a tick along the top edge.
        for (float[] l : canvas.lines) (l[1] == l[3] ? left : top).add(l);
        // Left ticks start at 0 mm, so a view 1000 px high holds (int) (1000 / 15.65) + 1 = 64 of
        // them; top ticks start at 1 mm, hence no + 1.
        assertEquals((int) (view.getHeight() / mmY) + 1, left.size());
        assertEquals((int) (view.getWidth() / mmX), top.size());
        for (int mm = 0; mm < left.size(); mm++) {
            float[] l = left.get(mm);
            assertEquals(mm * mmY, l[1], 0.01);
            assertEquals(0, l[0], 0);
            // A left tick runs across the x axis, so its millimetre length is scaled by mmX; top
            // ticks below use mmY for the same reason.
            assertEquals(length(mm) * mmX, l[2], 0.01);
        }
        for (int mm = 1; mm <= top.size(); mm++) {
            float[] l = top.get(mm - 1);
            assertEquals(mm * mmX, l[0], 0.01);
            assertEquals(length(mm) * mmY, l[3] - l[1], 0.01);
        }
        // Only checks that these labels appear among the drawn texts, not where they were drawn.
        assertTrue(canvas.texts.containsAll(List.of("1", "2", "3", "cm")));
    }

    /**
     * Tick length in millimetres: 6 at each centimetre (0 included), 4.5 at each half centimetre,
     * 3 otherwise; for example 10 gives 6, 15 gives 4.5 and 7 gives 3.
     */
    private static float length(int mm) {
        return mm % 10 == 0 ? 6 : mm % 5 == 0 ? 4.5F : 3;
    }

    @Test
    public void drawBoardUndoesRedoesErasesClearsAndSaves() throws Exception {
        DrawBoardActivity.launch(host);
        DrawBoardActivity board = next(DrawBoardActivity.class);
        View root = board.getWindow().getDecorView();
        PaintView paint = board.findViewById(R.id.pain_view);
        // The first stroke runs along the middle row from a quarter to three quarters of the
        // width, so (w / 2, y) is its centre and serves as the probe point.
        int w = paint.getWidth(), y = paint.getHeight() / 2;
        stroke(paint, w / 4, y, w * 3 / 4, y);
        assertTrue(ink(paint, w / 2, y));
        click(text(root, "撤销"));
        assertFalse(ink(paint, w / 2, y));
        click(text(root, "恢复"));
        assertTrue(ink(paint, w / 2, y));
        click(text(root, "橡皮擦"));
        // A vertical eraser pass through the centre clears (w / 2, y) but leaves the line near its
        // left end at w / 4 + 4 still dark.
        stroke(paint, w / 2, y - 40, w / 2, y + 40);
        assertFalse(ink(paint, w / 2, y));
        assertTrue(ink(paint, w / 4 + 4, y));
        click(text(root, "画笔"));
        stroke(paint, w / 4, y + 60, w * 3 / 4, y + 60);
        assertTrue(ink(paint, w / 2, y + 60));

        // The saved picture is expected as the only file in the public DCIM folder.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        click(text(root, "保存"));
        // Waits until the 保存成功 toast has appeared before reading the folder.
        waitFor(() -> ShadowToast.showedToast("保存成功"));
        assertEquals(1, dcim.listFiles().length);
        byte[] png = Files.readAllBytes(dcim.listFiles()[0].toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(w, saved.getWidth());
        // In the PNG the left part of the line stays dark, while the erased centre and the point
        // 30 px below it are white.
        assertTrue(Color.red(saved.getPixel(w / 4 + 4, y)) < 128);
        assertEquals(Color.WHITE, saved.getPixel(w / 2, y));
        assertEquals(Color.WHITE, saved.getPixel(w / 2, y + 30));

        // After clearing, both the first line's remains and the second line are gone.
        click(text(root, "清空"));
        assertFalse(ink(paint, w / 4 + 4, y));
        assertFalse(ink(paint, w / 2, y + 60));
    }

    /** Each web tool loads the page set for it under its name; Back goes back inside the page, then closes it. */
    @Test
    public void webToolsLoadTheirPagesUnderTheirTitlesAndBackCloses() {
        // names[i] and pages[i] pair each tool with the string resource of the address it must
        // load.
        String[] names = {"以图搜图", "汇率换算", "全能单位换算", "视频解析", "小小影视"};
        int[] pages = {R.string.web_url_tuyitu, R.string.web_url_huilv, R.string.web_url_danwei,
                R.string.web_url_jiexi, R.string.web_url_yingshi};
        for (int i = 0; i < names.length; i++) {
            WebActivity.launch(host, names[i]);
            WebActivity web = next(WebActivity.class);
            assertEquals(names[i], ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
            WebView view = web.findViewById(R.id.web_view);
            assertEquals(web.getString(pages[i]), shadowOf(view).getLastLoadedUrl());
            // Only the first tool tests Back inside the page: with history present, Back calls
            // goBack once and the activity stays; history is then reported gone, so the next Back
            // finishes it.
            if (i == 0) {
                shadowOf(view).setCanGoBack(true);
                web.onBackPressed();
                assertEquals(1, shadowOf(view).getGoBackInvocations());
                assertFalse(web.isFinishing());
                shadowOf(view).setCanGoBack(false);
            }
            web.onBackPressed();
            assertTrue(names[i], web.isFinishing());
        }
    }

    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        // All events share one down time t; the ten moves are 10 ms apart and step evenly from
        // (x0, y0) to (x1, y1), and the up comes at t + 120.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Whether the board as shown is dark here. */
    private static boolean ink(View view, int x, int y) {
        // Renders into a fresh ARGB bitmap on each call, so the result reflects what draw()
        // produces now; a red channel below 128 counts as dark.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return Color.red(shown.getPixel(x, y)) < 128;
    }

    /** A canvas that records drawn lines and texts. */
    static class Lines extends Canvas {
        /**
         * Each entry is x0, y0, x1, y1 in the order drawLine was called, which lets the ruler test
         * map a list index to a millimetre.
         */
        final List<float[]> lines = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        Lines(View view) {
            // Backed by a bitmap the size of the view, so the canvas has the view's bounds.
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            // Records only; neither lines nor texts are painted into the bitmap.
            lines.add(new float[]{x0, y0, x1, y1});
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }
}
