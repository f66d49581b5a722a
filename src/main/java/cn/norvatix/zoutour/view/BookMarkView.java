/*
 * Draws a round button showing a bookmark or a check mark and animates between them. onLayout
 * builds both MarkObject paths once from the width, makes this view their delegate and picks the
 * current mark from the selected flag. startBackAnimation erases the current mark; its finish
 * callback swaps to the other mark and draws it forward, so one call toggles the symbol.
 * pathChanged schedules each redraw, and onDraw paints a filled circle with the current path over
 * it.
 */
package cn.norvatix.zoutour.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.norvatix.zoutour.utils.DebugUtil;

public class BookMarkView extends android.widget.ImageView implements MarkObject.PathChangedDelegate, MarkObject.AnimationFinishDelegate {
	private static final String TAG = BookMarkView.class.toString();
	
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float width = 2;
	private Context mContext;
	public MarkObject mBookMark;
	public MarkObject mCheckMark;
	private MarkObject mCurrentMark;
	private int mCurrentMarkIndex;
	private static Path mBackgroundPath;
	private boolean selected;
	private float mSize;
	private int mBackgroundColor; // 背景色（按钮颜色）
	
	public BookMarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
        mContext = context;
        
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(width);
        
        mBackgroundColor = Color.BLACK;
        
        selected = false;
	}


	public BookMarkView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Takes effect on the next draw, since no redraw is requested here.
	 */
	public void setBackgroudColor(int color) {
	    
	    mBackgroundColor = color;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#setSelected(boolean)
	 */
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		
		// The flag is read only in onLayout, so a layout pass is requested to choose and init the
		// matching mark.
		requestLayout();
	}

	public void startAnimation() {
		DebugUtil.log(TAG, "startAnimation");
		
		// Needs a finished layout, since mCurrentMark is null until onLayout runs.
		mCurrentMark.setForward();
		mCurrentMark.startAnimation();
	}
	
	public void startBackAnimation() {
		DebugUtil.log(TAG, "startBackAnimation");
		
		mCurrentMark.setBackward();
		mCurrentMark.startAnimation();		
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The width sizes both the circle and the marks, and onDraw treats the view as a square of
		// this side.
		mSize = right - left;
		
        // The marks are built only on the first layout. The delegates are set on every layout, so
        // a layout after reattaching restores what onDetachedFromWindow cleared.
        if (mBookMark == null) {
            mBookMark = new BookMark(right - left);
        }
        mBookMark.setPathDeletegate(this);
        mBookMark.setDelegate(this);
        
        if (mCheckMark == null) {
            mCheckMark = new CheckMark(right - left);
        }
        mCheckMark.setPathDeletegate(this);
        mCheckMark.setDelegate(this);
        
        if (selected) {
            DebugUtil.log(TAG, "======SELECTED=====");
        	mCurrentMark = mCheckMark;
        	mCurrentMarkIndex = 1;
        	mCurrentMark.init();
        } else {
            DebugUtil.log(TAG, "======UNSELECTED=====");
        	mCurrentMark = mBookMark;
        	mCurrentMarkIndex = 0;
        	mCurrentMark.init();
        }
	}


	/* (non-Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		// Clearing the delegates keeps the marks from calling back into a detached view.
		if (mBookMark != null) {
			mBookMark.setDelegate(null);
			mBookMark.setPathDeletegate(null);
		}
		
		if (mCheckMark != null) {
			mCheckMark.setDelegate(null);
			mCheckMark.setPathDeletegate(null);
		}
		
		super.onDetachedFromWindow();
	}


    /**
     * Implement this to do your drawing.
     *
     * @param canvas the canvas on which the background will be drawn
     */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.save();
		
		// The shared Paint changes style, colour and width within each draw, so every setting it
		// needs is set here.
		mPaint.setColor(mBackgroundColor);
		mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mSize / 2, mSize / 2, mSize / 2, mPaint);
        
        mPaint.setStyle(Paint.Style.STROKE);

		if (mCurrentMark != null) {
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(2);
			canvas.drawPath(mCurrentMark.mPath, mPaint);
			// While running backward, mBackPath is stroked wider in the background colour over the
			// white path, hiding the part being taken away.
			if (!mCurrentMark.getForward()) {
				mPaint.setColor(mBackgroundColor);
				mPaint.setStrokeWidth(6);
				canvas.drawPath(mCurrentMark.mBackPath, mPaint);
			}
		}
		
		canvas.restore();
	}


	@Override
	public void pathChanged() {
		// post queues invalidate on the view's UI thread, so the delegate call may come from
		// another thread.
		post(new Runnable(){
			@Override
			public void run() {
				invalidate();
			}
		});
	}
	
    /** 
	 * switch draw
	 * 
	 */	
	public void switchDraw() {
		// Only changes which mark is current; it neither inits the mark nor redraws.
		if (mCurrentMarkIndex == 0) {
			mCurrentMark = mCheckMark;
			mCurrentMarkIndex = 1;
		} else {
			mCurrentMark = mBookMark;
			mCurrentMarkIndex = 0;
		}
	}


	@Override
	public void animationForwadFinished() {

	}


	@Override
	public void animationBackwordFinished() {
		switchDraw();
		mCurrentMark.setForward();
		startAnimation();
	}

}
