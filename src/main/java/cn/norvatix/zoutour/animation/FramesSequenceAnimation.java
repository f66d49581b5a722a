/*
 * Cycles an image view through an array of drawable ids by reposting one runnable on a handler
 * bound to the constructing thread, wrapping to the first frame after the last.
 */
package cn.norvatix.zoutour.animation;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import cn.norvatix.zoutour.utils.Util;

/**
 * Shows the drawables of a typed array in turn on an image view, fps frames a second, looping
 * until stop.
 */
public class FramesSequenceAnimation {
    private int[] mFrames;
    private int mIndex = 0;
    private long mDelay;
    private ImageView mImageView;
    private Handler mHandler = new Handler();

    private Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            mImageView.setImageResource(mFrames[mIndex]);
            // With 4 frames the index runs 0, 1, 2, 3, 0.
            mIndex = (mIndex + 1) % mFrames.length;
            mHandler.postDelayed(this, mDelay);
        }
    };

    public FramesSequenceAnimation(Context context, ImageView imageView, int arrayResId, int fps) {
        mImageView = imageView;
        mFrames = Util.getArrayIds(context, arrayResId);
        // Integer division: 24 fps gives 41 ms, and fps 0 throws ArithmeticException.
        mDelay = 1000 / fps;
    }

    public void start() {
        // Drops any pending frame first, so calling start twice does not run two chains.
        mHandler.removeCallbacks(mNextFrame);
        mNextFrame.run();
    }

    public void stop() {
        mHandler.removeCallbacks(mNextFrame);
    }
}
