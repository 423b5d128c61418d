/*
 * Exercises three image tools on real bitmaps: the solid-colour picture maker, the nine-grid
 * cutter and the QR code tool. Each test opens the tool screen, drives its controls, then checks
 * the bitmap shown and what a save wrote. The save helper ties a button tap to exactly one toast
 * and at most one new file in DCIM. The cutter test instead registers media store streams on the
 * shadow content resolver, first making every write fail and then collecting the bytes. QR codes
 * are checked by decoding them back with ZXing.
 */
package com.melsator.yigejiejing;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melsator.yigejiejing.bean.ImagePiece;
import com.melsator.yigejiejing.ui.function.CutPhotoFragment;
import com.melsator.yigejiejing.ui.function.FunctionContainerActivity;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.melsator.yigejiejing.TestSupport.*;
import static com.melsator.yigejiejing.ToolsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The tools 纯色图制作, 九宫格切图 and 二维码工具 on real image files. */
@RunWith(RobolectricTestRunner.class)
public class ImageToolsTest {

    /** Taps the button, waits for the first toast and checks it; null, or the one image file it added to DCIM. */
    private static File save(View button, String said) throws InterruptedException {
        // Lists DCIM before the tap so only the file this save adds is returned; a missing folder
        // counts as empty.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        List<String> before = dcim.list() == null ? List.of() : List.of(dcim.list());
        ShadowToast.reset();
        click(button);
        // Waits for the first toast, then sleeps 300 ms and idles so that a late second toast
        // would still be counted and fail the single-toast check.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        Thread.sleep(300);
        idle();
        assertEquals(said, ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // Null when DCIM does not exist; more than one new file fails the next assertion.
        File[] added = dcim.listFiles((dir, name) -> !before.contains(name));
        assertTrue(added == null || added.length <= 1);
        return added == null || added.length == 0 ? null : added[0];
    }

    private static Bitmap shown(FunctionContainerActivity screen, int id) {
        // Expects the ImageView to hold a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Depth-first search that returns the first ColorPickerView in the tree, or null when there is
     * none.
     */
    private static ColorPickerView picker(View view) {
        if (view instanceof ColorPickerView) return (ColorPickerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorPickerView found = picker(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void purePhotoPreviewsAndSavesTheSliderSizedBitmapInThePickedColour() throws Exception {
        FunctionContainerActivity screen = open("纯色图制作");
        // Sets the picture to 300 px wide and 121 px high, on sliders given the range 1 to 2000.
        seek(screen.findViewById(R.id.seek_width), 1, 2000, 300);
        seek(screen.findViewById(R.id.seek_height), 1, 2000, 121);
        TextView setColor = screen.findViewById(R.id.pure_set_color);
        click(setColor);
        AlertDialog dialog = (AlertDialog) dialog();
        ColorPickerView picker = picker(dialog.getWindow().getDecorView());
        // A touch at 30% across and 60% down must pick a colour other than #FFB756, so the checks
        // below prove the picked colour is the one used.
        touch(picker, picker.getWidth() * 0.3f, picker.getHeight() * 0.6f);
        int picked = picker.getColor();
        assertNotEquals(Color.parseColor("#FFB756"), picked);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(picked, ((ColorDrawable) setColor.getBackground()).getColor());

        click(screen.findViewById(R.id.pure_preview));
        Bitmap preview = shown(screen, R.id.bitmap_preview);
        // Reads all 300 × 121 pixels of the preview; every one must equal the picked colour.
        int[] pixels = new int[300 * 121];
        preview.getPixels(pixels, 0, 300, 0, 0, 300, 121);
        assertEquals(300 * 121, preview.getWidth() * preview.getHeight());
        for (int p : pixels) assertEquals(picked, p);

        // Saving leaves no dialog showing and writes a PNG of the same size; (299, 120) is its
        // bottom-right pixel.
        Bitmap saved = BitmapFactory.decodeFile(save(screen.findViewById(R.id.pure_create), "保存成功").getPath());
        assertFalse(dialog().isShowing());
        assertEquals(300, saved.getWidth());
        assertEquals(121, saved.getHeight());
        assertEquals(picked, saved.getPixel(299, 120));
    }

    @Test
    public void cutPhotoCutsAPickedContentImageIntoNinePiecesSavedInOrder() throws Exception {
        // A 310×305 picture of nine coloured blocks of 103×101 px, black in the leftover column and rows.
        int[] colours = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835, 0xFF8E24AA, 0xFF00ACC1, 0xFFFB8C00, 0xFF6D4C41, 0xFFFFFFFF};
        Bitmap source = Bitmap.createBitmap(310, 305, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        // Pixel (x, y) takes block row y / 101 and column x / 103; for example (150, 250) is row
        // 2, column 1, so it gets colours[7]. Column 309 and rows 303 and 304 stay black.
        for (int y = 0; y < 303; y++) for (int x = 0; x < 309; x++) source.setPixel(x, y, colours[y / 101 * 3 + x / 103]);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The picker answers with a content URI; the media store's new rows take the pieces, until storage is full.
        Uri media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture = ContentUris.withAppendedId(media, 77);
        ShadowContentResolver store = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        store.registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        Map<Long, ByteArrayOutputStream> rows = new TreeMap<>();
        // full[0] is read each time a stream is requested, so flipping it between two saves
        // switches from failing writes to collecting ones.
        boolean[] full = {true};
        OutputStream noSpace = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }

            @Override
            public void flush() throws IOException {
                // flush fails too, so a writer that only flushes still hits the error.
                write(0);
            }
        };
        // Ids 1 to 20 cover the rows of both attempts; a buffer is created only on the first
        // request while storage is not full, and the TreeMap keeps ids ascending.
        for (long id = 1; id <= 20; id++) {
            long row = id;
            store.registerOutputStreamSupplier(ContentUris.withAppendedId(media, id),
                    () -> full[0] ? noSpace : rows.computeIfAbsent(row, k -> new ByteArrayOutputStream()));
        }

        FunctionContainerActivity screen = open("九宫格切图");
        // With no picture picked, the cut button only warns and writes no file.
        assertNull(save(screen.findViewById(R.id.start_cut), "请选择需要裁切的图片"));
        click(screen.findViewById(R.id.cut_img));
        pick(screen, picture);
        assertEquals(310, shown(screen, R.id.cut_img).getWidth());
        // While full, every row gets the failing stream, so the cut reports failure and no buffer
        // is created.
        save(screen.findViewById(R.id.start_cut), "保存失败，稍后重试");
        assertFalse(dialog().isShowing());
        full[0] = false;
        save(screen.findViewById(R.id.start_cut), "保存成功");
        assertFalse(dialog().isShowing());
        assertEquals("DCIM/一个捷径", store.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        // Exactly nine buffers, all from the second cut.
        assertEquals(9, rows.size());
        int i = 0;
        for (ByteArrayOutputStream row : rows.values()) { // in the order the rows were inserted
            Bitmap piece = BitmapFactory.decodeByteArray(row.toByteArray(), 0, row.size());
            assertEquals(103, piece.getWidth());
            assertEquals(101, piece.getHeight());
            // Each piece's centre (51, 50) must match its block colour within 16 on every channel,
            // allowing for loss in encoding.
            int got = piece.getPixel(51, 50), want = colours[i++];
            assertTrue("piece " + i + ": " + Integer.toHexString(got), Math.abs(Color.red(got) - Color.red(want)) < 16
                    && Math.abs(Color.green(got) - Color.green(want)) < 16 && Math.abs(Color.blue(got) - Color.blue(want)) < 16);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void gridSplitGivesNineEqualPiecesRowByRowDroppingTheRemainder() throws Exception {
        // split is private, so it is reached by reflection and called with the picture and a 3 × 3
        // grid.
        Method split = CutPhotoFragment.class.getDeclaredMethod("split", Bitmap.class, int.class, int.class);
        split.setAccessible(true);
        // Each case lists width, height and the expected piece size; integer division drops the
        // remainder, so 1000 × 800 gives 333 × 266 and 8 × 20 gives 2 × 6.
        for (int[] size : new int[][]{{300, 300, 100, 100}, {1000, 800, 333, 266}, {3, 3, 1, 1}, {8, 20, 2, 6}}) {
            Bitmap source = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            // Colour encodes position: red is x mod 256, green y mod 256, blue the multiples of
            // 256, so matching corner pixels show each piece came from the right place.
            for (int y = 0; y < size[1]; y++) for (int x = 0; x < size[0]; x++) source.setPixel(x, y, Color.rgb(x % 256, y % 256, x / 256 * 16 + y / 256));
            List<ImagePiece> pieces = (List<ImagePiece>) split.invoke(new CutPhotoFragment(), source, 3, 3);
            assertEquals(9, pieces.size());
            for (int k = 0; k < 9; k++) {
                Bitmap piece = pieces.get(k).getBitmap();
                // Piece k sits in row k / 3 and column k % 3, so pieces run row by row; k = 5
                // starts at (2w, h).
                int w = size[2], h = size[3], x0 = k % 3 * w, y0 = k / 3 * h;
                assertEquals(k, pieces.get(k).getIndex());
                assertEquals(w + "x" + h, piece.getWidth() + "x" + piece.getHeight());
                assertEquals(source.getPixel(x0, y0), piece.getPixel(0, 0));
                assertEquals(source.getPixel(x0 + w - 1, y0 + h - 1), piece.getPixel(w - 1, h - 1));
            }
        }
    }

    /**
     * Feeds the bitmap's ARGB pixels to ZXing and decodes with UTF-8 so the Chinese text comes
     * back intact; it throws when no QR code is found.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new QRCodeReader().decode(binary, Map.of(DecodeHintType.CHARACTER_SET, "UTF-8")).getText();
    }

    @Test
    public void qrCodeOfTheTypedTextDecodesBackAndIsSaved() throws Exception {
        FunctionContainerActivity screen = open("二维码工具");
        // Mixes Chinese, ASCII letters and URL symbols so the round trip exercises multibyte
        // encoding and special characters.
        String text = "一个捷径 QR 测试 #42 https://example.org/?a=1&b=二";
        ((TextView) screen.findViewById(R.id.qr_edit)).setText(text);
        click(screen.findViewById(R.id.qr_create));
        assertEquals(text, decode(shown(screen, R.id.qr_image)));
        // The saved PNG must decode to the same text as the code shown on screen.
        assertEquals(text, decode(BitmapFactory.decodeFile(save(screen.findViewById(R.id.qr_save), "保存成功").getPath())));
    }
}
