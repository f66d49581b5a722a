/*
 * Feeds a city search list into a ListView, with one fixed extra row at position 0 for the current
 * location. Every other position is shifted down by one into citySearchList. setList copies the
 * caller's entries into the adapter's own list. When a row is drawn, a city whose code is "-1"
 * shows a not-found message and an add icon. Other cities show their Chinese name and an image
 * that Universal Image Loader loads from a fixed host joined to the city's relative image path.
 */
package cn.norvatix.zoutour.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.model.city.City;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter{
	private ImageLoader mImageLoader;
	private Context mContext;
	private List<City> citySearchList;
	
	/**
	 * The list starts empty, so getCount returns 1 and only the current-location row shows.
	 */
	public CityListAdapter(Context c) {
		mContext = c;
		mImageLoader = ImageLoader.getInstance();
		citySearchList = new ArrayList<City>();
	}
	
	/**
	 * Copies the entries, so later changes to the caller's list do not reach the adapter until
	 * setList is called again; a null list throws at list.size().
	 */
	public void setList(List<City> list){
		citySearchList.clear();
		for(int i = 0; i < list.size(); i ++){
			citySearchList.add(list.get(i));
		}
		Log.i("citySearches", "list:" + citySearchList.size());
	}
	
	public void clear(){
		citySearchList.clear();
	}
	
	@Override
	public int getCount() {
		// the first row is the "current location" entry
		return citySearchList.size() + 1;
	}

	/**
	 * Position 0 has no City and returns null; for example, position 3 maps to citySearchList
	 * index 2.
	 */
	@Override
	public Object getItem(int position) {
		if(position == 0){
			return null;
		}else{
			return citySearchList.get(position - 1);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view is reused only when its tag is a ViewHolder; otherwise a fresh row is
		// inflated.
		if(convertView == null || !(convertView.getTag() instanceof ViewHolder)){
		    convertView = LayoutInflater.from(mContext)
	                .inflate(R.layout.layout_search_city_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.cityNameTextView);
			holder.imageview = (ImageView) convertView.findViewById(
					R.id.title_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		if(position == 0){
			Log.i("citySearches", "setImageResource:" + position);
			holder.imageview.setImageResource(R.drawable.ico_current);
			holder.name.setText("当前位置");
		}else if(position > 0){
			City city = citySearchList.get(position - 1);
			// A city with a null code leaves the recycled row showing whatever it showed before.
			if(city.getCode() != null){
				if(city.getCode().equals("-1")){
					holder.name.setText(R.string.no_found_the_city);
					holder.imageview.setImageResource(R.drawable.btn_country_add);
				}else{
					if (city.getChinese_name() != null) {
						holder.name.setText(city.getChinese_name());
					} 
					if(city.getImage() != null){
						if(city.getImage().getUrl() != null){
							// The full URL is the fixed host prefix plus the relative path from
							// the city's image.
							String iconUrl = "http://images.tourapp.example" + city.getImage().getUrl();
							mImageLoader.displayImage(iconUrl,
									holder.imageview, getDisplayImageOptionsNoRound());
						}
					}else{
						holder.imageview.setImageResource(R.drawable.ico_city);
					}
				}
				
			}
			
		}
		return convertView;
	}
	
	/**
	 * Builds a new options object on each call: ico_city while loading, for an empty URI and on
	 * failure, with RGB_565 bitmaps, disk caching and IN_SAMPLE_INT downscaling.
	 */
	public static DisplayImageOptions getDisplayImageOptionsNoRound() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ico_city)
				.showImageForEmptyUri(R.drawable.ico_city)
				.showImageOnFail(R.drawable.ico_city).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}
	static class ViewHolder {
	    TextView name;
	    ImageView imageview;
	  }
}
