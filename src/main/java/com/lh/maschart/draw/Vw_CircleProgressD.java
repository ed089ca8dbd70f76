/*
 * Draws an animated circular progress ring whose arc carries a sweep gradient and ends in a
 * glowing dot. onDraw passes the canvas to update_View, which always calls
 * update_DrawView_bitmap_Layer_exchangeDraw. That method, like each of the other update_DrawView_*
 * variants, first calls configure_data_view to size the rings from the current view size, then
 * draws the arc and dot, requests another frame with postInvalidate, and advances both rings'
 * sweepAngle by 3 degrees. The bitmap variants draw into a new off-screen bitmap each frame, read
 * the pixel under the dot so the dot takes the arc's color there, and copy the bitmap onto the
 * view canvas. The Runa runnable is a separate stepping path that, once posted to handler, adds 1
 * degree per run and posts itself again.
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
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lh.maschart.ChtPonit;
import com.lh.maschart.CircleInfo;
import com.ixmelia.soft.fix.UiUtils;

public class Vw_CircleProgressD extends View {
    /**
     * Outer ring: centre, radius, bounds and angles. startAngle -90 puts the arc's start at 12
     * o'clock, because Android measures angles clockwise from 3 o'clock.
     */
    CircleInfo mCircle_Main = new CircleInfo();
    /**
     * Concentric ring inset from mCircle_Main. Its sweepAngle steps in lockstep with the main one,
     * and its centre is also the centre of the sweep gradient.
     */
    CircleInfo mCircle_Inner = new CircleInfo();


    /**
     * Canvas of the frame being drawn. Each draw call replaces it, so it only refers to a live
     * canvas during onDraw.
     */
    private Canvas mCanvas;
    /**
     * Resource id recorded by setDotPicture; it stays 0 until that method is called.
     */
    int mBitmapBackPictureId = 0;

    /**
     * Built with no Looper argument, so it is bound to the thread that constructs the view, and
     * Runa runs on that thread.
     */
    Handler handler = new Handler();

    //每毫秒推进一度扫过角度并重绘
    Runnable Runa = new Runnable() {
        // Each run moves both rings 1 degree and reposts itself with a 1 ms delay. Once started,
        // it keeps running until it is removed from handler. Reaching exactly 360 resets both
        // rings to 1 before invalidate, so the sequence is 359, then 360, then 1, and a full
        // circle is never drawn by this path.
        @Override
        public void run() {
            mCircle_Inner.sweepAngle += 1.0f;
            mCircle_Main.sweepAngle += 1.0f;

            if (mCircle_Inner.sweepAngle == 360f) {
                mCircle_Inner.sweepAngle = 1.0f;
                mCircle_Main.sweepAngle = 1.0f;
            }

            invalidate();
            handler.postDelayed(Vw_CircleProgressD.this.Runa, 1);
        }
    };

    /**
     * All three constructors end in init_View, so the angle defaults hold whichever constructor
     * inflation uses.
     */
    public Vw_CircleProgressD(Context context) {
        super(context);
        init_View();

    }

    public Vw_CircleProgressD(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_View();
    }

    public Vw_CircleProgressD(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_View();
    }

    /**
     * Nothing is cached on resize, because configure_data_view reads getWidth and getHeight again
     * on every frame.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * Drawing a frame also advances the animation through update_View's chain, so the ring moves
     * only as fast as frames are drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        update_View(canvas);

    }

    /**
     * Default measuring. The ring adapts to whatever size the parent assigns, using the shorter
     * side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Touches go to View's default handling; nothing here changes the ring's state.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();


        return super.onTouchEvent(event);
    }

    /**
     * Resets both angles before drawing starts. setWillNotDraw(false) makes sure onDraw is called
     * for this view.
     */
    private void init_View() {
        setDefault();
        setWillNotDraw(false);

    }


    //设置背景点图片
    public void setDotPicture(int id) {
        // Only stores the id; nothing is loaded or redrawn here.
        mBitmapBackPictureId = id;
    }

    /**
     * Both rings start at the top of the circle with zero sweep, so the first frame shows no
     * progress arc.
     */
    private void setDefault() {
        mCircle_Inner.startAngle = -90.0F;
        mCircle_Inner.sweepAngle = 0.0F;

        mCircle_Main.startAngle = -90.0F;
        mCircle_Main.sweepAngle = 0.0F;

    }

    //初始化版面布局
    public void configure_data_view(Canvas canvas) {
        int CircleRadius_Temp;
        int hight = getHeight();
        int width = getWidth();

        CircleRadius_Temp = Math.min(width, hight) / 2;
        mCircle_Main.mRadius = (float) (CircleRadius_Temp * 0.7);

        mCircle_Main.centre_x = width / 2;
        mCircle_Main.centre_y = hight / 2;
        mCircle_Main.mRectF = new RectF(mCircle_Main.centre_x - mCircle_Main.mRadius, mCircle_Main.centre_y - mCircle_Main.mRadius, mCircle_Main.centre_x + mCircle_Main.mRadius, mCircle_Main.centre_y + mCircle_Main.mRadius);

        // These are the angle per value unit, the angle per scale step, and the value per scale
        // step. For example, SumValue 100 and ScaleNum 10 give 3.6 degrees, 36 degrees and 10.
        mCircle_Main.d_Angle = 360.0f / mCircle_Main.SumValue;
        mCircle_Main.dUnit_Angle = 360.0f / mCircle_Main.ScaleNum;
        mCircle_Main.ScaleUnit = mCircle_Main.SumValue / mCircle_Main.ScaleNum;


        // The inner ring shares the main centre. Its radius is set later by the draw methods,
        // which is why they all call this method first.
        mCircle_Inner.centre_x = mCircle_Main.centre_x;
        mCircle_Inner.centre_y = mCircle_Main.centre_y;

    }


    /**
     * Keeps the canvas and renders with the bitmap-layer variant that swaps the track and progress
     * draws. The other update_DrawView_* methods take the same canvas and can be called here
     * instead.
     */
    public void update_View(Canvas canvas) {


        this.mCanvas = canvas;


        update_DrawView_bitmap_Layer_exchangeDraw(canvas);

    }


    Canvas tttCanvas;

    //单位布局排列方式描绘  直接绘制到当前画布
    public void update_DrawView_thisCanvas(Canvas canvas) {

        // Draws straight onto the view canvas after filling it white. There is no off-screen copy,
        // and the dot keeps the gradient paint instead of a sampled color.
        this.mCanvas = canvas;
        configure_data_view(canvas);


        mCanvas.drawColor(Color.WHITE);


        // dPadding is the stroke width of both the yellow track and the gradient arc.
        // CircleCentreRadius and CircleWidth_Temp set how far the inner ring is inset.
        float dPadding = UiUtils.dpToPx(this.getContext(), 2.0f);
        float CircleWidth_Temp = UiUtils.dpToPx(this.getContext(), 5.0f);
        float CircleCentreRadius;

        CircleCentreRadius = UiUtils.dpToPx(this.getContext(), 5.0f);

        // Inner radius is main radius minus 5dp minus half of 5dp. If 5dp converts to 10px and the
        // main radius is 105, this gives 105 - 10 - 5 = 90.
        mCircle_Inner.mRadius = mCircle_Main.mRadius - CircleCentreRadius - (CircleWidth_Temp / 2f);
        mCircle_Inner.mRectF = new RectF();
        mCircle_Inner.mRectF.left = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_y - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.right = mCircle_Inner.centre_x + mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.bottom = mCircle_Inner.centre_y + mCircle_Inner.mRadius;

        Paint mPaintText_Title = new Paint();
        mPaintText_Title.setTextSize(UiUtils.dpToPx(this.getContext(), 10));
        mPaintText_Title.setColor(Color.parseColor("#BBBBBB"));
        mPaintText_Title.setStrokeWidth(1f);
        mPaintText_Title.setTextAlign(Paint.Align.CENTER);


        int j = 10;
        for (int i = 0; i <= j; i++) {
        }

        Paint arcBgPaint = new Paint();
        arcBgPaint.setColor(Color.parseColor("#BBBBBB"));
        arcBgPaint.setStrokeWidth(CircleWidth_Temp);
        arcBgPaint.setStyle(Paint.Style.STROKE);
        arcBgPaint.setStrokeCap(Paint.Cap.ROUND);
        arcBgPaint.setAntiAlias(true);

        //设置外环
        arcBgPaint.setColor(Color.parseColor("#FED200"));
        // A full 0 to 360 yellow ring serves as the track that the gradient arc is then drawn
        // over.
        arcBgPaint.setStrokeWidth(dPadding);
        arcBgPaint.setStyle(Paint.Style.STROKE);
        mCanvas.drawArc(mCircle_Main.mRectF, 0, 360, false, arcBgPaint);


        // With a null positions array, SweepGradient spreads these six stops evenly around the
        // circle.
        int[] arcColors_temp = new int[]{Color.parseColor("#FED200"), Color.parseColor("#FFA700"), Color.parseColor("#FE5C4B"), Color.parseColor("#FF4945"), Color.parseColor("#FD413C"), Color.parseColor("#F90054")};

        Paint mPaint_DrawBitmapbBitmap = new Paint();
        mPaint_DrawBitmapbBitmap.setColor(Color.parseColor("#FED200"));
        mPaint_DrawBitmapbBitmap.setAntiAlias(true);
        // The SOLID blur keeps the shape itself opaque and adds a 15px glow outside it.
        mPaint_DrawBitmapbBitmap.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        // SRC_ATOP paints only where pixels already exist. On this white-filled canvas every pixel
        // is opaque, so it paints like a normal draw.
        mPaint_DrawBitmapbBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        // A SweepGradient starts at 3 o'clock. Rotating the shader -90 degrees about the centre
        // moves its first color to 12 o'clock, where startAngle puts the arc's start. The ramp
        // then runs from yellow at the start toward red as the arc grows.
        SweepGradient sweepShader = new SweepGradient(mCircle_Inner.centre_x, mCircle_Inner.centre_y, arcColors_temp, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(-90.0f, mCircle_Main.centre_x, mCircle_Main.centre_y);
        sweepShader.setLocalMatrix(matrix);
        mPaint_DrawBitmapbBitmap.setShader(sweepShader);
        Path mMainArc_Path = new Path();
        mMainArc_Path.addArc(mCircle_Main.mRectF, mCircle_Main.startAngle, mCircle_Main.sweepAngle);

        mPaint_DrawBitmapbBitmap.setStrokeWidth(dPadding);
        mPaint_DrawBitmapbBitmap.setStyle(Paint.Style.STROKE);


        // Draws clockwise from startAngle across sweepAngle. With sweep 90, the arc covers the
        // top-right quarter.
        mCanvas.drawArc(mCircle_Main.mRectF, mCircle_Main.startAngle, mCircle_Main.sweepAngle, false, mPaint_DrawBitmapbBitmap);

        //绘制点
        ChtPonit mPT_temp = Base.Get_AngleToPointOn_Circle(new ChtPonit(mCircle_Main.centre_x, mCircle_Main.centre_y), mCircle_Main.mRadius, mCircle_Main.startAngle + mCircle_Main.sweepAngle - 1);
        // The dot sits on the main radius at startAngle + sweepAngle - 1, one degree behind the
        // arc's end. With sweep 90 that is -1 degree, just above 3 o'clock. FILL turns the same
        // glowing gradient paint into a disc of 8px radius.
        mPaint_DrawBitmapbBitmap.setStyle(Paint.Style.FILL);
        mCanvas.drawCircle(mPT_temp.x, mPT_temp.y, 8, mPaint_DrawBitmapbBitmap);
        // Requests the next frame right away, so the view keeps redrawing. The step below applies
        // to that next frame.
        this.postInvalidate();


        // Each frame advances 3 degrees, drawing 0, 3, ..., 357, 360. The next step gives 363,
        // which exceeds 360 and resets to 0, so the full circle shows for exactly one frame.
        mCircle_Inner.sweepAngle += 3.0f;
        mCircle_Main.sweepAngle += 3.0f;

        if (mCircle_Inner.sweepAngle > 360f) {
            mCircle_Inner.sweepAngle = 0f;
            mCircle_Main.sweepAngle = 0f;
        }

    }


    /**
     * Off-screen layer that the bitmap variants replace with a new, fully transparent bitmap on
     * every frame.
     */
    Bitmap mBitmap = null;

    //单位布局排列方式描绘  从bitmap取像素值，来进行圆点着色
    public void update_DrawView_bitmap_ClipRegion(Canvas canvas) {

        // Like update_DrawView_thisCanvas, except the track, arc and dot go to an off-screen
        // bitmap and the dot color is sampled from it. The view canvas is filled white, and the
        // bitmap is copied on top.
        this.mCanvas = canvas;
        configure_data_view(canvas);


        // createBitmap throws for a zero width or height, so this only works once the view has
        // been laid out.
        mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas_tempBitmap = new Canvas(mBitmap);

        mCanvas.drawColor(Color.WHITE);


        float dPadding = UiUtils.dpToPx(this.getContext(), 2.0f);
        float CircleWidth_Temp = UiUtils.dpToPx(this.getContext(), 5.0f);
        float CircleCentreRadius;

        CircleCentreRadius = UiUtils.dpToPx(this.getContext(), 5.0f);

        mCircle_Inner.mRadius = mCircle_Main.mRadius - CircleCentreRadius - (CircleWidth_Temp / 2f);
        mCircle_Inner.mRectF = new RectF();
        mCircle_Inner.mRectF.left = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_y - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.right = mCircle_Inner.centre_x + mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.bottom = mCircle_Inner.centre_y + mCircle_Inner.mRadius;

        Paint mPaintText_Title = new Paint();
        mPaintText_Title.setTextSize(UiUtils.dpToPx(this.getContext(), 10));
        mPaintText_Title.setColor(Color.parseColor("#BBBBBB"));
        mPaintText_Title.setStrokeWidth(1f);
        mPaintText_Title.setTextAlign(Paint.Align.CENTER);


        int j = 10;
        for (int i = 0; i <= j; i++) {
        }

        Paint arcBgPaint = new Paint();
        arcBgPaint.setColor(Color.parseColor("#BBBBBB"));
        arcBgPaint.setStrokeWidth(CircleWidth_Temp);
        arcBgPaint.setStyle(Paint.Style.STROKE);
        arcBgPaint.setStrokeCap(Paint.Cap.ROUND);
        arcBgPaint.setAntiAlias(true);

        //设置外环
        arcBgPaint.setColor(Color.parseColor("#FED200"));
        arcBgPaint.setStrokeWidth(dPadding);
        arcBgPaint.setStyle(Paint.Style.STROKE);
        // The track is the first thing on the transparent bitmap, and it is what SRC_ATOP later
        // draws onto.
        mCanvas_tempBitmap.drawArc(mCircle_Main.mRectF, 0, 360, false, arcBgPaint);


        int[] arcColors_temp = new int[]{Color.parseColor("#FED200"), Color.parseColor("#FFA700"), Color.parseColor("#FE5C4B"), Color.parseColor("#FF4945"), Color.parseColor("#FD413C"), Color.parseColor("#F90054")};

        Paint mPaint_DrawBitmapbBitmap = new Paint();
        mPaint_DrawBitmapbBitmap.setColor(Color.parseColor("#FED200"));
        mPaint_DrawBitmapbBitmap.setAntiAlias(true);
        mPaint_DrawBitmapbBitmap.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        mPaint_DrawBitmapbBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        SweepGradient sweepShader = new SweepGradient(mCircle_Inner.centre_x, mCircle_Inner.centre_y, arcColors_temp, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(-90.0f, mCircle_Main.centre_x, mCircle_Main.centre_y);
        sweepShader.setLocalMatrix(matrix);
        mPaint_DrawBitmapbBitmap.setShader(sweepShader);
        Path mMainArc_Path = new Path();
        mMainArc_Path.addArc(mCircle_Main.mRectF, mCircle_Main.startAngle, mCircle_Main.sweepAngle);

        mPaint_DrawBitmapbBitmap.setStrokeWidth(dPadding);
        mPaint_DrawBitmapbBitmap.setStyle(Paint.Style.STROKE);


        // Because of SRC_ATOP, the gradient arc lands only where the yellow track already has
        // pixels, so along the track it replaces yellow with gradient color.
        mCanvas_tempBitmap.drawArc(mCircle_Main.mRectF, mCircle_Main.startAngle, mCircle_Main.sweepAngle, false, mPaint_DrawBitmapbBitmap);

        //绘制点
        ChtPonit mPT_temp = Base.Get_AngleToPointOn_Circle(new ChtPonit(mCircle_Main.centre_x, mCircle_Main.centre_y), mCircle_Main.mRadius, mCircle_Main.startAngle + mCircle_Main.sweepAngle - 1);

        //取出像素表十点位置像素值
        int pixel = mBitmap.getPixel((int) mPT_temp.x, (int) mPT_temp.y);
        // The pixel is read at the dot centre, truncated to whole pixels, after the arc is drawn
        // and before the dot. This gives the dot the arc's color at that spot. The 70% radius
        // keeps the point inside the bitmap, which getPixel requires.
        Paint mPaint_pointColor = new Paint();
        mPaint_pointColor.setStyle(Paint.Style.FILL);
        mPaint_pointColor.setAntiAlias(true);
        mPaint_pointColor.setColor(pixel);
        mPaint_pointColor.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        // Drawn into the bitmap rather than the view canvas, so the dot is included in the copy
        // below.
        mCanvas_tempBitmap.drawCircle(mPT_temp.x, mPT_temp.y, 8, mPaint_pointColor);

        // Copies the whole layer at the origin. The bitmap matches the view size, so no scaling
        // happens.
        mCanvas.drawBitmap(mBitmap, 0, 0, null);

        this.postInvalidate();


        // Same 3 degree step and the same wrap past 360 as the other variants.
        mCircle_Inner.sweepAngle += 3.0f;
        mCircle_Main.sweepAngle += 3.0f;

        if (mCircle_Inner.sweepAngle > 360f) {
            mCircle_Inner.sweepAngle = 0f;
            mCircle_Main.sweepAngle = 0f;
        }

    }


    //单位布局排列方式描绘  外环与进度弧的绘制互换，其余同上
    public void update_DrawView_bitmap_ClipRegion_exchangeDraw(Canvas canvas) {

        // Swaps which paint draws what. The plain yellow paint draws only the progress arc, and
        // the gradient paint then draws a full 360 degree ring over it with SRC_ATOP. Gradient
        // color therefore appears only along the progress arc. There is no white fill here, so the
        // view background shows around the ring.
        this.mCanvas = canvas;
        configure_data_view(canvas);


        // A new transparent bitmap each frame clears the previous frame's arc, so SRC_ATOP sees
        // only this frame's yellow arc.
        mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas_tempBitmap = new Canvas(mBitmap);


        float dPadding = UiUtils.dpToPx(this.getContext(), 2.0f);
        float CircleWidth_Temp = UiUtils.dpToPx(this.getContext(), 5.0f);
        float CircleCentreRadius;

        CircleCentreRadius = UiUtils.dpToPx(this.getContext(), 5.0f);

        mCircle_Inner.mRadius = mCircle_Main.mRadius - CircleCentreRadius - (CircleWidth_Temp / 2f);
        mCircle_Inner.mRectF = new RectF();
        mCircle_Inner.mRectF.left = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_y - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.right = mCircle_Inner.centre_x + mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.bottom = mCircle_Inner.centre_y + mCircle_Inner.mRadius;

        Paint mPaintText_Title = new Paint();
        mPaintText_Title.setTextSize(UiUtils.dpToPx(this.getContext(), 10));
        mPaintText_Title.setColor(Color.parseColor("#BBBBBB"));
        mPaintText_Title.setStrokeWidth(1f);
        mPaintText_Title.setTextAlign(Paint.Align.CENTER);


        int j = 10;
        for (int i = 0; i <= j; i++) {
        }

        Paint arcBgPaint = new Paint();
        arcBgPaint.setColor(Color.parseColor("#BBBBBB"));
        arcBgPaint.setStrokeWidth(CircleWidth_Temp);
        arcBgPaint.setStyle(Paint.Style.STROKE);
        // The round cap stays on this paint for the yellow arc below. Its ends are rounded, and so
        // is the gradient confined to it.
        arcBgPaint.setStrokeCap(Paint.Cap.ROUND);
        arcBgPaint.setAntiAlias(true);

        //设置外环
        arcBgPaint.setColor(Color.parseColor("#FED200"));
        arcBgPaint.setStrokeWidth(dPadding);
        arcBgPaint.setStyle(Paint.Style.STROKE);
        // Yellow arc from startAngle across sweepAngle only. It is the only opaque area the
        // gradient ring can land on.
        mCanvas_tempBitmap.drawArc(mCircle_Main.mRectF, mCircle_Main.startAngle, mCircle_Main.sweepAngle, false, arcBgPaint);


        int[] arcColors_temp = new int[]{Color.parseColor("#FED200"), Color.parseColor("#FFA700"), Color.parseColor("#FE5C4B"), Color.parseColor("#FF4945"), Color.parseColor("#FD413C"), Color.parseColor("#F90054")};

        Paint mPaint_DrawBitmapbBitmap = new Paint();
        mPaint_DrawBitmapbBitmap.setColor(Color.parseColor("#FED200"));
        mPaint_DrawBitmapbBitmap.setAntiAlias(true);
        mPaint_DrawBitmapbBitmap.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        mPaint_DrawBitmapbBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        SweepGradient sweepShader = new SweepGradient(mCircle_Inner.centre_x, mCircle_Inner.centre_y, arcColors_temp, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(-90.0f, mCircle_Main.centre_x, mCircle_Main.centre_y);
        sweepShader.setLocalMatrix(matrix);
        mPaint_DrawBitmapbBitmap.setShader(sweepShader);
        Path mMainArc_Path = new Path();
        mMainArc_Path.addArc(mCircle_Main.mRectF, mCircle_Main.startAngle, mCircle_Main.sweepAngle);

        mPaint_DrawBitmapbBitmap.setStrokeWidth(dPadding);
        mPaint_DrawBitmapbBitmap.setStyle(Paint.Style.STROKE);


        // Full gradient ring, with SRC_ATOP limiting it to the arc drawn above. For example, with
        // sweep 90 only the top-right quarter takes gradient color.
        mCanvas_tempBitmap.drawArc(mCircle_Main.mRectF, 0, 360, false, mPaint_DrawBitmapbBitmap);

        //绘制点
        ChtPonit mPT_temp = Base.Get_AngleToPointOn_Circle(new ChtPonit(mCircle_Main.centre_x, mCircle_Main.centre_y), mCircle_Main.mRadius, mCircle_Main.startAngle + mCircle_Main.sweepAngle - 1);

        //取出像素表十点位置像素值
        int pixel = mBitmap.getPixel((int) mPT_temp.x, (int) mPT_temp.y);
        // The sample point lies one degree inside the arc's end, so for a drawn arc it picks up
        // the gradient color there, including its alpha.
        Paint mPaint_pointColor = new Paint();
        mPaint_pointColor.setStyle(Paint.Style.FILL);
        mPaint_pointColor.setAntiAlias(true);
        mPaint_pointColor.setColor(pixel);
        mPaint_pointColor.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        mCanvas_tempBitmap.drawCircle(mPT_temp.x, mPT_temp.y, 8, mPaint_pointColor);

        // Only the arc and dot are opaque in this layer. The rest of the copy is transparent and
        // leaves the canvas as it was.
        mCanvas.drawBitmap(mBitmap, 0, 0, null);

        this.postInvalidate();


        // Angles step after the copy, so this frame shows the old sweep and the next frame shows
        // the sweep 3 degrees further on.
        mCircle_Inner.sweepAngle += 3.0f;
        mCircle_Main.sweepAngle += 3.0f;

        if (mCircle_Inner.sweepAngle > 360f) {
            mCircle_Inner.sweepAngle = 0f;
            mCircle_Main.sweepAngle = 0f;
        }

    }

    //单位布局排列方式描绘  先画到bitmap图层上，再整体画到画布
    public void update_DrawView_bitmap_Layer(Canvas canvas) {

        // Same drawing as update_DrawView_bitmap_ClipRegion but without the white fill. Only the
        // copied bitmap's opaque pixels cover the view background.
        this.mCanvas = canvas;
        configure_data_view(canvas);


        // Sized to the current view, so pixel coordinates in the bitmap match view coordinates one
        // to one.
        mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);


        Canvas mCanvas_tempBitmap = new Canvas(mBitmap);


        float dPadding = UiUtils.dpToPx(this.getContext(), 2.0f);
        float CircleWidth_Temp = UiUtils.dpToPx(this.getContext(), 5.0f);
        float CircleCentreRadius;

        CircleCentreRadius = UiUtils.dpToPx(this.getContext(), 5.0f);

        mCircle_Inner.mRadius = mCircle_Main.mRadius - CircleCentreRadius - (CircleWidth_Temp / 2f);
        mCircle_Inner.mRectF = new RectF();
        mCircle_Inner.mRectF.left = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_y - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.right = mCircle_Inner.centre_x + mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.bottom = mCircle_Inner.centre_y + mCircle_Inner.mRadius;

        Paint mPaintText_Title = new Paint();
        mPaintText_Title.setTextSize(UiUtils.dpToPx(this.getContext(), 10));
        mPaintText_Title.setColor(Color.parseColor("#BBBBBB"));
        mPaintText_Title.setStrokeWidth(1f);
        mPaintText_Title.setTextAlign(Paint.Align.CENTER);


        int j = 10;
        for (int i = 0; i <= j; i++) {
        }

        Paint arcBgPaint = new Paint();
        arcBgPaint.setColor(Color.parseColor("#BBBBBB"));
        arcBgPaint.setStrokeWidth(CircleWidth_Temp);
        arcBgPaint.setStyle(Paint.Style.STROKE);
        arcBgPaint.setStrokeCap(Paint.Cap.ROUND);
        arcBgPaint.setAntiAlias(true);

        //设置外环
        arcBgPaint.setColor(Color.parseColor("#FED200"));
        arcBgPaint.setStrokeWidth(dPadding);
        arcBgPaint.setStyle(Paint.Style.STROKE);
        // The full yellow track comes first, so the gradient arc drawn later with SRC_ATOP sits on
        // top of it.
        mCanvas_tempBitmap.drawArc(mCircle_Main.mRectF, 0, 360, false, arcBgPaint);


        int[] arcColors_temp = new int[]{Color.parseColor("#FED200"), Color.parseColor("#FFA700"), Color.parseColor("#FE5C4B"), Color.parseColor("#FF4945"), Color.parseColor("#FD413C"), Color.parseColor("#F90054")};

        Paint mPaint_DrawBitmapbBitmap = new Paint();
        mPaint_DrawBitmapbBitmap.setColor(Color.parseColor("#FED200"));
        mPaint_DrawBitmapbBitmap.setAntiAlias(true);
        mPaint_DrawBitmapbBitmap.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        mPaint_DrawBitmapbBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        SweepGradient sweepShader = new SweepGradient(mCircle_Inner.centre_x, mCircle_Inner.centre_y, arcColors_temp, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(-90.0f, mCircle_Main.centre_x, mCircle_Main.centre_y);
        sweepShader.setLocalMatrix(matrix);
        mPaint_DrawBitmapbBitmap.setShader(sweepShader);
        Path mMainArc_Path = new Path();
        mMainArc_Path.addArc(mCircle_Main.mRectF, mCircle_Main.startAngle, mCircle_Main.sweepAngle);

        mPaint_DrawBitmapbBitmap.setStrokeWidth(dPadding);
        mPaint_DrawBitmapbBitmap.setStyle(Paint.Style.STROKE);


        // The gradient arc covers only the progress span. The rest of the track stays plain
        // yellow.
        mCanvas_tempBitmap.drawArc(mCircle_Main.mRectF, mCircle_Main.startAngle, mCircle_Main.sweepAngle, false, mPaint_DrawBitmapbBitmap);

        //绘制点
        ChtPonit mPT_temp = Base.Get_AngleToPointOn_Circle(new ChtPonit(mCircle_Main.centre_x, mCircle_Main.centre_y), mCircle_Main.mRadius, mCircle_Main.startAngle + mCircle_Main.sweepAngle - 1);

        //取出像素表十点位置像素值
        int pixel = mBitmap.getPixel((int) mPT_temp.x, (int) mPT_temp.y);
        Paint mPaint_pointColor = new Paint();
        mPaint_pointColor.setStyle(Paint.Style.FILL);
        mPaint_pointColor.setAntiAlias(true);
        mPaint_pointColor.setColor(pixel);
        mPaint_pointColor.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        mCanvas_tempBitmap.drawCircle(mPT_temp.x, mPT_temp.y, 8, mPaint_pointColor);

        // Copies the finished layer in a single draw, so the view canvas receives the composed
        // track, arc and dot together.
        mCanvas.drawBitmap(mBitmap, 0, 0, null);

        this.postInvalidate();


        // Same stepping as the other variants, applied after this frame is queued.
        mCircle_Inner.sweepAngle += 3.0f;
        mCircle_Main.sweepAngle += 3.0f;

        if (mCircle_Inner.sweepAngle > 360f) {
            mCircle_Inner.sweepAngle = 0f;
            mCircle_Main.sweepAngle = 0f;
        }

    }


    //单位布局排列方式描绘  外环与进度弧的绘制互换，其余同上
    public void update_DrawView_bitmap_Layer_exchangeDraw(Canvas canvas) {

        // This is the variant update_View uses. It draws a yellow progress arc, confines a full
        // gradient ring to that arc with SRC_ATOP, and colors the glowing dot from the pixel under
        // it, all on a fresh bitmap that is then copied to the view canvas.
        this.mCanvas = canvas;
        configure_data_view(canvas);


        mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas_tempBitmap = new Canvas(mBitmap);


        float dPadding = UiUtils.dpToPx(this.getContext(), 2.0f);
        float CircleWidth_Temp = UiUtils.dpToPx(this.getContext(), 5.0f);
        float CircleCentreRadius;

        CircleCentreRadius = UiUtils.dpToPx(this.getContext(), 5.0f);

        mCircle_Inner.mRadius = mCircle_Main.mRadius - CircleCentreRadius - (CircleWidth_Temp / 2f);
        mCircle_Inner.mRectF = new RectF();
        mCircle_Inner.mRectF.left = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_x - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.top = mCircle_Inner.centre_y - mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.right = mCircle_Inner.centre_x + mCircle_Inner.mRadius;
        mCircle_Inner.mRectF.bottom = mCircle_Inner.centre_y + mCircle_Inner.mRadius;

        Paint mPaintText_Title = new Paint();
        mPaintText_Title.setTextSize(UiUtils.dpToPx(this.getContext(), 10));
        mPaintText_Title.setColor(Color.parseColor("#BBBBBB"));
        mPaintText_Title.setStrokeWidth(1f);
        mPaintText_Title.setTextAlign(Paint.Align.CENTER);


        int j = 10;
        for (int i = 0; i <= j; i++) {
        }

        Paint arcBgPaint = new Paint();
        arcBgPaint.setColor(Color.parseColor("#BBBBBB"));
        arcBgPaint.setStrokeWidth(CircleWidth_Temp);
        arcBgPaint.setStyle(Paint.Style.STROKE);
        arcBgPaint.setStrokeCap(Paint.Cap.ROUND);
        arcBgPaint.setAntiAlias(true);

        //设置外环
        arcBgPaint.setColor(Color.parseColor("#FED200"));
        arcBgPaint.setStrokeWidth(dPadding);
        arcBgPaint.setStyle(Paint.Style.STROKE);
        // Only the progress span is painted yellow. Its round ends come from the cap set on
        // arcBgPaint above.
        mCanvas_tempBitmap.drawArc(mCircle_Main.mRectF, mCircle_Main.startAngle, mCircle_Main.sweepAngle, false, arcBgPaint);


        int[] arcColors_temp = new int[]{Color.parseColor("#FED200"), Color.parseColor("#FFA700"), Color.parseColor("#FE5C4B"), Color.parseColor("#FF4945"), Color.parseColor("#FD413C"), Color.parseColor("#F90054")};

        Paint mPaint_DrawBitmapbBitmap = new Paint();
        mPaint_DrawBitmapbBitmap.setColor(Color.parseColor("#FED200"));
        mPaint_DrawBitmapbBitmap.setAntiAlias(true);
        mPaint_DrawBitmapbBitmap.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        mPaint_DrawBitmapbBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        SweepGradient sweepShader = new SweepGradient(mCircle_Inner.centre_x, mCircle_Inner.centre_y, arcColors_temp, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(-90.0f, mCircle_Main.centre_x, mCircle_Main.centre_y);
        sweepShader.setLocalMatrix(matrix);
        mPaint_DrawBitmapbBitmap.setShader(sweepShader);
        Path mMainArc_Path = new Path();
        mMainArc_Path.addArc(mCircle_Main.mRectF, mCircle_Main.startAngle, mCircle_Main.sweepAngle);

        mPaint_DrawBitmapbBitmap.setStrokeWidth(dPadding);
        mPaint_DrawBitmapbBitmap.setStyle(Paint.Style.STROKE);


        // A full 360 degree gradient ring, clipped by SRC_ATOP to the yellow progress arc.
        mCanvas_tempBitmap.drawArc(mCircle_Main.mRectF, 0, 360, false, mPaint_DrawBitmapbBitmap);

        //绘制点
        ChtPonit mPT_temp = Base.Get_AngleToPointOn_Circle(new ChtPonit(mCircle_Main.centre_x, mCircle_Main.centre_y), mCircle_Main.mRadius, mCircle_Main.startAngle + mCircle_Main.sweepAngle - 1);

        //取出像素表十点位置像素值
        int pixel = mBitmap.getPixel((int) mPT_temp.x, (int) mPT_temp.y);
        Paint mPaint_pointColor = new Paint();
        mPaint_pointColor.setStyle(Paint.Style.FILL);
        mPaint_pointColor.setAntiAlias(true);
        // Uses the sampled color, so the dot matches the gradient at the arc's end instead of the
        // paint's fixed yellow.
        mPaint_pointColor.setColor(pixel);
        mPaint_pointColor.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
        mCanvas_tempBitmap.drawCircle(mPT_temp.x, mPT_temp.y, 8, mPaint_pointColor);

        // Copies the layer at the origin over whatever the view has already drawn.
        mCanvas.drawBitmap(mBitmap, 0, 0, null);

        // Keeps the animation running by requesting the next frame before the angle is stepped
        // below.
        this.postInvalidate();


        // Both rings advance together, so mCircle_Inner.sweepAngle always equals
        // mCircle_Main.sweepAngle after this step and the wrap check on the inner ring resets
        // both.
        mCircle_Inner.sweepAngle += 3.0f;
        mCircle_Main.sweepAngle += 3.0f;

        if (mCircle_Inner.sweepAngle > 360f) {
            mCircle_Inner.sweepAngle = 0f;
            mCircle_Main.sweepAngle = 0f;
        }

    }
}
