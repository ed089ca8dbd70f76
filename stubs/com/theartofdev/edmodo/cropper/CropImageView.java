// Stand-in for ArthurHub Android-Image-Cropper (com.theartofdev.edmodo.cropper): the crop view. It
// shows the image fitted to the view with a crop window of a fixed aspect ratio that the user drags
// (inside: move, near a corner: resize), and cuts the chosen part out of the bitmap. The uCrop
// stand-in's screen uses it too.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the bitmap fitted to the view, dims everything outside a crop window that the user moves
 * or resizes by its corners, and cuts that window out on request. In this stub the whole cropper
 * is one View that draws the picture itself, while the library's CropImageView is a layout holding
 * an ImageView and a separate overlay view. This stub has no zooming or rotating of the image.
 */
public class CropImageView extends View {

    public enum Guidelines {OFF, ON_TOUCH, ON}

    public enum RequestSizeOptions {NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT}

    public enum CropShape {RECTANGLE, OVAL}

    private Bitmap bitmap;
    private final RectF imageRect = new RectF();   // where the bitmap is drawn, in view pixels
    private final RectF cropRect = new RectF();    // the crop window, in view pixels
    private float aspectX = 1, aspectY = 1;
    private boolean fixAspect = false;
    private float minCropWidthPx = 0, minCropHeightPx = 0; // in bitmap pixels
    private CropShape cropShape = CropShape.RECTANGLE;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean showFrame = true;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int dragMode = 0; // 0 none, 1 move, 2..5 corner lt, rt, lb, rb
    private float lastX, lastY;

    /**
     * Only a Context constructor exists here, so unlike the library's class this view cannot be
     * inflated from an XML layout, which needs a (Context, AttributeSet) constructor.
     */
    public CropImageView(Context context) {
        super(context);
        dimPaint.setColor(0xAA000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(dp(2));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0x99FFFFFF);
        gridPaint.setStrokeWidth(dp(1));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setAspectRatio(float x, float y) {
        if (x > 0 && y > 0) {
            aspectX = x;
            aspectY = y;
            fixAspect = true;
            layoutImage();
        }
    }

    public void setMinCropResultSize(int w, int h) {
        minCropWidthPx = Math.max(0, w);
        minCropHeightPx = Math.max(0, h);
    }

    public void setCropShape(CropShape shape) {
        cropShape = shape == null ? CropShape.RECTANGLE : shape;
        invalidate();
    }

    public void setGuidelines(Guidelines g) {
        guidelines = g == null ? Guidelines.ON_TOUCH : g;
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        showFrame = show;
        invalidate();
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the bitmap into the view and puts the largest crop window of the ratio in its centre. */
    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
        float cw = imageRect.width(), ch = imageRect.height();
        if (fixAspect) {
            float ratio = aspectX / aspectY;
            if (cw / ch > ratio) cw = ch * ratio; else ch = cw / ratio;
        }
        cropRect.set(imageRect.centerX() - cw / 2f, imageRect.centerY() - ch / 2f,
                imageRect.centerX() + cw / 2f, imageRect.centerY() + ch / 2f);
    }

    private float viewPerBitmapPx() {
        return bitmap == null ? 1f : imageRect.width() / bitmap.getWidth();
    }

    /** The crop window in bitmap pixels. */
    public Rect getCropRect() {
        if (bitmap == null || imageRect.width() <= 0) return null;
        float s = viewPerBitmapPx();
        int left = Math.round((cropRect.left - imageRect.left) / s);
        int top = Math.round((cropRect.top - imageRect.top) / s);
        int right = Math.round((cropRect.right - imageRect.left) / s);
        int bottom = Math.round((cropRect.bottom - imageRect.top) / s);
        Rect r = new Rect(Math.max(0, left), Math.max(0, top),
                Math.min(bitmap.getWidth(), right), Math.min(bitmap.getHeight(), bottom));
        return r.width() > 0 && r.height() > 0 ? r : null;
    }

    /**
     * Cuts the window out of the bitmap; RESIZE_* options scale it to reqWidth x reqHeight
     * (EXACT: that size, INSIDE: only down, FIT: up or down keeping the ratio), OVAL makes the
     * outside of the oval transparent.
     */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight, RequestSizeOptions options) {
        Rect r = getCropRect();
        if (r == null) return null;
        Bitmap out = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        if (reqWidth > 0 && reqHeight > 0 && options != null && options != RequestSizeOptions.NONE
                && options != RequestSizeOptions.SAMPLING) {
            int w = out.getWidth(), h = out.getHeight();
            int tw = w, th = h;
            if (options == RequestSizeOptions.RESIZE_EXACT) {
                tw = reqWidth;
                th = reqHeight;
            } else {
                float scale = Math.min(reqWidth / (float) w, reqHeight / (float) h);
                if (options == RequestSizeOptions.RESIZE_FIT || scale < 1f) {
                    tw = Math.max(1, Math.round(w * scale));
                    th = Math.max(1, Math.round(h * scale));
                }
            }
            if (tw != w || th != h) {
                out = Bitmap.createScaledBitmap(out, tw, th, true);
            }
        }
        // Here an OVAL shape clears the pixels outside the oval in the returned bitmap; the
        // library returns the rectangular crop and leaves that step to its separate oval helper.
        if (cropShape == CropShape.OVAL) {
            out = toOval(out);
        }
        return out;
    }

