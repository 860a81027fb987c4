// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), not served by any registry:
// CropImage, which starts CropImageActivity for result (request code CROP_IMAGE_ACTIVITY_REQUEST_CODE)
// and reads its result back.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    static final String EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result that CropImageActivity put in its result data, or null. */
    public static ActivityResult getActivityResult(Intent data) {
        // The result is read as a Serializable extra here, whereas the library's ActivityResult is
        // Parcelable and read with getParcelableExtra.
        return data != null ? (ActivityResult) data.getSerializableExtra(EXTRA_RESULT) : null;
    }

    /** The crop settings CropImageActivity works with. */
    static final class Options implements Serializable {
        CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
        String outputCompressFormat = Bitmap.CompressFormat.JPEG.name();
        int aspectRatioX = 1;
        int aspectRatioY = 1;
        boolean fixAspectRatio = false;
    }

    public static final class ActivityBuilder {
        private final Options options = new Options();

        ActivityBuilder() {
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            options.outputCompressFormat = format.name();
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            // This stub throws as soon as a ratio of zero or less is set, whereas the library
            // stores it and throws only when getIntent validates the options.
            if (aspectRatioX <= 0 || aspectRatioY <= 0) throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
            options.aspectRatioX = aspectRatioX;
            options.aspectRatioY = aspectRatioY;
            options.fixAspectRatio = true;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            options.cropShape = cropShape;
            return this;
        }

        public Intent getIntent(Context context) {
            // The options go into the intent directly, without the library's wrapping bundle or
            // crop source.
            return new Intent(context, CropImageActivity.class).putExtra(EXTRA_OPTIONS, options);
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The cropped image's Uri, or the error that stopped the crop. */
    public static final class ActivityResult implements Serializable {
        private final String uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri != null ? uri.toString() : null;
            this.error = error;
        }

        public Uri getUri() {
            return uri != null ? Uri.parse(uri) : null;
        }

        public Exception getError() {
            return error;
        }

        public boolean isSuccessful() {
            return error == null;
        }
    }
}
