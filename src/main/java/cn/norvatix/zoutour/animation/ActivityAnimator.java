package cn.norvatix.zoutour.animation;

import android.app.Activity;

import cn.norvatix.zoutour.R;

/**
 * Screen transitions, called by name through reflection.
 */
public class ActivityAnimator {

    public void unzoomAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.unzoom_in, R.anim.unzoom_out);
    }
}
