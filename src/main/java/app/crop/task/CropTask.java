package app.crop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.lang.ref.WeakReference;

/**
 * Crops either an in-memory bitmap or an image URI off the main thread, then resizes it and
 * optionally writes it to outputUri. The view is held weakly, but its context is held strongly for
 * the background work.
 */
public final class CropTask extends AsyncTask<Void, Void, CropTask.CropResult> {

    // region: Fields and Consts

    /**
     * Use a WeakReference to ensure the ImageView can be garbage collected
     */
    public final WeakReference<CropImageView> viewRef;

    public final Context context;

    /**
     * the cropping bitmap data to crop
     */
    public final Bitmap bitmap;

    /**
     * the cropping image uri to crop
     */
    public final Uri sourceUri;

    /**
     * the points that define the cropping window
     */
    public final float[] cropPoints;

    /**
     * the degrees the image is rotated after loading
     */
    public final int rotation;

    /**
     * flag if the aspect ratio is fixed by the user
     */
    public final boolean fixAspectRatio;

    /**
     * the X aspect ratio to maintain
     */
    public final int aspectX;

    /**
     * the Y aspect ratio to maintain
     */
    public final int aspectY;

    /**
     * required with of the cropped image
     */
    public final int reqWidth;

    /**
     * required height of the cropped image
     */
    public final int reqHeight;

    /**
     * Crop image view options
     */
    public final CropImageView.RequestSizeOptions cropOptions;

    /**
     * Output image URI
     */
    public final Uri outputUri;

    /**
     * Output image compression format
     */
    public final Bitmap.CompressFormat compressFormat;

    /**
     * Output image compression quality
     */
    public final int compressQuality;


    /**
     * The width of the source image before sampling
     */
    public final int orgWidth;

    /**
     * The height of the source image before sampling
     */
    public final int orgHeight;

    // endregion

    //region: Constructor

    /**
     * Initialize crop task for the given image to crop it with the given parameters.
     *
     * @param view                 the view that initiated the cropping task
     * @param bitmap               the bitmap to crop upon
     * @param cropPoints           the points that define the cropping window
     * @param degreesRotated       the degrees the image is rotated after loading
     * @param fixAspectRatio       is the aspect ratio fixed by the user
     * @param aspectRatioX         the X aspect ratio to maintain
     * @param aspectRatioY         the Y aspect ratio to maintain
     * @param reqWidth             required with of the cropped image
     * @param reqHeight            required height of the cropped  image
     * @param options              Crop image view options
     * @param saveCompressFormat   after cropping image to what format to compress
     * @param saveCompressQuality  after cropping when compressing the image what quality
     */
    public CropTask(CropImageView view, Bitmap bitmap, float[] cropPoints,
             int degreesRotated, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY, int reqWidth, int reqHeight
            , CropImageView.RequestSizeOptions options, Uri outputUri, Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality) {

        // This constructor leaves sourceUri null so doInBackground takes the bitmap branch;
        // orgWidth and orgHeight stay 0 because that branch does not read them.
        this.viewRef = new WeakReference<>(view);
        // Read once here, because the view may be collected before doInBackground runs.
        this.context = view.getContext();
        this.bitmap = bitmap;
        this.sourceUri = null;
        this.cropPoints = cropPoints;
        this.rotation = degreesRotated;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectX = aspectRatioX;
        this.aspectY = aspectRatioY;
        this.orgWidth = 0;
        this.orgHeight = 0;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.cropOptions = options;
        this.outputUri = outputUri;
        this.compressFormat = saveCompressFormat;
        this.compressQuality = saveCompressQuality;
    }

    /**
     * Initialize crop task for the given image to crop it with the given parameters.
     *
     * @param view                   the view that initiated the cropping task
     * @param sourceUri              the image URI to crop (if set bitmap is not used)
     * @param cropPoints             the points that define the cropping window
     * @param degreesRotated         the degrees the image is rotated after loading
     * @param orgWidth               the width of the source image before sampling
     * @param orgHeight              the height of the source image before sampling
     * @param fixAspectRatio         is the aspect ratio fixed by the user
     * @param aspectRatioX           the X aspect ratio to maintain
     * @param aspectRatioY           the Y aspect ratio to maintain
     * @param reqWidth               required with of the cropped image
     * @param reqHeight              required height of the cropped image
     * @param options                Crop image view options
     * @param saveCompressFormat   after cropping image to what format to compress
     * @param saveCompressQuality  after cropping when compressing the image what quality
     */
    public CropTask(CropImageView view, Uri sourceUri, float[] cropPoints,
             int degreesRotated, int orgWidth, int orgHeight, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY,
             int reqWidth, int reqHeight, CropImageView.RequestSizeOptions options, Uri outputUri, Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality) {

        this.viewRef = new WeakReference<>(view);
        this.context = view.getContext();
        // bitmap is null here, and sourceUri is checked first in doInBackground anyway.
        this.bitmap = null;
        this.sourceUri = sourceUri;
        this.cropPoints = cropPoints;
        this.rotation = degreesRotated;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectX = aspectRatioX;
        this.aspectY = aspectRatioY;
        // The original, pre-sampling image size goes into these fields and is passed on to
        // cropFromUri.
        this.orgWidth = orgWidth;
        this.orgHeight = orgHeight;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.cropOptions = options;
        this.outputUri = outputUri;
        this.compressFormat = saveCompressFormat;
        this.compressQuality = saveCompressQuality;
    }

