/*
 * Shows a list of friends as plain FriendsItem rows, each with a nickname cut to 15 characters and
 * a round avatar loaded through the shared ImageLoader. setList replaces the contents and triggers
 * a redraw. getView asks getItemViewType which layout to bind and inflates a row only when no
 * recycled row with a WeixinViewHolder tag is at hand. It then fills that row from the item at the
 * same position.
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
import cn.norvatix.zoutour.model.friends.FriendsItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class WeixinFriendAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Every entry must be a FriendsItem, because getView casts it without checking.
	 */
	private ArrayList<Object> list = null;

	private ImageLoader mImageLoader;

	public WeixinFriendAdapter(Context context) {
		super();
		this.context = context;

		list = new ArrayList<Object>();

		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * Clears the rows, then adds each element of datalist, which must not be null;
	 * notifyDataSetChanged then makes the list redraw with the new count.
	 */
	public void setList(ArrayList<Object> datalist) {
		this.list.clear();
		for (int i = 0; i < datalist.size(); i++) {
			list.add(datalist.get(i));
		}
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
		return position;
	}

	/**
	 * Returns 0 for every item, whether it is a FriendsItem or not, which keeps every type below
	 * the count given by getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		// 只有一种类型
		int type = 0;
		Object item = getItem(position);
		if (item instanceof FriendsItem) {
			type = 0;
		}

		return type;
	}

	/**
	 * Must stay at least one more than the highest value getItemViewType returns, or the list's
	 * view recycling breaks.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Object result = getItem(position);
		int type = getItemViewType(position);
		// Given getItemViewType, only case 0 runs; the default branch would return convertView
		// unchanged.
		switch (type) {
		case 0: {
			WeixinViewHolder holder;
			// The instanceof check keeps a recycled row that carries some other tag from being
			// cast; such a row is replaced by a freshly inflated one.
			if ((convertView != null)
					&& (convertView.getTag() instanceof WeixinViewHolder)) {
				holder = (WeixinViewHolder) convertView
						.getTag();
			} else {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater
						.inflate(
								R.layout.socialfriend_inviteweixin_list_item,
								null);
				WeixinViewHolder viewhoder = new WeixinViewHolder();
				viewhoder.name = (TextView) convertView
						.findViewById(R.id.text1);
				viewhoder.icon = (ImageView) convertView
						.findViewById(android.R.id.icon);
				convertView.setTag(viewhoder);
				holder = viewhoder;
			}

			FriendsItem item = (FriendsItem) result;
			String name = item.getNickname();
			if (null != name) {
				// A 16-character nickname shows as its first 15 characters plus "..."; a null name
				// leaves the recycled row's old text in place.
				if (name.length() > 15) {
					holder.name.setText(name.substring(0, 15) + "...");
				} else {
					holder.name.setText(name);
				}
			}
			String url = item.getHeadimgurl();
			// A null URL sets the default head photo at once instead of asking the loader.
			if (null != url) {
				mImageLoader.displayImage(url, holder.icon,
						getDisplayImageViewOptionsNoRound());
			} else {
				holder.icon
						.setImageResource(R.drawable.default_headphoto);
			}
			break;
		}
		default: {
			break;
		}
		}

		return convertView;
	}

	static class WeixinViewHolder {
		TextView name;
		ImageView icon;
	}

	/**
	 * 显示头像
	 */
	public static DisplayImageOptions getDisplayImageViewOptionsNoRound() {
		// Builds fresh options on every bind; the rounding radius of 1000 makes avatars circular,
		// and RGB_565 uses two bytes per pixel.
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
