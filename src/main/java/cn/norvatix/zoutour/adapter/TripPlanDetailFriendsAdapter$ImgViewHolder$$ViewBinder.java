/*
 * Fills an ImgViewHolder's mHeadImg with its head_img view, failing with an error that names the
 * field when the view is missing, and sets the field back to null in unbind.
 */
package cn.norvatix.zoutour.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.norvatix.zoutour.R;

public class TripPlanDetailFriendsAdapter$ImgViewHolder$$ViewBinder<T extends TripPlanDetailFriendsAdapter.ImgViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.head_img, "field 'mHeadImg'");
        target.mHeadImg = (ImageView) finder.castView(view, R.id.head_img, "field 'mHeadImg'");
    }

    @Override public void unbind(T target) {
        target.mHeadImg = null;
    }
}
