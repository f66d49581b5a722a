/*
 * Base for detail screens. onCreate sets the shared detail layout, and inti looks up its pagers,
 * scroll view and image area. It also wires the done button to switch from the full image back to
 * the scrollable details. Subclasses fill the pagers through MyPagerAdapter, which shows a
 * prebuilt list of views with one page per view.
 */
package cn.norvatix.zoutour.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.animation.ActivityAnimator;
import cn.norvatix.zoutour.utils.Util;

import java.util.ArrayList;

/**
 * 默认分集详情，包含更多 工作界面部分
 * 其余基本继承baseDetailactivity
 */

public class BaseDetailActivity extends BaseActivity {
	
	
	public LinearLayout mDiscussDetail = null;
	
	public RelativeLayout mAddDiscuss = null;
	public RelativeLayout doneBtn = null;
	
	public FrameLayout mFrameLayout = null;
	
	public ViewPager viewPager;
	public ViewPager mDetailPager;
	
	public RelativeLayout	mDetailImage = null;
	public ScrollView mDeatailscroll = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_all_detail);
		// Must follow setContentView, since inti finds its views in that layout.
		inti();
		
	}

	public void inti(){
		mDiscussDetail = (LinearLayout) findViewById(R.id.discuss_Lin);
		mFrameLayout = (FrameLayout) findViewById(R.id.listFrameLayout);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		mDetailPager = (ViewPager) findViewById(R.id.DetailImagevPager);
		
		mDetailImage = (RelativeLayout) findViewById(R.id.detailImageView);
		mDeatailscroll = (ScrollView) findViewById(R.id.detailScrollView);
		
		doneBtn = (RelativeLayout) findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the image view by showing the scroll view and hiding the image area.
				mDeatailscroll.setVisibility(View.VISIBLE);
				mDetailImage.setVisibility(View.GONE);
			}
		});
	}
	
	// 设置页面切换动画
		public void startAnimation(Context context) {
			// Same reflective unzoom call as in BaseActivity; any failure is ignored and no
			// animation plays.
			try {
				ActivityAnimator anim = new ActivityAnimator();
				anim.getClass()
						.getMethod("unzoomAnimation",
								new Class[] { Activity.class })
						.invoke(anim, context);
			} catch (Exception e) {
			}
		}
	
	 public MyPagerAdapter getMyPagerAdapter(ArrayList<View> listviews){
		 return new MyPagerAdapter(listviews);
	 }
	public class MyPagerAdapter extends PagerAdapter {
		public ArrayList<View> mlistViews;

		public MyPagerAdapter(ArrayList<View> listviews) {
			// The list is kept by reference, not copied, so getCount follows later changes the
			// caller makes to it.
			mlistViews = listviews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			Util.debug("view list:", "" + mlistViews.size());
			((ViewPager) container).removeView(mlistViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mlistViews.size();
		}

		/**
		 * Inserts the view at child index 0 and returns the view itself as the page key, which
		 * isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mlistViews.get(position), 0);
			return mlistViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it receives.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	
}
