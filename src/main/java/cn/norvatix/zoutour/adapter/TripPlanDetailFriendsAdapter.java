/*
 * Shows friends' head photos in a RecyclerView from a list of FriendsItem objects held as plain
 * Objects. setList copies the items and refreshes the view, and onCreateViewHolder inflates one
 * item layout for every row. onBindViewHolder then either picks a placeholder or loads the photo
 * through the shared ImageLoader with rounded display options.
 */
package cn.norvatix.zoutour.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.model.friends.FriendsItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class TripPlanDetailFriendsAdapter extends RecyclerView.Adapter<TripPlanDetailFriendsAdapter.ImgViewHolder> {
    private final Context mContext;
    private ImageLoader mImageLoader;
    private final LayoutInflater mLayoutInflater;
    private ArrayList<Object> list = null;

    /**
     * The list starts empty, so nothing shows until setList is called.
     */
    public TripPlanDetailFriendsAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        list = new ArrayList<Object>();
    }


    /**
     * Copies each element into the adapter's own list and then notifies, so the caller can change
     * its list later without affecting the view. Every element must be a FriendsItem, or binding
     * throws a ClassCastException.
     */
    public void setList(ArrayList<Object> list) {
        this.list.clear();

            for (int i = 0; i < list.size(); i++) {
                this.list.add(list.get(i));
        }

        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        return list.size();
    }



    @Override
    public ImgViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the parent and attachToRoot false, so the layout params come from the
        // RecyclerView while the RecyclerView itself does the attaching.
        return new ImgViewHolder(mLayoutInflater.inflate(R.layout.tripplandetailfriends_list_item, viewGroup, false));
    }



    @Override
    public void onBindViewHolder(ImgViewHolder holder, final int position) {
        FriendsItem friend = (FriendsItem) list.get(position);
        String headimgurl = friend.getHeadimgurl();

        // A null URL shows the friending placeholder. Apart from the uninvited marker, any other
        // URL is loaded with the rounded options below.
        if (headimgurl != null) {
            // placeholder URL marks a friend who has not been invited yet
            if (headimgurl.equals("dummyUrlDummy")) {
                holder.mHeadImg.setImageResource(R.drawable.headphoto_uninvited);

            } else {
                mImageLoader.displayImage(headimgurl, holder.mHeadImg, getDisplayImageViewOptionsNoRound());

            }
        } else {
            holder.mHeadImg.setImageResource(R.drawable.headphoto_friending);
        }

    }



    public static class ImgViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.head_img)
        ImageView mHeadImg;

        /**
         * ButterKnife.bind fills mHeadImg from head_img here, so the field is set before any
         * onBindViewHolder call.
         */
        ImgViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


        }

    }



    /**
     * Each call builds new options. The friending placeholder covers loading, an empty URI and
     * failure. Decoding uses RGB_565 and an integer sample size with disk caching, and
     * RoundedBitmapDisplayer draws the photo with a corner radius of 1000 pixels.
     */
    public static DisplayImageOptions getDisplayImageViewOptionsNoRound() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.headphoto_friending).showImageForEmptyUri(
                        R.drawable.headphoto_friending)
                .showImageOnFail(R.drawable.headphoto_friending)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new RoundedBitmapDisplayer(1000)).build();
    }
}
