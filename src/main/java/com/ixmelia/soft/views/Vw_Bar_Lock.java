/*
 * Draws a draggable lock bitmap over a slider track and calls OnLockOpenListener when the user
 * releases it far enough to the right. Constructors load the bitmap and zero the positions.
 * onFinishInflate finds tv_sliderName, which configure_data_view reads on every draw to rebuild
 * MoveLockRect and the start X. Touches go from onTouchEvent to the down, move and up handlers,
 * which update mLockBitMapX and call invalidate so onDraw repaints the bitmap there. A release
 * short of the threshold posts BackDragImgTask on mHandler, which steps the bitmap left until
 * resetViewState restores the idle look.
 */
package com.ixmelia.soft.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelia.soft.R;

public class Vw_Bar_Lock extends RelativeLayout
{

    private static String TAG = "SliderRelativeLayout";
    private TextView tv_sliderName = null;
    private Bitmap dragBitmap = null;
    private Context mContext = null;
    private Handler mainHandler = null;
    /**
     * Bounds of tv_sliderName in this layout's coordinates; refreshed on each draw and used for
     * the vertical centre and the unlock threshold.
     */
    private Rect MoveLockRect = new Rect();//移动图标

//	动画效果变量
    private static int BACK_DURATION = 50;// set duration back to start point with this code
    private static float VE_HORIZONTAL = (float) 0.7;
    private int mBitMapW = 0;
    private int mBitMapH = 0;
    /**
     * Left edge where the bitmap rests and where a touch-down must land; set to the track's left
     * plus 10.
     */
    private int mLockBitMapX0 = 0;
    /**
     * Current bitmap X, taken from the finger or the return animation; any value at or below
     * mLockBitMapX0 is drawn at the rest position.
     */
    private int mLockBitMapX = 0;
    /**
     * Set only by a touch-down on the bitmap; move events are ignored until it is true, and
     * resetViewState clears it.
     */
    private boolean isHit = false;
    private Canvas mCanvas;
    private Runnable BackDragImgTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Each step moves left by (int)(50 * 0.7) = 35 pixels; released at 300 with a rest X
            // of 10, nine steps reach 300 - 315 = -15, which triggers the reset.
            mLockBitMapX -= (int) (BACK_DURATION * VE_HORIZONTAL);
            invalidate();// call onDraw()
            if (mLockBitMapX - mLockBitMapX0 <= 0)// return to start point
            {
                resetViewState();
            } else
                mHandler.postDelayed(BackDragImgTask, BACK_DURATION);
        }
    };
    /**
     * Only carries the delayed BackDragImgTask posts; its handleMessage just logs.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Log.i(TAG, "handleMessage :  #### ");
        }
    };


    public Vw_Bar_Lock(Context context)
    {
        super(context);
        init_View(context);
    }

    public Vw_Bar_Lock(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_View(context);
    }

    public Vw_Bar_Lock(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init_View(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        update_View(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int iX = (int) event.getX();
        int iY = (int) event.getY();

        Log.i(TAG, "onTouchEvent" + "=" + event.getAction() + " X=" + iX + " Y=" + iY);
        // Returning false from ACTION_DOWN on a miss means Android sends this view no further
        // events of that gesture, so a drag has to start on the bitmap.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                return touchEvent_Down_onHit(event);
            case MotionEvent.ACTION_MOVE:
                return touchEvent_Move(event);
            case MotionEvent.ACTION_UP:
                touchEvent_Up(event);
                return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onFinishInflate()
    {

        super.onFinishInflate();
        tv_sliderName = (TextView) findViewById(R.id.tv_sliderName);
    }

    private void init_View(Context iContext)
    {
        InitDefault(iContext);
        setDefault();
        // A ViewGroup skips onDraw by default, so this call is what lets update_View paint the
        // bitmap.
        setWillNotDraw(false);// call onDraw()
    }

    private void SetDragBitmap(int ImageID)
    {
        if (dragBitmap == null)
            dragBitmap = BitmapFactory.decodeResource(mContext.getResources(), ImageID);
    }

    private void SetDragBitmap(Context iContext, int ImageID)
    {
        this.mContext = iContext;
        if (dragBitmap == null)
            this.dragBitmap = BitmapFactory.decodeResource(iContext.getResources(), ImageID);
    }

    private void InitDefault(Context iContext)
    {
        if (dragBitmap == null)
            this.dragBitmap = BitmapFactory.decodeResource(iContext.getResources(),
                    R.drawable.move_icon_lock);
    }

    private void setDefault()
    {
        mLockBitMapX0 = 0;
        mLockBitMapX = 0;
    }

    public void configure_data_view(Canvas inCanvas)
    {
        {
            MoveLockRect.left = tv_sliderName.getLeft();
            MoveLockRect.top = tv_sliderName.getTop();
            MoveLockRect.right = tv_sliderName.getRight();
            MoveLockRect.bottom = tv_sliderName.getBottom();
            // The rest X follows tv_sliderName's left edge with a 10 pixel inset and is recomputed
            // every frame, so layout changes are picked up.
            mLockBitMapX0 = MoveLockRect.left + 10;
            mBitMapW = dragBitmap.getWidth();
            mBitMapH = dragBitmap.getHeight();
        }
    }

    public void update_View(Canvas inCanvas)
    {
        mCanvas = inCanvas;
        configure_data_view(inCanvas);

        // Clamping to mLockBitMapX0 keeps the bitmap from being drawn left of its rest spot, for
        // example after resetViewState sets mLockBitMapX to 0.
        int drawX = (mLockBitMapX - mLockBitMapX0 <= 0) ? mLockBitMapX0 : mLockBitMapX;

        // The top edge is chosen so the bitmap is vertically centred on tv_sliderName's bounds.
        int drawY = MoveLockRect.centerY() - (mBitMapH / 2);
        Log.i(TAG, "update_View drawX=" + drawX + " drawY=" + drawY);
        inCanvas.drawBitmap(dragBitmap, drawX, drawY, null);
    }

    private boolean touchEvent_Down_onHit(MotionEvent event)
    {

        Rect moveLockRectTemp = new Rect();//移动图标
        mLockBitMapX = (int) event.getX();
        if (mLockBitMapX < 0) mLockBitMapX = 0;
        // A hit needs the touch X within mLockBitMapX0 to mLockBitMapX0 plus the bitmap width;
        // with a rest X of 10 and a width of 80, any X from 10 to 90 counts. Hiding the label then
        // leaves only the bitmap on the track.
        if (mLockBitMapX >= mLockBitMapX0 && mLockBitMapX <= mLockBitMapX0 + mBitMapW)
            isHit = true;

        if (isHit) tv_sliderName.setVisibility(View.INVISIBLE);
        return isHit;
    }

    private boolean touchEvent_Move(MotionEvent event)
    {
        int moveX = (int) event.getX();
        if (isHit)
        {
            mLockBitMapX = moveX;
            if (mLockBitMapX < 0) mLockBitMapX = 0;

            // Past the unlock threshold (right edge minus bitmap width minus 50) the background
            // switches to the reached color; with right 600 and width 80 that means any X above
            // 470.
            if ((mLockBitMapX - (MoveLockRect.right - mBitMapW - 50)) > 0)
            {
                setBackgroundColor(Color.parseColor("#3DAE0E"));
            } else
            {
                setBackgroundColor(Color.parseColor("#29292B"));
            }
            invalidate();// call onDraw()
        }
        return true; // 如果 return false ；则后续touch 无效
    }

    private void touchEvent_Up(MotionEvent event)
    {
        mLockBitMapX = (int) event.getX();
        if (mLockBitMapX < 0) mLockBitMapX = 0;
        // Uses the same threshold as the move handler, applied to the release X, so the color
        // shown while dragging matches the outcome.
        boolean slideTrigger = ((mLockBitMapX - (MoveLockRect.right - mBitMapW - 50)) > 0) ? true : false;

        if (slideTrigger)
        {
            resetViewState();
            // The view resets before the listener runs, and open_config is always 0.
            if (mOnLockOpenListener != null) mOnLockOpenListener.OnLockOpen(0);
        } else
        {
            // Animates back only if the bitmap was released right of its rest spot; otherwise
            // there is nothing to slide and the reset is immediate.
            if ((mLockBitMapX - mLockBitMapX0) > 0) mHandler.postDelayed(BackDragImgTask, BACK_DURATION);
            else resetViewState();
        }
    }

    private void resetViewState()//返回初始化UI状况
    {
        // Restores the idle state shared by an unlock and by the end of the return animation: rest
        // position, no hit, default background and a visible label.
        mLockBitMapX0 = MoveLockRect.left + 10;
        mLockBitMapX = 0;
        isHit = false;
        setBackgroundColor(Color.parseColor("#29292B"));
        tv_sliderName.setVisibility(View.VISIBLE);
        invalidate();// call onDraw()
    }

    private void virbate()
    {
        Vibrator mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(200);
    }


//	3 事件监听类

    public interface OnLockOpenListener
    {
        void OnLockOpen(int open_config);
    }

    /**
     * Receives the unlock event; it may stay null, in which case unlocking only resets the view.
     */
    OnLockOpenListener mOnLockOpenListener = null;

    public void setOnLockOpenListener(OnLockOpenListener iOnLockOpenListener)
    {
        this.mOnLockOpenListener = iOnLockOpenListener;
    }

}
