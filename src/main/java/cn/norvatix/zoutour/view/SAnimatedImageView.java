/*
 * Plays a pop-in animation on this ImageView the first time it is drawn after each attach to a
 * window. onAttachedToWindow registers a one-shot pre-draw listener, which removes itself and
 * starts an animator set. The set scales both axes from 0 to 1 and fades alpha from 0.5 to 1 over
 * 1000 ms. setOnClickAnimator builds the same set with a 300 ms duration. Both use one shared
 * overshoot interpolator, so the scale swings past 1 before it settles.
 */
package cn.norvatix.zoutour.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

public class SAnimatedImageView extends ImageView {
    /**
     * Tension 1.5 sets how far past the end value the animation swings. One instance serves every
     * view because it holds no per-view state.
     */
    static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(1.5f);

    public SAnimatedImageView(Context context) {
        super(context);
    }

    public SAnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SAnimatedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs on every attach, so detaching and reattaching the view plays the animation again.
        init(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void init(final View view) {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so it fires only once per attach.
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        setAnimator(view);
                        // Returning false cancels this draw pass, so the image is not shown at
                        // full size before the animation sets its scale to 0.
                        return false;
                    }
                });
    }

    public void setAnimator(View view) {
        ObjectAnimator alphaX = ObjectAnimator.ofFloat(view, View
                .ALPHA, 0.5f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View
                .SCALE_X, 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View
                .SCALE_Y, 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(overshootInterpolator);
        set.setDuration(1000);
        set.play(alphaX).with(scaleX).with
                (scaleY);

        set.start();
    }

    public void setOnClickAnimator(View view) {
        ObjectAnimator alphaX = ObjectAnimator.ofFloat(view, View
                .ALPHA, 0.5f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View
                .SCALE_X, 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View
                .SCALE_Y, 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(overshootInterpolator);
        set.setDuration(300);
        set.play(alphaX).with(scaleX).with
                (scaleY);

        set.start();
    }
}
