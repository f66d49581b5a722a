/*
 * Runs a self-reposting task on a Handler that advances the pager one page per interval and wraps
 * back to page 0. A reflected Scroller stretches only those automatic page turns by
 * durationFactor. The dots row, once attached, is rebuilt by refreshDotsLayout from a page count
 * and a selected index. startAutoScroll must be called to begin, and stopAutoScroll to end,
 * because the task keeps reposting itself.
 */
package cn.norvatix.zoutour.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.norvatix.zoutour.R;

import java.lang.reflect.Field;

/**
 * ViewPager that turns to the next page (wrapping to the first) every interval, with a row of dots
 * that shows the selected page.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * Milliseconds between automatic page turns.
     */
    private long interval = 3000;
    /**
     * Multiplies the duration of automatic page turns only; for example, 2 turns a 600 ms scroll
     * into 1200 ms.
     */
    private double durationFactor = 1;
    /**
     * True only while scrollTask is calling setCurrentItem, so the Scroller can tell automatic
     * page turns from swipes.
     */
    private boolean autoScrolling = false;
    private LinearLayout dotsLayout = null;
    private int[] selectedDotsImages = {R.drawable.guide_change_attitude};
    private int normalDotImage = R.drawable.guide_change_white;
    private Handler handler = new Handler();

    /**
     * Scheduled on the view's Handler; each run turns one page and then schedules the next.
     */
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter().getCount();
            if (count > 1) {
                autoScrolling = true;
                // Wraps to the first page; with 3 pages and page 2 current, (2 + 1) % 3 gives 0.
                setCurrentItem((getCurrentItem() + 1) % count, true);
                autoScrolling = false;
            }
            // Reposts even when there is one page or none, so the loop keeps running until
            // stopAutoScroll removes it.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The auto-scroll turns pages durationFactor times slower than a swipe.
        try {
            // Replaces ViewPager's private mScroller; if the field cannot be found or set, the
            // exception is swallowed and the default scroller stays in use.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // The stretched duration applies only while autoScrolling is true, so swipes
                    // and other setCurrentItem calls keep their normal speed.
                    super.startScroll(startX, startY, dx, dy, (int) (duration * (autoScrolling ? durationFactor : 1)));
                }
            });
        } catch (Exception e) {
        }
    }

    public void startAutoScroll() {
        startAutoScroll((int) interval);
    }

    public void startAutoScroll(int delayTimeInMills) {
        // Removing the pending task first keeps at most one in the queue, so repeated starts
        // restart the delay rather than add turns.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, delayTimeInMills);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setAutoScrollDurationFactor(double factor) {
        durationFactor = factor;
    }

    public void setdotsLayout(LinearLayout layout) {
        dotsLayout = layout;
    }

    /**
     * The dots are drawn at once for the pages the adapter holds.
     */
    public void setSelectedDotsImages(int[] drawableIds) {
        selectedDotsImages = drawableIds;
        // Redraws the dots at once with the adapter's current page count and selection.
        refreshDotsLayout(getAdapter().getCount(), getCurrentItem());
    }

    public void setNormalDotImage(int drawableId) {
        normalDotImage = drawableId;
    }

    /**
     * Shows count dots; the selected one takes the selected image of its page.
     */
    public void refreshDotsLayout(int count, int selected) {
        // Without an attached layout the dots are skipped, so this is safe to call before
        // setdotsLayout.
        if (dotsLayout == null) {
            return;
        }
        dotsLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(6, 0, 6, 0);
            // The selected dot's image cycles through the array by position; with 3 images and
            // page 4 selected, 4 % 3 picks index 1.
            dot.setImageResource(i == selected ? selectedDotsImages[i % selectedDotsImages.length] : normalDotImage);
            dotsLayout.addView(dot);
        }
    }
}
