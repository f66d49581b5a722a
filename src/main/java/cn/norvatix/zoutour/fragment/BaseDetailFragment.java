/*
 * Shows a detail page for a hotel, food place or sight. It inflates one layout, binds its views
 * into public fields in onActivityCreated, and then callers theme the page with setStyle and fill
 * the comment list with addDiscuss. Those fields start null, so onActivityCreated must run first,
 * and mContext must hold an Activity before any click handler, inflater or adapter here uses it.
 * Each comment row has a like toggle that reports to the host through DetailListener, and a
 * translate toggle that fetches, caches and swaps text in place. Images flow through
 * mImageUrlList, which MyPagerAdapter sets and MyDetailPagerAdapter reads.
 */
package cn.norvatix.zoutour.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.activity.MainStartActivity;
import cn.norvatix.zoutour.activity.MarkerActivity;
import cn.norvatix.zoutour.animation.ActivityAnimator;
import cn.norvatix.zoutour.app.BaseApplication;
import cn.norvatix.zoutour.listener.DetailListener;
import cn.norvatix.zoutour.model.BaiduApiManager;
import cn.norvatix.zoutour.model.baidu.TranslationResponse;
import cn.norvatix.zoutour.model.discuss.Discuss;
import cn.norvatix.zoutour.model.discuss.DiscussList;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.utils.Util;
import cn.norvatix.zoutour.view.ExpandableTextView;
import cn.norvatix.zoutour.view.SAnimatedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.leakcanary.RefWatcher;

import java.lang.reflect.Method;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements HideNoTouchDelegate so that disableTouch and enableTouch can show or hide a clickable
 * cover view that swallows touches over the page.
 */
public class BaseDetailFragment extends Fragment implements BottomPlanListFragment.HideNoTouchDelegate {
    public static final String NEARBY = "附近";
    /**
     * Shared image URL list for both pagers. It is replaced by the MyPagerAdapter constructor and
     * read by MyDetailPagerAdapter, so the detail pager always shows the list the small pager was
     * last built with.
     */
    private ArrayList<String> mImageUrlList;
    public ViewPager viewPager;
    public SAnimatedImageView mRoadImage;
    public ImageLoader mImageLoader;
    public TextView mDiscussNum;
    /**
     * Starts null and is cast to Activity in the map, like and login handlers, so it must be set
     * to the hosting Activity before setStyle, addDiscuss or either adapter is used.
     */
    public Context mContext = null;
    public ImageView starImage1, starImage2, starImage3, starImage4, starImage5;
    public LinearLayout mDiscussDetail = null;
    public RelativeLayout doneBtn = null;
    public FrameLayout mFrameLayout = null;
    public RelativeLayout mDetailImage = null;
    public ScrollView mDeatailscroll = null;
    // headerView
    public RelativeLayout mHeaderRe = null;
    public RelativeLayout mNumRe = null;
    public TextView mDiscuss = null;
    public TextView mDiscussText = null;
    // starView
    public RelativeLayout mStarRe = null;
    // typeView
    public RelativeLayout mTypeTextRe = null;
    public TextView mTextType = null;
    public ExpandableTextView tourInfo = null;

