/*
 * Scans QR codes from the camera preview. When the preview surface appears, the surface callback
 * opens the camera, attaches it and asks for a single frame. Each frame goes to decode, and on a
 * miss the preview callback asks for one more, so frames are decoded one at a time until one holds
 * a code. When the surface is destroyed, the pending request is cleared, the preview stops and the
 * camera is released, so mCamera is non-null only while the surface exists.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talbevia.android.R;

import java.io.IOException;

/**
 * QR code scanner. The camera preview runs while the surface exists; each preview frame is decoded
 * and the first code found is returned as the "result" extra with RESULT_OK.
 */
public class CaptureActivity extends BaseActivity {

    /**
     * Opened in surfaceCreated and set back to null in surfaceDestroyed.
     */
    private Camera mCamera;

    /**
     * One reader instance is reused for every frame.
     */
    private QRCodeReader mQRCodeReader = new QRCodeReader();

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The preview size is read from the camera for every frame, since decode needs the
            // width and height of the buffer it is given.
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (!decode(data, size.width, size.height)) {
                // A one-shot callback fires only once, so registering it again here keeps the scan
                // going. After a hit nothing is registered and no further frame arrives.
                camera.setOneShotPreviewCallback(this);
            }
        }
    };
    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mCamera = Camera.open();
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Requests only the first frame; each later frame is requested from the preview
            // callback.
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The pending one-shot request is cleared before stopping, so no frame is delivered
            // after the camera is released.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        SurfaceView surfacePreview = (SurfaceView) findViewById(R.id.surface_preview);
        surfacePreview.getHolder().addCallback(mSurfaceCallback);
    }

    /**
     * Decodes one NV21 preview frame. On a hit the text is returned to the caller and the screen
     * finishes; otherwise false is returned and the next frame is awaited.
     */
    private boolean decode(byte[] data, int width, int height) {
        // The crop is the whole frame, from 0,0 with the full width and height, and false means
        // the image is not mirrored. Only the leading luminance bytes of the buffer are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result result;
        try {
            result = mQRCodeReader.decode(bitmap);
        } catch (ReaderException e) {
            // No readable code in this frame.
            return false;
        }

        Intent intent = new Intent();
        // The caller reads the decoded text from the "result" extra.
        intent.putExtra("result", result.getText());
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }
}
