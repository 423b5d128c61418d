/*
 * Drives three tools of FunctionContainerActivity with native graphics: the compass, the GIF maker
 * and splitter, and the image splicer. Each test opens a tool by its name and feeds it orientation
 * sensor events or picked content URIs built from in-memory PNG and GIF bytes. It then checks what
 * the tool draws, toasts or saves. Saves into MediaStore image rows 1 to 20 land in streams
 * collected in written, in the order the app opens them; the splicer's output is read back from
 * the DCIM directory instead. Each test clears written or the toasts just before the step whose
 * output it inspects.
 */
package com.melsator.yigejiejing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.melsator.yigejiejing.ui.function.FunctionContainerActivity;
import com.melsator.yigejiejing.ui.function.compass.ChaosCompassView;
import com.melsator.yigejiejing.widget.seekbar.BubbleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import static com.melsator.yigejiejing.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The compass, GIF合成分解 and 图片拼接 tools, each opened from its entry and fed real sensor events and image files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaToolsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /** What the app writes into MediaStore rows, in order (FakeMediaProvider needs java.io open to reflection). */
    private final List<ByteArrayOutputStream> written = Collections.synchronizedList(new ArrayList<>());

    /**
     * Runs before every test so any save the app makes into an image row is captured as plain
     * bytes.
     */
    @Before
    public void setUp() {
        rows(ByteArrayOutputStream::new);
    }

    private void rows(Supplier<ByteArrayOutputStream> streams) {
        for (int i = 1; i <= 20; i++) {
            // The supplier runs on every open of the URI, so two saves to the same row are
            // recorded as two separate streams.
            shadowOf(app.getContentResolver()).registerOutputStreamSupplier(Uri.parse("content://media/external/images/media/" + i), () -> {
                ByteArrayOutputStream out = streams.get();
                written.add(out);
                return out;
            });
        }
    }

    @Test
    public void compassDialFollowsTheAzimuthAndTheListenerGoesOnClose() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only starts an intent, so the activity is built from that intent by hand; this
        // lets the orientation sensor be added to its SensorManager before setup registers the
        // tool's listener.
        FunctionContainerActivity.launch(host, "指南针");
        ActivityController<FunctionContainerActivity> c =
                Robolectric.buildActivity(FunctionContainerActivity.class, nextIntent());
        SensorManager sensors = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        FunctionContainerActivity screen = c.setup().get();
        idle();
        ChaosCompassView dial = screen.findViewById(R.id.compass_view);
        // Exactly one listener is registered once the compass is showing.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // Two azimuths in different quadrants: 45 must read 东北 45° and 225 must read 西南 225°.
        for (float azimuth : new float[]{45f, 225f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(orientation).setValues(new float[]{azimuth, 0, 0}).build());
            // Drawing onto a recording canvas of the dial's own size exposes the first rotate
            // angle and the last text drawn.
            Recorder canvas = new Recorder(dial);
            dial.draw(canvas);
            // The first rotation is the negated azimuth, for example -45 for 45.
            assertEquals(-azimuth, canvas.rotations.get(0), 0.01);
            String heading = azimuth == 45f ? "东北 45°" : "西南 225°";
            assertEquals(heading, dial.getContentDescription());
            assertEquals(heading, canvas.texts.get(canvas.texts.size() - 1));
        }
        // The listener is only checked after the controller has run pause, stop and destroy, so
        // the test shows it is gone by the end of that lifecycle, not at the moment back is
        // tapped.
        click(screen.findViewById(R.id.n_back));
        assertTrue(screen.isFinishing());
        c.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** The GIF's frame count, delay (kept in the GIF's 10 ms steps) and size follow the picks and the dialog. */
    @Test
    public void gifIsMadeFromThePickedImagesWithTheChosenDelayAndSize() throws Exception {
        FunctionContainerActivity screen = open("GIF合成分解");
        RecyclerView list = screen.findViewById(R.id.gif_list);
        click(list.findViewById(R.id.add_gif));
        // With only one image picked, the start button refuses and shows a toast.
        pick(screen, image(40, 30, Color.RED));
        click(screen.findViewById(R.id.gif_start));
        assertTrue(ShadowToast.showedToast("需要多张图片才能生成"));
        // {frames, delay chosen on the slider, width, height}
        int[][] cases = {{2, 1024, 48, 36}, {3, 501, 30, 40}};
        for (int[] gif : cases) {
            // 清空图片 empties the list so each case starts from no images.
            menu(screen, "清空图片");
            assertEquals(0, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
            // Lets the RecyclerView lay out again so the add button can be found among its
            // children.
            frame();
            click(list.findViewById(R.id.add_gif));
            Uri[] images = new Uri[gif[0]];
            // The first image is 40x30 and the rest are 21x50, 22x50 and so on, so the size the
            // dialog proposes matches the first image only.
            for (int i = 0; i < images.length; i++) images[i] = image(i == 0 ? 40 : 20 + i, i == 0 ? 30 : 50, Color.BLUE);
            pick(screen, images);
            frame();
            click(screen.findViewById(R.id.gif_start));
            View dialog = dialogView();
            frame();
            EditText width = dialog.findViewById(R.id.gif_edit_width), height = dialog.findViewById(R.id.gif_edit_height);
            assertEquals("40x30", width.getText() + "x" + height.getText());
            // An empty width and a zero width are both refused with the same toast, and the dialog
            // stays open.
            for (String bad : new String[]{"", "0"}) {  // refused, the dialog stays
                width.setText(bad);
                ShadowToast.reset();
                click(dialog.findViewById(R.id.yes));
                assertEquals("请正确输入宽和高", ShadowToast.getTextOfLatestToast());
                assertTrue(dialog().isShowing());
            }
            // The chosen size differs from the proposal in both cases, and the second case turns
            // it upright to 30x40.
            width.setText(String.valueOf(gif[2]));
            height.setText(String.valueOf(gif[3]));
            BubbleSeekBar seek = dialog.findViewById(R.id.gif_seek);
            float edge = 12 * app.getResources().getDisplayMetrics().density;
            // Turns the wanted value into an x on the track, assuming values 1 to 1024 run between
            // two 12 dp insets: 1024 lands on the right inset, and 501 lands at 500/1023 of the
            // track width.
            touch(seek, edge + (gif[1] - 1) / 1023f * (seek.getWidth() - 2 * edge), seek.getHeight() / 2f);
            assertEquals(gif[1], seek.getProgress());
            // Cleared right before confirming, so written.get(0) is this case's GIF.
            written.clear();
            ShadowToast.reset();
            click(dialog.findViewById(R.id.yes));
            waitFor(() -> ShadowToast.showedToast("保存成功"));
            byte[] bytes = written.get(0).toByteArray();
            // The saved bytes are parsed to read the frame count, the logical screen size and each
            // frame's delay.
            GifHeader header = new GifHeaderParser().setData(bytes).parseHeader();
            assertEquals(gif[0], header.getNumFrames());
            assertEquals(gif[2] + "x" + gif[3], header.getWidth() + "x" + header.getHeight());
            StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()), header, ByteBuffer.wrap(bytes));
            // The expected delay is the chosen value rounded to a 10 ms step: Math.round(102.4f) *
            // 10 gives 1020 for 1024, and Math.round(50.1f) * 10 gives 500 for 501.
            for (int i = 0; i < gif[0]; i++) assertEquals(Math.round(gif[1] / 10f) * 10, decoder.getDelay(i));
            assertFalse(dialog().isShowing());
        }
    }

    /** Splitting saves every frame; a file that is not a GIF, one that cannot be read and a refused save get their toasts. */
    @Test
    public void gifSplitSavesEveryFrameAndRefusesOtherFiles() throws Exception {
        FunctionContainerActivity screen = open("GIF合成分解");
        // Builds a three-frame 20x10 GIF in memory, with one solid colour per frame.
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        encoder.start(gif);
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            encoder.addFrame(bitmap(20, 10, color));
        }
        encoder.finish();
        menu(screen, "分解GIF");
        pick(screen, content(gif.toByteArray(), "image.gif"));
        // Waits for both the toast and the closing of the latest dialog.
        waitFor(() -> ShadowToast.showedToast("保存成功") && !dialog().isShowing());
        // Each frame goes to its own image row, so there are three streams, and each one must
        // decode to the GIF's 20x10.
        assertEquals(3, written.size());
        for (ByteArrayOutputStream frame : written) {
            Bitmap b = BitmapFactory.decodeByteArray(frame.toByteArray(), 0, frame.size());
            assertEquals("20x10", b.getWidth() + "x" + b.getHeight());
        }
        menu(screen, "分解GIF");
        // A PNG is refused because it is not a GIF.
        pick(screen, image(10, 10, Color.RED));
        waitFor(() -> ShadowToast.showedToast("请选择gif以分解") && !dialog().isShowing());
        menu(screen, "分解GIF");
        // A file URI in the cache directory for a file the test never creates, so reading it
        // fails.
        pick(screen, Uri.fromFile(new File(app.getCacheDir(), "gone.gif")));
        waitFor(() -> ShadowToast.showedToast("文件读取失败") && !dialog().isShowing());
        rows(() -> new ByteArrayOutputStream() {  // the storage is full: the buffered frame fails on flush
            @Override
            public void flush() throws IOException {
                throw new IOException("ENOSPC");
            }
        });
        menu(screen, "分解GIF");
        pick(screen, content(gif.toByteArray(), "image.gif"));
        waitFor(() -> ShadowToast.showedToast("保存失败，稍后重试") && !dialog().isShowing());
    }

    @Test
    public void splicingStitchesBothWaysAndAPickCanBeRemoved() throws Exception {
        FunctionContainerActivity screen = open("图片拼接");
        RecyclerView list = screen.findViewById(R.id.splicing_list);
        click(list.findViewById(R.id.add));
        // The three picks are 40x30, 20x50 and 90x90.
        pick(screen, image(40, 30, Color.RED), image(20, 50, Color.BLUE), image(90, 90, Color.GREEN));
        frame();
        // Deleting the third row's pick removes the 90x90 image, leaving 40x30 and 20x50.
        click(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.up_content_delete));
        assertEquals(2, list.getAdapter().getItemCount());
        // The splicer's result is read back as a file from the public DCIM directory, not from a
        // captured MediaStore stream.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // direction button (null: the default, top to bottom) -> expected size
        String[][] cases = {{null, "40x80"}, {"横向拼接", "60x50"}};
        for (String[] way : cases) {
            click(screen.findViewById(R.id.splicing_start));
            View dialog = dialogView();
            if (way[0] != null) click(text(dialog, way[0]));
            ShadowToast.reset();
            // DCIM is emptied before each run, so the one file listed afterwards is the image just
            // saved.
            for (File old : dcim.exists() ? dcim.listFiles() : new File[0]) old.delete();
            click(text(dialog, "开始拼接"));
            waitFor(() -> ShadowToast.showedToast("保存成功") && !dialog().isShowing());
            byte[] png = Files.readAllBytes(dcim.listFiles()[0].toPath());
            Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertEquals(way[1], b.getWidth() + "x" + b.getHeight());
        }
    }

    /** Taps the toolbar's menu button and the item with this title. */
    private void menu(Activity screen, String title) {
        // The menu opens as the application's latest popup, whose content is a ListView of
        // MenuItems; the matching item is clicked by its position, and the test fails if no title
        // matches.
        click(screen.findViewById(R.id.toolbar_right_img));
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.contentEquals(((MenuItem) items.getAdapter().getItem(i)).getTitle())) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    /**
     * Encodes a solid-colour PNG at full quality and serves it under a fresh content URI.
     */
    private Uri image(int w, int h, int color) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap(w, h, color).compress(Bitmap.CompressFormat.PNG, 100, png);
        return content(png.toByteArray(), "image.png");
    }

    private static Bitmap bitmap(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Lets layout passes run. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A canvas that records rotations and drawn texts. */
    static class Recorder extends Canvas {
        final List<Float> rotations = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        /**
         * The view must already be laid out, because Bitmap.createBitmap rejects a width or height
         * of zero.
         */
        Recorder(View view) {
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        }

        /**
         * The angle is only recorded; super is not called, so later drawing on this canvas is not
         * rotated.
         */
        @Override
        public void rotate(float degrees) {
            rotations.add(degrees);
        }

        /**
         * The text is recorded but not drawn.
         */
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }
}
