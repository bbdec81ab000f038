package app.crop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap work of the crop tasks: sampled decoding, rotation by EXIF, cropping, resizing and
 * writing. Crop points are (x, y) pairs in the image as rotated by the given degrees.
 */
public final class BitmapHelper {

    /**
     * A decoded bitmap and the sample size it was decoded with.
     */
    public static final class SampledBitmap {
        public final Bitmap bitmap;
        public final int sampleSize;

        SampledBitmap(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }
    }

    /**
     * A bitmap turned upright and the degrees it was turned by.
     */
    public static final class RotateResult {
        public final Bitmap bitmap;
        public final int degrees;

        RotateResult(Bitmap bitmap, int degrees) {
            this.bitmap = bitmap;
            this.degrees = degrees;
        }
    }

    private BitmapHelper() {
    }

    /**
     * Decodes the image with the largest power-of-two sample size that keeps it at least
     * reqWidth x reqHeight.
     */
    public static SampledBitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        return new SampledBitmap(decode(context, uri, options), options.inSampleSize);
    }

    /**
     * Turns the bitmap by the orientation in the image's EXIF data.
     */
    public static RotateResult rotateBitmap(Bitmap bitmap, Context context, Uri uri) throws IOException {
        int orientation;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        }
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        return new RotateResult(rotate(bitmap, degrees), degrees);
    }

    /**
     * Crops the window from the image at its original size (orgWidth x orgHeight after rotation),
     * decoded only as large as reqWidth x reqHeight needs when those are given.
     */
    public static SampledBitmap cropFromUri(Context context, Uri uri, float[] points, int degrees,
            int orgWidth, int orgHeight, boolean fixAspectRatio, int aspectX, int aspectY,
            int reqWidth, int reqHeight) throws IOException {
        Rect rect = cropRect(points, 1, orgWidth, orgHeight, fixAspectRatio, aspectX, aspectY);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(rect.width(), rect.height(), reqWidth, reqHeight);
        Bitmap image = rotate(decode(context, uri, options), degrees);
        // The decoded size may differ from orgWidth by sampling and its rounding.
        rect = cropRect(points, image.getWidth() / (float) orgWidth, image.getWidth(), image.getHeight(),
                fixAspectRatio, aspectX, aspectY);
        return new SampledBitmap(Bitmap.createBitmap(image, rect.left, rect.top, rect.width(), rect.height()),
                options.inSampleSize);
    }

    /**
     * Crops the window from the bitmap turned by the given degrees.
     */
    public static SampledBitmap cropFromBitmap(Bitmap bitmap, float[] points, int degrees,
            boolean fixAspectRatio, int aspectX, int aspectY) {
        Bitmap image = rotate(bitmap, degrees);
        Rect rect = cropRect(points, 1, image.getWidth(), image.getHeight(), fixAspectRatio, aspectX, aspectY);
        return new SampledBitmap(Bitmap.createBitmap(image, rect.left, rect.top, rect.width(), rect.height()), 1);
    }

    /**
     * Scales the bitmap to reqWidth x reqHeight as the options ask; no size given leaves it as is.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int reqWidth, int reqHeight,
            CropImageView.RequestSizeOptions options) {
        if (reqWidth <= 0 || reqHeight <= 0 || options == CropImageView.RequestSizeOptions.NONE) {
            return bitmap;
        }
        if (options == CropImageView.RequestSizeOptions.RESIZE_EXACT) {
            return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
        }
        float scale = Math.min(reqWidth / (float) bitmap.getWidth(), reqHeight / (float) bitmap.getHeight());
        if (scale >= 1 && options == CropImageView.RequestSizeOptions.RESIZE_INSIDE) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static void writeBitmapToUri(Context context, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format,
            int quality) throws IOException {
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("Cannot write the image to " + uri);
            }
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null && !options.inJustDecodeBounds) {
            throw new IOException("Cannot decode the image " + uri);
        }
        return bitmap;
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        while (reqWidth > 0 && reqHeight > 0
                && width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The bounds of the points times scale, inside width x height, cut back to the aspect ratio.
     */
    private static Rect cropRect(float[] points, float scale, int width, int height,
            boolean fixAspectRatio, int aspectX, int aspectY) {
        float left = width, top = height, right = 0, bottom = 0;
        for (int i = 0; i < points.length; i += 2) {
            left = Math.min(left, points[i] * scale);
            right = Math.max(right, points[i] * scale);
            top = Math.min(top, points[i + 1] * scale);
            bottom = Math.max(bottom, points[i + 1] * scale);
        }
        Rect rect = new Rect(Math.max(0, Math.round(left)), Math.max(0, Math.round(top)),
                Math.min(width, Math.round(right)), Math.min(height, Math.round(bottom)));
        if (fixAspectRatio) {
            int fitHeight = rect.width() * aspectY / aspectX;
            if (fitHeight <= rect.height()) {
                rect.bottom = rect.top + fitHeight;
            } else {
                rect.right = rect.left + rect.height() * aspectX / aspectY;
            }
        }
        return rect;
    }
}
