/*
 * Caps the text's line count from the maxCollapsedLines attribute and flips the cap on each click
 * between that count and no limit, using one collapsed flag as the only state.
 */
package cn.norvatix.zoutour.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.norvatix.zoutour.R;

/**
 * Text shown collapsed to maxCollapsedLines (default 8); a tap expands or collapses it.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
    private int mMaxCollapsedLines;
    private boolean mCollapsed = true;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Falls back to 8 lines when the layout does not set the attribute.
        mMaxCollapsedLines = typedArray.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 8);
        typedArray.recycle();
        // Starts collapsed, which matches mCollapsed being true at first.
        setMaxLines(mMaxCollapsedLines);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        mCollapsed = !mCollapsed;
        // Integer.MAX_VALUE removes the line limit and shows the full text.
        setMaxLines(mCollapsed ? mMaxCollapsedLines : Integer.MAX_VALUE);
    }
}
