package com.ralririx.del.Services;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import com.ralririx.del.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Live wallpaper that plays the GIF in WALLPAPER_FILE: each frame, scaled to cover the surface, is
 * shown for its own delay from the GIF, and the frames loop. Drawing stops while the wallpaper is
 * not visible. Subclasses only say which file to play (wallpaperFile()).
 */
public class GifWallpaperService extends WallpaperService {
    private static final String TAG = "GifWallpaperService";
    private static final int DEFAULT_DELAY = 100;

    /** The GIF to play; set before the live-wallpaper chooser opens. */
    public static File WALLPAPER_FILE;

    /** The file the engine plays, read each time the engine becomes visible. */
    protected File wallpaperFile() {
        return WALLPAPER_FILE;
    }

    @Override
    public Engine onCreateEngine() {
        return new GifEngine();
    }

    public class GifEngine extends Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Rect dst = new Rect();
        private GifDecoder decoder;
        private File decodedFile;
        private boolean visible;
        private int frameDelay = DEFAULT_DELAY;

        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible)
                draw();
            else
                handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            if (visible)
                draw();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            visible = false;
            handler.removeCallbacks(drawRunner);
            if (decoder != null)
                decoder.clear();
            decoder = null;
        }

        /** Draws the next frame on the surface and, while visible, schedules the one after it. */
        void draw() {
            handler.removeCallbacks(drawRunner);
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null)
                    drawFrame(canvas);
            } finally {
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);
            }
            if (visible)
                handler.postDelayed(drawRunner, frameDelay);
        }

        /**
         * Advances to the next frame of the GIF (after the last comes the first) and draws it on
         * the canvas, scaled to cover it and centred, on black. Returns false, leaving the canvas
         * black, when there is no readable GIF.
         */
        public boolean drawFrame(Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            GifDecoder gif = decoder();
            if (gif == null)
                return false;
            gif.advance();
            Bitmap frame = gif.getNextFrame();
            int delay = gif.getNextDelay();
            frameDelay = delay > 0 ? delay : DEFAULT_DELAY;
            if (frame == null)
                return false;
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            float scale = Math.max((float) width / frame.getWidth(), (float) height / frame.getHeight());
            int scaledWidth = Math.round(frame.getWidth() * scale);
            int scaledHeight = Math.round(frame.getHeight() * scale);
            int left = (width - scaledWidth) / 2;
            int top = (height - scaledHeight) / 2;
            dst.set(left, top, left + scaledWidth, top + scaledHeight);
            canvas.drawBitmap(frame, null, dst, paint);
            frame.recycle();
            return true;
        }

        /** The decoder of wallpaperFile(), read again when the file has changed; null if none. */
        private GifDecoder decoder() {
            File file = wallpaperFile();
            if (file == null)
                return null;
            if (decoder != null && file.equals(decodedFile))
                return decoder;
            if (decoder != null)
                decoder.clear();
            decoder = null;
            decodedFile = file;
            try {
                StandardGifDecoder gif = new StandardGifDecoder(new SimpleBitmapProvider());
                if (gif.read(readBytes(file)) == GifDecoder.STATUS_OK && gif.getFrameCount() > 0)
                    decoder = gif;
                else
                    Log.w(TAG, "Not a readable GIF: " + file);
            } catch (IOException e) {
                Log.w(TAG, "Cannot read " + file + ": " + e);
            }
            return decoder;
        }
    }

    private static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            MainActivity.copyFile(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Plain allocations for the decoder; released memory is left to the garbage collector. */
    private static class SimpleBitmapProvider implements GifDecoder.BitmapProvider {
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
