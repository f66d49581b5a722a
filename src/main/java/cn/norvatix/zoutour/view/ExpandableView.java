/*
 * A LinearLayout that collapses and expands a filter panel with a height animation and builds a
 * one-line summary title from the hotel and tour filter choices. After inflation, findViews looks
 * up the child views and wires the button, the price-range cells, the score cells and the two
 * rating bars; each choice is stored in public string fields and the title is rebuilt from them.
 * The first measure pass while visible shrinks the expand layout to zero and records the collapsed
 * height. A button click then flips mCollapsed and animates between that height and the current
 * height plus the height given to setScreen. Collapsing through the button clears the hotel and
 * tour choices, and touches are intercepted while an animation runs.
 */
package cn.norvatix.zoutour.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.model.filter.HotelFilter;
import cn.norvatix.zoutour.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 自定义ExpandableView实现热门酒店与热门头条的展开与隐藏
 **/
public class ExpandableView extends LinearLayout implements View.OnClickListener{
	/**
     * 日志打印标记
     */
    private static final String TAG=ExpandableTextView.class.getSimpleName();
    /**
     * 默认动画执行时间
     */
    private static final int DEFAULT_ANIM_DURATION=100;
    /**
     * 默认折叠后最大行数
     */
    private static final int MAX_COLLAPSED_LINES=8; 
    /**
     * 默认文本动画执行透明度起始值
     */
    private static final float DEFAULT_ANIM_ALPHA_START=0.4f;
    
    /**
     * 展开区域布局
     */
    protected LinearLayout mExpandLayout;
    /**
     * 展开/折叠图片按钮
     */
    protected ImageButton mButton;
    /**
     * 展开图标
     */
    private Drawable mExpandDrawable;
    /**
     * 折叠图标
     */
    private Drawable mCollapseDrawable;
     
    /**
     * ScrollView控件
     */
    protected ScrollView mScrollView;
    
    /**
     * 是否需要在onMeasure中重新计算折叠高度，计算后置为false
     */
    private boolean mRelayout=true;
     
    /**
     * 折叠状态标志
     */
    private boolean mCollapsed=true;
     
    /**
     * 折叠状态缓存数组
     */
    private SparseBooleanArray mCollapsedStatus;
     
    /**
     * 在集合中的position
     */
    private int mPosition;
     
    /**
     * 最大折叠行数，在xml中配置
     */
    private int mMaxCollapsedLines;
     
    /**
     * 折叠高度
     */
    private int mCollapsedHeight;
     
    /**
     * 文本内容与控件底部间距
     */
    private int mMarginBetweenTxtAndBottom;
     
    /**
     * 动画执行时间
     */
    private int mAnimationDuration;
     
    /**
     * 默认文本动画执行透明度起始值
     */
    private float mAnimAlphaStart;
     
    /**
     * 是否正在执行动画
     */
    private boolean mAnimating;
    
    /**
     * Set only through setScreen; height is the number of pixels the view grows by when it
     * expands.
     */
    private int width = 0;
	private int height = 0;
	private FrameLayout mListF = null;
    /**
     * 热门酒店
     * */
    public LinearLayout mHotleLin = null;
     /**
     * 热门头条
     * */
    public LinearLayout mTourLin = null;
    public View mViewAll = null;
    public View mViewHeader = null;
    public RelativeLayout mFiterRe = null;
    public RelativeLayout mheadRe = null;
    public void setRe(RelativeLayout re,RelativeLayout hre){
    	mFiterRe = re;
    	mheadRe = hre;
    }
     
    /**
     * 文本内容
     * */
    public TextView mTitleText=null;
    /**
     * 文本内容
     * */
    public String mText="";
    /**
     * Title parts: mHotelRange comes from the price-range cells, mHotelScore from the score cells,
     * mHotelStar from the hotel rating bar and mTourScore from the tour rating bar; collapsing
     * with the button clears all four.
     */
    public String mHotelScore = "";
    public String mHotelRange = "";
    public String mHotelStar = "";
    public String mTourScore = "";
    /**
     * 保存的文本内容
     * */
    public String mSaveText="";
    /**
     * When true, collapsing with the button shows mSaveText as the title instead of the fiter_null
     * string.
     */
    public boolean mIsSave=false;
    