    // timeView
    public RelativeLayout mTimeRe = null;
    public TextView mInHomeText = null;
    public TextView mOutHomeText = null;
    // headerEndText
    public TextView mHeaderName = null;
    // headerBackBtn
    public RelativeLayout mBackBtn = null;
    public ListFragment mListFragment = null;
    // 电话ImageView
    public ImageView mTelImageView = null;
    // roadImageView
    public ImageView mRoadImageView = null;
    public RelativeLayout mMoreCommentRe = null;
    public TextView mMoreCommentText = null;
    public RelativeLayout mAdressButton = null;
    // addCover
    public View mCoverView = null;
    // telButton
    public RelativeLayout mTelRe = null;
    // 当前图片序号
    public TextView mImageNum = null;
    // 图片数量
    public TextView mImageNumAll = null;
    public int discussPostation = 0;
    public TextView mCityNameNa = null;
    /**
     * Title, description and coordinates are sent as string extras to MarkerActivity. The map
     * click handlers read them at click time, so values set after setStyle are still the ones
     * sent.
     */
    protected String mTitle = "";
    protected String mDescription = "";
    protected String mLatitude = "";
    protected String mLongitude = "";
    /**
     * Full-screen pager shown in mDetailImage when an image in viewPager is tapped; doneBtn hides
     * it again.
     */
    public ViewPager mDetailPager;
    public ImageView mImageViewPageNull;
    public RelativeLayout mViewPageClickBtn = null;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to its
        // container itself.
        return layoutInflater.inflate(R.layout.layout_all_detail, viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every lookup below goes through getView(), which is only non-null after onCreateView has
        // returned, so all view binding happens here rather than in a constructor or onCreate.
        mCoverView = getView().findViewById(R.id.coverView);
        mCoverView.setClickable(true); // 覆盖另一个视图

        // The ImageLoader singleton must already be configured elsewhere in the app before
        // displayImage is called on it.
        mImageLoader = ImageLoader.getInstance();
        // An empty list is set here so both adapters' getCount calls have a list before
        // MyPagerAdapter replaces it.
        mImageUrlList = new ArrayList<>();
        mViewPageClickBtn = (RelativeLayout) getView().findViewById(R.id.viewPageClickBtn);
        mHeaderRe = (RelativeLayout) getView().findViewById(R.id.headerRe);
        mCityNameNa = (TextView) getView().findViewById(R.id.cityNameNa);
        mNumRe = (RelativeLayout) getView().findViewById(R.id.numRe);
        mDiscussText = (TextView) getView().findViewById(R.id.discussTEXT);
        mDiscuss = (TextView) getView().findViewById(R.id.discuss);
        mStarRe = (RelativeLayout) getView().findViewById(R.id.star_Re);
        starImage1 = (ImageView) getView().findViewById(R.id.star_image1);
        starImage2 = (ImageView) getView().findViewById(R.id.star_image2);
        starImage3 = (ImageView) getView().findViewById(R.id.star_image3);
        starImage4 = (ImageView) getView().findViewById(R.id.star_image4);
        starImage5 = (ImageView) getView().findViewById(R.id.star_image5);
        mTypeTextRe = (RelativeLayout) getView().findViewById(R.id.typeText);
        mTextType = (TextView) getView().findViewById(R.id.type);
        tourInfo = (ExpandableTextView) getView().findViewById(R.id.expand_text_view);
        mTimeRe = (RelativeLayout) getView().findViewById(R.id.timeRe);
        mDiscussNum = (TextView) getView().findViewById(R.id.discussNum);
        mInHomeText = (TextView) getView().findViewById(R.id.inHomeTime);
        mOutHomeText = (TextView) getView().findViewById(R.id.outHomeTime);
        mHeaderName = (TextView) getView().findViewById(R.id.hotleNameText);
        mBackBtn = (RelativeLayout) getView().findViewById(R.id.headerBtn);
        mTelImageView = (ImageView) getView().findViewById(R.id.telImage);
        mImageViewPageNull = (ImageView) getView().findViewById(R.id.iamgeViewNull);

        mRoadImageView = (ImageView) getView().findViewById(R.id.roadimage);
        mMoreCommentRe = (RelativeLayout) getView().findViewById(R.id.moreCommentRe);
        mMoreCommentText = (TextView) getView().findViewById(R.id.moreCommentText);
        mAdressButton = (RelativeLayout) getView().findViewById(R.id.adressRe);
        mImageNum = (TextView) getView().findViewById(R.id.imageNum);
        mImageNumAll = (TextView) getView().findViewById(R.id.imageNumall);
        mTelRe = (RelativeLayout) getView().findViewById(R.id.telRe);
        // add discuss LinerLayout
        mDiscussDetail = (LinearLayout) getView().findViewById(R.id.discuss_Lin);
        mFrameLayout = (FrameLayout) getView().findViewById(R.id.listFrameLayout);

        // Two pagers share the list: viewPager is the inline strip and mDetailPager is the
        // full-screen one inside mDetailImage.
        viewPager = (ViewPager) getView().findViewById(R.id.vPager);
        mDetailPager = (ViewPager) getView().findViewById(R.id.DetailImagevPager);
        mDetailImage = (RelativeLayout) getView().findViewById(R.id.detailImageView);
        mDeatailscroll = (ScrollView) getView().findViewById(R.id.detailScrollView);
        doneBtn = (RelativeLayout) getView().findViewById(R.id.doneBtn);
        // Closing the full-screen viewer swaps visibility back; this is the reverse of the tap
        // handler in MyPagerAdapter.instantiateItem, which hides the scroll view and shows
        // mDetailImage.
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeatailscroll.setVisibility(View.VISIBLE);
                mDetailImage.setVisibility(View.GONE);
            }
        });
        // R.id.roadimage is also bound to mRoadImageView above, so both fields refer to the same
        // view, once as SAnimatedImageView and once as ImageView.
        mRoadImage = (SAnimatedImageView) getView().findViewById(R.id.roadimage);
    }

    /**
     * Themes the page for "hotel", "food" or, for any other value, a sight. type must not be null
     * because equals is called on it. Each branch sets colors, icons, header text and a map click
     * handler whose map_type extra matches the branch.
     */
    public void setStyle(String type) {
        // Hotel branch shows the star row and hides the type row. It leaves mTextType and tourInfo
        // visibility untouched because their parent mTypeTextRe is hidden.
        if (type.equals("hotel")) {
            mHeaderRe.setBackgroundResource(R.color.hotel_color);
            mNumRe.setBackgroundResource(R.drawable.solid_hotel_color_shape);
            mDiscussText.setTextColor(getResources().getColor(R.color.hotel_color));
            mDiscuss.setTextColor(getResources().getColor(R.color.hotel_color));
            mStarRe.setVisibility(View.VISIBLE);
            mTypeTextRe.setVisibility(View.GONE);
            mTimeRe.setVisibility(View.GONE);
            // 入住离店时间
            mInHomeText.setText("入住");
            mOutHomeText.setText("离店");
            // 酒店
            mHeaderName.setText("酒店");
            mTelImageView.setImageResource(R.drawable.hotel_phone);
            mRoadImageView.setImageResource(R.drawable.hotel_roadsign);
            mMoreCommentRe.setBackgroundResource(R.drawable.btn_hotel_ok);
            mMoreCommentText.setTextColor(getResources().getColor(R.color.hotel_color));
            // 打开地图页
            mAdressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("map_type", "hotel");
                    intent.putExtra("latitude", mLatitude);
                    intent.putExtra("longitude", mLongitude);
                    intent.putExtra("description", mDescription);
                    intent.putExtra("title", mTitle);
                    // mContext is cast to Activity for overridePendingTransition, so the
                    // slide-left animation only runs when mContext is the hosting Activity.
                    intent.setClass(mContext, MarkerActivity.class);
                    startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.translate_to_left,
                            R.anim.translate_to_left_hide);

                }
            });
        } else if (type.equals("food")) {
            // Food branch shows the type text and hides the expandable description tourInfo; the
            // sight branch below does the opposite.
            mHeaderRe.setBackgroundResource(R.color.food_color);
            mNumRe.setBackgroundResource(R.drawable.solid_food_color_shape);
            mDiscussText.setTextColor(getResources().getColor(R.color.food_color));
            mDiscuss.setTextColor(getResources().getColor(R.color.food_color));
            mStarRe.setVisibility(View.GONE);
            mTypeTextRe.setVisibility(View.VISIBLE);
            mTextType.setVisibility(View.VISIBLE);
            tourInfo.setVisibility(View.GONE);
            mTextType.setTextColor(getResources().getColor(R.color.food_color));
            mTimeRe.setVisibility(View.GONE);
            mHeaderName.setText("美食");
            mTelImageView.setImageResource(R.drawable.food_phone);
            mRoadImageView.setImageResource(R.drawable.food_roasign);
            mMoreCommentRe.setBackgroundResource(R.drawable.btn_food_ok);
            mMoreCommentText.setTextColor(getResources().getColor(R.color.food_color));
            // 打开地图页
            mAdressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("map_type", "food");
                    intent.putExtra("latitude", mLatitude);
                    intent.putExtra("longitude", mLongitude);
                    intent.putExtra("description", mDescription);
                    intent.putExtra("title", mTitle);
                    intent.setClass(mContext, MarkerActivity.class);
                    startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.translate_to_left,
                            R.anim.translate_to_left_hide);
                }
            });
        } else {
            // Any type other than "hotel" or "food" ends here, including an empty string or a
            // misspelled value.
            mHeaderRe.setBackgroundResource(R.color.tour_color);
            mNumRe.setBackgroundResource(R.drawable.solid_tour_color_shape);
            mDiscussText.setTextColor(getResources().getColor(R.color.tour_color));
            mDiscuss.setTextColor(getResources().getColor(R.color.tour_color));
            mStarRe.setVisibility(View.GONE);
            mTypeTextRe.setVisibility(View.VISIBLE);
            mTextType.setVisibility(View.GONE);
            tourInfo.setVisibility(View.VISIBLE);
            mTimeRe.setVisibility(View.GONE);
            // The shared in/out labels are reused for opening and closing times, even though
            // mTimeRe is hidden in every branch.
            mInHomeText.setText("开放");
            mOutHomeText.setText("关闭");
            mHeaderName.setText("景点");
            mTelImageView.setImageResource(R.drawable.view_phone);
            mRoadImageView.setImageResource(R.drawable.view_roadsign);
            mMoreCommentRe.setBackgroundResource(R.drawable.btn_view_ok);
            mMoreCommentText.setTextColor(getResources().getColor(R.color.tour_color));
            // 打开地图页
            mAdressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("map_type", "tour");
                    intent.putExtra("latitude", mLatitude);
                    intent.putExtra("longitude", mLongitude);
                    intent.putExtra("description", mDescription);
                    intent.putExtra("title", mTitle);
                    intent.setClass(mContext, MarkerActivity.class);
                    startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.translate_to_left,
                            R.anim.translate_to_left_hide);
                }
            });
        }
    }

    /**
     * Rebuilds the comment list from discussList, one inflated row per Discuss, in list order.
     * flag selects the color and like icons in the same way as setStyle's type, with anything
     * other than "food" or "hotel" falling to the sight theme. The row index i is stored on each
     * translate view and later used as a child index of mDiscussDetail.
     */
    protected void addDiscuss(DiscussList discussList, final String flag) {
        // Clearing first keeps child positions equal to list indices, which
        // translateLinkClickListener relies on when it calls getChildAt(position).
        mDiscussDetail.removeAllViews();
        // Fewer than 10 entries is read as the last page, so the "more comments" label switches to
        // a finished text; with 10 or more the label is left as it was.
        if (discussList.getDiscussList().size() < 10) {
            mMoreCommentText.setText("加载评论完毕");
        }
        for (int i = 0; i < discussList.getDiscussList().size(); i++) {
            final Discuss discuss = discussList.getDiscussList().get(i);
            // Inflated with a null parent, so the row's own layout params from the XML root are
            // not applied until addView gives it default ones.
            View detailView = LayoutInflater.from(mContext).inflate(R.layout.layout_discuss_detail, null);
            final SAnimatedImageView imgZan = (SAnimatedImageView) detailView.findViewById(R.id.zanImage);
            TextView txtComment = (TextView) detailView.findViewById(R.id.commentText);
            final TextView txtScore = (TextView) detailView.findViewById(R.id.fenNum);
            TextView txtUserName = (TextView) detailView.findViewById(R.id.uernameText);
            final TextView txtDate = (TextView) detailView.findViewById(R.id.discussDate);
            RelativeLayout viewZan = (RelativeLayout) detailView.findViewById(R.id.zanRe);
            // resourceId is always assigned because each flag branch sets it for both the liked
            // and not-liked case.
            int resourceId;
            if (flag.equals("food")) {
                if (discuss.getLiked()) {
                    resourceId = R.drawable.food_praise_selected;
                } else {
                    resourceId = R.drawable.food_praise_normal;
                }
                txtComment.setTextColor(mContext.getResources().getColor(R.color.food_color));
                txtScore.setTextColor(mContext.getResources().getColor(R.color.food_color));
            } else if (flag.equals("hotel")) {
                if (discuss.getLiked()) {
                    resourceId = R.drawable.hotel_praise_selected;
                } else {
                    resourceId = R.drawable.hotel_praise_normal;
                }
                txtComment.setTextColor(mContext.getResources().getColor(R.color.hotel_color));
                txtScore.setTextColor(mContext.getResources().getColor(R.color.hotel_color));
            } else {
                if (discuss.getLiked()) {
                    resourceId = R.drawable.view_praise_selected;
                } else {
                    resourceId = R.drawable.view_praise_normal;
                }
                txtComment.setTextColor(mContext.getResources().getColor(R.color.tour_color));
                txtScore.setTextColor(mContext.getResources().getColor(R.color.tour_color));
            }
            mImageLoader.displayImage("drawable://" + resourceId, imgZan, getDisplayImageOptionsNoRound());
            if (discuss.getScore() != null) {
                // The score string is parsed as an integer and divided by 10 with integer
                // division, e.g. "45" gives 4 and shows "4分". A null score shows "0分"; a
                // non-numeric score makes parseInt throw.
                txtComment.setText(Integer.parseInt(discuss.getScore()) / 10 + "分");
            } else {
                txtComment.setText("0分");
            }
            // The like count shown here is later parsed back from this text by the like handler to
            // add or subtract one.
            txtScore.setText(Integer.toString(discuss.getLikesCount()));
            ExpandableTextView etxtComment = (ExpandableTextView) detailView.findViewById(R.id.expand_text_view);
            etxtComment.setText(discuss.getWords());
            // A null or empty username shows the anonymous label instead.
            if (discuss.getUsername() != null && !discuss.getUsername().equals("")) {
                txtUserName.setText(discuss.getUsername());
            } else {
                txtUserName.setText("匿名");
            }
            // Keeps the text before the first "T" of an ISO-style timestamp, e.g.
            // "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD". The rating date must be non-null and
            // contain a "T".
            txtDate.setText(discuss.getRating_date().substring(0, discuss.getRating_date().indexOf("T")));

            // The original words and the row index are stored as view tags keyed by resource ids,
            // so one shared listener can serve every row without a per-row closure.
            View viewTranslate = detailView.findViewById(R.id.ry_translate);
            viewTranslate.setTag(R.id.expand_text_view, discuss.getWords());
            viewTranslate.setTag(R.id.discuss_Lin, i);
            viewTranslate.setOnClickListener(translateLinkClickListener);

            // The row is added before its like listener is set; the listener only captures imgZan,
            // txtScore, discuss and flag, so the order does not change behavior.
            mDiscussDetail.addView(detailView);
            // Toggles the like on this comment when a logged-in user taps it. The icon, count and
            // local liked flag change at once, without waiting for the host's result.
            viewZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    User user = UserManager.getInstance(mContext).getmCurrentUser();
                    // A user counts as logged in only when one exists and its token is non-empty.
                    // getmToken must not return null here, or isEmpty throws.
                    if (user != null && !user.getmToken().isEmpty()) {
                        // The animation runs before the state change so it plays for both like and
                        // unlike taps.
                        imgZan.setOnClickAnimator(imgZan);
                        // The host Activity must implement DetailListener, because getActivity()
                        // is cast to it; onCancelZan or onAddZan receives the comment id.
                        if (discuss.getLiked()) {
                            ((DetailListener) getActivity()).onCancelZan(discuss.getId());

                            if (flag.equals("food")) {
                                mImageLoader.displayImage("drawable://" + R.drawable.food_praise_normal, imgZan,
                                        getDisplayImageOptionsNoRound());
                            } else if (flag.equals("hotel")) {
                                mImageLoader.displayImage("drawable://" + R.drawable.hotel_praise_normal, imgZan,
                                        getDisplayImageOptionsNoRound());
                            } else {
                                mImageLoader.displayImage("drawable://" + R.drawable.view_praise_normal, imgZan,
                                        getDisplayImageOptionsNoRound());
                            }
                            // The count is read back from the text and changed by one, e.g. "12"
                            // becomes "11" when unliking and "13" when liking.
                            txtScore.setText(Integer.parseInt(txtScore.getText().toString()) - 1 + "");
                            // Only the local Discuss object is updated, which keeps the next tap
                            // on the same row toggling the right way.
                            discuss.setLiked(false);
                        } else {
                            ((DetailListener) getActivity()).onAddZan(discuss.getId());

                            if (flag.equals("food")) {
                                mImageLoader.displayImage("drawable://" + R.drawable.food_praise_selected, imgZan,
                                        getDisplayImageOptionsNoRound());
                            } else if (flag.equals("hotel")) {
                                mImageLoader.displayImage("drawable://" + R.drawable.hotel_praise_selected, imgZan,
                                        getDisplayImageOptionsNoRound());
                            } else {
                                mImageLoader.displayImage("drawable://" + R.drawable.view_praise_selected, imgZan,
                                        getDisplayImageOptionsNoRound());
                            }
                            txtScore.setText(Integer.parseInt(txtScore.getText().toString()) + 1 + "");
                            discuss.setLiked(true);
                        }
                    } else {
                        // With no logged-in user, the tap opens MainStartActivity with a short
                        // toast and finishes the current Activity, so the user returns through the
                        // start flow.
                        Intent intent = new Intent();
                        intent.setClass(mContext, MainStartActivity.class);
                        startActivity(intent);
                        Toast.makeText(mContext, "当前未登录状态，请先登录！", Toast.LENGTH_SHORT).show();
                        ((Activity) mContext).finish();
                    }

                }
            });
        }
    }

    /**
     * Showing the clickable cover makes it take all touches over the page beneath it.
     */
    @Override
    public void disableTouch() {
        mCoverView.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the cover lets touches reach the page again.
     */
    @Override
    public void enableTouch() {
        mCoverView.setVisibility(View.GONE);
    }

    // =============动画逻辑===============================
    public void startAnimation(Context context) {
        // ActivityAnimator.unzoomAnimation(Activity) is looked up and called by reflection, so
        // context must be an Activity for invoke to succeed. Any exception is caught and ignored,
        // and then no animation runs.
        try {
            ActivityAnimator animator = new ActivityAnimator();
            Method method = animator.getClass().getMethod("unzoomAnimation", Activity.class);
            method.invoke(animator, context);

        } catch (Exception e) {
        }
    }

    // ==============imageLoader相关类=====================
    public DisplayImageOptions getDisplayImageOptionsNoRound() {
        // A new options object is built on each call. RGB_565 uses 2 bytes per pixel instead of 4
        // for ARGB_8888, so a 1000×1000 image takes about 2 MB instead of 4 MB. IN_SAMPLE_INT also
        // scales large images down by whole-number factors while decoding.
        // 实例化DisplayImageOptions
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_view_large) // 设置图片正在加载显示的图片
                .showImageForEmptyUri(R.drawable.loading_view_large) // 设置加载路径为空时显示的图片
                .showImageOnFail(R.drawable.loading_view_large) // 设置加载出错显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                // -----设置图片采样大小，在防止内存溢出的同时保证图片质量-----
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象
    }

    /**
     * Shared translate toggle for every comment row. The tag R.id.ry_translate on the tapped view
     * is the state: null means the original is shown, any value means a translation is shown or
     * pending. A finished translation is cached on the text view under R.id.txt_translate, so
     * later taps swap text without another request.
     */
    protected View.OnClickListener translateLinkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Util.debug("BaseDetail", "translate");

            // Both tags are set by addDiscuss; a view without them is ignored.
            Object o = v.getTag(R.id.discuss_Lin);
            if (o == null) {
                return;
            }

            int position = (Integer) o;

            o = v.getTag(R.id.expand_text_view);
            if (o == null) {
                return;
            }

            final String src = (String) o;

            // The row is found by its stored index, which matches only while mDiscussDetail holds
            // the rows addDiscuss added, in order.
            View wrap = mDiscussDetail.getChildAt(position);
            final ExpandableTextView textView = (ExpandableTextView) wrap.findViewById(R.id.expand_text_view);
            final TextView txtTranslate = (TextView) v.findViewById(R.id.txt_translate);

            // First tap, or a tap after a revert: mark the row as translated before any network
            // call, so a second tap while waiting goes to the revert branch.
            if (v.getTag(R.id.ry_translate) == null) {
                v.setTag(R.id.ry_translate, 1);

                // A cached translation from an earlier successful request is shown right away.
                o = textView.getTag(R.id.txt_translate);
                if (o != null) {
                    String dst = (String) o;
                    textView.setText(dst);
                    txtTranslate.setText("原文");
                } else {
                    // No cache: show the pending label and ask for a translation of the original
                    // text. The request runs on a new thread and the result is handled on the main
                    // thread, since it updates views.
                    txtTranslate.setText("翻译中……");
                    Observable<TranslationResponse> responseObservable = BaiduApiManager.getInstance().translate(src,
                            null);
                    // The request starts on subscribe; the subscription is not kept, so it is not
                    // cancelled when the fragment goes away.
                    responseObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<TranslationResponse>() {
                                @Override
                                public void call(TranslationResponse response) {
                                    // Only an empty error string is treated as success, and then
                                    // only the first trans_result entry is used and cached. A null
                                    // response, an empty result list or an error string is only
                                    // logged.
                                    if (response == null) {
                                        Util.error("translate", "response is null");
                                    } else if (response.getError().length() == 0) {
                                        if (response.trans_result.size() == 0) {
                                            Util.error("translate", "trans_result is empty");
                                        } else {
                                            textView.setText(response.trans_result.get(0).dst);
                                            // Caching on the text view means the translation stays
                                            // with that row's view for as long as the row is not
                                            // rebuilt by addDiscuss.
                                            textView.setTag(R.id.txt_translate, response.trans_result.get(0).dst);
                                            txtTranslate.setText("原文");
                                        }
                                    } else {
                                        Util.debug("translate", response.getError());
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // The label and toggle go back to the original, so a later tap asks again.
                                    Util.error("translate", "translate failed: " + throwable);
                                    v.setTag(R.id.ry_translate, null);
                                    txtTranslate.setText("翻译");
                                }
                            });
                }
            } else {
                // Second tap: clear the state and restore the original words from the tag, leaving
                // the cached translation in place for the next tap.
                v.setTag(R.id.ry_translate, null);
                textView.setText(src);
                txtTranslate.setText("翻译");
            }
        }
    };

    // 查看大图连接适配器
    public class MyPagerAdapter extends PagerAdapter {

        /**
         * Built from mContext in the constructor, so mContext must be set before this adapter is
         * created.
         */
        private LayoutInflater inflater;

        /**
         * The passed list becomes the fragment-wide mImageUrlList rather than an adapter field,
         * which is how MyDetailPagerAdapter later sees the same URLs.
         */
        public MyPagerAdapter(ArrayList<String> detailDict) {

            inflater = LayoutInflater.from(mContext);
            mImageUrlList = detailDict;

        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // Page count follows the shared list, so replacing the list without calling
            // notifyDataSetChanged leaves the pager out of step.
            return mImageUrlList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {

            // Each page is a fresh inflation of item_pager_image with an image and a loading
            // spinner; nothing is recycled between pages.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            // Tapping a page opens the full-screen viewer: the scroll view is hidden, mDetailImage
            // is shown, and a new MyDetailPagerAdapter is set before moving to the same position,
            // so both pagers show the same image.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.i("mDeatailscroll", "mDeatailscroll");
                    mDeatailscroll.setVisibility(View.GONE);
                    mDetailImage.setVisibility(View.VISIBLE);
                    mDetailPager.setAdapter(new MyDetailPagerAdapter());
                    mDetailPager.setCurrentItem(position);

                }
            });
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            // The spinner is shown when loading starts and hidden on both failure and completion,
            // so it never stays visible after a finished load.
            mImageLoader.displayImage(mImageUrlList.get(position), imageView, getDisplayImageOptionsNoRound(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // The fail type is mapped to a short message for the toast; a type not
                            // listed here leaves message null.
                            String message = null;
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    message = "Input/Output error";
                                    break;
                                case DECODING_ERROR:
                                    message = "Image can't be decoded";
                                    break;
                                case NETWORK_DENIED:
                                    message = "Downloads are denied";
                                    break;
                                case OUT_OF_MEMORY:
                                    message = "Out Of Memory error";
                                    break;
                                case UNKNOWN:
                                    message = "Unknown error";
                                    break;
                            }
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);
                        }
                    });

            ((ViewPager) view).addView(imageLayout, 0);
            // The page is added to the pager at child index 0, and the same view is returned as
            // the page key, which isViewFromObject compares against.
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, so a view matches only the object returned for
            // it.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so after a restore the pager rebuilds pages from the current
            // mImageUrlList.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    /**
     * Full-screen pager over the same shared mImageUrlList. It is created on each image tap in
     * MyPagerAdapter, so it always reads the list set by the latest MyPagerAdapter.
     */
    public class MyDetailPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        /**
         * Needs mContext set, like MyPagerAdapter, since the inflater comes from it.
         */
        public MyDetailPagerAdapter() {
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // Reads the shared list; it has no list of its own.
            return mImageUrlList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {

            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            // Same loading flow as MyPagerAdapter but with no tap handler and no toast, since the
            // viewer is closed with doneBtn instead.
            mImageLoader.displayImage(mImageUrlList.get(position), imageView, getDisplayImageOptionsNoRound(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Every fail type falls through with no action; only the spinner is
                            // hidden afterwards.
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    break;
                                case DECODING_ERROR:
                                    break;
                                case NETWORK_DENIED:
                                    break;
                                case OUT_OF_MEMORY:
                                    break;
                                case UNKNOWN:
                                    break;
                            }
                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);
                        }
                    });

            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    /**
     * Updates the current-image label as the user swipes; only page selection matters here.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public MyOnPageChangeListener() {
        }

        @Override
        public void onPageSelected(int position) {
            // Shows the one-based position followed by a slash, e.g. position 0 shows "1/".
            mImageNum.setText(position + 1 + "/");
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destruction the fragment is handed to LeakCanary's RefWatcher, which reports it if
        // it is still reachable later; the app's BaseApplication must supply the watcher for the
        // Activity.
        RefWatcher refWatcher = BaseApplication.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }

}
