/*
 * Renders a route as one list that mixes two kinds of rows. Stops (JourneyArea) show a coloured
 * icon and name, and travel legs (Calculatedirection.Section) show a mode icon, a text
 * description, a duration and a map thumbnail. getItemViewType picks the row kind from the item's
 * class, getView binds the matching holder, and getSectionDescription builds the leg text. Tapping
 * a thumbnail opens PictureDetailsActivity with the thumbnail's screen bounds. Any item that is
 * not a JourneyArea is cast to Section, so the list may hold only these two classes.
 */
package cn.norvatix.zoutour.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.activity.PictureDetailsActivity;
import cn.norvatix.zoutour.model.core.TravelMode;
import cn.norvatix.zoutour.model.core.VehicleType;
import cn.norvatix.zoutour.model.trip.Calculatedirection;
import cn.norvatix.zoutour.model.trip.JourneyArea;
import cn.norvatix.zoutour.utils.Config;
import cn.norvatix.zoutour.utils.Util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class LineDetailAdapter extends BaseAdapter {
	/**
	 * The adapter's own list; setListTest copies elements into it, so later changes to the
	 * caller's list do not show here.
	 */
	private ArrayList<Object> list = null;
	private Context context;
	/**
	 * Prefix for the intent extra keys, giving names such as cn.norvatix.left.
	 */
	private static final String PACKAGE = "cn.norvatix";
	private ImageLoader mImageLoader;
	

	public LineDetailAdapter(Context context) {
		this.context = context;
		list = new ArrayList<Object>();
		mImageLoader = ImageLoader.getInstance();
	}
	/**
	 * Clears and refills the internal list from the argument, keeping its order. A null argument
	 * throws when its size is read. The list does not redraw until notifyDataSetChanged is called.
	 */
	public void setListTest(ArrayList<Object> list) {
		this.list.clear();
		for(int i = 0;i<list.size();i++){
			this.list.add(list.get(i));
		}
		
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
	public int getItemViewType(int position) {
		// 0 for JourneyArea stops and 1 for every other item, which getView treats as a route
		// section.
		return getItem(position) instanceof JourneyArea ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		int type = getItemViewType(position);
		final Object listItem = getItem(position);
		// The inflater comes from the parent's context, while colours and the click intent use the
		// adapter's own context.
		LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		switch(type) {
		case 0: {
			ViewHolder holder = null;
			// getViewTypeCount is not overridden, so a recycled view may belong to either row
			// kind. The holder class in its tag decides whether it can be reused or a new layout
			// must be inflated.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = inflator.inflate(R.layout.layout_line_detail_jourarea, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name_text);
				holder.icon = (ImageView) convertView.findViewById(R.id.image_body_header);
				holder.line= convertView.findViewById(R.id.lineView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JourneyArea ja = (JourneyArea) listItem;
	    	if(ja.getName() != null) {
	    		holder.name.setText(ja.getName());
	    	}
	    	// The type string picks the icon and colour. HotelCenter and Restaurant have their own
	    	// style and any other non-null type gets the tour style. A null type leaves whatever
	    	// the view showed before.
	    	if(ja.getType() != null) {
	    		if(ja.getType().equals("HotelCenter")){
	    			holder.icon.setImageResource(R.drawable.log_hotel);
	    			holder.line.setBackgroundColor(context.getResources().getColor(R.color.hotel_color));
	    			holder.name.setTextColor(context.getResources().getColor(R.color.hotel_color));
		    	}else if(ja.getType().equals("Restaurant")){
		    		holder.icon.setImageResource(R.drawable.log_food_yellow);
		    		holder.line.setBackgroundColor(context.getResources().getColor(R.color.food_color));
		    		holder.name.setTextColor(context.getResources().getColor(R.color.food_color));
		    	}else{
		    		holder.icon.setImageResource(R.drawable.log_view);
		    		holder.line.setBackgroundColor(context.getResources().getColor(R.color.tour_color));
		    		holder.name.setTextColor(context.getResources().getColor(R.color.tour_color));
		    	}
	    	}
	    	break;
		}
		case 1: {
			StationHolder stationHolder = null;
	    	if(convertView == null || !(convertView.getTag() instanceof StationHolder)) {
	    		convertView = inflator.inflate(R.layout.layout_route_body_item, null);
	    		stationHolder=new StationHolder();
	    		stationHolder.textView=(TextView) convertView.findViewById(R.id.name_text);
	    		stationHolder.imageView=(ImageView) convertView.findViewById(R.id.image_header);
	    		stationHolder.toplineimageView=convertView.findViewById(R.id.line_top);
	    		stationHolder.belowlineimageView=convertView.findViewById(R.id.line_below);
	    		stationHolder.mapimageView=(ImageView) convertView.findViewById(R.id.image_map);
	    		stationHolder.timeText=(TextView) convertView.findViewById(R.id.minText);
	    		convertView.setTag(stationHolder);
	    	}else{
	    		stationHolder = (StationHolder) convertView.getTag();
	    	}
	    	Calculatedirection.Section mSection=(Calculatedirection.Section) listItem;
	    	String encodedMapUrl = null;
			// Makes the raw map address usable as a query value; for example, a b&c becomes
			// a+b%26c. If encoding throws, the value stays null and the text null ends up in the
			// query.
			try {
				encodedMapUrl = URLEncoder.encode(mSection.getMap_url(), "utf8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The map image is loaded through the first proxy host's /api/proxy endpoint, with the
			// encoded address as its url parameter.
			String mapUrl = "http://" + Config.PROXYHOSTS[0] + "/api/proxy" + "?url=" + encodedMapUrl;
			mImageLoader.displayImage(mapUrl, stationHolder.mapimageView, getDisplayImageOptionsNoRound());
			getSectionDescription(mSection,stationHolder);
			// The duration is narrowed to int and formatted by Util.getTime; a null duration
			// throws here.
			stationHolder.timeText.setText(Util.getTime(mSection.getDuration().intValue(),context));
			final StationHolder finalStationHolder = stationHolder;
			final String finalEncodedMapUrl = encodedMapUrl;      //闭包，匿名内部类使用外部变量必须为final
			// A new listener is set on every bind, so a recycled thumbnail always opens the
			// section it now shows.
			stationHolder.mapimageView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The thumbnail's on-screen left and top, its width and height, and the
					// current orientation travel as extras, along with the proxy URL under the
					// .bitmap key.
					int[] location = new int[2];
					finalStationHolder.mapimageView.getLocationOnScreen(location);
					Intent subActivity=new Intent(context,PictureDetailsActivity.class);
					int mOrientation=context.getResources().getConfiguration().orientation;
					// Rebuilt from the captured encoded address, which gives the same URL that
					// loaded the thumbnail.
					String mapUrl = "http://" + Config.PROXYHOSTS[0] + "/api/proxy" + "?url=" + finalEncodedMapUrl;
					subActivity.putExtra(PACKAGE + ".orientation", mOrientation)
					        	.putExtra(PACKAGE + ".bitmap", mapUrl)
								.putExtra(PACKAGE + ".left", location[0])
								.putExtra(PACKAGE + ".top", location[1])
								.putExtra(PACKAGE + ".width", finalStationHolder.mapimageView.getWidth())
								.putExtra(PACKAGE + ".height", finalStationHolder.mapimageView.getHeight());
					context.startActivity(subActivity);
				}	
			});
	    	break;
		}
		default:
			break;
		}
		return convertView;
	}

	public static class StationHolder{
		public TextView textView;
		public ImageView imageView;
		public View toplineimageView;
		public View belowlineimageView;
		public ImageView mapimageView;
		public TextView time;
		public TextView timeText;
	}
	static class ViewHolder {
		TextView name;
		ImageView icon;
		View line;
	}

	/**
	 * Chooses the icon and text for one leg from its travel mode and, for transit, from its
	 * vehicle type. Walking lists each instruction after a comma, and driving adds the distance in
	 * metres. Bus, subway and train legs name the departure, headsign, arrival and stop count,
	 * while TRAIN-mode legs give only the departure and arrival. The title goes through
	 * Html.fromHtml and is stored on routeDesc as well as shown.
	 */
	private void getSectionDescription(Calculatedirection.Section mSection,StationHolder stationHolder) {
		int mode = TravelMode.getTravelmode(mSection.getMode());
		String title = null;
		switch (mode) {
		case TravelMode.WALKING:
		case TravelMode.WALK:
			stationHolder.imageView.setImageResource(R.drawable.ico_waking);
			title = context.getResources()
					.getString(R.string.mode_walking);
			
			// Example: instructions Head <b>north</b> and Turn left give the walking label
			// followed by ,Head <b>north</b>,Turn left, and the bold tag renders after
			// Html.fromHtml.
			for (String li : mSection.getHtml_instructions()) {
				title += ",";
				title += li; 
			}
			break;
		case TravelMode.DRIVING:
		case TravelMode.CAR:
			stationHolder.imageView.setImageResource(R.drawable.ico_car);
			title = context.getResources()
					.getString(R.string.mode_driving);
			title += ",距离" + mSection.getDistance() + "米";
			break;
		case TravelMode.TRANSIT:
			int vehicle = VehicleType.getVehicleType(mSection.getTransit_details().getVehicle());
			switch (vehicle) {
			case VehicleType.BUS:
				stationHolder.imageView.setImageResource(R.drawable.ico_bus);
				title = context.getResources()
						.getString(R.string.mode_bus);
				title += ",从" + mSection.getTransit_details().getDeparture()
						+ "出发,"
						+ mSection.getTransit_details().getHeadsign() + "到"
						+ mSection.getTransit_details().getArrival() + "共"
						+ mSection.getTransit_details().getStops() + "站";
				break;
			case VehicleType.METRO_RAIL:
			case VehicleType.SUBWAY:
				stationHolder.imageView.setImageResource(R.drawable.ico_loco);
				title = context.getResources()
						.getString(R.string.mode_subway);
				title += ",从" + mSection.getTransit_details().getDeparture()
						+ "出发,"
						+ mSection.getTransit_details().getHeadsign() + "到"
						+ mSection.getTransit_details().getArrival() + "共"
						+ mSection.getTransit_details().getStops() + "站";
				break;
			case VehicleType.RAIL:
			case VehicleType.MONORAIL:
			case VehicleType.HEAVY_RAIL:
			case VehicleType.COMMUTER_TRAIN:
			case VehicleType.HIGH_SPEED_TRAIN:
				stationHolder.imageView.setImageResource(R.drawable.ico_loco);
				title = context.getResources().getString(
						R.string.mode_train);
				title += ",从" + mSection.getTransit_details().getDeparture()
						+ "出发,"
						+ mSection.getTransit_details().getHeadsign() + "到"
						+ mSection.getTransit_details().getArrival() + "共"
						+ mSection.getTransit_details().getStops() + "站";
				break;
			default:
				break;
			}
			break;
		case TravelMode.TRAIN:
			int vehicle2 = VehicleType.getVehicleType(mSection
					.getTransit_details().getVehicle());
			switch (vehicle2) {
			case VehicleType.MONORAIL:
			case VehicleType.HEAVY_RAIL:
			case VehicleType.COMMUTER_TRAIN:
			case VehicleType.HIGH_SPEED_TRAIN:
			case VehicleType.TRAIN:
				stationHolder.imageView.setImageResource(R.drawable.ico_loco);
				title ="火车";
				title += ",从" + mSection.getTransit_details().getDeparture()
						+ "出发,到"
						+ mSection.getTransit_details().getArrival();
				break;
			case VehicleType.METRO_RAIL:
			case VehicleType.SUBWAY:
			case VehicleType.METRO:
				stationHolder.imageView.setImageResource(R.drawable.ico_loco);
				title = context.getResources().getString(R.string.mode_subway);
				title += ",从" + mSection.getTransit_details().getDeparture()
						+ "出发,到"
						+ mSection.getTransit_details().getArrival();
				break;
			default:
				break;
			}
			
			break;
		default:
			break;
		}
		// Unmatched modes or vehicles leave the title null, so the row text and routeDesc keep
		// their previous values.
		if (title != null) {
			mSection.routeDesc = Html.fromHtml(title);
			stationHolder.textView.setText(mSection.routeDesc);
		}
	}
	
	/**
	 * One small loading drawable covers loading, an empty URI and failure. RGB_565 drops alpha and
	 * uses two bytes per pixel. Images are cached on disk, and decoding subsamples by an integer
	 * factor.
	 */
	public static DisplayImageOptions getDisplayImageOptionsNoRound() {
		return new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.log_loading_small)
			.showImageForEmptyUri(R.drawable.log_loading_small)
			.showImageOnFail(R.drawable.log_loading_small)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
	}
}
