/*
 * Shows recommended journey lines as a list whose first row also carries a header with a back
 * button. setList copies the lines into the adapter's own list. getView recycles or inflates a
 * row, fills in the name, up to two tags and two images loaded from the same URL, and wires the
 * row to open TripPlanDetailActivity. The back button finishes the Context, which must therefore
 * be a RecommendActivity.
 */
package cn.norvatix.zoutour.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.activity.RecommendActivity;
import cn.norvatix.zoutour.activity.TripPlanDetailActivity;
import cn.norvatix.zoutour.model.trip.RecommendJourneyLinesResponse;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Owned copy of the lines; getItem and getView index into it directly.
	 */
	private List<RecommendJourneyLinesResponse.JourneyLine> mJourneyLine;
	private ImageLoader mImageLoader;
	

	public RecommendAdapter(Context c) {
		context = c;
		mJourneyLine = new ArrayList<RecommendJourneyLinesResponse.JourneyLine>();	
		mImageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Copies element by element so that later changes to the caller's list do not affect the rows;
	 * no change notification is sent here.
	 */
	public void setList(ArrayList<RecommendJourneyLinesResponse.JourneyLine> l) {
		mJourneyLine.clear();
		for (int i = 0; i< l.size(); i++)
			mJourneyLine.add(l.get(i));
	}
	
	@Override
	public int getCount() {
		return mJourneyLine.size();
	}

	@Override
	public Object getItem(int position) {
		return mJourneyLine.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is reused only when its tag is this adapter's holder; otherwise a fresh row is
		// inflated and its views are looked up once.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_recommend_item, null);
			
			holder = new ViewHolder();
			holder.headerRe = (RelativeLayout) convertView.findViewById(R.id.headerRe);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.imageview = (ImageView) convertView.findViewById(R.id.bigImage);
			holder.simageview = (ImageView) convertView.findViewById(R.id.smallImage);
			holder.tag1 = (TextView) convertView.findViewById(R.id.tag1);
			holder.tag2 = (TextView) convertView.findViewById(R.id.tag2);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.recommentRe);			
			// a recycled row may later be shown at position 0, so the back button is always looked up
			holder.backBtn = (RelativeLayout) convertView.findViewById(R.id.backRe);
			convertView.setTag(holder);
		}
		// only the first row shows the header
		if (position > 0) {
			holder.headerRe.setVisibility(View.GONE);
		}			
		else {
			holder.headerRe.setVisibility(View.VISIBLE);
			// The listener is set only when binding position 0; a recycled row keeps its old
			// listener, but its header is hidden at every other position.
			holder.backBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) { 
					((RecommendActivity)context).finish();
				}				
			});
		}
		final RecommendJourneyLinesResponse.JourneyLine line = mJourneyLine.get(position);
		if (line.getName() != null)
		{
			holder.name.setText(line.getName());
		}
		// Both tags are made visible first because a recycled row may have hidden them for an item
		// with fewer tags. When getTags is null they stay visible and show the previous item's
		// text.
		holder.tag1.setVisibility(View.VISIBLE);
		holder.tag2.setVisibility(View.VISIBLE);
		if (line.getTags() != null)
		{
			// With two or more tags, only the first two are shown.
			if (line.getTags().size() > 1) {
				// A null tag entry leaves that view's earlier text in place.
				if (line.getTags().get(0) != null)
					holder.tag1.setText(line.getTags().get(0).getName());				
				if (line.getTags().get(1) != null)
					holder.tag2.setText(line.getTags().get(1).getName());
				
			} else
				if (line.getTags().size() == 1)
				{
					if (line.getTags().get(0) != null)
						holder.tag1.setText(line.getTags().get(0).getName());					
					holder.tag2.setVisibility(View.INVISIBLE);
				} else {
					// An empty tag list hides both tag views.
					holder.tag1.setVisibility(View.INVISIBLE);
					holder.tag2.setVisibility(View.INVISIBLE);
				}
		}
		// With no image the empty string is passed on to the loader; otherwise the image's
		// relative url is appended to the fixed host prefix.
		String iconurl = "";
		if (line.getImg() != null)
		{
			iconurl = "http://asia.example/"
					+ line.getImg().getUrl();			
		}	
		
		mImageLoader.displayImage(iconurl,
				holder.imageview, getDisplayImageOptionsNoRound());	
		
		// The same URL feeds both the large and the small image view.
		mImageLoader.displayImage(iconurl,
				holder.simageview, getDisplayImageOptionsNoRound());
		
		// The final line is captured at bind time, so the click opens TripPlanDetailActivity for
		// this row's item, with the id under "ID" and the name under "TITLE".
		holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{ 
					Intent intent = new Intent();
					intent.setClass(context,
							TripPlanDetailActivity.class);
					intent.putExtra("ID",
							line.getId());
					intent.putExtra("TITLE",
							line.getName());
					context.startActivity(intent);
				}
			});
		
		
		
		return convertView;
	}
	
	/**
	 * 返回原图片类型
	 */
	public static DisplayImageOptions getDisplayImageOptionsNoRound() {
		// Unlike the builders in PlanDetailAdapter, no placeholder drawables are set; it keeps
		// RGB_565, disk caching and integer downsampling.
		return new DisplayImageOptions.Builder() 
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
				.build();
	}
	

	
	/**
	 * Caches the row's views; backBtn and headerRe are used only when the row is bound at position
	 * 0.
	 */
	static class ViewHolder {				
		TextView name;
		ImageView imageview;
		ImageView simageview;
		TextView tag1;
		TextView tag2;
		RelativeLayout backBtn;
		RelativeLayout layout;
		RelativeLayout headerRe;
	}

}