    static Bitmap toOval(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, src.getWidth(), src.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);

        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (cropShape == CropShape.OVAL) outside.addOval(cropRect, Path.Direction.CW);
        else outside.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);

        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && dragMode != 0)) {
            for (int i = 1; i < 3; i++) {
                float x = cropRect.left + cropRect.width() * i / 3f;
                float y = cropRect.top + cropRect.height() * i / 3f;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, gridPaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, gridPaint);
            }
        }
        if (showFrame) {
            if (cropShape == CropShape.OVAL) canvas.drawOval(cropRect, framePaint);
            canvas.drawRect(cropRect, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) return false;
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hit(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return dragMode != 0;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 1) move(x - lastX, y - lastY);
                else if (dragMode > 1) resize(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = 0;
                invalidate();
                return true;
        }
        return false;
    }

    /**
     * Only the four corners (within 24 dp on both axes) and the interior respond to a touch; the
     * library also lets each side of the window be dragged on its own.
     */
    private int hit(float x, float y) {
        float slop = dp(24);
        if (near(x, y, cropRect.left, cropRect.top, slop)) return 2;
        if (near(x, y, cropRect.right, cropRect.top, slop)) return 3;
        if (near(x, y, cropRect.left, cropRect.bottom, slop)) return 4;
        if (near(x, y, cropRect.right, cropRect.bottom, slop)) return 5;
        return cropRect.contains(x, y) ? 1 : 0;
    }

    private static boolean near(float x, float y, float px, float py, float slop) {
        return Math.abs(x - px) <= slop && Math.abs(y - py) <= slop;
    }

    private void move(float dx, float dy) {
        dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
        dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
        cropRect.offset(dx, dy);
    }

    /** Drags a corner; the opposite corner stays, the ratio and the minimum size hold. */
    private void resize(float x, float y) {
        boolean left = dragMode == 2 || dragMode == 4;
        boolean top = dragMode == 2 || dragMode == 3;
        float ax = left ? cropRect.right : cropRect.left;
        float ay = top ? cropRect.bottom : cropRect.top;
        float maxW = left ? ax - imageRect.left : imageRect.right - ax;
        float maxH = top ? ay - imageRect.top : imageRect.bottom - ay;
        float w = Math.min(Math.abs(x - ax), maxW);
        float h = Math.min(Math.abs(y - ay), maxH);
        float s = viewPerBitmapPx();
        float minW = Math.max(dp(32), minCropWidthPx * s), minH = Math.max(dp(32), minCropHeightPx * s);
        if (fixAspect) {
            float ratio = aspectX / aspectY;
            w = Math.min(w, h * ratio);
            w = Math.max(w, Math.max(minW, minH * ratio));
            w = Math.min(w, Math.min(maxW, maxH * ratio));
            h = w / ratio;
        } else {
            w = Math.min(Math.max(w, minW), maxW);
            h = Math.min(Math.max(h, minH), maxH);
        }
        cropRect.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
    }
}
