package app.crop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes a URI to a screen-sized sample bitmap and applies its rotation off the main thread, then
 * hands the result to the view if it is still alive.
 */
public final class SampleTask extends AsyncTask<Void, Void, SampleTask.SampleResult> {


    /**
     * Use a WeakReference to ensure the ImageView can be garbage collected
     */
    public final WeakReference<CropImageView> viewRef;

    public final Context context;

    /**
     * The Android URI of the image to load
     */
    public final Uri sourceUri;

    /**
     * required width of the sampling image
     */
    public final int reqWidth;

    /**
     * required height of the sampling image
     */
    public final int reqHeight;

    public SampleTask(CropImageView view, Uri uri) {

        this.sourceUri = uri;

        this.viewRef = new WeakReference<>(view);

        this.context = view.getContext();

        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Converts screen pixels to density-independent units on high-density screens: 1080x1920
        // at density 3.0 gives 360x640. Densities of 1 or less keep the full pixel size.
        double densityAdj = metrics.density > 1 ? 1.0F / metrics.density : 1;
        int width = (int) (metrics.widthPixels * densityAdj);
        int height = (int) (metrics.heightPixels * densityAdj);
        this.reqWidth = width;
        this.reqHeight = height;

    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    /**
     * Load the uri and decode it to a bitmap sample, then pass it through the rotation step.
     */
    @Override
    public SampleResult doInBackground(Void... params) {
        try {
            if (!isCancelled()) {

                BitmapHelper.SampledBitmap decodeResult = BitmapHelper.decodeSampledBitmap(context, sourceUri, reqWidth, reqHeight);

                // Checked again after decoding so that a cancel skips the rotation step.
                if (!isCancelled()) {

                    BitmapHelper.RotateResult rotateResult = BitmapHelper.rotateBitmap(decodeResult.bitmap, context, sourceUri);

                    return new SampleResult(
                            sourceUri,
                            rotateResult.bitmap,
                            decodeResult.sampleSize,
                            rotateResult.degrees);
                }
            }
            // Cancelled: null, so onPostExecute does nothing.
            return null;
        } catch (Exception e) {
            // Failures still carry the URI; the sizes are 0 and the bitmap is null.
            return new SampleResult(sourceUri, e);
        }
    }

    /**
     * Once the image is sample and in-memory return it to the client in the [CropImageView] object
     * to set as new bitmap into it.
     */
    @Override
    public void onPostExecute(SampleResult result) {
        if (result != null) {
            boolean completeCalled = false;
            if (!isCancelled()) {
                CropImageView cropImageView = viewRef.get();
                if (cropImageView != null) {
                    completeCalled = true;
                    cropImageView.onSetImageUriAsyncComplete(result);
                }
            }
            if (!completeCalled && result.bitmap != null) {
                result.bitmap.recycle();
            }
        }
    }

    /**
     * The result of the sample task.
     */
    public static final class SampleResult {
        /**
         * The Android URI that this task is for.
         */
        public final Uri uri;

        /**
         * The loaded bitmap
         */
        public final Bitmap bitmap;

        /**
         * The sample size used to load the given bitmap
         */
        public final int sampleSize;

        /**
         * The rotation value returned with the loaded bitmap
         */
        public final int degreesRotated;

        /**
         * The error that occurred during async bitmap loading.
         */
        public final Exception error;

        public SampleResult(Uri uri, Bitmap bitmap, int sampleSize, int degreesRotated) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
            this.degreesRotated = degreesRotated;
            this.error = null;
        }

        public SampleResult(Uri uri, Exception error) {
            this.uri = uri;
            this.bitmap = null;
            this.sampleSize = 0;
            this.degreesRotated = 0;
            this.error = error;
        }
    }

}
