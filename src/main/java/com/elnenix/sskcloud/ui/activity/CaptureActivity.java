/*
 * The camera is opened when the preview surface appears and is released when the surface goes,
 * when a code is decoded, or when opening fails. Frames are pulled one at a time: a one-shot
 * preview callback delivers a frame to onPreviewFrame, and each miss reschedules requestFrame on
 * the handler. Gallery pictures take a separate path through onActivityResult and loadBitmap into
 * the same decode method, which shares one reader and one hint map with the camera path.
 * finishWith is the only place a result is set, and it releases the camera first.
 */
package com.elnenix.sskcloud.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR-code scanner: reads camera preview frames until one holds a QR code, or decodes a picture
 * picked from the gallery, and returns the code's text with RESULT_OK in the extra "result".
 * The caller has already been granted the camera permission. Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code that tags the gallery pick so onActivityResult can recognise its answer.
     */
    private static final int PICK_IMAGE = 1;
    /** Pause between two preview frames that held no code. */
    private static final long FRAME_DELAY_MS = 300;

    /**
     * One reader serves both the camera and the gallery path; decode resets it after every
     * attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    /**
     * Created with the activity on the main thread; it spaces out frame requests, and
     * releaseCamera removes any that are still pending.
     */
    private final Handler handler = new Handler();
    private Camera camera;

    /**
     * Asks the camera for exactly one more preview frame; the null check makes a run after
     * releaseCamera do nothing.
     */
    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            if (camera != null) {
                camera.setOneShotPreviewCallback(CaptureActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_capture);
        // TRY_HARDER makes the reader search each image more thoroughly, at the cost of more time
        // per frame.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        ((SurfaceView) findViewById(R.id.sv_capture)).getHolder().addCallback(this);
        findViewById(R.id.tv_capture_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() takes the first back-facing camera and returns null if there is none;
            // a null or any exception below lands in the catch, which releases whatever was set
            // up.
            camera = Camera.open();
            // Only the on-screen preview is rotated; the bytes passed to onPreviewFrame keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Requests the first frame right away; each later request comes from onPreviewFrame.
            requestFrame.run();
        } catch (Exception e) {
            releaseCamera();
            ToastUtils.showShort(this, "无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        // Pending frame requests are dropped first, so none of them reaches a released camera.
        handler.removeCallbacks(requestFrame);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Preview bytes are NV21 by default, whose first width*height bytes are the luminance
        // plane PlanarYUVLuminanceSource reads; the crop covers the whole frame, unmirrored.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false));
        if (text != null) {
            finishWith(text);
        } else {
            // No code in this frame: wait FRAME_DELAY_MS before asking for the next one, so
            // decoding does not run on every frame.
            handler.postDelayed(requestFrame, FRAME_DELAY_MS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a URI is handled; a cancelled pick does nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = loadBitmap(data.getData());
            String text = null;
            if (bitmap != null) {
                // One ARGB int per pixel, row by row with a stride equal to the width; a 1024x768
                // bitmap takes 786432 ints.
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                text = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
            }
            if (text != null) {
                finishWith(text);
            } else {
                ToastUtils.showShort(this, "未识别到二维码");
            }
        }
    }

    /**
     * Reads the picture scaled down so its longer side is at most 1024 pixels; null if it cannot
     * be read.
     */
    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the bounds, filling outWidth and outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side divided by it is at most 1024. For a
            // 4000x3000 photo: 4000/1, then 4000/2=2000, then 4000/4=1000, so inSampleSize ends at
            // 4 and the bitmap is about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The QR code's text, or null when the image holds none.
     */
    private String decode(LuminanceSource source) {
        try {
            // HybridBinarizer turns luminance into black and white by local thresholds; any
            // ReaderException, such as no code found, means null.
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset in finally so state from this attempt does not carry over into the next frame
            // or picture.
            reader.reset();
        }
    }

    private void finishWith(String text) {
        // The camera is released before the result is set, so no further frame reaches decode.
        releaseCamera();
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }
}
