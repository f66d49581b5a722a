// Stand-in for JazzyListView (a ListView that animates rows as they scroll in): a plain ListView,
// usable from layout XML, that takes the transition effect the code sets and shows rows without the
// animation. Written for this project from its callers (activity/RecommendActivity, activity/TourActivity).
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class JazzyListView extends ListView {

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(int transitionEffect) {
        // The scroll-in animation is not rebuilt: rows show as in a ListView.
    }
}
