/*
 * Shows a list of scenic spots. Each row has a shortened name, score, address, review count, first
 * image and a bookmark button. The list is set by reference through setList, and images load
 * through the ImageLoader passed to the constructor, fading in only the first time each URL
 * completes. Tapping the bookmark reports the row position to the hosting context, which must
 * implement TourFragmentList.OnButtonClickListener. It also plays the bookmark animation, but only
 * after setIsHaveTrip(true).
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
import cn.norvatix.zoutour.fragment.TourFragmentList;
import cn.norvatix.zoutour.model.ImageManager;
import cn.norvatix.zoutour.model.trip.Journer_line_info;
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

public class TourAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader mImageLoader;
    private ArrayList<Journer_line_info.Scenic_port> mScenicList;
    private ImageManager mImageManager;
    private TourFragmentList tfl = null;
    private boolean isHaveTrip = false;

    /**
     * One listener serves all rows. Its record of shown URLs is static, so every TourAdapter
     * instance shares it.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Entries are never removed here, so each URL fades in at most once while the class stays
         * loaded.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A load with no bitmap is skipped. Otherwise the view is cast to ImageView and fades
            // in over 500 ms, but only on the first display of that URI.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * The list starts empty, so getCount is 0 until setList is called.
     */
    public TourAdapter(Context context, TourFragmentList fragment, ImageLoader imageLoader) {
        super();
        this.context = context;
        mImageLoader = imageLoader;
        mScenicList = new ArrayList<Journer_line_info.Scenic_port>();
        tfl = fragment;
    }

    public void setIsHaveTrip(boolean isHaveTrip) {
        this.isHaveTrip = isHaveTrip;
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not refresh, so changes show only after
     * notifyDataSetChanged. A null list would make getCount throw.
     */
    public void setList(ArrayList<Journer_line_info.Scenic_port> mList) {
        mScenicList = mList;
    }

    @Override
    public int getCount() {
        return mScenicList.size();
    }

    @Override
    public Object getItem(int position) {
        return mScenicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view is reused only when its tag holds this adapter's holder; otherwise a
        // layout_tour_item row is inflated and its views are looked up once.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_tour_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.address = (TextView) convertView.findViewById(R.id.textTape);
            holder.score = (TextView) convertView.findViewById(R.id.score);
            holder.itemimage = (RelativeLayout) convertView.findViewById(R.id.itemImage);
            holder.imageview = (ImageView) convertView.findViewById(R.id.image);
            holder.addImageView = (BookMarkView) convertView.findViewById(R.id.addBtn);
            // Tints the bookmark only at inflate time; recycled rows keep this color.
            holder.addImageView.setBackgroudColor(context.getResources().getColor(R.color.tour_color));
            holder.discussText = (TextView) convertView.findViewById(R.id.discuss);
            convertView.setTag(holder);
        }

        Journer_line_info.Scenic_port mScenicPort = mScenicList.get(position);

        if (mScenicPort.getScenic_port_cn_name() != null) {
            // The length check uses the trimmed name. Over 18 characters, the row shows the first
            // 17 plus "...", so a 25-character name becomes 20 characters.
            if (mScenicPort.getScenic_port_cn_name().trim().length() > 18)
                holder.name.setText(mScenicPort.getScenic_port_cn_name().trim().substring(0, 17) + "...");
            else
                holder.name.setText(mScenicPort.getScenic_port_cn_name().trim());
        }
        float score = mScenicPort.getScore();
        // The score is stored at ten times its shown value, so 45 displays as 4.5.
        score = score / 10;
        holder.score.setText(String.valueOf(score));
        // The Chinese address is preferred, and over 22 characters it shows the first 19 plus
        // "...". The English address is used only when the Chinese one is null, and it is cut to
        // 34 characters plus "..." when longer than 35.
        if (mScenicPort.getAddress_cn() != null) {
            if (mScenicPort.getAddress_cn().trim().length() > 22)
                holder.address.setText(mScenicPort.getAddress_cn().trim().substring(0, 19) + "...");
            else
                holder.address.setText(mScenicPort.getAddress_cn());
        } else if (mScenicPort.getAddress_en() != null) {
            if (mScenicPort.getAddress_en().trim().length() > 35)
                holder.address.setText(mScenicPort.getAddress_en().trim().substring(0, 34) + "...");
            else
                holder.address.setText(mScenicPort.getAddress_en());
        }
        // Concatenating with "" turns the count into text, because an int passed to setText would
        // be read as a resource id.
        holder.discussText.setText("" + mScenicPort.getReviewsCount());

        // Only the first URL is shown. A null or empty URL list gets the large loading drawable
        // directly.
        if (mScenicPort.getImg_url() != null) {
            if (mScenicPort.getImg_url().size() != 0) {
                if (mScenicPort.getImg_url().get(0) != null) {
                    String iconurl = "" + mScenicPort.getImg_url().get(0);
                    mImageLoader.displayImage(iconurl, holder.imageview, getDisplayImageOptionsNoRound(), animateFirstListener);
                }
            } else {
                holder.imageview.setImageResource(R.drawable.loading_view_large);
            }
        } else {
            holder.imageview.setImageResource(R.drawable.loading_view_large);
        }
        // The selected state follows the item's flag, so a recycled row does not keep the previous
        // item's bookmark state.
        if (mScenicPort.ismFlag() == false) {
            Util.debug("HotelAdapter", "false");
            holder.addImageView.setSelected(false);
        } else {
            Util.debug("HotelAdapter", "true");
            holder.addImageView.setSelected(true);
        }
        final ViewHolder finalHolder = holder;
        // The listener is set again on each call, so the click reports this row's current position
        // to the context's onButtonClick.
        holder.addImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isHaveTrip) {
                    finalHolder.addImageView.startBackAnimation();
                }
                ((TourFragmentList.OnButtonClickListener) context).onButtonClick(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView score;
        RelativeLayout itemimage;
        ImageView imageview;
        BookMarkView addImageView;
        TextView address;
        TextView discussText;
    }

    /**
     * Looks up unzoomAnimation(Activity) on ActivityAnimator by reflection and runs it with the
     * given context. Every exception is caught and dropped, including the one thrown for a context
     * that is not an Activity.
     */
    public void startAnimation(Context context) {
        try {
            ActivityAnimator anim = new ActivityAnimator();
            @SuppressWarnings("rawtypes")
            Class animatorClass = (new ActivityAnimator()).getClass();
            Method method = animatorClass.getMethod("unzoomAnimation",
                    new Class[]{Activity.class});
            method.invoke(anim, context);
        } catch (Exception e) {
        }
    }

    /**
     * Each call builds new options. The large loading drawable shows while loading, for an empty
     * URI and on failure. Decoding uses RGB_565 and an integer sample size, and files are cached
     * on disk.
     */
    public static DisplayImageOptions getDisplayImageOptionsNoRound() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_view_large).showImageForEmptyUri(
                        R.drawable.loading_view_large)
                .showImageOnFail(R.drawable.loading_view_large)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true).build();
    }

}
