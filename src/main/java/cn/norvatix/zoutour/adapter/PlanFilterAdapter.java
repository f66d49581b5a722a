package cn.norvatix.zoutour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.norvatix.zoutour.model.trip.JourneyPlan;

import java.util.ArrayList;

/**
 * Lists journey plans by name, one row per plan; position is the index into the given list.
 */
public class PlanFilterAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<JourneyPlan> list = new ArrayList<JourneyPlan>();

	public PlanFilterAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged.
	 */
	public void setList(ArrayList<JourneyPlan> list) {
		this.list = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
