/*
 * Renders hotel rows for a hotel list. Each row shows a shortened name, the score divided by ten,
 * the minimum rate in yuan without decimals, the first image, a row of five stars from the rank,
 * the review count and a bookmark button. The image is fetched through the supplied ImageLoader,
 * and a per-class listener fades each URI in on its first load only. A tap on the bookmark plays
 * its back animation when isHaveTrip is set. It then reports the position to the hosting context,
 * cast to HotelFragmentList.OnButtonClickListener. setList stores the caller's list, not a copy.
 */
package cn.norvatix.zoutour.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.animation.ActivityAnimator;
import cn.norvatix.zoutour.fragment.HotelFragmentList;
import cn.norvatix.zoutour.model.hotel.HotelSearchResopnseV2;
import cn.norvatix.zoutour.utils.Util;
import cn.norvatix.zoutour.view.BookMarkView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HotelAdapter extends BaseAdapter {
	
	private ArrayList<HotelSearchResopnseV2.HotelData> mHotelList;
	private HotelFragmentList hfl = null;
	private Context context;
	private View v = null;
	private ImageLoader mImageLoader;
	/**
	 * When true, tapping a bookmark plays its back animation before the click is reported.
	 */
	private boolean isHaveTrip = false;
	/**
	 * The context must implement HotelFragmentList.OnButtonClickListener, because bookmark clicks
	 * cast it to that type.
	 */
	public HotelAdapter(Context c, HotelFragmentList fragment,ImageLoader loader) {
		hfl = fragment;
		context = c;
		mImageLoader = loader;
		mHotelList = new ArrayList<HotelSearchResopnseV2.HotelData>();
	}
	public void setIsHaveTrip(boolean flag){
		isHaveTrip = flag;
	}
	/**
	 * Keeps the caller's list itself; a null list makes getCount and getItem throw.
	 */
	public void setList(ArrayList<HotelSearchResopnseV2.HotelData> items) {
		this.mHotelList = items;
	}

	@Override
	public int getCount() {
		return mHotelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHotelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * One listener instance per adapter, though the set of displayed URIs it checks is static.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view is reused only when its tag is a ViewHolder.
			if(convertView == null || !(convertView.getTag() instanceof ViewHolder)){
			    convertView = LayoutInflater.from(context)
		                .inflate(R.layout.layout_hotel_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.name);
				holder.score = (TextView) convertView
						.findViewById(R.id.score);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.addImageView = (BookMarkView) convertView.findViewById(R.id.addBtn);
				// The bookmark colour is set once at inflation, using hotel_color.
				holder.addImageView.setBackgroudColor(context.getResources().getColor(R.color.hotel_color));
				holder.discussText = (TextView) convertView.findViewById(R.id.discuss);
				holder.itemimage = (RelativeLayout)convertView.findViewById(R.id.itemImage);
			
				holder.imageview = (ImageView) convertView.findViewById(
						R.id.image);
				
				holder.starImage1 = (ImageView) convertView
						.findViewById(R.id.starImage1);
				holder.starImage2 = (ImageView) convertView
						.findViewById(R.id.starImage2);
				holder.starImage3 = (ImageView) convertView
						.findViewById(R.id.starImage3);
				holder.starImage4 = (ImageView) convertView
						.findViewById(R.id.starImage4);
				holder.starImage5 = (ImageView) convertView
						.findViewById(R.id.starImage5);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
				HotelSearchResopnseV2.HotelData item = mHotelList.get(position);
				if (item.getName() != null) {
					// The length test uses the trimmed name, but the cut is taken from the
					// untrimmed one; a 16-character name becomes its first 13 characters plus
					// "...".
					if(item.getName().trim().length() > 15){
						holder.name.setText(item.getName()
								.substring(0, 13) + "...");
					}else{
						holder.name.setText(item.getName().trim());
					}
					
				}
				// The score is kept in tenths; for example, 42 shows as 4.2.
				holder.score.setText(item.getScore() / 10.0f + "");
				if (item.getMin_rate() != null) {
					
					// Drops everything from the first dot: "399.50" shows as "￥399" and "399"
					// shows as "￥399"; a null rate leaves the recycled row's price text.
					if(item.getMin_rate().contains(".")){
						holder.price.setText("￥"
								+ item.getMin_rate().substring(0,item.getMin_rate().indexOf(".")));
					}else{
						holder.price.setText("￥"
								+ item.getMin_rate());
					}
					
				} 
				
				// A null or empty image list shows loading_hotel_large; a null first entry leaves
				// the previous picture in place.
				if(item.getImg() != null){
					if(item.getImg().size() != 0){
						if(item.getImg().get(0)!=null){
							// Concatenating with a string turns the first entry into the URL text.
							String iconurl = "" + item.getImg().get(0);
							mImageLoader.displayImage(iconurl,
									holder.imageview, getDisplayImageOptionsNoRound(),animateFirstListener);
						}
					}else{
						holder.imageview.setImageResource(R.drawable.loading_hotel_large);
					}
				}else{
					holder.imageview.setImageResource(R.drawable.loading_hotel_large);
				}
				
				// Written on every bind because recycled rows keep the previous selected state.
				if(item.ismFlag() == false){
					Util.debug("HotelAdapter","false");
					holder.addImageView.setSelected(false);
				}else{
					Util.debug("HotelAdapter","true");
					holder.addImageView.setSelected(true);
				}
				Log.i("hotelData",""+item.getRank());
				// Ranks 0 to 4 fill that many stars from the left, and any rank of 5 or more fills
				// all five; for example, rank 3 selects stars 1 to 3 and leaves 4 and 5 normal. A
				// negative rank leaves the stars as the recycled row had them.
				if (item.getRank() >= 0) {
					if (item.getRank() == 0) {
						holder.starImage1.setImageResource(R.drawable.ico_star_normal);
						holder.starImage2.setImageResource(R.drawable.ico_star_normal);
						holder.starImage3.setImageResource(R.drawable.ico_star_normal);
						holder.starImage4.setImageResource(R.drawable.ico_star_normal);
						holder.starImage5.setImageResource(R.drawable.ico_star_normal);
					} else if (item.getRank() == 1) {
						holder.starImage1.setImageResource(R.drawable.ico_star_selected);
						holder.starImage2.setImageResource(R.drawable.ico_star_normal);
						holder.starImage3.setImageResource(R.drawable.ico_star_normal);
						holder.starImage4.setImageResource(R.drawable.ico_star_normal);
						holder.starImage5.setImageResource(R.drawable.ico_star_normal);
					} else if (item.getRank() == 2) {
						holder.starImage1.setImageResource(R.drawable.ico_star_selected);
						holder.starImage2.setImageResource(R.drawable.ico_star_selected);
						holder.starImage3.setImageResource(R.drawable.ico_star_normal);
						holder.starImage4.setImageResource(R.drawable.ico_star_normal);
						holder.starImage5.setImageResource(R.drawable.ico_star_normal);
					} else if (item.getRank() == 3) {
						holder.starImage1.setImageResource(R.drawable.ico_star_selected);
						holder.starImage2.setImageResource(R.drawable.ico_star_selected);
						holder.starImage3.setImageResource(R.drawable.ico_star_selected);
						holder.starImage4.setImageResource(R.drawable.ico_star_normal);
						holder.starImage5.setImageResource(R.drawable.ico_star_normal);
					} else if (item.getRank() == 4) {
						holder.starImage1.setImageResource(R.drawable.ico_star_selected);
						holder.starImage2.setImageResource(R.drawable.ico_star_selected);
						holder.starImage3.setImageResource(R.drawable.ico_star_selected);
						holder.starImage4.setImageResource(R.drawable.ico_star_selected);
						holder.starImage5.setImageResource(R.drawable.ico_star_normal);
					}else{
						holder.starImage1.setImageResource(R.drawable.ico_star_selected);
						holder.starImage2.setImageResource(R.drawable.ico_star_selected);
						holder.starImage3.setImageResource(R.drawable.ico_star_selected);
						holder.starImage4.setImageResource(R.drawable.ico_star_selected);
						holder.starImage5.setImageResource(R.drawable.ico_star_selected);
					}
				}
				holder.discussText.setText(item.getReviewsCount()+"");
				
				// The anonymous listener needs a final holder reference; it is replaced on each
				// bind, so the reported position matches the current row.
				final ViewHolder finalHolder = holder;
				holder.addImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(isHaveTrip == true){
							finalHolder.addImageView.startBackAnimation();
						}
						// Throws ClassCastException if the context does not implement the listener
						// interface.
						HotelFragmentList.OnButtonClickListener	onBtnClickListener= (HotelFragmentList.OnButtonClickListener)context;
						onBtnClickListener.onButtonClick(position);
					}
				});
				return convertView;
	}
	/**
	 * Invokes ActivityAnimator.unzoomAnimation(Activity) by reflection with the given context; any
	 * exception, such as a context that is not an Activity, is swallowed.
	 */
	public void startAnimation(Context context){
		try {
			ActivityAnimator anim = new ActivityAnimator();
			@SuppressWarnings("rawtypes")
			Class c = anim.getClass();
			Method method = c.getMethod("unzoomAnimation", Activity.class);
			method.invoke(anim,context);
		} catch (Exception e) {
			// reflection failures are ignored
		} 
	}
	/**
	 * A new options object on each call, using loading_hotel_large while loading, for an empty URI
	 * and on failure, with RGB_565 bitmaps, disk caching and IN_SAMPLE_INT downscaling.
	 */
	public static DisplayImageOptions getDisplayImageOptionsNoRound() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_hotel_large)
				.showImageForEmptyUri(R.drawable.loading_hotel_large)
				.showImageOnFail(R.drawable.loading_hotel_large).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	/**
	 * Fades an image in over 500 ms only on the first completed load of its URI; this static list
	 * belongs to HotelAdapter alone and is shared by all its instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains walks the whole linked list, and URIs are only ever added, so the cost
				// grows with each new image.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Not static, so each holder keeps a reference to the adapter that created it.
	 */
	class ViewHolder {
	    TextView name;
	    TextView price;
	    TextView score;
	    ImageView imageview;
	    ImageView starImage1;
	    ImageView starImage2;
	    ImageView starImage3;
	    ImageView starImage4;
	    ImageView starImage5;
	    BookMarkView addImageView;
	    TextView discussText;
	    RelativeLayout itemimage;
	  }

}
