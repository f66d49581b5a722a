/*
 * Lists saved journey plans, one row each. A row shows the plan's name, the part of its update
 * time before the first T, a remote cover image and a delete button. Rows come from listTest. The
 * delete button passes the row position to the hosting context, which must implement
 * TripFragmentList.OnButtonClickListener.
 */
package cn.norvatix.zoutour.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.fragment.TripFragmentList;
import cn.norvatix.zoutour.model.trip.JourneyPlan;
import cn.norvatix.zoutour.model.trip.RecommendJourneyLinesResponse;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PlanAdapter extends BaseAdapter {
	private Context context;
	private DrawerLayout mDrawerLayout = null;
	private String product_status = null;
	private ImageLoader mImageLoader;
	private List<RecommendJourneyLinesResponse.JourneyLine> cityList;
	
	/**
	 * Backs getCount, getItem and getView; it starts empty, so no rows show until setListTest is
	 * called.
	 */
	private ArrayList<JourneyPlan> listTest = new ArrayList<JourneyPlan>();

	/**
	 * Only stored and returned within this class; defaults to true.
	 */
	private boolean showDialogFlag = true;

	private int mLcdWidth = 0;
	private float mDensity = 0;

	public PlanAdapter(Context context) {
		this.context = context;
		cityList = new ArrayList<RecommendJourneyLinesResponse.JourneyLine>();
		mImageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Stores the given list itself, not a copy, so later edits to it show on the next redraw.
	 */
	public void setListTest(ArrayList<JourneyPlan> listTest) {
		this.listTest = listTest;
	}

	/**
	 * Empties cityList only; the rows shown come from listTest, which this leaves unchanged.
	 */
	public void clear() {
		cityList.clear();
	}

	public void setShowDialogFlag(boolean showDialogFlag) {
		this.showDialogFlag = showDialogFlag;
	}

	public boolean getShowDialogFlag() {
		return showDialogFlag;
	}

	@Override
	public int getCount() {
		return listTest.size();
	}

	@Override
	public Object getItem(int position) {
		return listTest.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected void startActivity(Intent intent) {
	}

	static class ViewHolder {
		TextView name;
		TextView time;
		ImageView planImage;
		RelativeLayout myproductdetaillayout;
		RelativeLayout mDeleteRe;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;  
    	

		if (view == null || !(view.getTag() instanceof ViewHolder)) {
			// 第一次加载需进行布局转换
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.plan_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.planName);
			holder.myproductdetaillayout = (RelativeLayout) view.findViewById(R.id.itemRe);
			holder.planImage = (ImageView) view.findViewById(R.id.planImage);
			holder.time = (TextView) view.findViewById(R.id.planTime);
			holder.mDeleteRe = (RelativeLayout) view.findViewById(R.id.deleteReBtn);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		JourneyPlan plan = listTest.get(position);
		if (plan.getName() != null) {
			holder.name.setText(plan.getName());
		}
		if ( plan.getUpdated_at() != null) {
			// Keeps the text before the first T, so a timestamp of the form day T time shows only
			// its day part. A value with no T makes indexOf return -1, and substring then throws.
			holder.time.setText(plan.getUpdated_at().substring(0, plan.getUpdated_at().indexOf("T")));
		}
		if (plan.getImage() != null) {
			// getImage is appended as a path to a fixed host. A null image leaves a recycled row
			// showing its previous picture.
			String iconurl = "http://asia.travelplans.example" + plan.getImage();
			mImageLoader.displayImage(iconurl,
					holder.planImage, getDisplayImageOptionsNoRound());
		}

		// A fresh listener is set on every bind, so a recycled row deletes by its current
		// position.
		holder.mDeleteRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast happens at click time, so a context that does not implement the
				// interface fails with ClassCastException only when the button is tapped.
				TripFragmentList.OnButtonClickListener listener = (TripFragmentList.OnButtonClickListener) context;
				
				listener.onDeleteItem(position);
				return;

			}

		});

		return view;
	}

	/**
	 * Same settings as the route adapter's options, but view_default is the placeholder for
	 * loading, an empty URI and failure.
	 */
	public static DisplayImageOptions getDisplayImageOptionsNoRound() {
		return new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.view_default)
			.showImageForEmptyUri(R.drawable.view_default)
			.showImageOnFail(R.drawable.view_default)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
	}

}
