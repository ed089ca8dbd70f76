/*
 * Animates a circular progress ring on a SurfaceView from a background thread. Each frame clears
 * the surface to black, draws a sweep-gradient arc that grows by 5 degrees with a glowing dot at
 * its tip, and posts the result. Surface callbacks run the lifecycle in order: surfaceCreated
 * starts the loop, surfaceChanged sets paints, start angles and circle geometry in the two
 * CircleInfo objects, and surfaceDestroyed joins the thread. The draw thread and the UI thread
 * share init_flg, rect, the CircleInfo fields and the static isRunning flag. Four doDraw variants
 * build the same picture, either straight onto the surface canvas or through an off-screen bitmap,
 * and startDraw calls only doDraw_bitmap_Layer_exchangeDraw.
 */
package com.lh.maschart.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lh.maschart.ChtPonit;
import com.lh.maschart.CircleInfo;
import com.ixmelia.soft.fix.UiUtils;

/**
 * surfaceCreated starts drawing, but nothing appears until surfaceChanged has built the geometry
 * and set init_flg, and surfaceDestroyed waits for the thread before the surface goes away.
 */
public class SVw_CircleProgressT1 extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "DrawSurfaceView";
    /**
     * Static, so every instance shares one flag. Clearing it ends the draw loop of all of them,
     * and onSizeChanged on any instance sets it back to true.
     */
    public static volatile boolean isRunning = false;
    /**
     * The loop in drawRunnable runs only while this field still refers to the thread running it.
     * stopThread ends the loop by nulling the field, and a second startThread call makes the older
     * thread leave its loop after its current frame.
     */
    private volatile Thread mDrawThread;
    private SurfaceHolder surfaceHolder;
    private Canvas mCanvas;
    private Context mContext;
    /**
     * Dirty region passed to lockCanvas on every frame; onSizeChanged sets it to the whole view.
     */
    private Rect rect;

    //  是否开始画图。保证surfaceView初始化完毕后再执行画图操作。
    private int init_flg = 0;

    /**
     * Registers this view as its own holder callback, so the surface lifecycle methods below are
     * what start, configure and stop drawing.
     */
    public SVw_CircleProgressT1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The loop starts before surfaceChanged has run; until init_flg is set, each startDraw
        // call returns at once without locking the canvas, so the thread loops without drawing.
        startThread();
    }

    public Paint mPaint;
    private Paint mBorderPaint;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setDither(true);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(1.5f);

        // Order matters: setDefault zeroes both sweeps so the animation restarts from an empty arc
        // on every surface change, configure_data_view then reads the view size for the geometry,
        // and only after both is init_flg raised so the draw thread starts using them.
        setDefault();
        configure_data_view();
        init_flg = 1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        isRunning = true;

        // w - w and h - h are both 0, so this is the full view bounds; a 1080x1500 view gives (0,
        // 0, 1080, 1500).
        rect = new Rect(w - w, h - h, w, h);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Blocks the UI thread until the draw loop has left, so no further startDraw call runs
        // once this returns.
        stopThread();
    }

    private void setDefault() {
        mCircle_Inner.startAngle = -90f;
        mCircle_Inner.sweepAngle = 0f;
        // Angles are in degrees clockwise from the positive x-axis, as drawArc takes them; 90 puts
        // the arc start at the bottom of the unrotated drawing, which the 180-degree canvas turn
        // in the draw methods shows at the top.
        mCircle_Main.startAngle = 90f;
        mCircle_Main.sweepAngle = 0f;
    }

    CircleInfo mCircle_Main = new CircleInfo();
    CircleInfo mCircle_Inner = new CircleInfo();

    public void configure_data_view() {
        int mHeight = getHeight();
        int mWidth = getWidth();

        // The int is halved before scaling by 0.7, so a 1081x1500 view gives 1081 / 2 = 540 and a
        // radius of 378.0.
        mCircle_Main.mRadius = (float) (Math.min(mWidth, mHeight) / 2 * 0.7);
        mCircle_Main.centre_x = mWidth / 2;
        mCircle_Main.centre_y = mHeight / 2;
        mCircle_Main.mRectF = new RectF(mCircle_Main.centre_x - mCircle_Main.mRadius,
                mCircle_Main.centre_y - mCircle_Main.mRadius,
                mCircle_Main.centre_x + mCircle_Main.mRadius,
                mCircle_Main.centre_y + mCircle_Main.mRadius);

        // These angles come from SumValue and ScaleNum as they stand in mCircle_Main when this
        // runs; for example SumValue 100 and ScaleNum 10 give 3.6 degrees per value, 36 degrees
        // per step and a ScaleUnit of 10.
        mCircle_Main.d_Angle = 360f / mCircle_Main.SumValue;
        mCircle_Main.dUnit_Angle = 360f / mCircle_Main.ScaleNum;
        mCircle_Main.ScaleUnit = mCircle_Main.SumValue / mCircle_Main.ScaleNum;

        // The sweep gradient in the draw methods is centred on the inner circle but rotated about
        // the main centre, which matches only because the two centres are copied equal here.
        mCircle_Inner.centre_x = mCircle_Main.centre_x;
        mCircle_Inner.centre_y = mCircle_Main.centre_y;
    }

    private void startThread() {
        // Raised before the thread starts so that the loop condition holds on its first check.
        isRunning = true;
        mDrawThread = new Thread(drawRunnable);
        mDrawThread.start();
    }

    Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            // There is no sleep between frames, so the frame rate, and with it the
            // 5-degree-per-frame animation speed, depends on how long each lock, draw and post
            // takes.
            while (isRunning && mDrawThread == Thread.currentThread()) {
                long start = System.currentTimeMillis();
                startDraw();
                long end = System.currentTimeMillis();
            }

        }
    };

    private void stopThread() {
        // The field is cleared before the join so that the loop's identity check fails on its next
        // test; the frame in progress still finishes first.
        Thread t = mDrawThread;
        mDrawThread = null;
        if (t == null) {
            return;
        }
        boolean interrupted = false;
        // join is retried after an interruption so this never returns while the thread is alive,
        // and the caller's interrupt status is restored afterwards.
        while (true) {
            try {
                t.join();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private void startDraw() {
        // Guards against frames requested before surfaceChanged has prepared the circle geometry;
        // no canvas is locked in that case.
        if (init_flg == 0) {
            return;
        }

        // lockCanvas can return null, for example when the surface is not valid; the frame is then
        // skipped and there is nothing to unlock.
        mCanvas = surfaceHolder.lockCanvas(rect);
        if (mCanvas == null) {
            return;
        }
        //清屏操作
        drawRect();

        // Only this variant is drawn; the other doDraw methods repeat the same steps but differ in
        // which canvas receives each part.
        doDraw_bitmap_Layer_exchangeDraw();

        // Needed after every successful lockCanvas; it releases the canvas and shows the frame.
        surfaceHolder.unlockCanvasAndPost(mCanvas);
    }

    private void drawRect() {
        // Paints over the whole locked region, so nothing from the previous frame remains under
        // the new ring.
        mCanvas.drawColor(Color.BLACK);
    }

    int current = 0;

    public void doDraw_thisCanvas() {
        // translate and then rotate(180) map a point (x, y) to (w - x, h - y), turning the drawing
        // upside down about the canvas centre; on a 1080x1500 canvas (540, 1128) ends up at (540,
        // 372).
        mCanvas.translate(mCanvas.getWidth(), mCanvas.getHeight());
        //画布旋转180度
        mCanvas.rotate(180f);

        //线宽与内边距
        float mRoundWidth = UiUtils.dpToPx(getContext(), 2);
        float mOutCircleStrokeWidth = UiUtils.dpToPx(getContext(), 5);

        float padding = UiUtils.dpToPx(getContext(), 5);
        // Inner radius is the main radius less the padding and half the outer stroke; if both
        // dpToPx calls give 15 px, a main radius of 378 gives 378 - 15 - 7.5 = 355.5.
        mCircle_Inner.mRadius = mCircle_Main.mRadius - padding - mOutCircleStrokeWidth / 2;

        mCircle_Inner.mRectF = new RectF();
        mCircle_Inner.mRectF.left = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_y - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.right = mCircle_Inner.centre_x + mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.bottom = mCircle_Inner.centre_y + mCircle_Inner.mRadius;

        //刻度画笔（未使用）
        Paint kediuPaint = new Paint();
        kediuPaint.setTextSize(UiUtils.dpToPx(getContext(), 10));
        kediuPaint.setColor(Color.parseColor("#BBBBBB"));
        kediuPaint.setStrokeWidth(1);
        kediuPaint.setTextAlign(Paint.Align.CENTER);

        for (int u = 0; u <= 10; u++) {
        }

        //设置外圈
        Paint mRoundPaint = new Paint();
        mRoundPaint.setColor(Color.parseColor("#BBBBBB"));
        mRoundPaint.setStrokeWidth(mOutCircleStrokeWidth);
        mRoundPaint.setStyle(Paint.Style.STROKE);
        mRoundPaint.setStrokeCap(Paint.Cap.ROUND);
        mRoundPaint.setAntiAlias(true);

        //画外圈
        mRoundPaint.setColor(Color.parseColor("#FED200"));
        // The colour and width set just above are replaced here, so the full ring is drawn 2 dp
        // wide in one flat colour.
        mRoundPaint.setStrokeWidth(mRoundWidth);
        mRoundPaint.setStyle(Paint.Style.STROKE);

        // Full 360-degree ring on the main rectangle, drawn straight onto the rotated surface
        // canvas.
        mCanvas.drawArc(mCircle_Main.mRectF,
                0,
                360f,
                false,
                mRoundPaint);

        //创建扫描渐变
        int[] arrGradient = {

                Color.parseColor("#FED200"),//   0%
                Color.parseColor("#FFA700"),//   20%
                Color.parseColor("#FE5C4B"),//   40%
                Color.parseColor("#FF4945"),//   60%
                Color.parseColor("#FD413C"),//   80%
                Color.parseColor("#F90054"),//  100%
        };

        Paint progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#FED200"));
        progressPaint.setAntiAlias(true);
        progressPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        // SRC_ATOP draws only where the destination already has alpha and keeps that alpha; here
        // the destination is the surface canvas, which drawRect has already filled with opaque
        // black.
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        // With null positions the six colours are spread evenly round the circle, one every 72
        // degrees.
        SweepGradient sweepGradient = new SweepGradient(mCircle_Inner.centre_x, mCircle_Inner.centre_y, arrGradient, null);

        Matrix mm = new Matrix();
        // Rotating the gradient by startAngle moves its first colour from the gradient's 0-degree
        // line to where the arc begins; with startAngle 90, colour k sits at 90 + 72k degrees, so
        // the third colour is at 234.
        mm.setRotate(mCircle_Main.startAngle, mCircle_Main.centre_x, mCircle_Main.centre_y);
        sweepGradient.setLocalMatrix(mm);

        progressPaint.setShader(sweepGradient);

        Path path2 = new Path();
        path2.addArc(mCircle_Main.mRectF,
                mCircle_Main.startAngle,
                mCircle_Main.sweepAngle);

        progressPaint.setStrokeWidth(mRoundWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        // Uses the sweepAngle from before the increment at the end of this method, so the first
        // frame after setDefault draws an empty arc.
        mCanvas.drawArc(mCircle_Main.mRectF,
                mCircle_Main.startAngle,
                mCircle_Main.sweepAngle,
                false,
                progressPaint);

        //画最后一个小圆点
        ChtPonit ponit = Base.Get_AngleToPointOn_Circle(new ChtPonit(mCircle_Main.centre_x, mCircle_Main.centre_y),
                mCircle_Main.mRadius,
                mCircle_Main.startAngle + mCircle_Main.sweepAngle - 1);
        // The same gradient paint, switched to FILL, paints the tip dot, so the dot takes the
        // gradient colour at its position.
        progressPaint.setStyle(Paint.Style.FILL);
        // The centre is the point Base.Get_AngleToPointOn_Circle returns for an angle one degree
        // short of the arc end; with startAngle 90 and sweep 45 that angle is 134. The radius of 8
        // is in pixels, not dp.
        mCanvas.drawCircle(ponit.x, ponit.y, 8, progressPaint);

        // Both sweeps advance 5 degrees per frame and reset together once the inner one passes
        // 360, so the drawn sweeps run 0, 5, ..., 360 and a full cycle takes 73 frames.
        mCircle_Inner.sweepAngle += 5;
        mCircle_Main.sweepAngle += 5;
        if (mCircle_Inner.sweepAngle > 360) {
            mCircle_Inner.sweepAngle = 0;
            mCircle_Main.sweepAngle = 0;
        }
    }

    public void doDraw_bitmap_ClipRegion() {
        mCanvas.translate(mCanvas.getWidth(), mCanvas.getHeight());
        //画布旋转180度
        mCanvas.rotate(180f);

        // In this variant only the tip dot goes through the off-screen bitmap; the ring and arc
        // are drawn straight onto the surface canvas.
        Canvas thisCanvas = mCanvas;
        //新建离屏位图
        Bitmap newBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap is created fully transparent on every frame and is sized from the view, not
        // from the locked canvas.
        Canvas newCanvas = new Canvas(newBitmap);

        //线宽与内边距
        float mRoundWidth = UiUtils.dpToPx(getContext(), 2);
        float mOutCircleStrokeWidth = UiUtils.dpToPx(getContext(), 5);

        float padding = UiUtils.dpToPx(getContext(), 5);
        mCircle_Inner.mRadius = mCircle_Main.mRadius - padding - mOutCircleStrokeWidth / 2;

        mCircle_Inner.mRectF = new RectF();
        mCircle_Inner.mRectF.left = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_y - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.right = mCircle_Inner.centre_x + mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.bottom = mCircle_Inner.centre_y + mCircle_Inner.mRadius;

        //刻度画笔（未使用）
        Paint kediuPaint = new Paint();
        kediuPaint.setTextSize(UiUtils.dpToPx(getContext(), 10));
        kediuPaint.setColor(Color.parseColor("#BBBBBB"));
        kediuPaint.setStrokeWidth(1);
        kediuPaint.setTextAlign(Paint.Align.CENTER);

        for (int u = 0; u <= 10; u++) {
        }

        //设置外圈
        Paint mRoundPaint = new Paint();
        mRoundPaint.setColor(Color.parseColor("#BBBBBB"));
        mRoundPaint.setStrokeWidth(mOutCircleStrokeWidth);
        mRoundPaint.setStyle(Paint.Style.STROKE);
        mRoundPaint.setStrokeCap(Paint.Cap.ROUND);
        mRoundPaint.setAntiAlias(true);

        //画外圈
        mRoundPaint.setColor(Color.parseColor("#FED200"));
        mRoundPaint.setStrokeWidth(mRoundWidth);
        mRoundPaint.setStyle(Paint.Style.STROKE);

        mCanvas.drawArc(mCircle_Main.mRectF,
                0,
                360f,
                false,
                mRoundPaint);

        //创建扫描渐变
        int[] arrGradient = {

                Color.parseColor("#FED200"),//   0%
                Color.parseColor("#FFA700"),//   20%
                Color.parseColor("#FE5C4B"),//   40%
                Color.parseColor("#FF4945"),//   60%
                Color.parseColor("#FD413C"),//   80%
                Color.parseColor("#F90054"),//  100%
        };

        Paint progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#FED200"));
        progressPaint.setAntiAlias(true);
        progressPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        SweepGradient sweepGradient = new SweepGradient(mCircle_Inner.centre_x, mCircle_Inner.centre_y, arrGradient, null);

        Matrix mm = new Matrix();
        mm.setRotate(mCircle_Main.startAngle, mCircle_Main.centre_x, mCircle_Main.centre_y);
        sweepGradient.setLocalMatrix(mm);

        progressPaint.setShader(sweepGradient);

        Path path2 = new Path();
        path2.addArc(mCircle_Main.mRectF,
                mCircle_Main.startAngle,
                mCircle_Main.sweepAngle);

        progressPaint.setStrokeWidth(mRoundWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        mCanvas.drawArc(mCircle_Main.mRectF,
                mCircle_Main.startAngle,
                mCircle_Main.sweepAngle,
                false,
                progressPaint);

        //画最后一个小圆点
        ChtPonit ponit = Base.Get_AngleToPointOn_Circle(new ChtPonit(mCircle_Main.centre_x, mCircle_Main.centre_y),
                mCircle_Main.mRadius,
                mCircle_Main.startAngle + mCircle_Main.sweepAngle - 1);
        Paint triPaint2 = new Paint();
        triPaint2.setStyle(Paint.Style.FILL);
        triPaint2.setAntiAlias(true);
        triPaint2.setColor(Color.parseColor("#FED200"));
        triPaint2.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        // newCanvas has no rotation; the dot gets the 180-degree turn only when the bitmap is
        // drawn onto the rotated surface canvas below, which places it at the same spot as the arc
        // tip.
        newCanvas.drawCircle(ponit.x, ponit.y, 8, triPaint2);

        // A null paint draws the bitmap unchanged, and its transparent pixels leave the ring
        // underneath visible.
        thisCanvas.drawBitmap(newBitmap, 0, 0, null);

        mCircle_Inner.sweepAngle += 5;
        mCircle_Main.sweepAngle += 5;
        if (mCircle_Inner.sweepAngle > 360) {
            mCircle_Inner.sweepAngle = 0;
            mCircle_Main.sweepAngle = 0;
        }
    }

    public void doDraw_bitmap_Layer() {
        mCanvas.translate(mCanvas.getWidth(), mCanvas.getHeight());
        //画布旋转180度
        mCanvas.rotate(180f);

        // Here the ring, the arc and the dot all go onto the off-screen bitmap, so the surface
        // canvas receives only the finished bitmap.
        Canvas thisCanvas = mCanvas;
        //新建离屏位图
        Bitmap newBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitmap);

        //线宽与内边距
        float mRoundWidth = UiUtils.dpToPx(getContext(), 2);
        float mOutCircleStrokeWidth = UiUtils.dpToPx(getContext(), 5);

        float padding = UiUtils.dpToPx(getContext(), 5);
        mCircle_Inner.mRadius = mCircle_Main.mRadius - padding - mOutCircleStrokeWidth / 2;

        mCircle_Inner.mRectF = new RectF();
        mCircle_Inner.mRectF.left = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_y - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.right = mCircle_Inner.centre_x + mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.bottom = mCircle_Inner.centre_y + mCircle_Inner.mRadius;

        //刻度画笔（未使用）
        Paint kediuPaint = new Paint();
        kediuPaint.setTextSize(UiUtils.dpToPx(getContext(), 10));
        kediuPaint.setColor(Color.parseColor("#BBBBBB"));
        kediuPaint.setStrokeWidth(1);
        kediuPaint.setTextAlign(Paint.Align.CENTER);

        for (int u = 0; u <= 10; u++) {
        }

        //设置外圈
        Paint mRoundPaint = new Paint();
        mRoundPaint.setColor(Color.parseColor("#BBBBBB"));
        mRoundPaint.setStrokeWidth(mOutCircleStrokeWidth);
        mRoundPaint.setStyle(Paint.Style.STROKE);
        mRoundPaint.setStrokeCap(Paint.Cap.ROUND);
        mRoundPaint.setAntiAlias(true);

        //画外圈
        mRoundPaint.setColor(Color.parseColor("#FED200"));
        mRoundPaint.setStrokeWidth(mRoundWidth);
        mRoundPaint.setStyle(Paint.Style.STROKE);

        // The flat ring is drawn first so that the later SRC_ATOP arc finds non-transparent pixels
        // on the bitmap; the gradient shows only where the ring lies.
        newCanvas.drawArc(mCircle_Main.mRectF,
                0,
                360f,
                false,
                mRoundPaint);

        //创建扫描渐变
        int[] arrGradient = {

                Color.parseColor("#FED200"),//   0%
                Color.parseColor("#FFA700"),//   20%
                Color.parseColor("#FE5C4B"),//   40%
                Color.parseColor("#FF4945"),//   60%
                Color.parseColor("#FD413C"),//   80%
                Color.parseColor("#F90054"),//  100%
        };

        Paint progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#FED200"));
        progressPaint.setAntiAlias(true);
        progressPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        SweepGradient sweepGradient = new SweepGradient(mCircle_Inner.centre_x, mCircle_Inner.centre_y, arrGradient, null);

        Matrix mm = new Matrix();
        mm.setRotate(mCircle_Main.startAngle, mCircle_Main.centre_x, mCircle_Main.centre_y);
        sweepGradient.setLocalMatrix(mm);

        progressPaint.setShader(sweepGradient);

        Path path2 = new Path();
        path2.addArc(mCircle_Main.mRectF,
                mCircle_Main.startAngle,
                mCircle_Main.sweepAngle);

        progressPaint.setStrokeWidth(mRoundWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        newCanvas.drawArc(mCircle_Main.mRectF,
                mCircle_Main.startAngle,
                mCircle_Main.sweepAngle,
                false,
                progressPaint);

        //画最后一个小圆点
        ChtPonit ponit = Base.Get_AngleToPointOn_Circle(new ChtPonit(mCircle_Main.centre_x, mCircle_Main.centre_y),
                mCircle_Main.mRadius,
                mCircle_Main.startAngle + mCircle_Main.sweepAngle - 1);

        //取出位图中该点的颜色
        int pixel = newBitmap.getPixel((int) ponit.x, (int) ponit.y);

        // The dot colour is read with getPixel at the truncated dot coordinates, in bitmap space
        // where the ring and arc were drawn, so it matches whatever they left at that pixel.
        // getPixel throws IllegalArgumentException for a point outside the bitmap, so the dot must
        // stay within the view.
        Paint triPaint2 = new Paint();
        triPaint2.setStyle(Paint.Style.FILL);
        triPaint2.setAntiAlias(true);
        triPaint2.setColor(pixel);
        triPaint2.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        newCanvas.drawCircle(ponit.x, ponit.y, 8, triPaint2);

        thisCanvas.drawBitmap(newBitmap, 0, 0, null);

        mCircle_Inner.sweepAngle += 5;
        mCircle_Main.sweepAngle += 5;
        if (mCircle_Inner.sweepAngle > 360) {
            mCircle_Inner.sweepAngle = 0;
            mCircle_Main.sweepAngle = 0;
        }
    }

    /**
     * 在离屏位图上先画进度弧，再用渐变画笔画整圆，最后画末端小圆点并贴到画布上。
     */
    public void doDraw_bitmap_Layer_exchangeDraw() {
        mCanvas.translate(mCanvas.getWidth(), mCanvas.getHeight());
        //画布旋转180度
        mCanvas.rotate(180f);

        Canvas thisCanvas = mCanvas;

        //新建离屏位图
        Bitmap newBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // The 180-degree rotation is already on mCanvas; everything drawn on this bitmap canvas
        // stays unrotated until the bitmap is composited at the end.
        Canvas newCanvas = new Canvas(newBitmap);

        //线宽与内边距
        float mRoundWidth = UiUtils.dpToPx(getContext(), 2);
        float mOutCircleStrokeWidth = UiUtils.dpToPx(getContext(), 5);

        float padding = UiUtils.dpToPx(getContext(), 5);
        mCircle_Inner.mRadius = mCircle_Main.mRadius - padding - mOutCircleStrokeWidth / 2;

        mCircle_Inner.mRectF = new RectF();
        mCircle_Inner.mRectF.left = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_y - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.right = mCircle_Inner.centre_x + mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.bottom = mCircle_Inner.centre_y + mCircle_Inner.mRadius;

        //刻度画笔（未使用）
        Paint kediuPaint = new Paint();
        kediuPaint.setTextSize(UiUtils.dpToPx(getContext(), 10));
        kediuPaint.setColor(Color.parseColor("#BBBBBB"));
        kediuPaint.setStrokeWidth(1);
        kediuPaint.setTextAlign(Paint.Align.CENTER);

        for (int u = 0; u <= 10; u++) {
        }

        //设置外圈
        Paint mRoundPaint = new Paint();
        mRoundPaint.setColor(Color.parseColor("#BBBBBB"));
        mRoundPaint.setStrokeWidth(mOutCircleStrokeWidth);
        mRoundPaint.setStyle(Paint.Style.STROKE);
        mRoundPaint.setStrokeCap(Paint.Cap.ROUND);
        mRoundPaint.setAntiAlias(true);

        //画进度弧
        mRoundPaint.setColor(Color.parseColor("#FED200"));
        mRoundPaint.setStrokeWidth(mRoundWidth);
        mRoundPaint.setStyle(Paint.Style.STROKE);

        // The progress arc goes down first, in flat colour and with the round cap set on this
        // paint above, so its shape decides where the gradient drawn next can appear.
        newCanvas.drawArc(mCircle_Main.mRectF,
                mCircle_Main.startAngle,
                mCircle_Main.sweepAngle,
                false,
                mRoundPaint);

        //创建扫描渐变
        int[] arrGradient = {

                Color.parseColor("#FED200"),//   0%
                Color.parseColor("#FFA700"),//   20%
                Color.parseColor("#FE5C4B"),//   40%
                Color.parseColor("#FF4945"),//   60%
                Color.parseColor("#FD413C"),//   80%
                Color.parseColor("#F90054"),//  100%
        };

        Paint progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#FED200"));
        progressPaint.setAntiAlias(true);
        progressPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        SweepGradient sweepGradient = new SweepGradient(mCircle_Inner.centre_x, mCircle_Inner.centre_y, arrGradient, null);

        Matrix mm = new Matrix();
        mm.setRotate(mCircle_Main.startAngle, mCircle_Main.centre_x, mCircle_Main.centre_y);
        sweepGradient.setLocalMatrix(mm);

        progressPaint.setShader(sweepGradient);

        Path path2 = new Path();
        path2.addArc(mCircle_Main.mRectF,
                mCircle_Main.startAngle,
                mCircle_Main.sweepAngle);

        // Reversing the order, full circle first and arc second, would show no gradient: the new
        // bitmap is fully transparent, so SRC_ATOP would have nowhere to draw.
        progressPaint.setStrokeWidth(mRoundWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        //SRC_ATOP：渐变只留在已画好的进度弧上
        newCanvas.drawArc(mCircle_Main.mRectF, 0, 360, false, progressPaint);

        //画最后一个小圆点
        ChtPonit ponit = Base.Get_AngleToPointOn_Circle(new ChtPonit(mCircle_Main.centre_x, mCircle_Main.centre_y),
                mCircle_Main.mRadius,
                mCircle_Main.startAngle + mCircle_Main.sweepAngle - 1);

        //取出位图中该点的颜色
        int pixel = newBitmap.getPixel((int) ponit.x, (int) ponit.y);

        // The sampled angle sits one degree behind the arc end (startAngle + sweepAngle - 1), so
        // the dot takes the gradient colour near the tip; if no arc pixel lies at that spot, the
        // sample is the bitmap's transparent starting value.
        Paint triPaint2 = new Paint();
        triPaint2.setStyle(Paint.Style.FILL);
        triPaint2.setAntiAlias(true);
        triPaint2.setColor(pixel);
        triPaint2.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        // The SOLID blur keeps the dot opaque inside and adds a soft 15-pixel edge outside it.
        newCanvas.drawCircle(ponit.x, ponit.y, 8, triPaint2);

        // Drawn at (0, 0) on the rotated canvas, the whole bitmap turns 180 degrees with it, which
        // brings the arc start to the top of the view.
        thisCanvas.drawBitmap(newBitmap, 0, 0, null);

        // Same 5-degree step and reset as the other variants; this is the variant whose counter
        // drives the visible animation.
        mCircle_Inner.sweepAngle += 5;
        mCircle_Main.sweepAngle += 5;
        if (mCircle_Inner.sweepAngle > 360) {
            mCircle_Inner.sweepAngle = 0;
            mCircle_Main.sweepAngle = 0;
        }
    }

    public void StartDraw(double startAngle) {
    }
}
