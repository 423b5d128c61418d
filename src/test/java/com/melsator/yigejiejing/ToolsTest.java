/*
 * Robolectric tests for the time screen, colour picker, random-number and network-speed tools.
 * They drive each screen with simulated touches and clicks, then check text, colours, toasts and
 * the clipboard. The tests read private state of custom views and fragments by reflection through
 * field. The network test sends the app's HTTP traffic through an AppServer by setting the JVM
 * proxy properties, and restores them afterwards. Asynchronous results are awaited by polling with
 * waitFor.
 */
package com.melsator.yigejiejing;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsator.yigejiejing.ui.function.FunctionContainerActivity;
import com.melsator.yigejiejing.widget.seekbar.BubbleSeekBar;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.time.Duration;
import java.time.Month;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.AppServer;

import static com.melsator.yigejiejing.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The tools 时间屏幕, 取色器, 随机数生成 and 网速测试, each opened as the home list opens it. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /** Touches the bar where its track shows value (the track ends 12dp inside the padding). */
    static void seek(BubbleSeekBar bar, float min, float max, int value) {
        // The 12dp inset is turned into pixels by the screen density, so at density 2.0 it is 24
        // px on each end of the track.
        float inset = 12 * bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + inset, right = bar.getWidth() - bar.getPaddingRight() - inset;
        // Maps the value linearly onto the track. With min 1, max 11 and value 7, the touch lands
        // (7-1)/10 = 0.6 of the way from left to right.
        touch(bar, left + (value - min) / (max - min) * (right - left), bar.getHeight() / 2f);
        // Fails at once if the touch position and the bar's own step mapping disagree, before any
        // test relies on the value.
        assertEquals(value, bar.getProgress());
    }

    /**
     * Walks from the runtime class up to Object and returns the first field with this name.
     * Private fields declared in a superclass are therefore found too. Any reflective failure in
     * one class just moves the search up a level.
     */
    static Object field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (ReflectiveOperationException ignored) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name, so a misspelt name fails the
        // test instead of giving null.
        throw new AssertionError("no field " + name);
    }

    private static String clip() {
        Context app = RuntimeEnvironment.getApplication();
        // Reads only the first item of the primary clip, which is where the screens under test put
        // the copied text.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void timeScreenTicksShowsDateFadesAndCloses() throws Exception {
        FunctionContainerActivity screen = open("时间屏幕");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        View time = screen.findViewById(R.id.time_view);
        TextView date = screen.findViewById(R.id.date_view);
        String first = field(time, "text").toString();
        // The clock view keeps its text in a private field, and it must be in HH:mm:ss form, such
        // as 09:05:03.
        assertTrue(first, first.matches("\\d\\d:\\d\\d:\\d\\d"));
        // The real sleep lets the wall clock pass a second boundary, and idling the main looper
        // for a second runs whatever tick is posted. Both are needed before the text can differ.
        Thread.sleep(1100);
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(first, field(time, "text").toString());
        ZonedDateTime today = ZonedDateTime.now();
        // The date line is expected in the form weekday, day of month, month, for example "Monday
        // 3 June".
        assertEquals(today.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + today.getDayOfMonth()
                + " " + today.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH), date.getText().toString());
        // Every month's name as the date line spells it.
        Object fragment = screen.getSupportFragmentManager().findFragmentById(R.id.function_layout);
        // formatMonth is private, so it is called by reflection. Month.getValue is 1-based, which
        // means January is passed as 1 and December as 12.
        Method formatMonth = fragment.getClass().getDeclaredMethod("formatMonth", int.class);
        formatMonth.setAccessible(true);
        for (Month month : Month.values()) {
            assertEquals(month.getDisplayName(TextStyle.FULL, Locale.ENGLISH), formatMonth.invoke(fragment, month.getValue()));
        }

        View layout = screen.findViewById(R.id.time_layout);
        ImageView back = screen.findViewById(R.id.t_back);
        // Each row holds the background colour, the text and clock paint colour, and the back icon
        // resource expected after one more tap. The first tap gives black with white text, and the
        // second returns to white with black text.
        int[][] looks = {{Color.BLACK, Color.WHITE, R.mipmap.ic_back_white}, {Color.WHITE, Color.BLACK, R.mipmap.ic_back_black}};
        for (int[] look : looks) {
            click(layout);
            // Idles 500 ms so the change triggered by the tap has completed before the colours are
            // read.
            shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(look[0], ((ColorDrawable) layout.getBackground()).getColor());
            assertEquals(look[1], date.getCurrentTextColor());
            assertEquals(look[1], ((Paint) field(time, "paint")).getColor());
            assertEquals(look[2], shadowOf(back.getDrawable()).getCreatedFromResId());
        }
        click(back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void takeColorShowsAndCopiesColourOnPaletteAlbumImageAndPlate() throws Exception {
        FunctionContainerActivity screen = open("取色器");
        ColorPickerView picker = screen.findViewById(R.id.color_view);
        TextView shown = screen.findViewById(R.id.show_selector_color);
        // The palette runs red → yellow → green → cyan → blue → magenta from left to right.
        touch(picker, picker.getWidth() * 0.04f, picker.getHeight() / 2f);
        int red = Color.parseColor(shown.getText().toString());
        // The red channel must exceed twice the larger of green and blue. For example #F01010
        // passes, because 240 > 2 × 16.
        assertTrue(shown.getText().toString(), Color.red(red) > 2 * Math.max(Color.green(red), Color.blue(red)));
        touch(picker, picker.getWidth() * 0.68f, picker.getHeight() / 2f);
        int blue = Color.parseColor(shown.getText().toString());
        // At 0.68 of the width the touch falls in the blue sixth of the palette, which starts at
        // about 4/6 ≈ 0.67.
        assertTrue(shown.getText().toString(), Color.blue(blue) > 2 * Math.max(Color.red(blue), Color.green(blue)));

        // An album image: left half #12AB34, right half #C05A7E.
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF12AB34);
        // Paints the right half of the image, columns 100 to 199 of all 100 rows.
        for (int y = 0; y < 100; y++) for (int x = 100; x < 200; x++) image.setPixel(x, y, 0xFFC05A7E);
        File file = new File(screen.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact colours survive the file round trip. The quality
            // argument is ignored for PNG.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(screen.findViewById(R.id.selector_photo));
        // The photo button must start a pick for a result. The test catches that request and
        // answers it itself.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        // A quarter and three quarters of the way across fall well inside the two colour halves
        // when the image spans the picker's width.
        touch(picker, picker.getWidth() * 0.25f, picker.getHeight() / 2f);
        assertEquals("#12AB34", shown.getText().toString());
        touch(picker, picker.getWidth() * 0.75f, picker.getHeight() / 2f);
        assertEquals("#C05A7E", shown.getText().toString());
        click(screen.findViewById(R.id.copy_color));
        assertEquals("#C05A7E", clip());
        assertEquals("复制完成 : #C05A7E", ShadowToast.getTextOfLatestToast());

        click(screen.findViewById(R.id.take_color_plate));
        ColorPickerView plate = screen.findViewById(R.id.colorPickerView);
        TextView code = screen.findViewById(R.id.textView);
        View alpha = screen.findViewById(R.id.alphaSlideBar), brightness = screen.findViewById(R.id.brightnessSlide);
        touch(plate, plate.getWidth() * 0.97f, plate.getHeight() / 2f); // the wheel's right edge is red
        String opaque = code.getText().toString();
        // The code shows alpha first, so an untouched selection starts with FF.
        assertTrue(opaque, opaque.matches("#FF[0-9A-F]{6}") && Color.red(Color.parseColor(opaque)) > 200);
        touch(alpha, alpha.getWidth() / 2f, alpha.getHeight() / 2f);
        touch(brightness, brightness.getWidth() / 2f, brightness.getHeight() / 2f);
        String half = code.getText().toString();
        // Parsed as a long because eight hex digits can exceed Integer.MAX_VALUE. For example,
        // 80FF0000 is 2164195328, and the int cast keeps the same 32 bits as a negative number.
        int argb = (int) Long.parseLong(half.substring(1), 16);
        // Halfway along the alpha bar should give an alpha near 128, so the accepted range is 64
        // to 192.
        assertTrue(half, half.matches("#[0-9A-F]{8}") && Color.alpha(argb) > 64 && Color.alpha(argb) < 192);
        // Moving the brightness slider to its middle must darken the colour, so its red channel
        // drops below the opaque pick's.
        assertTrue(half, Color.red(argb) < Color.red(Color.parseColor(opaque)));
        // The preview tile must paint the full ARGB value shown in the text, alpha included.
        assertEquals(argb, ((Paint) field(screen.findViewById(R.id.alphaTileView), "colorPaint")).getColor());
        click(screen.findViewById(R.id.color_copy));
        assertEquals(half, clip());
    }

    /** Taps 开始生成 with the bounds typed; the chips' numbers, or null when nothing was drawn. */
    private static Set<Integer> draw(FunctionContainerActivity screen, String min, String max, int count) {
        // Resets the toast record so a toast left by an earlier call cannot be mistaken for this
        // call's answer.
        ShadowToast.reset();
        ((TextView) screen.findViewById(R.id.edit_min)).setText(min);
        ((TextView) screen.findViewById(R.id.edit_max)).setText(max);
        click(screen.findViewById(R.id.number_start));
        ViewGroup flow = screen.findViewById(R.id.random_number_flow);
        // No chips means the input was refused. The count argument is then not checked, which is
        // why refused cases pass 0.
        if (flow.getChildCount() == 0) return null;
        assertEquals(count, flow.getChildCount());
        // A TreeSet drops repeats and sorts the values, so the returned set can hold fewer than
        // count numbers.
        Set<Integer> values = new TreeSet<>();
        for (int i = 0; i < count; i++) values.add(Integer.parseInt(((TextView) flow.getChildAt(i)).getText().toString()));
        return values;
    }

    @Test
    public void randomNumbersDrawTheChosenCountAndRejectMissingOrCrossedBounds() {
        FunctionContainerActivity screen = open("随机数生成");
        // Each row holds min, max and the expected toast. A missing bound gives the first message.
        // Equal, reversed or non-numeric bounds give the second.
        String[][] refused = {{"", "", "请输入最小值和最大值"}, {"5", "", "请输入最小值和最大值"}, {"", "5", "请输入最小值和最大值"},
                {"5", "5", "请正确输入最大值和最小值"}, {"5", "4", "请正确输入最大值和最小值"}, {"-", "5", "请正确输入最大值和最小值"}};
        for (String[] c : refused) {
            assertNull(draw(screen, c[0], c[1], 0));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The seek bar runs from 1 to 11 and sets how many chips are drawn, here 7.
        seek(screen.findViewById(R.id.seek_bar), 1, 11, 7);
        for (int v : draw(screen, "10", "20", 7)) assertTrue(v >= 10 && v <= 20);
        seek(screen.findViewById(R.id.seek_bar), 1, 11, 1);
        // The result is not used, but draw still asserts that exactly one chip appears.
        draw(screen, "10", "20", 1);
    }

    @Test
    public void randomNumbersStayWithinInclusiveBoundsOfAnySign() {
        FunctionContainerActivity screen = open("随机数生成");
        seek(screen.findViewById(R.id.seek_bar), 1, 11, 11);
        // The ranges cover positive, negative and zero-crossing bounds, each inclusive at both
        // ends.
        for (int[] b : new int[][]{{1, 3}, {-3, -1}, {-2, 2}}) {
            Set<Integer> seen = new TreeSet<>(), all = new TreeSet<>();
            // Eight rounds of 11 give 88 draws. For -2..2, if draws are uniform, the chance that
            // one given value never appears is (4/5)^88, about 3 × 10^-9.
            for (int round = 0; round < 8; round++) seen.addAll(draw(screen, "" + b[0], "" + b[1], 11));
            for (int v = b[0]; v <= b[1]; v++) all.add(v);
            // Every value in the range must appear, which shows both ends are reachable and
            // nothing falls outside.
            assertEquals(b[0] + ".." + b[1], all, seen);
        }
    }

    @Test
    public void networkSpeedSamplesTrafficWhileDownloadingAndEndsWithAverage() throws Exception {
        // The app's fixed download address goes through the server stand-in as a proxy, and the
        // host's traffic counter follows what this machine really receives.
        AppServer server = AppServer.start(0);
        URI proxy = URI.create(server.baseUrl());
        // Saves the current proxy settings so they can be put back in the finally block.
        String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
        // HTTP connections made through java.net read these properties, so the app's download goes
        // through the AppServer.
        System.setProperty("http.proxyHost", proxy.getHost());
        System.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
        try {
            countTraffic();
            FunctionContainerActivity screen = open("网速测试");
            View wave = screen.findViewById(R.id.wave_view);
            // Calls countTraffic before every read, so the wave view's private mText reflects the
            // latest traffic count.
            Supplier<String> shown = () -> {
                countTraffic();
                return field(wave, "mText").toString();
            };
            // A sample looks like "当前网速：512.00KB". The three waits must happen in order: a sample,
            // then the end toast, then the average.
            waitFor(() -> shown.get().matches("当前网速：\\d+\\.\\d\\d(KB|MB)"));
            waitFor(() -> "测试结束".equals(ShadowToast.getTextOfLatestToast()));
            waitFor(() -> shown.get().startsWith("平均网速："));
            Matcher average = Pattern.compile("平均网速：(\\d+\\.\\d\\d)(KB|MB)").matcher(shown.get());
            assertTrue(shown.get(), average.matches());
            // The stand-in sends about 1 MB a second; the first sample may catch only part of it.
            double kb = Double.parseDouble(average.group(1)) * (average.group(2).equals("MB") ? 1024 : 1);
            assertTrue(shown.get(), kb > 256);
            assertFalse(new File(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "test.avi").exists());
            // The test's end stops the download too.
            Thread download = (Thread) field(screen.getSupportFragmentManager().findFragmentById(R.id.function_layout), "thread");
            // Waits up to two seconds for the fragment's download thread to finish after the test
            // ends.
            download.join(2000);
            assertFalse(download.isAlive());
            // The end toast must be the only toast shown during the whole run.
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            System.setProperty("http.proxyHost", host);
            System.setProperty("http.proxyPort", port);
            server.stop();
        }
    }
}
