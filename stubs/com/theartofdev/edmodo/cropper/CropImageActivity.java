// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), not served by any registry:
// CropImageActivity: lets the user pick an image through the system picker, crops its centre to the
// requested aspect ratio (an oval shape clears the corners), writes it in the requested format to the
// cache dir and returns its Uri (RESULT_OK), the error (CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE), or
// RESULT_CANCELED when nothing was picked.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends AppCompatActivity {
    private final ActivityResultLauncher<String> pick =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::onPicked);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the system content picker is opened, unlike the library, whose chooser also lists
        // camera apps.
        if (savedInstanceState == null) pick.launch("image/*");
    }

    private void onPicked(Uri source) {
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        CropImage.Options options = (CropImage.Options) getIntent().getSerializableExtra(CropImage.EXTRA_OPTIONS);
        if (options == null) options = new CropImage.Options();
        try {
            Uri out = crop(source, options);
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, new CropImage.ActivityResult(out, null)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                    new Intent().putExtra(CropImage.EXTRA_RESULT, new CropImage.ActivityResult(null, e)));
        }
        finish();
    }

    private Uri crop(Uri source, CropImage.Options options) throws Exception {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) throw new IllegalArgumentException("Failed to load sampled bitmap: " + source);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The crop is the largest centred area of the ratio, taken without user input, whereas the
        // library lets the user move and resize the crop window first; for a 400x300 image at 1:1,
        // w becomes 300 and the crop starts at x = 50.
        if (options.fixAspectRatio) {
            float ratio = options.aspectRatioX / (float) options.aspectRatioY;
            if (w / (float) h > ratio) w = Math.round(h * ratio); else h = Math.round(w / ratio);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        if (options.cropShape == CropImageView.CropShape.OVAL) {
            Bitmap oval = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(oval);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawOval(new RectF(0, 0, w, h), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(cropped, 0, 0, paint);
            cropped = oval;
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(options.outputCompressFormat);
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File file = File.createTempFile("cropped", ext, getCacheDir());
        try (OutputStream os = new FileOutputStream(file)) {
            cropped.compress(format, 90, os);
        }
        return Uri.fromFile(file);
    }
}
