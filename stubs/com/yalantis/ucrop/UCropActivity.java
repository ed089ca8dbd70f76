// Stand-in for uCrop as LuckSiege's PictureSelector fork ships it (com.yalantis.ucrop): the crop
// screen. It reuses the crop screen of the com.theartofdev.edmodo.cropper stand-in, loads the source
// through the UCropImageEngine when one is set, crops to the aspect ratio, scales down to the
// maximum result size, writes the destination Uri and answers with the uCrop result extras.
// Needs a manifest entry.
package com.yalantis.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;

public class UCropActivity extends CropImageActivity {
    private int maxW, maxH;

    @Override
    protected void applyOptions(Intent intent) {
        float ax = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), ay = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        if (ax > 0 && ay > 0) cropImageView.setAspectRatio(ax, ay);
        maxW = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        maxH = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        // The circle is only the overlay: uCrop's output stays rectangular.
        if (intent.getBooleanExtra(UCrop.Options.EXTRA_CIRCLE_DIMMED_LAYER, false)) {
            cropImageView.setCropShape(CropImageView.CropShape.OVAL);
        }
        // The EXTRA_HIDE_BOTTOM_CONTROLS option is never read here, so the screen looks the same
        // whichever value is set; uCrop itself hides its bottom bar of tools when that option is
        // true.
        cropImageView.setShowCropFrame(intent.getBooleanExtra(UCrop.Options.EXTRA_SHOW_CROP_FRAME, true));
        cropImageView.setGuidelines(intent.getBooleanExtra(UCrop.Options.EXTRA_SHOW_CROP_GRID, true)
                ? CropImageView.Guidelines.ON : CropImageView.Guidelines.OFF);
        if (intent.hasExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, 0));
        }
        if (Build.VERSION.SDK_INT >= 23 && intent.getBooleanExtra(UCrop.Options.EXTRA_DARK_STATUS_BAR_BLACK, false)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected Uri getSourceUri() {
        return getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
    }

    @Override
    protected void loadSource() {
        UCropImageEngine engine = UCrop.imageEngine;
        if (engine == null) {
            super.loadSource();
            return;
        }
        engine.loadImage(this, getSourceUri(), MAX_DECODE_SIDE, MAX_DECODE_SIDE, bitmap -> {
            if (isFinishing()) return;
            if (bitmap == null) {
                deliverError(new IOException("cannot load " + getSourceUri()));
            } else {
                cropImageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void crop() {
        Bitmap source = cropImageView.getImageBitmap();
        Rect r = cropImageView.getCropRect();
        Uri out = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        if (source == null || r == null || out == null) {
            deliverError(new IOException("nothing to crop"));
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
        if (maxW > 0 && maxH > 0 && (cropped.getWidth() > maxW || cropped.getHeight() > maxH)) {
            float scale = Math.min(maxW / (float) cropped.getWidth(), maxH / (float) cropped.getHeight());
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                    Math.max(1, Math.round(cropped.getHeight() * scale)), true);
        }
        // Whether the destination's path ends in .png is the only thing that decides the format
        // flag passed to write. uCrop takes the format from its compression-format option instead,
        // and uses JPEG by default whatever the file name.
        String path = out.getPath() == null ? "" : out.getPath().toLowerCase(java.util.Locale.US);
        try {
            write(this, cropped, out, path.endsWith(".png"));
        } catch (IOException e) {
            deliverError(e);
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, out)
                .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, cropped.getWidth() / (float) cropped.getHeight())
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, cropped.getWidth())
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, cropped.getHeight())
                .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_X, r.left)
                .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_Y, r.top));
        finish();
    }

    @Override
    protected void deliverError(Exception e) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        finish();
    }
}
