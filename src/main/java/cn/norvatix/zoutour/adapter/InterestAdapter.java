/*
 * Shows a fixed set of selectable interests, pairing each entry of mTagList with the drawable at
 * the same index in mImageIds. A selected entry gets a highlighted background and a visible check
 * image. The caller must pass the list through setList before the view is drawn. The row count
 * comes from the image array, so the list must hold at least that many entries.
 */
package cn.norvatix.zoutour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.model.user.Interest;

import java.util.ArrayList;

public class InterestAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Stays null until setList is called; getView reads it by position with no size check.
	 */
	private ArrayList<Interest> mTagList = null;

	public InterestAdapter(Context c) {
		mContext = c;
	}

	public void setList(ArrayList<Interest> mTagList) {
		this.mTagList = mTagList;
	}

	public int getCount() {
		// Always 17, the length of mImageIds, however many interests mTagList holds.
		return mImageIds.length;
	}

	public Object getItem(int position) {
		// Returns the position itself as a boxed Integer, not the Interest at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView imageview;
		TextView name;
		ImageView isSelectImage;
		RelativeLayout itemimage;
	}

	// inflate or reuse an item view and mark it when the interest is selected
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;

		// A recycled view is reused only when its tag is a ViewHolder; otherwise a fresh item is
		// inflated and its child views are looked up once and cached in the tag.
		if (view == null || !(view.getTag() instanceof ViewHolder)) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.layout_select_interest_item, null);
			holder = new ViewHolder();
			holder.isSelectImage = (ImageView) view
					.findViewById(R.id.isSelectImage);
			holder.imageview = (ImageView) view.findViewById(R.id.imageInterest);
			holder.itemimage = (RelativeLayout) view
					.findViewById(R.id.InterestRe);
			holder.name = (TextView) view.findViewById(R.id.interestName);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if(mTagList.get(position) != null && mTagList.get(position).getName() != null) {
			holder.name.setText(mTagList.get(position).getName());
		}
		// Index i of mImageIds is the icon for index i of mTagList, so the two orders must match.
		holder.imageview.setImageResource(mImageIds[position]);
		// Both branches set the background and the check visibility, so a recycled view never
		// keeps the selection state of the item it showed before.
		if(mTagList.get(position).isFlag()){
			holder.itemimage.setBackgroundResource(R.drawable.subject_background);
			holder.isSelectImage.setVisibility(View.VISIBLE);
		}else{
			holder.itemimage.setBackgroundResource(R.drawable.subject_normal);
			holder.isSelectImage.setVisibility(View.INVISIBLE);
		}
		
		
		return view;
	}

	// references to our images
	private Integer[] mImageIds = {
			R.drawable.subject_explorer,
			R.drawable.subject_art,
			R.drawable.subject_backpacker,
			R.drawable.subject_poor,
			R.drawable.subject_night,
			R.drawable.subject_commerce,
			R.drawable.subject_family,
			R.drawable.subject_ship,
			R.drawable.subject_food,
			R.drawable.subject_history,
			R.drawable.subject_local,
			R.drawable.subject_outdoors,
			R.drawable.subject_fashion,

			R.drawable.subject_vegetarian,
			R.drawable.subject_children,
			R.drawable.subject_religion,
			R.drawable.subject_healthy };

}
