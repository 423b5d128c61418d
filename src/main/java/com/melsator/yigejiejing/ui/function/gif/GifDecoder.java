/*
 * Decodes a GIF into an array of full bitmaps with their delays. read() first copies the whole
 * stream into memory, then parses the header. Only if the header is usable does it run Glide's
 * StandardGifDecoder frame by frame. The result replaces frames only when every frame decoded, so
 * after any failure getFrames() returns an empty array, never null or a partial list. Each read
 * starts over.
 */
package com.melsator.yigejiejing.ui.function.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Splits a GIF into full frames, using Glide's gifdecoder. read() returns STATUS_OK (0),
 * STATUS_FORMAT_ERROR (1) when the data is not a GIF, or STATUS_OPEN_ERROR (2) when it cannot be
 * read or a frame cannot be decoded.
 */
public class GifDecoder {

    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;

    public static class GifFrame {
        public Bitmap image;
        public int delay;

        GifFrame(Bitmap image, int delay) {
            this.image = image;
            this.delay = delay;
        }
    }

    /**
     * Never null: empty until a read succeeds, and reset to empty at the start of every read.
     */
    private GifFrame[] frames = new GifFrame[0];

    /**
     * Reads and decodes the whole stream, then closes it.
     */
    public int read(InputStream is) {
        frames = new GifFrame[0];
        byte[] data;
        try {
            // A null stream is an open error. The finally block skips close for it.
            if (is == null) {
                return STATUS_OPEN_ERROR;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int len;
            // Reads 16 KB at a time until end of stream. For example, a 40 000-byte file takes
            // three reads: 16384 + 16384 + 7232 bytes.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            return STATUS_OPEN_ERROR;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignored) {
            }
        }
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        // Data that is not a GIF, or a GIF with no frames, counts as a format error. Any other
        // status that is not OK counts as an open error.
        if (header.getStatus() == com.bumptech.glide.gifdecoder.GifDecoder.STATUS_FORMAT_ERROR
                || header.getNumFrames() <= 0) {
            return STATUS_FORMAT_ERROR;
        }
        if (header.getStatus() != com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OK) {
            return STATUS_OPEN_ERROR;
        }
        StandardGifDecoder decoder = new StandardGifDecoder(new SimpleBitmapProvider(), header, ByteBuffer.wrap(data));
        GifFrame[] result = new GifFrame[decoder.getFrameCount()];
        for (int i = 0; i < result.length; i++) {
            // The decoder starts before the first frame. advance() moves it to frame i before
            // getNextFrame() renders that frame.
            decoder.advance();
            Bitmap bitmap = decoder.getNextFrame();
            // A frame that fails to render ends the read, and the frames decoded so far are
            // dropped.
            if (bitmap == null) {
                return STATUS_OPEN_ERROR;
            }
            // The decoder may reuse its bitmap for the next frame, so each frame keeps a copy.
            result[i] = new GifFrame(bitmap.copy(Bitmap.Config.ARGB_8888, false), decoder.getDelay(i));
        }
        frames = result;
        return STATUS_OK;
    }

    public GifFrame[] getFrames() {
        return frames;
    }

    /**
     * Allocates fresh bitmaps and arrays on every request. The release methods do nothing, so
     * freed buffers are left to the garbage collector instead of being reused.
     */
    private static class SimpleBitmapProvider implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
