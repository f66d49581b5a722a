/*
 * Before the children are drawn, paints a black rectangle the size of each visible child, offset
 * down and right in proportion to the depth. The same depth sets the shadow's alpha, and
 * setShadowDepth redraws only when the value changes.
 */
package cn.norvatix.zoutour.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Draws a drop shadow under each visible child; its offset and darkness follow the shadow depth
 * (0 none, 1 full), which is animated as the property "shadowDepth".
 */
public class ShadowLayout extends RelativeLayout {
    private static final float MAX_OFFSET_DP = 12;
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mShadowDepth;

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadowPaint.setColor(Color.BLACK);
        setWillNotDraw(false);
    }

    /**
     * Skips the redraw when the value has not changed, such as on repeated animation frames with
     * the same depth.
     */
    public void setShadowDepth(float depth) {
        if (depth != mShadowDepth) {
            mShadowDepth = depth;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // At depth 0.5 and density 2, the offset is 0.5 × 12 × 2 = 12 px.
        float offset = mShadowDepth * MAX_OFFSET_DP * getResources().getDisplayMetrics().density;
        // Full depth gives alpha 100 out of 255, so even the darkest shadow stays partly
        // see-through.
        mShadowPaint.setAlpha((int) (mShadowDepth * 100));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            canvas.save();
            // Follows the child's translation and scale, so the shadow moves with animated
            // children; the scale is applied from the translated top-left corner.
            canvas.translate(child.getLeft() + child.getTranslationX() + offset,
                    child.getTop() + child.getTranslationY() + offset);
            canvas.scale(child.getScaleX(), child.getScaleY());
            canvas.drawRect(0, 0, child.getWidth(), child.getHeight(), mShadowPaint);
            canvas.restore();
        }
        // Drawn after the shadows, so the children paint over them.
        super.dispatchDraw(canvas);
    }
}
