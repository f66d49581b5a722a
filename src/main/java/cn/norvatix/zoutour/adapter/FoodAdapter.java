/*
 * Renders restaurant rows for a food list. Each row shows a shortened name and address, the review
 * count, the score divided by ten, a bookmark button and the first image, fetched through the
 * supplied ImageLoader. A shared listener fades each image URI in only the first time it loads. A
 * tap on the bookmark plays its back animation when mIsHaveTriplist is set. It then reports the
 * row position to the hosting context, which is cast to FoodFragmentList.OnButtonClickListener.
 * setList stores the caller's list itself, not a copy.
 */
package cn.norvatix.zoutour.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.animation.ActivityAnimator;
import cn.norvatix.zoutour.fragment.FoodFragmentList;
import cn.norvatix.zoutour.model.food.RestaurantResponse;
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

public class FoodAdapter extends BaseAdapter{
	private ArrayList<RestaurantResponse.Restaurant> mDishes ;
	private Context context;
	private FoodFragmentList ffl = null;
	private ImageLoader mImageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * When true, tapping a bookmark plays its back animation before the click is reported.
	 */
	private boolean mIsHaveTriplist = false;
	public void setmIsHaveTriplist(boolean flag){
		mIsHaveTriplist= flag;
	}
	/**
	 * The context must implement FoodFragmentList.OnButtonClickListener, because bookmark clicks
	 * cast it to that type.
	 */
	public FoodAdapter(Context context, FoodFragmentList fragment,ImageLoader loader){
		this.context= context;
		ffl = fragment;
		mImageLoader = loader;
		mDishes = new ArrayList<RestaurantResponse.Restaurant>();
	}
	
	/**
	 * Keeps the reference, so later changes by the caller show after notifyDataSetChanged; a null
	 * list makes getCount throw.
	 */
	public void setList(ArrayList<RestaurantResponse.Restaurant> d){
		mDishes = d;
	}
	@Override
	public int getCount() {
		return mDishes.size();
	}

	@Override
	public Object getItem(int position) {
		return mDishes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view is reused only when its tag is a ViewHolder.
		if(convertView == null || !(convertView.getTag() instanceof ViewHolder)){
		    convertView = LayoutInflater.from(context)
	                .inflate(R.layout.layout_food_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.name);
			holder.address = (TextView) convertView
					.findViewById(R.id.textTape);
			holder.score = (TextView) convertView
					.findViewById(R.id.score);
			holder.itemimage = (RelativeLayout)convertView.findViewById(R.id.itemImage);
		
			holder.imageview = (ImageView) convertView.findViewById(
					R.id.image);
			
			holder.addImageView = (BookMarkView) convertView.findViewById(R.id.addBtn);
			// The bookmark colour is set once when the row is inflated, not on each bind.
			holder.addImageView.setBackgroudColor(context.getResources().getColor(R.color.food_color));
			holder.discussText = (TextView) convertView.findViewById(R.id.discuss);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
			RestaurantResponse.Restaurant item = mDishes.get(position);
			
			if (item.getName() != null) {
				// Names longer than 18 characters after trimming are cut to 17 plus "..."; for
				// example, a 20-character name shows its first 17 characters.
				if(item.getName().trim().length() > 18){
					holder.name.setText(item.getName().trim()
							.substring(0, 17) + "...");
				}else{
					holder.name.setText(item.getName().trim());
				}
			} 
			if (item.getAddress() != null) {
				// Addresses longer than 22 characters after trimming become the first 19
				// characters plus "...", so a 23-character address shows 19.
				if(item.getAddress().trim().length() > 22){
					holder.address.setText(item.getAddress().trim()
							.substring(0, 19) + "...");
				}else{
					holder.address.setText(item.getAddress().trim());
				}
				
			} 
			holder.discussText.setText(item.getReviewsCount()+"");
			
			// A null or empty image list shows the loading_food_large placeholder; otherwise the
			// first entry's toString is used as the URL.
			if(item.getImgs()!=null){
				if(item.getImgs().size() != 0){
					String iconurl = "";
					if (item != null && item.getImgs() != null && item.getImgs().get(0)!=null)
						iconurl = item.getImgs().get(0).toString();
					mImageLoader.displayImage(iconurl,
							holder.imageview, getDisplayImageOptionsNoRound(), animateFirstListener);
				}else{
					holder.imageview.setImageResource(R.drawable.loading_food_large);
				}
			}else{
				holder.imageview.setImageResource(R.drawable.loading_food_large);
			}
			
			// The score is kept in tenths; for example, a score of 45 is shown as 4.5.
			holder.score.setText(item.getScore() / 10.0f + "");
			// The selected state is written on every bind because recycled rows keep the previous
			// row's state.
			if(item.ismFlag() == false){
				Util.debug("HotelAdapter","false");
				holder.addImageView.setSelected(false);
			}else{
				Util.debug("HotelAdapter","true");
				holder.addImageView.setSelected(true);
			}
			// The anonymous listener needs a final reference to the holder; the listener is set
			// again on each bind, so it always reports this row's position.
			final ViewHolder finalHolder = holder;
			holder.addImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mIsHaveTriplist == true){
						finalHolder.addImageView.startBackAnimation();
					}
					// Throws ClassCastException if the context does not implement the listener
					// interface.
					FoodFragmentList.OnButtonClickListener	onBtnClickListener= (FoodFragmentList.OnButtonClickListener)context;
					onBtnClickListener.onButtonClick(position);
				}
			});
			return convertView;
		}
		
		/**
		 * Looks up ActivityAnimator.unzoomAnimation(Activity) by reflection and calls it with the
		 * context; any exception, including a context that is not an Activity, is swallowed.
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
		 * Same options pattern as the other adapters, with loading_food_large as the loading,
		 * empty and failure image.
		 */
		public static DisplayImageOptions getDisplayImageOptionsNoRound() {
			return new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading_food_large)
					.showImageForEmptyUri(R.drawable.loading_food_large)
					.showImageOnFail(R.drawable.loading_food_large).bitmapConfig(Bitmap.Config.RGB_565)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.build();
		}
		/**
		 * Fades an image in over 500 ms only the first time its URI finishes loading; the static
		 * list is shared by every FoodAdapter instance, and entries are only ever added.
		 */
		private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

			static final List<String> displayedImages = Collections
					.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					// contains on a LinkedList scans every stored URI, so the check grows with the
					// number of images shown.
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		}
		static class ViewHolder {
		    TextView name;
		    TextView price;
		    TextView address;
		    TextView score;
		    ImageView imageview;
		    BookMarkView addImageView;
		    TextView discussText;
		    RelativeLayout itemimage;
		  }
}