    /**
     * Tags joined into the tour title each time the tour rating changes; setTagList replaces its
     * contents.
     */
    public ArrayList<String> mTourTaglist = new ArrayList<String>();
    private RatingBarView mHotelRatingBar=null;
    private RatingBarView mTourRatingBar=null;
    private TextView  mTextFen=null;
    public String mTourfen="";//头条分数
    /**
     * Both prices stay "0" until a price cell is clicked, and are "0" again after setHotelViewNull.
     */
    public String mMaxPrice = "0";
    public String mMinPrice = "0";
    /**
     * Read in pairs with MINPRICTLIST by cell position: position 0 gives max "200" and min "" and
     * so the range "0-200", position 2 gives "300-500", and position 4 gives max "" and min "800",
     * which the listener below turns into "800-".
     */
    private static final String MAXPRICTLIST[] = {
    	"200","300","500","800",""
    };
    private static final String MINPRICTLIST[] = {
    	"","200","300","500","800"
    };
    /**
     * Image and layout maps for the five range cells; the listener and setHotelViewNull read only
     * the layout map.
     */
    private HashMap<ImageView,Integer> mPricedataMapRange = new HashMap<ImageView,Integer>();
    private HashMap<RelativeLayout,Integer> mPriceRedataMapRange = new HashMap<RelativeLayout,Integer>();
    private ArrayList<ImageView> mPriceRangeImageView;
    /**
     * Parallel to mPriceRangeReIDArray: entry p of each array forms cell p, and p indexes the
     * price tables.
     */
    private int mPriceRangeImageViewIDArray[] = 
    	{
	    		R.id.imageView1,
	    		R.id.imageView2,
	    		R.id.imageView3,
	    		R.id.imageView4,
	    		R.id.imageView5
    		};
    private int mPriceRangeReIDArray[] = 
	    	{
	    		R.id.Relayout1,
	    		R.id.Relayout2,
	    		R.id.Relayout3,
	    		R.id.Relayout4,
	    		R.id.Relayout5
    		};
    private View.OnClickListener priceRangeImageViewClick = new OnClickListener() {  
        @Override  
        public void onClick(View view) {
        	// The view is always one of the registered range layouts, since only they get this
        	// listener, so the lookup yields its position 0 to 4.
        	int num = mPriceRedataMapRange.get(view);
        	mMaxPrice = MAXPRICTLIST[num];
        	mMinPrice = MINPRICTLIST[num];
        	mHotelRange = "";
        	// Neither table holds "0", so after any click this branch runs and builds the range;
        	// an empty min is written as "0".
        	if(!mMaxPrice.equals("0")){
        		if(mMinPrice.equals("")){
        			mHotelRange = "0"+"-"+mMaxPrice;
        		}else{
        			mHotelRange = mMinPrice+"-"+mMaxPrice;
        		}
        	}
        	// The title is rebuilt from the new range plus the current score and star before the
        	// highlight changes.
        	setHotleTitleTextClick(mHotelRange, mHotelScore, mHotelStar);
        	// Clicking an already highlighted cell only removes the highlight; the range stored
        	// above stays in mHotelRange and in the title.
        	if(view.isSelected()){
        		view.setSelected(false);
        	}else{
        		// ViewGroup passes setSelected on to its children, so selecting the layout also
        		// highlights its image. Clearing every registered layout (and with it its image)
        		// first leaves one highlighted cell.
        		Iterator iterkey = mPriceRedataMapRange.keySet().iterator();
        		while (iterkey.hasNext()) {
       	         RelativeLayout cell = (RelativeLayout) iterkey.next();
       	         if(cell.isSelected()){
       	        	cell.setSelected(false);
       	         }
        		}
        		view.setSelected(true);
        	}
        	
        }  
    };
    /**
     * The last hotel star rating as text, set together with mHotelStar by the hotel rating bar.
     */
    public String mRink = "";
	private HashMap<ImageView,Integer> mPricedataMap = new HashMap<ImageView,Integer>();
	private HashMap<RelativeLayout,Integer> mPriceRedataMap = new HashMap<RelativeLayout,Integer>();
	private ArrayList<ImageView> mPriceImageView;
	/**
	 * storFlag is 0 until a score option is clicked, and again after setHotelViewNull.
	 */
	public int storFlag = 0;
	/**
	 * Two score cells: position 0 sets storFlag 1 with the low-score text, position 1 sets
	 * storFlag -1 with the high-score text.
	 */
	private int mPriceImageViewIDArray[] = 
		{
				R.id.imageViewSore1,
				R.id.imageViewSore2
			};
	private int mPriceReIDArray[] = 
    	{
    		R.id.RelayoutSore1,
    		R.id.RelayoutSore2
		};
	private View.OnClickListener priceImageViewClick = new OnClickListener() {  
    @Override  
    public void onClick(View view) {
    	int num = mPriceRedataMap.get(view);
    	// Position 0 selects the low-score option; any other position selects the high-score
    	// option.
    	if(num == 0){
    		storFlag = 1;
    		mHotelScore = getResources().getString(R.string.hotle_score_di);
    	}else{
    		storFlag = -1;
    		mHotelScore = getResources().getString(R.string.hotle_score_gao);
    	}
    	setHotleTitleTextClick(mHotelRange, mHotelScore, mHotelStar);
    	Log.i("storFlag", ""+storFlag);
    	if(view.isSelected()){
    		view.setSelected(false);
    	}else{
    		// As in the range listener, every score cell is cleared first so that only the clicked
    		// cell stays highlighted.
    		Iterator iterkey = mPriceRedataMap.keySet().iterator();
    		while (iterkey.hasNext()) {
   	         RelativeLayout cell = (RelativeLayout) iterkey.next();
   	         if(cell.isSelected()){
   	        	cell.setSelected(false);
   	         }
    		}
    		view.setSelected(true);
    	}
    	
    }  
};
   
