/*
 * Shows a list of cities, each with its Chinese name, up to two tag names and one image shown both
 * large and in a circle, and turns a tap on a row into choosing that city. setList fills the
 * adapter's own list, and getView binds each City through a recycled ViewHolder. A tap stores the
 * city in the DataManager singleton, clears the current user's trip id through UserManager and the
 * chosen trip in DataManager. It then opens MainActivity and finishes the hosting Activity.
 */
package cn.norvatix.zoutour.adapter;

import android.app.Activity;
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
import cn.norvatix.zoutour.activity.MainActivity;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WorldSeeAdapter extends BaseAdapter {

	private Context context;

	private ImageLoader mImageLoader;

	/**
	 * Owned by the adapter; setList refills it, and both getItem and getView read from it by
	 * position.
	 */
	private List<City> mCityList;
	private DataManager mDataManager;
	private UserManager mUserManager;
	
	public WorldSeeAdapter(Context context) {
		super();
		this.context = context;
		this.mCityList=new ArrayList<City>();
		
		mImageLoader = ImageLoader.getInstance();
		
		// Both managers are fetched once here and shared with every click listener the adapter
		// creates.
		mDataManager = DataManager.getInstance(context);
		mUserManager = UserManager.getInstance(context);		
	}
	
	/**
	 * Clears the cities and adds each element of mclist, which must not be null. It does not call
	 * notifyDataSetChanged, so the list shows the new cities only once the caller notifies it.
	 */
	public void setList(ArrayList<City> mclist) {
		this.mCityList.clear();
		for (int i = 0; i < mclist.size(); i++) {
			mCityList.add(mclist.get(i));
		}
	}
	
	@Override
	public int getCount() {
		return mCityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is reused only if its tag is this adapter's ViewHolder; otherwise a new row is
		// inflated and its holder stored as the tag.
		if ((convertView != null) && (convertView.getTag() instanceof ViewHolder)) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.layout_worldsee_item,
					null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.bigImage);
			holder.simageview = (CircleImageView) convertView
					.findViewById(R.id.smallImage);
			holder.tag1 = (TextView) convertView.findViewById(R.id.tag1);
			holder.tag2 = (TextView) convertView.findViewById(R.id.tag2);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.recommentRe);
			convertView.setTag(holder);
		}

		final City city=mCityList.get(position);
		
		// A null Chinese name leaves the recycled row's previous name showing.
		if (city.getChinese_name() != null)
			holder.name.setText(city.getChinese_name());

		// A recycled row keeps no tag of the city it showed before.
		holder.tag1.setText("");
		holder.tag2.setText("");
		if (city.getTags() != null) {
			// Only the first two tags are shown; any others are ignored. Null tag entries leave
			// their text view empty.
			if (city.getTags().size() > 1) {
				if (city.getTags().get(0) != null) {
					holder.tag1.setText(city.getTags().get(0).getName());
				}
				if (city.getTags().get(1) != null) {
					holder.tag2.setText(city.getTags().get(1).getName());
				}
			} else if (city.getTags().size() == 1) {
				if (city.getTags().get(0) != null){
					holder.tag1.setText(city.getTags().get(0).getName());
					
				}

			}
		}
		// With no large image or no URL, the circular image gets the loading drawable and the large
		// one the options' empty-URI drawable, so a recycled row keeps no picture of the city it
		// showed before.
		if( city.getLarge_image()!=null ){
			if( city.getLarge_image().getUrl()==null ){
				holder.simageview.setImageResource(R.drawable.loading_view_large);
				mImageLoader.displayImage(null, holder.imageview, getDisplayImageOptionsNoRound());
			} else {
				// The stored URL is a path appended to the fixed media host, and the same full URL
				// feeds both the large and the circular image.
				String iconurl = "http://media.example/"
						+ city.getLarge_image().getUrl();

				mImageLoader.displayImage(iconurl, holder.imageview,
						getDisplayImageOptionsNoRound());
				mImageLoader.displayImage(iconurl, holder.simageview,
						getDisplayImageOptionsNoRound());
			}
		} else {
			holder.simageview.setImageResource(R.drawable.loading_view_large);
			mImageLoader.displayImage(null, holder.imageview, getDisplayImageOptionsNoRound());
		}
		
		// A new listener is set on every bind, so a recycled row opens the city it now shows,
		// captured through the final city variable.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDataManager.setmCurrentChoosedCity(city);
				// The current user is read, given an empty trip id and stored back, so that
				// together with the null trip below MainActivity starts with no trip chosen; this
				// needs a current user to be set.
				User mUser = mUserManager.getmCurrentUser();
				mUser.setTripId("");
				mUserManager.setmCurrentUser(mUser);
				mDataManager.setmCurrentChoosedTrip(null);
				Intent intent = new Intent();
				intent.setClass(context, MainActivity.class);
				// context must be an Activity, since it is cast to one to finish the city list
				// after MainActivity is started.
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});
		
		
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout headerRe;
		TextView name;
		TextView tag1;
		TextView tag2;
		ImageView imageview;
		CircleImageView simageview;
		RelativeLayout layout;
	}
	/**
	 * 城市图片显示选项
	 */
	public static DisplayImageOptions getDisplayImageOptionsNoRound() {
		// Builds new options on each call; the same lookaround drawable shows while loading, for a
		// null or empty URL and on failure, which is what replaces the large image when a city has
		// no URL.
		return new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.lookaround)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.lookaround)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.lookaround)
				
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				.build();// 构建完成
	}
}
