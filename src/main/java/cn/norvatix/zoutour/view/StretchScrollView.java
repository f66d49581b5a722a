/*
 * While the view is scrolled to the top, a downward drag moves the first child down by half the
 * finger's travel and reports that distance. Releasing or cancelling animates the child back and
 * reports 0. Every other touch goes to ScrollView as usual.
 */
package cn.norvatix.zoutour.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose content can be pulled down past its top; it springs back on release. The pull
 * distance goes to the move listener.
 */
public class StretchScrollView extends ScrollView {

    public interface OnMoveListener {
        void onMove(int moveHeight);
    }

    private OnMoveListener mOnMoveListener = null;
    /**
     * -1 means no pull has started; the first MOVE at the top records the start instead of DOWN.
     */
    private float mStartY = -1;

    public StretchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmOnMoveListener(OnMoveListener listener) {
        mOnMoveListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        // Stretching happens only at scroll position 0; further down, touches scroll normally.
        if (child != null && getScrollY() == 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (mStartY < 0) {
                        mStartY = ev.getY();
                    }
                    // Half the finger's travel; a 100 px drag moves the content 50 px.
                    int move = (int) ((ev.getY() - mStartY) / 2);
                    if (move > 0) {
                        child.setTranslationY(move);
                        moved(move);
                        // Consumed, so ScrollView does not also react to the pull.
                        return true;
                    }
                    // Upward or zero moves fall through to ScrollView.
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Resetting here lets the next pull take a fresh start point.
                    mStartY = -1;
                    // The child animates back to 0 while the listener is told 0 immediately.
                    child.animate().translationY(0);
                    moved(0);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void moved(int moveHeight) {
        if (mOnMoveListener != null) {
            mOnMoveListener.onMove(moveHeight);
        }
    }
}
