/*
 * Builds five star ImageViews in the constructor, each with a click listener bound to its own
 * score. While clickable, a tap fills stars 1 to n through setStar and passes n to the rating
 * listener. mStarCount remembers the last count so that a new fill drawable can be applied at
 * once.
 */
package cn.norvatix.zoutour.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.norvatix.zoutour.R;

/**
 * A row of five stars. While clickable, tapping star n fills stars 1 to n and reports n.
 */
public class RatingBarView extends LinearLayout {
    private static final int STAR_COUNT = 5;
    /**
     * False by default, so the stars ignore taps until setmClickable(true) is called.
     */
    private boolean mClickable = false;
    private OnRatingListener onRatingListener;
    private Drawable mStarEmptyDrawable;
    private Drawable mStarFillDrawable;
    /**
     * The count last drawn, kept so that setStarFillDrawable can redraw with it.
     */
    private int mStarCount = 0;

    public interface OnRatingListener {
        /**
         * Here bindObject is always null; only the score carries information.
         */
        void onRating(Object bindObject, int RatingScore);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mStarEmptyDrawable = getResources().getDrawable(R.drawable.ico_star_normal);
        mStarFillDrawable = getResources().getDrawable(R.drawable.ico_star_selected);
        // 24 dp converted to pixels; at density 2 each star is 48 px with a 12 px right margin.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.rightMargin = size / 4;
            star.setLayoutParams(params);
            star.setImageDrawable(mStarEmptyDrawable);
            // Captured per star, so the first star reports 1 and the fifth reports 5.
            final int score = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickable) {
                        setStar(score);
                        if (onRatingListener != null) {
                            onRatingListener.onRating(null, score);
                        }
                    }
                }
            });
            addView(star);
        }
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setOnRatingListener(OnRatingListener listener) {
        onRatingListener = listener;
    }

    public void setStarFillDrawable(Drawable drawable) {
        mStarFillDrawable = drawable;
        // Redraws at the current count, so already filled stars switch to the new image.
        setStar(mStarCount);
    }

    public void setStarNull() {
        setStar(0);
    }

    /**
     * Fills the first count children and empties the rest; 0 empties all, and any count of 5 or
     * more fills all five.
     */
    private void setStar(int count) {
        mStarCount = count;
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(i < count ? mStarFillDrawable : mStarEmptyDrawable);
        }
    }
}