    /**
     * 最大行数时的文本高度
     */
    private int mTextHeightWithMaxLines; 

    /**
     * This constructor does not call init, so the icons stay null, the duration and start alpha
     * stay 0, and mFilter is not created.
     */
    public ExpandableView(Context context) {
        super(context);
    }

    /**
     * Used for inflation from XML; init reads the styled attributes.
     */
    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @TargetApi(11)
    public ExpandableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }
     
    /**
     * Toggles like onClick(View) but without the visibility check on the button, without clearing
     * any filter choices and without switching mViewAll and mViewHeader.
     */
    public void onClick(){
    	Log.i("onClick", "onClick");
    	// The state is flipped first, so the icon, the cache and the choice of animation below all
    	// follow the new state.
    	mCollapsed = !mCollapsed;
        mButton.setImageDrawable(mCollapsed ? mExpandDrawable : mCollapseDrawable);
         
        // Caches the state per list position so that setText can restore it when the view is bound
        // again.
        if(mCollapsedStatus!=null){
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
         
        // mark that the animation is in progress
        mAnimating = true;
        final Animation animation;
        if(mCollapsed) {
        	Log.i("mCollapsed", "mExpandDrawable++:"+getHeight()+"----"+mCollapsedHeight);
        	if(mFiterRe!=null&&mheadRe!=null){
        		mFiterRe.setVisibility(View.GONE);
        		mheadRe.setVisibility(View.VISIBLE);
        	}
            // Collapsing animates from the current height down to mCollapsedHeight, which
            // onMeasure recorded.
            animation=new ExpandCollapseAnimation(this,getHeight(),mCollapsedHeight);
        } else {
        	Log.i("mCollapsed", "mCollapseDrawable++:"+getHeight()+"----"+height);
            // onMeasure set the expand layout to height 0; it must be reset to MATCH_PARENT before
            // growing, or it would stay empty inside the taller view.
            android.widget.LinearLayout.LayoutParams linearParams=(android.widget.LinearLayout.LayoutParams)mExpandLayout.getLayoutParams();
            linearParams.height=android.widget.LinearLayout.LayoutParams.MATCH_PARENT;
            mExpandLayout.setLayoutParams(linearParams);
            if(mFiterRe!=null&&mheadRe!=null){
        		mFiterRe.setVisibility(View.VISIBLE);
        		mheadRe.setVisibility(View.GONE);
        	}
            // Grows by the height from setScreen, for example from 120 to 920 when setScreen
            // received 800.
            animation=new ExpandCollapseAnimation(
                    this,getHeight(),getHeight()+height);
        }
        // fillAfter keeps the last frame; applyTransformation has already written the end height
        // into the layout params.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
             
            @Override
            public void onAnimationStart(Animation animation) {
            	// The expand layout starts faded at mAnimAlphaStart, and each frame raises its
            	// alpha toward 1.
            	applyAlphaAnimation(mExpandLayout, mAnimAlphaStart);
            }
             
            @Override
            public void onAnimationRepeat(Animation animation) {
				
			} 
             
            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                // Clearing mAnimating ends the touch interception in onInterceptTouchEvent.
                mAnimating=false;
            }
        });
         
        // Any running animation is stopped first; new button clicks cannot arrive during an
        // animation because touches are intercepted.
        clearAnimation();
        startAnimation(animation);
        Util.debug("startAnimation", "startAnimation");
    }
    
    /**
     * h becomes the number of pixels added when expanding; it must be set before the first expand,
     * or the view grows by 0.
     */
    public void setScreen(int w,int h){
    	width = w;
    	height = h;
    }
    
    public void setFList(FrameLayout fl){
    	mListF = fl;
    }
     
    /**
     * API 11 added View.setAlpha; applyAlphaAnimation uses this check to choose between setAlpha
     * and an AlphaAnimation.
     */
    private static boolean isPostHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
 
    @Override
    public void onClick(View view) {
    	// The button is hidden during the first measure pass in onMeasure; clicks are acted on
    	// only while it is visible.
    	if(mButton.getVisibility()==View.VISIBLE){
    		mCollapsed = !mCollapsed;//是否是折叠的状态
        
    		mButton.setImageDrawable(mCollapsed ? mExpandDrawable : mCollapseDrawable);
        
    		if(mCollapsedStatus!=null){
    			mCollapsedStatus.put(mPosition, mCollapsed);
    		}
             
    		// mark that the animation is in progress
    		mAnimating = true;
    		final Animation animation;
    		if(mCollapsed) {
    			Log.i("mCollapsed", "mExpandDrawable++:"+getHeight()+"----"+mCollapsedHeight);
    			if(mFiterRe!=null&&mheadRe!=null){
    				mFiterRe.setVisibility(View.GONE);
    				mheadRe.setVisibility(View.VISIBLE);
    			}
    			// Collapsing discards the choices: setHotelViewNull resets the hotel fields and
    			// highlights, then the tour stars and tour score are cleared; mTourTaglist is left
    			// as it is.
    			setHotelViewNull();
    			//初始化设置筛选项
    			mTourRatingBar.setStarNull();
    			mTourfen = "";
    			mTourScore = "";
    			//设置头条标题文字
    			if(mIsSave){
    				setmTitleText(mSaveText);
    			}else{
    				setmTitleText(getResources().getString(R.string.fiter_null));
    			}
    			animation=new ExpandCollapseAnimation(this,getHeight(),mCollapsedHeight);
    			
    		} else {
    			Log.i("mCollapsed", "mCollapseDrawable++:"+getHeight()+"----"+height);
    			android.widget.LinearLayout.LayoutParams linearParams=(android.widget.LinearLayout.LayoutParams)mExpandLayout.getLayoutParams();
    			linearParams.height=android.widget.LinearLayout.LayoutParams.MATCH_PARENT;
    			mExpandLayout.setLayoutParams(linearParams);
    			// Expanding shows mViewAll and hides mViewHeader; the collapse branch does not
    			// switch them back.
    			mViewAll.setVisibility(View.VISIBLE);
    			mViewHeader.setVisibility(View.GONE);
    			if(mFiterRe!=null&&mheadRe!=null){
    				mFiterRe.setVisibility(View.VISIBLE);
    				mheadRe.setVisibility(View.GONE);
    			}
    			animation=new ExpandCollapseAnimation(this,getHeight(),getHeight()+height);
    		}
    		animation.setFillAfter(true);
    		animation.setAnimationListener(new Animation.AnimationListener() {
            
    			@Override
    			public void onAnimationStart(Animation animation) {
    				applyAlphaAnimation(mExpandLayout, mAnimAlphaStart);
    			}
            
    			@Override
    			public void onAnimationRepeat(Animation animation) {
             
    			} 
            
    			@Override
    			public void onAnimationEnd(Animation animation) {
    				clearAnimation();
    				mAnimating=false;
    			}
    		});
         
    		clearAnimation();
    		startAnimation(animation);
    		Util.debug("startAnimation", "startAnimation");
    	}
        
    }
     
	public void setTextColor(int color){
         
    }
     
    /**
     * Returning true hands the touch to this view and cancels it for the children, so neither the
     * button nor the cells react mid-animation.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// while an animation is executing, intercept the user's touch events
        return mAnimating;
    }
 
    /**
     * Runs after the XML children are added, so findViewById can find them.
     */
    @Override
    protected void onFinishInflate() {
        findViews();
    }
 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This block runs only on the first measure while the view is not GONE; setText requests a
		// new layout but does not set mRelayout again, so later passes measure normally.
		if(mRelayout&&getVisibility()!=View.GONE){
			mRelayout=false;
			 
			// The first pass measures with the button gone and the expand layout at its XML
			// height.
			mButton.setVisibility(View.GONE);
	        
			super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
	         
			if(mCollapsed){
				Log.i("mCollapsed", "mCollapsed");
				// Collapse the expand layout to zero height
				android.widget.LinearLayout.LayoutParams linearParams=(android.widget.LinearLayout.LayoutParams)mExpandLayout.getLayoutParams();
				// With the expand layout at zero height, the second pass measures only the
				// remaining content, and that height becomes the collapsed height.
				linearParams.height=0;
				mExpandLayout.setLayoutParams(linearParams);
			}
			 
			mButton.setVisibility(View.VISIBLE);
	         
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	         
			// Saves the collapsed height of this ViewGroup
			if(mCollapsed){
				// Posted because getHeight values are set only after layout, which follows this
				// measure.
				mExpandLayout.post(new Runnable() {
                 
                    @Override
                    public void run() {
                        // Gets the margin between the expand layout's bottom and the ViewGroup's bottom
                        mMarginBetweenTxtAndBottom=getHeight()-mExpandLayout.getHeight();
                    }
                });
				// The target height for every later collapse animation.
				mCollapsedHeight=getMeasuredHeight();
			}
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
         
	}
     
	/**
	 * Resets the text parts, the highlights and the chosen stars, prices and order, so a dropped
	 * choice is not sent on the next save.
	 */
	public void setHotelViewNull(){
		mHotelRange = "";
		mHotelScore = "";
		mHotelStar = "";
		mRink = "";
		mMaxPrice = "0";
		mMinPrice = "0";
		storFlag = 0;
		// The hotel stars and both groups of cells are cleared, so nothing stays highlighted after
		// a collapse; storFlag 0 means no score is chosen.
		mHotelRatingBar.setStarNull();
		Iterator iterkey = mPriceRedataMapRange.keySet().iterator();
		while (iterkey.hasNext()) {
 	         RelativeLayout cell = (RelativeLayout) iterkey.next();
 	         if(cell.isSelected()){
 	        	cell.setSelected(false);
 	         }
		}
		iterkey = mPriceRedataMap.keySet().iterator();
		while (iterkey.hasNext()) {
	         RelativeLayout cell = (RelativeLayout) iterkey.next();
	         if(cell.isSelected()){
	        	cell.setSelected(false);
	         }
		}
	}
    /**
     * The defaults are 8 lines, 100 ms and alpha 0.4, and icons fall back to built-in drawables.
     */
    private void init(AttributeSet attrs){
    	mFilter = new HotelFilter();
         
        // Attributes are read from the ExpandableTextView styleable; each missing attribute falls
        // back to the default constant.
        TypedArray typedArray=getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        mMaxCollapsedLines=typedArray.getInt(R.styleable.ExpandableTextView_maxCollapsedLines,MAX_COLLAPSED_LINES);
        mAnimationDuration=typedArray.getInt(R.styleable.ExpandableTextView_animDuration,DEFAULT_ANIM_DURATION);
        mAnimAlphaStart=typedArray.getFloat(R.styleable.ExpandableTextView_animAlphaStart, DEFAULT_ANIM_ALPHA_START);
        mExpandDrawable=typedArray.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        mCollapseDrawable=typedArray.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
         
        if(mExpandDrawable==null){
            mExpandDrawable=getResources().getDrawable(R.drawable.take_back);
        }
         
        if(mCollapseDrawable==null){
            mCollapseDrawable=getResources().getDrawable(R.drawable.pop_up);
        }
         
        // The TypedArray is recycled once all values are read; it must not be used after this.
        typedArray.recycle();
    }
    
    //设置酒店筛选标题
    public void setHotleTitleTextClick(String range,String score,String star){

    	// Joins the non-empty parts in the order range, score, star with commas: ("300-500", "",
    	// "4") gives "300-500,4", and three empty parts give an empty title.
    	mText = "";
    	if(!range.equals("")){
    		if(mText.equals("")){
    			mText = range;
    		}else{
    			mText = mText + "," + range;
    		}
    	}
    	
    	if(!score.equals("")){
    		if(mText.equals("")){
    			mText = score;
    		}else{
    			mText = mText + "," + score;
    		}
    	}
    	
    	if(!star.equals("")){
    		if(mText.equals("")){
    			mText = star;
    		}else{
    			mText = mText + "," + star;
    		}
    	}
    	mTitleText.setText(mText.trim());
    	
    }
    
    public void setTagList(ArrayList<String> t){
    	// Copies the elements, so later changes to the caller's list do not reach the tour title;
    	// a null list throws.
    	mTourTaglist.clear();
    	for(int i= 0;i<t.size();i++){
    		
    		mTourTaglist.add(t.get(i));
    	}
    }
    
    //设置旅游
    public void setTourTitleTextClick(ArrayList<String> taglist,String tourStar){

    	// Tags come first, then the score: (["A","B"], "5") gives "A,B,5"; an empty list and empty
    	// score give an empty title.
    	mText = "";
    	
    	if(taglist.size()>0){
    		for(int i = 0;i<taglist.size();i++){
        		if(mText.equals("")){
	    			mText = taglist.get(i);
	    		}else{
	    			mText = mText + "," + taglist.get(i);
	    		}
        	}
    	}
    	if(!tourStar.equals("")){
    		if(mText.equals("")){
	    		mText = tourStar;
	    	}else{
	    		mText = mText + "," + tourStar;
	    	}
    	}
    	mTitleText.setText(mText.trim());
    	
    }
    
	private void findViews() {
		// Every ID looked up here must exist in the inflated children; a missing rating bar,
		// button or cell makes the calls below throw.
		mViewAll = findViewById(R.id.allView);
		mViewHeader = findViewById(R.id.headerView);
		mExpandLayout = (LinearLayout)findViewById(R.id.expand_view);
		mTitleText = (TextView)findViewById(R.id.expand_text);
		mScrollView = (ScrollView)findViewById(R.id.scrollViewlay);
		mHotleLin = (LinearLayout)findViewById(R.id.hotle_viewLin);
		mTourLin = (LinearLayout)findViewById(R.id.tourTagLayout);
		
		mHotelRatingBar = (RatingBarView)findViewById(R.id.starSelectView);
		mHotelRatingBar.setmClickable(true);
		mHotelRatingBar.setOnRatingListener(new RatingBarView.OnRatingListener() {
			@Override
			public void onRating(Object bindObject, int RatingScore) {
				// The rating is stored both in mRink and in mHotelStar, then the hotel title is
				// rebuilt.
				mRink = ""+RatingScore;
				mHotelStar = mRink;
				setHotleTitleTextClick(mHotelRange, mHotelScore, mHotelStar);
			}
		});
		
		mTextFen = (TextView)findViewById(R.id.fen);
		
		mTourRatingBar = (RatingBarView)findViewById(R.id.starView);
		mTourRatingBar.setmClickable(true);
		mTourRatingBar.setOnRatingListener(new RatingBarView.OnRatingListener() {
			@Override
			public void onRating(Object bindObject, int RatingScore) {
				// The score is shown in the fen text and joined after the current tag list in the
				// title.
				mTextFen.setText(""+RatingScore);
				mTourfen = ""+RatingScore;
				mTourScore = mTourfen;
				setTourTitleTextClick(mTourTaglist,mTourScore);
			}
		});
		
        mButton=(ImageButton)findViewById(R.id.expand_collapse);
        // mCollapsed starts true, so the button first shows the expand icon.
        mButton.setImageDrawable(mCollapsed ? mExpandDrawable : mCollapseDrawable);
        // Button clicks go to onClick(View), not to onClick().
        mButton.setOnClickListener(this);
        
        mPriceRangeImageView = new ArrayList<ImageView>();
        mPricedataMapRange.clear();
        mPriceRedataMapRange.clear();
        // Binds cell p: its layout takes clicks and both maps record p for it.
        for (int p = 0; p < mPriceRangeImageViewIDArray.length; p++) {
        	
        	RelativeLayout relayout = (RelativeLayout) findViewById(mPriceRangeReIDArray[p]);
        	ImageView imageView     = (ImageView) findViewById(mPriceRangeImageViewIDArray[p]);
        	relayout.setOnClickListener(priceRangeImageViewClick);
        	mPriceRangeImageView.add(imageView);
        	mPricedataMapRange.put(imageView, p);
        	mPriceRedataMapRange.put(relayout, p);
		}
        
        mPriceImageView = new ArrayList<ImageView>();
        mPricedataMap.clear();
        mPriceRedataMap.clear();
        // The same binding for the two score cells, using the score listener.
        for (int p = 0; p < mPriceImageViewIDArray.length; p++) {
        	
        	RelativeLayout relayout = (RelativeLayout) findViewById(mPriceReIDArray[p]);
        	ImageView imageView     = (ImageView) findViewById(mPriceImageViewIDArray[p]);
        	relayout.setOnClickListener(priceImageViewClick);
        	mPriceImageView.add(imageView);
        	mPricedataMap.put(imageView, p);
        	mPriceRedataMap.put(relayout, p);
		}
    }
 
    @TargetApi(11)
	private static void applyAlphaAnimation(View view, float alpha) {
        if (isPostHoneycomb()) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }
    
    private HotelFilter mFilter;
    public void setmTitleText(String t){
    	// Trimmed before display; a null string throws.
    	mTitleText.setText(t.trim());
    }
    /**
     * Restores the collapsed state for this position from the shared cache, collapsed if absent,
     * and sets the height to WRAP_CONTENT so a fixed height left by ExpandCollapseAnimation is
     * released.
     */
    public void setText(CharSequence text,SparseBooleanArray collapsedStatus,int position){
    	mCollapsedStatus = collapsedStatus;
        mPosition = position;
        boolean isCollapsed = collapsedStatus.get(position, true);
        clearAnimation();
        mCollapsed = isCollapsed;
        mButton.setImageDrawable(mCollapsed ? mExpandDrawable : mCollapseDrawable);
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }
     
    public CharSequence getText(){
        return "";
    }
    /**
     * The top of line getLineCount() is the bottom of the last line; adding the compound paddings
     * gives the full height. The TextView must already be laid out, or getLayout() is null.
     */
    private static int getRealTextViewHeight(TextView textView) {
        int textHeight = textView.getLayout().getLineTop(textView.getLineCount());
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        return textHeight + padding;
    }
    /**
     * Animates a view's height linearly from mStartHeight to mEndHeight over mAnimationDuration.
     */
    protected class ExpandCollapseAnimation extends Animation {
        private final View mTargetView;
        private final int mStartHeight;
        private final int mEndHeight;
 
        public ExpandCollapseAnimation(View view, int startHeight, int endHeight) {
            mTargetView=view;
            mStartHeight=startHeight;
            mEndHeight=endHeight;
            setDuration(mAnimationDuration);
        }
 
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // For example, start 920, end 120 and time 0.5 give 920 + (-800 × 0.5) = 520.
            final int newHeight=(int)(mStartHeight+(mEndHeight-mStartHeight)*interpolatedTime);
            // Alpha is skipped when the start alpha is exactly 1; otherwise with 0.4 it is 0.4 at
            // the start, 0.7 at the midpoint and 1 at the end.
            if (Float.compare(mAnimAlphaStart, 1.0f) != 0) {
            	applyAlphaAnimation(mExpandLayout, mAnimAlphaStart + interpolatedTime * (1.0f - mAnimAlphaStart));                
            }
            // Writing the height into the layout params and requesting a layout resizes the view
            // on each frame.
            mTargetView.getLayoutParams().height=newHeight;
            mTargetView.requestLayout();
        }
 
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }
 
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

}