    // endregion

    /**
     * Crop the image in background.
     * Handle the selected image source(URI or bitmap), rotation and select the coordinates
     * to do the cropping based on given rectangle and aspect ratio.
     */
    @Override
    public CropResult doInBackground(Void... params) {
        try {
            if (!isCancelled()) {
                BitmapHelper.SampledBitmap bitmapSampled;
                // The URI source takes precedence; a task built with neither source yields an
                // empty result.
                if (sourceUri != null) {
                    bitmapSampled = BitmapHelper.cropFromUri(context, sourceUri, cropPoints,
                            rotation, orgWidth, orgHeight, fixAspectRatio, aspectX, aspectY, reqWidth, reqHeight);
                } else if (bitmap != null) {
                    bitmapSampled = BitmapHelper.cropFromBitmap(
                            bitmap, cropPoints, rotation, fixAspectRatio, aspectX, aspectY);
                } else {
                    // With no source the result has no bitmap, no error and sample size 1; nothing
                    // is thrown.
                    return new CropResult((Bitmap) null, 1);
                }

                // For the URI source reqWidth and reqHeight were already passed to cropFromUri;
                // they are applied again here through cropOptions.
                Bitmap cropBitmap = BitmapHelper.resizeBitmap(bitmapSampled.bitmap, reqWidth, reqHeight,
                        cropOptions);

                if (this.outputUri == null) {
                    return new CropResult(cropBitmap, bitmapSampled.sampleSize);
                } else {
                    BitmapHelper.writeBitmapToUri(context, cropBitmap, this.outputUri, this.compressFormat, this.compressQuality);
                    // The bitmap is only needed for writing, so it is freed here; the returned
                    // result carries only the URI.
                    if (cropBitmap != null) {
                        cropBitmap.recycle();
                    }
                    return new CropResult(this.outputUri, bitmapSampled.sampleSize);
                }
            }
            // Cancelled before starting: null, which onPostExecute ignores.
            return null;
        } catch (Exception e) {
            // Any failure in loading, cropping, resizing or writing comes back as an error result
            // instead of being thrown; isUri tells the caller which kind of output was asked for.
            return new CropResult(e, this.outputUri != null);
        }
    }

    /**
     * Deliver the result to the [CropImageView], or recycle the cropped bitmap
     * if it cannot be delivered.
     */
    @Override
    public void onPostExecute(CropResult result) {
        if (result != null) {
            // A cancelled task and a collected view both count as not delivered. URI and error
            // results carry no bitmap, so nothing is freed for them.
            boolean completeCalled = false;
            if (!isCancelled()) {
                CropImageView cropImageView = viewRef.get();
                if (cropImageView != null) {
                    completeCalled = true;
                    cropImageView.onImageCroppingAsyncComplete(result);
                }
            }
            if (!completeCalled && result.bitmap != null) {
                result.bitmap.recycle();
            }
        }
    }

    /**
     * The result of the crop task.
     */
    public static final class CropResult {

        /**
         * The cropped bitmap
         */
        public final Bitmap bitmap;

        /**
         * The saved cropped bitmap uri
         */
        public final Uri uri;

        /**
         * The error that occurred during async bitmap cropping.
         */
        public final Exception error;

        /**
         * Is the cropping saved to a uri (not in-memory)
         */
        public final boolean isUri;

        /**
         * The sample size used to load the given bitmap uri cropped
         */
        public final int sampleSize;

        /**
         * @param bitmap      The loaded bitmap
         * @param sampleSize  The sample size used to load the given bitmap
         */
        public CropResult(Bitmap bitmap, int sampleSize) {
            // Each constructor sets at most one of bitmap, uri and error; the no-source result in
            // doInBackground sets none.
            this.bitmap = bitmap;
            this.uri = null;
            this.error = null;
            this.isUri = false;
            this.sampleSize = sampleSize;
        }

        /**
         * @param uri         The loaded bitmap uri
         * @param sampleSize  The sample size used to load the given bitmap
         */
        public CropResult(Uri uri, int sampleSize) {
            this.bitmap = null;
            this.uri = uri;
            this.error = null;
            this.isUri = true;
            this.sampleSize = sampleSize;
        }

        /**
         * @param error  The error that occurred during the load operation
         * @param isUri  is the cropping it for uri or bitmap
         */
        public CropResult(Exception error, boolean isUri) {
            this.bitmap = null;
            this.uri = null;
            this.error = error;
            this.isUri = isUri;
            // Error results always report sample size 1.
            this.sampleSize = 1;
        }
    }
}
