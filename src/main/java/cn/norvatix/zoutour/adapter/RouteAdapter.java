/*
 * Feeds a list view for a trip route that mixes three kinds of rows in one flat list: city headers
 * (TripCity), day entries given as strings, and places (JourneyArea). getItemViewType picks the
 * row kind from the runtime class of each item. getView then inflates or recycles the matching
 * layout and keeps a holder in the row's tag. Place rows get a score badge and image styled by
 * their type, using the static image option builders at the end. Tapping a day row hands its
 * string back to the hosting context, which must implement
 * RouteFragmentList.OnButtonClickListener.
 */
package cn.norvatix.zoutour.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.fragment.RouteFragmentList;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.trip.JourneyArea;
import cn.norvatix.zoutour.model.trip.TripCity;
import cn.norvatix.zoutour.utils.Config;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class RouteAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader mImageLoader;
    private DataManager mDataManager;
    private ArrayList<Object> list = null;

    /**
     * The image loader and data manager come from shared getInstance calls. The list starts empty,
     * so getCount returns 0 until setListTest is called.
     */
    public RouteAdapter(Context context) {
        super();
        this.context = context;
        list = new ArrayList<Object>();
        mImageLoader = ImageLoader.getInstance();
        mDataManager = DataManager.getInstance(context);
    }

    /**
     * Copies each element into the adapter's own list instead of keeping the caller's list, so
     * later changes by the caller are not seen. It does not call notifyDataSetChanged, so the
     * caller must do that for the view to refresh.
     */
    public void setListTest(ArrayList<Object> list) {
        this.list.clear();
        for (int i = 0; i < list.size(); i++) {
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

    // 0: city header, 1: day entry (String), 2: journey area
    @Override
    public int getItemViewType(int position) {
        // Types must stay within 0..2 to match getViewTypeCount. Any item that is neither a
        // TripCity nor a JourneyArea falls to type 1, and getView then casts it to String, so
        // strings are the only other element type the list may hold.
        final Object mObject = getItem(position);
        if (TripCity.class.isInstance(mObject))
            return 0;
        else if (JourneyArea.class.isInstance(mObject))
            return 2;
        else
            return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Tells the list view to keep three separate recycling pools, one for each layout chosen
        // by getItemViewType.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        DayViewHolder dayHolder = null;
        CityViewHolder cityHolder = null;
        final Object item = getItem(position);
        final int type = getItemViewType(position);
        switch (type) {
            case 2:
                // A recycled view is reused only if its tag holds this row kind's holder.
                // Otherwise a fresh route_other row is inflated and its child views are looked up
                // once.
                if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.route_other, null);
                    holder = new ViewHolder();
                    holder.name = (TextView) convertView.findViewById(R.id.nameTextView);
                    holder.score = (TextView) convertView.findViewById(R.id.scoreTextView);
                    holder.icon = (ImageView) convertView.findViewById(R.id.iconImageView);
                    holder.scoreRe = (RelativeLayout) convertView.findViewById(R.id.scoreRe);
                    convertView.setTag(holder);
                }
                final String name = ((JourneyArea) item).getName();

                if (name != null) {
                    // Names longer than 15 characters are cut: a 20-character name shows its first
                    // 15 characters plus "...", 18 characters in all.
                    if (name.length() > 15)
                        holder.name.setText(name.substring(0, 15) + "...");
                    else
                        holder.name.setText(name);
                }
                float score = ((JourneyArea) item).getScore();
                // The score is stored at ten times its shown value, so a stored 45 displays as
                // 4.5.
                score = score / 10;
                holder.score.setText(String.valueOf(score));
                // Loads the image with the shared options from Config first. When the type is set,
                // the branches below load it again with type-specific placeholders, so these
                // options stay in effect only for an item with no type.
                if (((JourneyArea) item).getImage() != null) {
                    mImageLoader.displayImage(((JourneyArea) item).getImage()
                            , holder.icon, Config.getDisplayImageOptionsNoRound());
                } else {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
                }
                if (((JourneyArea) item).getType() != null) {
                    // Restaurant items get the food badge, ScenicPort items get the view badge,
                    // and any other non-null type gets the hotel badge. Each uses its own default
                    // image when there is no URL.
                    if (((JourneyArea) item).getType().equals("Restaurant")) {
                        holder.scoreRe.setBackgroundResource(R.drawable.food_score);
                        if (((JourneyArea) item).getImage() != null) {
                            mImageLoader.displayImage(((JourneyArea) item).getImage()
                                    , holder.icon, getDisplayFoodImageOptionsNoRound());
                        } else {
                            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.food_default));
                        }
                    } else if (((JourneyArea) item).getType().equals("ScenicPort")) {
                        holder.scoreRe.setBackgroundResource(R.drawable.view_score);
                        if (((JourneyArea) item).getImage() != null) {
                            mImageLoader.displayImage(((JourneyArea) item).getImage()
                                    , holder.icon, getDisplayImageViewOptionsNoRound());
                        } else {
                            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.view_default));
                        }
                    } else {
                        holder.scoreRe.setBackgroundResource(R.drawable.hotel_score);
                        if (((JourneyArea) item).getImage() != null) {
                            mImageLoader.displayImage(((JourneyArea) item).getImage()
                                    , holder.icon, getDisplayImageHotelOptionsNoRound());
                        } else {
                            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.hotel_default));
                        }
                    }
                }

                break;
            case 0:
                if (convertView != null && convertView.getTag() instanceof CityViewHolder) {
                    cityHolder = (CityViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.plandetail_city, null);
                    cityHolder = new CityViewHolder();
                    cityHolder.cityname = (TextView) convertView.findViewById(R.id.title);
                    cityHolder.days = (TextView) convertView.findViewById(R.id.daysText);
                    cityHolder.mAddItemCity = (ImageView) convertView.findViewById(R.id.addCityRe);
                    cityHolder.deleteCity = (ImageView) convertView.findViewById(R.id.deleteCityRe);
                    cityHolder.line1 = convertView.findViewById(R.id.Line1);
                    cityHolder.line2 = convertView.findViewById(R.id.Line2);
                    convertView.setTag(cityHolder);
                }
                TripCity tripCity = (TripCity) item;
                cityHolder.mAddItemCity.setVisibility(View.INVISIBLE);

                if (tripCity.getCity_name() != null)
                    cityHolder.cityname.setText(tripCity.getCity_name());
                // For days 3 the header shows (共3天), meaning three days in total.
                if (tripCity.getDays() != null)
                    cityHolder.days.setText("(共" + tripCity.getDays() + "天)");
                // All four controls are hidden here, so a city header shows only its name and day
                // count.
                cityHolder.line1.setVisibility(View.INVISIBLE);
                cityHolder.line2.setVisibility(View.INVISIBLE);
                cityHolder.mAddItemCity.setVisibility(View.INVISIBLE);
                cityHolder.deleteCity.setVisibility(View.INVISIBLE);
                break;
            case 1:
                if (convertView != null && convertView.getTag() instanceof DayViewHolder) {
                    dayHolder = (DayViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.daynumber, null);
                    dayHolder = new DayViewHolder();
                    dayHolder.title = (TextView) convertView.findViewById(R.id.title);
                    dayHolder.lineBtn = (RelativeLayout) convertView.findViewById(R.id.lineButtonRe);
                    convertView.setTag(dayHolder);
                }
                final String dayNum = (String) item;
                // The day string must contain a comma, and the part before the first comma is the
                // day number. For example, "3,x" gives "3", and the title becomes an underlined
                // 第3天 (day 3). Without a comma, indexOf returns -1 and substring throws.
                String text = dayNum.substring(0, dayNum.indexOf(","));
                dayHolder.title.setText(Html.fromHtml("<u>第" + text + "天</u>"));

                // A new listener is set on every bind, so a recycled row reports its current
                // string. The click casts the context to RouteFragmentList.OnButtonClickListener
                // and passes the whole day string, including the part after the comma.
                dayHolder.lineBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((RouteFragmentList.OnButtonClickListener) context).onFindLineClick(dayNum);
                    }
                });

                break;


        }
        return convertView;
    }

    /**
     * Caches a place row's child views, so getView skips findViewById when the row is reused.
     */
    static class ViewHolder {
        TextView name;
        TextView score;
        ImageView icon;
        View line;
        RelativeLayout scoreRe;
    }

    static class DayViewHolder {
        TextView title;
        RelativeLayout lineBtn;
    }

    /**
     * Holder for a city header row, kept in the row's tag so the instanceof check in getView can
     * tell it apart from the other holders.
     */
    public static class CityViewHolder {
        TextView cityname;
        TextView days;
        ImageView mAddItemCity;
        ImageView deleteCity;
        View line;
        View line1;
        View line2;
    }

    /**
     * Builds a new options object on each call. The scenic default image shows while loading, for
     * an empty URI and on failure. RGB_565 uses two bytes per pixel instead of four, results are
     * cached on disk, and decoding is scaled down by an integer sample size.
     */
    public static DisplayImageOptions getDisplayImageViewOptionsNoRound() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.view_default).showImageForEmptyUri(
                        R.drawable.view_default)
                .showImageOnFail(R.drawable.view_default)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /**
     * Same settings as above, with the hotel default image; used for any type other than
     * Restaurant or ScenicPort.
     */
    public static DisplayImageOptions getDisplayImageHotelOptionsNoRound() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.hotel_default).showImageForEmptyUri(
                        R.drawable.hotel_default)
                .showImageOnFail(R.drawable.hotel_default)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /**
     * Same settings, with the food default image; used for Restaurant items.
     */
    public static DisplayImageOptions getDisplayFoodImageOptionsNoRound() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.food_default).showImageForEmptyUri(
                        R.drawable.food_default)
                .showImageOnFail(R.drawable.food_default)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

}
