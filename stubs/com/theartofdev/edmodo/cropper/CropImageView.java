// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper, not served): the
// view that shows the image with a crop window the user drags; it loads through SampleTask and
// crops through CropTask.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import app.crop.task.CropTask;
import app.crop.task.SampleTask;

public class CropImageView extends View {

    public enum Guidelines { OFF, ON }

    public enum CropShape { RECTANGLE }

    public enum RequestSizeOptions { NONE, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT }

    public static final class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    Guidelines guidelines;
    int aspectX = 1, aspectY = 1;
    boolean fixAspectRatio;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * The crop window in the loaded bitmap's pixels.
     */
    private final RectF window = new RectF();
    private Uri imageUri;
    private Bitmap bitmap;
    private int sampleSize, degrees;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageUriAsync(Uri uri) {
        imageUri = uri;
        new SampleTask(this, uri).execute();
    }

    public void onSetImageUriAsyncComplete(SampleTask.SampleResult result) {
        if (result.error != null) {
            ((CropImageActivity) getContext()).setCropResult(null, result.error);
            return;
        }
        bitmap = result.bitmap;
        sampleSize = result.sampleSize;
        degrees = result.degreesRotated;
        // The window starts centred at 80% of the largest one of the aspect ratio.
        float unit = 0.8f * Math.min(bitmap.getWidth() / (float) aspectX, bitmap.getHeight() / (float) aspectY);
        window.set(0, 0, aspectX * unit, aspectY * unit);
        window.offset((bitmap.getWidth() - window.width()) / 2, (bitmap.getHeight() - window.height()) / 2);
        invalidate();
    }

    /**
     * Crops the window from the image at its original size and writes it to outputUri.
     */
    public void startCrop(Uri outputUri) {
        if (bitmap == null) {
            return;
        }
        float l = window.left * sampleSize, t = window.top * sampleSize;
        float r = window.right * sampleSize, b = window.bottom * sampleSize;
        new CropTask(this, imageUri, new float[]{l, t, r, t, r, b, l, b}, degrees,
                bitmap.getWidth() * sampleSize, bitmap.getHeight() * sampleSize, fixAspectRatio, aspectX, aspectY,
                0, 0, RequestSizeOptions.RESIZE_INSIDE, outputUri, Bitmap.CompressFormat.JPEG, 90).execute();
    }

    public void onImageCroppingAsyncComplete(CropTask.CropResult result) {
        ((CropImageActivity) getContext()).setCropResult(result.uri, result.error);
    }

    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float scale = scale();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        RectF r = new RectF();
        matrix.mapRect(r, window);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), r.top, paint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(r, paint);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3, y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, paint);
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
        }
    }

    /**
     * Dragging only moves the window, clamped so that it stays inside the bitmap. Unlike the
     * library, this stub has no handles or edges that resize it, so the window keeps its starting
     * size.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The finger's movement in view pixels is divided by the display scale to give bitmap
            // pixels. For example, at a scale of 0.5 a 10-pixel drag moves the window 20 bitmap
            // pixels.
            float dx = (event.getX() - lastX) / scale(), dy = (event.getY() - lastY) / scale();
            window.offset(Math.max(-window.left, Math.min(bitmap.getWidth() - window.right, dx)),
                    Math.max(-window.top, Math.min(bitmap.getHeight() - window.bottom, dy)));
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
