// Stand-in for ArthurHub Android-Image-Cropper (com.theartofdev.edmodo.cropper): the entry point.
// CropImage.activity(uri)...start(...) opens CropImageActivity; its result (the cropped file's Uri)
// comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE and is read with getActivityResult.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String EXTRA_SHAPE = "CROP_IMAGE_EXTRA_SHAPE";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_MIN_W = "CROP_IMAGE_EXTRA_MIN_W";
    static final String EXTRA_MIN_H = "CROP_IMAGE_EXTRA_MIN_H";
    static final String EXTRA_REQ_W = "CROP_IMAGE_EXTRA_REQ_W";
    static final String EXTRA_REQ_H = "CROP_IMAGE_EXTRA_REQ_H";
    static final String EXTRA_REQ_OPTIONS = "CROP_IMAGE_EXTRA_REQ_OPTIONS";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop result carried by the data Intent, or null when there is none. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null || (!data.hasExtra(EXTRA_RESULT_URI) && !data.hasExtra(EXTRA_RESULT_ERROR))) {
            return null;
        }
        Uri uri = data.getParcelableExtra(EXTRA_RESULT_URI);
        String error = data.getStringExtra(EXTRA_RESULT_ERROR);
        return new ActivityResult(uri, error == null ? null : new Exception(error));
    }

    public static final class ActivityBuilder {
        private final Intent extras = new Intent();

        private ActivityBuilder(Uri source) {
            extras.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            extras.putExtra(EXTRA_GUIDELINES, guidelines.name());
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            extras.putExtra(EXTRA_SHAPE, shape.name());
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            if (aspectRatioX <= 0 || aspectRatioY <= 0) {
                throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
            }
            extras.putExtra(EXTRA_ASPECT_X, aspectRatioX);
            extras.putExtra(EXTRA_ASPECT_Y, aspectRatioY);
            return this;
        }

        public ActivityBuilder setMinCropResultSize(int minWidth, int minHeight) {
            extras.putExtra(EXTRA_MIN_W, minWidth);
            extras.putExtra(EXTRA_MIN_H, minHeight);
            return this;
        }

        public ActivityBuilder setRequestedSize(int reqWidth, int reqHeight, CropImageView.RequestSizeOptions options) {
            extras.putExtra(EXTRA_REQ_W, reqWidth);
            extras.putExtra(EXTRA_REQ_H, reqHeight);
            extras.putExtra(EXTRA_REQ_OPTIONS, options.name());
            return this;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtras(extras);
            return intent;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        @Override
        public String toString() {
            return "ActivityResult{uri=" + uri + ", error=" + error + "}";
        }
    }
}
