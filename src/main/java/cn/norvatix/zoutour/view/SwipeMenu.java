package cn.norvatix.zoutour.view;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a row of SwipeMenuListView reveals when swiped left.
 */
public class SwipeMenu {
    final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }
}
