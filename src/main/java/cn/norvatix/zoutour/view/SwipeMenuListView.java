/*
 * Wraps the caller's adapter so that each row is a MenuRow holding the adapter's view over a
 * right-aligned menu built by the creator. onTouchEvent tracks one touched row: after a mostly
 * horizontal move beyond the touch slop it slides that row's content left, and on release it
 * either opens the row fully or closes it. mOpenRow remembers the single open row, and touching
 * another row, rebinding the row or tapping a menu button closes it.
 */
package cn.norvatix.zoutour.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows, once a menu creator is set, slide left under the finger to show the
 * row's menu; tapping a menu item reports the row position and the item index.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * The row under the current touch, or null when that row has no menu or no row was hit.
     */
    private MenuRow mTouchRow;
    /**
     * The one row left open, or null; a new touch on a different row closes it.
     */
    private MenuRow mOpenRow;
    private float mDownX;
    private float mDownY;
    /**
     * True once the current gesture has been claimed as a horizontal swipe, until UP or CANCEL.
     */
    private boolean mSwiping;
    private final int mTouchSlop;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * invalidateViews rebinds the rows; rows without a menu get one then, but rows that already
     * built one keep it.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Passing null through keeps clearing the adapter working; otherwise every row the list
        // sees is a MenuRow.
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public boolean isEnabled(int position) {
                return adapter.isEnabled(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled MenuRow when there is one, so menus are not rebuilt on
                // scroll.
                MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
                // The row's old content is passed as convertView, so the inner adapter can recycle
                // its own view.
                View content = adapter.getView(position, row.mContent, row);
                // Swaps the content only when the adapter returned a different view.
                if (content != row.mContent) {
                    if (row.mContent != null) {
                        row.removeView(row.mContent);
                    }
                    row.mContent = content;
                    row.addView(content);
                }
                // Builds the menu once per row, and only after a creator has been set.
                if (row.mMenu == null && mMenuCreator != null) {
                    row.setMenu();
                }
                row.mPosition = position;
                // A recycled row may have been open for another position, so it is shown closed.
                row.close();
                return row;
            }

            // Observers are forwarded, so the inner adapter's notifyDataSetChanged reaches the
            // list.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // Off any row, pointToPosition returns -1, getChildAt gets a negative index and
                // returns null, and mTouchRow ends up null.
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = child instanceof MenuRow && ((MenuRow) child).mMenu != null ? (MenuRow) child : null;
                // Touching any row other than the open one closes the open row before the gesture
                // goes on.
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.close();
                    mOpenRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // A swipe begins only when the horizontal travel passes the slop and exceeds the
                // vertical travel; otherwise the list scrolls as usual.
                if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // A CANCEL copy makes ListView drop its pending press, click or scroll for
                    // this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // An open row starts from -menuWidth; with a 200 px menu and dx +50, it slides
                    // to -150.
                    float base = mTouchRow == mOpenRow ? -mTouchRow.mMenu.getWidth() : 0;
                    mTouchRow.slide(base + dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Opens when more than half the menu is revealed; with a 200 px menu, a
                    // translation of -120 gives 120 > 100, so the row opens.
                    if (-mTouchRow.mContent.getTranslationX() > mTouchRow.mMenu.getWidth() / 2) {
                        mTouchRow.slide(-mTouchRow.mMenu.getWidth());
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.close();
                        mOpenRow = null;
                    }
                    // Consumed, so the release does not also click the row.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A list row: the adapter's view on top of the menu, which lies at the right edge.
     */
    private class MenuRow extends FrameLayout {
        View mContent;
        LinearLayout mMenu;
        int mPosition;

        MenuRow(Context context) {
            super(context);
        }

        /**
         * Asks the creator to fill a new SwipeMenu, then makes one ImageView button per item, in
         * order, at the item's width.
         */
        void setMenu() {
            final SwipeMenu menu = new SwipeMenu();
            mMenuCreator.create(menu);
            mMenu = new LinearLayout(getContext());
            for (int i = 0; i < menu.mItems.size(); i++) {
                SwipeMenuItem item = menu.mItems.get(i);
                ImageView button = new ImageView(getContext());
                button.setBackgroundDrawable(item.background);
                button.setImageDrawable(item.icon);
                button.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                        // The row is closed, so nothing stays open.
                        mOpenRow = null;
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(mPosition, menu, index);
                        }
                    }
                });
                mMenu.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            // Added at index 0 so the content is drawn over the menu; WRAP_CONTENT with
            // Gravity.RIGHT pins it to the right edge.
            addView(mMenu, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        }

        void slide(float x) {
            // Shows the menu whenever the content moves.
            mMenu.setVisibility(VISIBLE);
            // Clamps between -menuWidth and 0; with a 200 px menu, -250 becomes -200 and 30
            // becomes 0.
            mContent.setTranslationX(Math.max(-mMenu.getWidth(), Math.min(0, x)));
        }

        void close() {
            if (mContent != null) {
                mContent.setTranslationX(0);
            }
            if (mMenu != null) {
                // INVISIBLE rather than GONE keeps the menu laid out, so its width is known for
                // clamping and for the open-or-close decision.
                mMenu.setVisibility(INVISIBLE);
            }
        }
    }
}
