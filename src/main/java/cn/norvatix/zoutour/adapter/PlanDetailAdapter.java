/*
 * Binds a mixed list of trip-plan entries to list rows, choosing one of five row layouts by the
 * runtime class of each item. setListTest copies the caller's items into the adapter's own list.
 * getItemViewType classifies each item, and getView then inflates or recycles the matching layout,
 * fills it and attaches click listeners. Those listeners call back into the hosting Context, which
 * must implement TripDetailFragmentList.OnButtonClickListener, passing the row position for
 * deletes and city searches or the day string for route lookups. Place rows load their pictures
 * through the shared ImageLoader, using per-category placeholder options built by the static
 * getters.
 */
package cn.norvatix.zoutour.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.fragment.TripDetailFragmentList;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.trip.JourneyArea;
import cn.norvatix.zoutour.model.trip.TripCity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PlanDetailAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Owned copy of the rows, typed Object because TripCity, JourneyArea, String day markers and
	 * Integer counts sit in it side by side.
	 */
	private ArrayList<Object> list = null;
	private ImageLoader mImageLoader;
	private DataManager mDataManager;
	
	public PlanDetailAdapter(Context c) {
		super();
		context = c;
		list = new ArrayList<Object>();
		mImageLoader = ImageLoader.getInstance();
		mDataManager = DataManager.getInstance(c);
	}
	
	/**
	 * Replaces the contents element by element instead of keeping the caller's list, so later
	 * changes to the argument do not reach the adapter; no change notification is sent here.
	 */
	public void setListTest(ArrayList<Object> l) {
		list.clear();
		for (int i = 0; i< l.size(); i++)
			list.add(l.get(i));
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever rows are inserted or removed.
		return position;
	}
	
	
	
	/**
	 * A TripCity with empty days gives 0 and one with any other days value gives 4; JourneyArea
	 * gives 2 and String gives 1. Everything else falls through to 3, which getView renders as an
	 * Integer count.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 3;		
		Object item = getItem(position);
		if (TripCity.class.isInstance(item)) {
			TripCity city = (TripCity) item;			
			if (city.getDays().equals("")) 
				type = 0;				
			else
				type = 4;			
		} else if (JourneyArea.class.isInstance(item))
			type = 2; 
		else
			if (String.class.isInstance(item))
				type = 1;
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must be greater than the highest type returned above (4), so five slots cover types 0 to
		// 4.
		return 5;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view;
		Object item = getItem(position);
		
		
		// Each branch reuses convertView only if its tag is that branch's holder class; a recycled
		// row from another layout fails the instanceof check, and a fresh layout is inflated
		// instead.
		switch (getItemViewType(position)) {
		
		case 0:			
			CityViewHolder cityHolder;
			if (convertView != null && convertView.getTag() instanceof CityViewHolder) {
				cityHolder = (CityViewHolder) convertView.getTag();				
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.plandetail_city, null);				
				cityHolder = new CityViewHolder();
				cityHolder.cityname = (TextView) convertView.findViewById(R.id.title);
				cityHolder.addItemCity = (ImageView) convertView.findViewById(R.id.addCityRe);
				cityHolder.deleteCity = (ImageView) convertView.findViewById(R.id.deleteCityRe);
				convertView.setTag(cityHolder);
				
			}				
			TripCity tripCity = (TripCity) item;
			if (tripCity.getCity_name() != null) {
				cityHolder.cityname.setText(tripCity.getCity_name());
			}			
			// Listeners are reattached on every bind because a recycled row would otherwise keep
			// the position captured for an earlier item.
			cityHolder.deleteCity.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					boolean city = false;
					// The flag is read from the list at click time rather than from the bound
					// item, so it reflects whatever sits at this position when the user taps.
					if (TripCity.class.isInstance(list.get(position))) {
						city = true;
					}
					((TripDetailFragmentList.OnButtonClickListener)context).onDelete(position, city);
				}
			});	
			
			cityHolder.addItemCity.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					
					((TripDetailFragmentList.OnButtonClickListener)context).onFindCityClick(position);
				}
			});	
			
			view = convertView;			
			        
			break;
			
		case 1:
			
			DayViewHolder dayHolder;
			if (convertView != null && convertView.getTag() instanceof DayViewHolder) {
				dayHolder = (DayViewHolder) convertView.getTag(); 
			} else { 
				convertView = LayoutInflater.from(context).inflate(R.layout.daynumber, null);	
				dayHolder = new DayViewHolder();									 
				dayHolder.title = (TextView) convertView.findViewById(R.id.title);	
				dayHolder.lineBtn = (RelativeLayout) convertView.findViewById(R.id.lineButtonRe);
				convertView.setTag(dayHolder);
				
				 
			} 
			// The day string must contain a comma, and only the text before the first one is shown
			// inside the underlined label, e.g. "3,..." shows 3. The whole string is still passed
			// to onFindLineClick.
			final String dayNum = (String) item;			
			dayHolder.title.setText(Html.fromHtml("<u>第"
					+ dayNum.substring(0, dayNum.indexOf(","))
					+ "天</u>"));		
			
			dayHolder.lineBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					
					((TripDetailFragmentList.OnButtonClickListener)context).onFindLineClick(dayNum);
				}
			});
			
			view = convertView;			        
			break;
			
		case 2:
			ViewHolder holder;
			if (convertView != null	&& convertView.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.plandetail_other, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.nameTextView);
				holder.score = (TextView) convertView.findViewById(R.id.scoreTextView);
				holder.icon = (ImageView) convertView.findViewById(R.id.iconImageView);
				holder.scoreRe = (RelativeLayout) convertView.findViewById(R.id.scoreRe);
				holder.deleteReBtn = (RelativeLayout) convertView.findViewById(R.id.deleteReBtn);
				convertView.setTag(holder);
			}
			JourneyArea area = (JourneyArea) item;
			if (area.getName() != null) {
				// Names longer than 20 characters are cut to the first 20 plus "...", so a
				// 25-character name shows as 23 characters.
				if (area.getName().length() > 20) {
					holder.name.setText(area.getName().substring(0, 20) + "...");
				} else {
					holder.name.setText(area.getName());
				}
			}
			// The score is divided by ten for display, e.g. 45 shows as 4.5.
			holder.score.setText(area.getScore() / 10.0f + "");
			// The type string picks the badge background and the fallback icon: HotelCenter and
			// Restaurant each have their own set, and any other value uses the sight set. With a
			// null type neither is set in this bind, so a recycled row keeps its previous badge
			// and icon.
			if (area.getType() != null) {
				if (area.getType().equals("HotelCenter")) {
					holder.scoreRe.setBackgroundResource(R.drawable.hotel_score);
					// A null image URL skips the loader and sets the category's default icon
					// directly.
					if (area.getImage() != null) {
						mImageLoader.displayImage(area.getImage(),
								holder.icon, getDisplayImageHotelOptionsNoRound());
					} else {
						holder.icon.setImageResource(R.drawable.hotel_default);
					}
				} else
					if (area.getType().equals("Restaurant")) {
						holder.scoreRe.setBackgroundResource(R.drawable.food_score);
						if (area.getImage() != null) {
							mImageLoader.displayImage(area.getImage(),
									holder.icon, getDisplayFoodImageOptionsNoRound());
						} else {
							holder.icon
									.setImageResource(R.drawable.food_default);
						}
					} else {
						holder.scoreRe.setBackgroundResource(R.drawable.view_score);
						if (area.getImage() != null) {
							mImageLoader.displayImage(area.getImage(),
									holder.icon, getDisplayImageViewOptionsNoRound());
						} else {
							holder.icon
									.setImageResource(R.drawable.view_default);
						}
					}
			}
			holder.deleteReBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{ 
					Log.i("deleteReBtn", "deleteReBtn");
					boolean city = false;
					// For these place rows the bound item is a JourneyArea, so the flag is false
					// unless the list changed before the click.
					if (TripCity.class.isInstance(list.get(position))) {
						city = true;
					}
					((TripDetailFragmentList.OnButtonClickListener)context).onDelete(position, city);
				}
			});
			view = convertView;
			break;
		
		case 4:
			CityHolder cityH;
			if (convertView != null && convertView.getTag() instanceof CityHolder) {
				cityH = (CityHolder) convertView.getTag();				
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_plan_detail_city_adapter, null);				
				cityH = new CityHolder();
				cityH.cityname = (TextView) convertView.findViewById(R.id.title);
				cityH.days = (TextView) convertView.findViewById(R.id.daysText);
				cityH.deleteCity = (ImageView) convertView.findViewById(R.id.deleteCityRe);
				convertView.setTag(cityH);
				
			}				
			final TripCity cityWithDays = (TripCity) item;
			if (cityWithDays.getCity_name() != null) {
				cityH.cityname.setText(cityWithDays.getCity_name());
			}	
			if (cityWithDays.getDays() != null) {
				// Only this layout shows the day count, e.g. days "2" gives "(共2天)".
				cityH.days.setText("(共" + cityWithDays.getDays() + "天)");
			}
			cityH.deleteCity.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					boolean city = false;
					if (TripCity.class.isInstance(list.get(position))) {
						city = true;
					}
					((TripDetailFragmentList.OnButtonClickListener)context).onDelete(position, city);
				}
			});	
			view = convertView;			        
			break;
		
		default:
			ItemText itemText;
			if (convertView != null && convertView.getTag() instanceof ItemText) {
				itemText = (ItemText) convertView.getTag();			
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_trip_detail_item, null);				
				itemText = new ItemText();								
				itemText.itemCont = (TextView) convertView.findViewById(R.id.itemCont);	
				convertView.setTag(itemText);
				 
			}	
			// Rows that match none of the other classes are cast to Integer and shown as an
			// underlined label containing the number.
			Integer unPlan = (Integer) item;
			itemText.itemCont.setText(Html.fromHtml("<u>"
					+ "未规划" + " - " + unPlan.toString() + "景点" + "</u>"));						
			view = convertView;	
			break;
		} 
		 return view;
	}
	
	
	/**
	 * 返回原图片类型
	 */
	public static DisplayImageOptions getDisplayImageViewOptionsNoRound() {
		// Each call builds a fresh options object. The sight placeholder covers loading, an empty
		// URI and failure; RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT
		// decodes with an integer downsampling factor to save memory.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.view_default)
				.showImageForEmptyUri(R.drawable.view_default)
				.showImageOnFail(R.drawable.view_default).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
				.build();
	}

	/**
	 * Same settings as the sight options, but with the hotel placeholder.
	 */
	public static DisplayImageOptions getDisplayImageHotelOptionsNoRound() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hotel_default)
				.showImageForEmptyUri(R.drawable.hotel_default)
				.showImageOnFail(R.drawable.hotel_default).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
				.build();
	}

	/**
	 * Same settings as the sight options, but with the food placeholder.
	 */
	public static DisplayImageOptions getDisplayFoodImageOptionsNoRound() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.food_default)
				.showImageForEmptyUri(R.drawable.food_default)
				.showImageOnFail(R.drawable.food_default).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
				.build();
	}
	
	/**
	 * Holds a place row's views so that findViewById runs only when the layout is first inflated.
	 */
	static class ViewHolder {				
		TextView name;
		TextView score;
		ImageView icon;
		RelativeLayout scoreRe;
		RelativeLayout deleteReBtn;
	}
	
	/**
	 * Tag type for the city row without days; getView fills cityname, addItemCity and deleteCity.
	 */
	public static class CityViewHolder {	
		TextView cityname;
		ImageView addItemCity;
		TextView days;
		ImageView deleteCity;
		View line;
	}
	
	static class DayViewHolder {	
		TextView title;
		RelativeLayout lineBtn;
		
	}
	
	/**
	 * Tag type for the city row that shows a day count; getView fills cityname, days and
	 * deleteCity.
	 */
	public static class CityHolder {	
		TextView cityname;
		RelativeLayout addItemCity;
		TextView days;
		ImageView deleteCity;
		View line;
	}
	
	static class ItemText {	
		TextView itemCont;
		
	}

}
