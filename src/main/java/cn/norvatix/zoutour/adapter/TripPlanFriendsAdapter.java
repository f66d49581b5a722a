/*
 * Shows a list of friends, each a FriendsItemWithFlag, with a nickname, a round avatar and a
 * selected or add marker chosen by the item's flag. setList replaces the adapter's contents and
 * triggers a redraw. getView then reuses recycled rows through the FriendsViewHolder tag, so
 * findViewById runs only when a row is first inflated. Avatars load asynchronously through the
 * shared ImageLoader with the options from getDisplayImageViewOptionsNoRound.
 */
package cn.norvatix.zoutour.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.model.friends.FriendsItemWithFlag;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class TripPlanFriendsAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Holds the rows shown; every entry must be a FriendsItemWithFlag, since getView casts each
	 * one without checking.
	 */
	private ArrayList<Object> list = null;

	private ImageLoader mImageLoader;

	public TripPlanFriendsAdapter(Context context) {
		super();
		this.context = context;

		list = new ArrayList<Object>();

		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * Clears the current rows and adds each element of datalist to the adapter's own list, so
	 * later structural changes to the caller's list do not reach the adapter until the next call;
	 * datalist must not be null.
	 */
	public void setList(ArrayList<Object> datalist) {
		this.list.clear();
		for (int i = 0; i < datalist.size(); i++) {
			list.add(datalist.get(i));
		}
		// Without this the ListView would keep drawing the old row count and contents.
		notifyDataSetChanged();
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
		// Row ids are positions, so an id does not follow an item across setList calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Object result = getItem(position);
		FriendsViewHolder holder;
		// A recycled row already carries its holder as a tag, set when it was first inflated
		// below.
		if (convertView != null) {
			holder = (FriendsViewHolder) convertView.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.tripplanfriends_list_item,
					null);
			FriendsViewHolder viewhoder = new FriendsViewHolder();
			viewhoder.name = (TextView) convertView
					.findViewById(R.id.text1);
			viewhoder.icon = (ImageView) convertView
					.findViewById(android.R.id.icon);
			viewhoder.img_selected = (ImageView) convertView.findViewById(R.id.img_selected);
			viewhoder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
			convertView.setTag(viewhoder);
			holder = viewhoder;
		}

		FriendsItemWithFlag item = (FriendsItemWithFlag) result;
		String name = item.getItem().getNickname();
		if (null != name) {
			// Names longer than 15 characters are cut: a 20-character nickname shows its first 15
			// characters plus "...", 18 in all. A null name leaves whatever text the recycled row
			// had.
			if (name.length() > 15) {
				holder.name.setText(name.substring(0, 15) + "...");
			} else {
				holder.name.setText(name);
			}
		}
		String url = item.getItem().getHeadimgurl();
		// With no URL the default head photo is set directly; otherwise the loader shows that same
		// drawable while loading or on failure.
		if (null != url) {
			mImageLoader.displayImage(url, holder.icon,
					getDisplayImageViewOptionsNoRound());
		} else {
			holder.icon.setImageResource(R.drawable.default_headphoto);
		}
		// Flag 1 marks a selected friend: the check icon shows, the add icon hides and the name
		// turns purple. Any other flag value shows the add icon with black text. Both branches set
		// every marker and the colour, so recycled rows carry no stale state.
		if( item.getFlag()==1 )
		{
			holder.img_add.setVisibility(View.GONE);
			holder.img_selected.setVisibility(View.VISIBLE);
			holder.name.setTextColor(convertView.getResources().getColor(R.color.purple));
		}
		else {
			holder.img_add.setVisibility(View.VISIBLE);
			holder.img_selected.setVisibility(View.GONE);
			holder.name.setTextColor(convertView.getResources().getColor(R.color.text_color_black));
		}
		return convertView;
	}

	static class FriendsViewHolder {
		TextView name;
		ImageView icon;
		ImageView img_selected;
		ImageView img_add;
	}

	/**
	 * 显示头像
	 */
	public static DisplayImageOptions getDisplayImageViewOptionsNoRound() {
		// Builds new options on each call; the large rounding radius makes avatars display as
		// circles, and RGB_565 uses two bytes per pixel instead of ARGB_8888's four.
		return new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.default_headphoto)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.default_headphoto)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.default_headphoto)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				// 圆形显示
				.displayer(new RoundedBitmapDisplayer(1000))
				.build();// 构建完成
	}
}
