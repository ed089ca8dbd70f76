// Stand-in for nopointer npWidget (npwidget.nopointer): a horizontal bar with rounded ends that fills
// from the left in proportion to its progress (0..1).
package npwidget.nopointer.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class NpRectProgressView extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress = 0f;

    public NpRectProgressView(Context context) {
        this(context, null);
    }

    public NpRectProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(0xFFEEEEEE);
        progressPaint.setColor(0xFF2196F3);
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /** Fraction 0..1; values outside are held to that range. */
    public void setProgress(float progress) {
        if (Float.isNaN(progress)) progress = 0f;
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) return;
        float r = h / 2f;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        canvas.drawRoundRect(rect, r, r, bgPaint);
        if (progress > 0f) {
            rect.right = getPaddingLeft() + Math.max(h, w * progress);
            canvas.drawRoundRect(rect, r, r, progressPaint);
        }
    }
}
