package cn.norvatix.zoutour.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: its background, icon and width in pixels.
 */
public class SwipeMenuItem {
    private Context mContext;
    Drawable background;
    Drawable icon;
    int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setIcon(int resId) {
        icon = mContext.getResources().getDrawable(resId);
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
