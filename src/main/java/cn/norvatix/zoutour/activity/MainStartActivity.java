/*
 * Entry screen that shows three swipeable, auto-scrolling guide pages with a dot indicator, plus
 * buttons to browse, register or log in through WeChat. onCreate sets up the image loader, builds
 * the pages and wires the pager. It then skips straight to MainActivity when the current user
 * already holds a non-empty token. PageChangeListener turns scroll progress into a page style from
 * 0 to 2 and passes it to setCurrentButtonStyle, which recolors all three buttons to match. The
 * `flag` field records the highest style applied so far.
 */
package cn.norvatix.zoutour.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.adapter.PageViewAdapter;
import cn.norvatix.zoutour.app.BaseApplication;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.utils.Util;
import cn.norvatix.zoutour.view.AutoScrollViewPager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;

import java.util.ArrayList;

public class MainStartActivity extends Activity {

    /**
     * Custom pager that drives both auto-scrolling and the dot indicator in mSelectPointList. It
     * is set to null in onDestroy, so it must not be used after that.
     */
    private AutoScrollViewPager mMainListViewPager = null;

    private LinearLayout mSelectPointList = null;

    private final String TAG = MainStartActivity.class.getName();

    private View mKankanView = null;
    private View mWechatLoginView = null;
    private View mRegisterNowView = null;

    private TextView btnKanKan = null;
    private TextView btnRegister = null;
    private TextView btnWechat= null;

    /**
     * Owns the three inflated guide pages; onDestroy clears its viewList.
     */
    private PageViewAdapter mPageAdapter=null;

    private PageChangeListener mPageChangeListener=null;

    private ImageLoader mImageLoader=null;

    private UserManager mUserManager;
    /**
     * Highest style index already applied by setCurrentButtonStyle, where -1 means none. It only
     * rises, except that a scroll reported at position 0 resets it.
     */
    private int flag=-1;

    /**
     * The token check comes last, so every view field is already set when finish() leads to
     * onDestroy, whose teardown dereferences them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_start_layout);

        // Limits are a 480x480 memory-cache size, 3 threads, a 100 MB disk cache capped at 300
        // MD5-named files, LIFO task order, and 5 s connect and 30 s read timeouts. The loader is
        // a process-wide singleton, and later init calls on an already initialized loader keep the
        // first configuration.
        mImageLoader=ImageLoader.getInstance();
        ImageLoaderConfiguration config=new ImageLoaderConfiguration
                .Builder(this)
                .memoryCacheExtraOptions(480, 480)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheSize(100 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(300)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
                .writeDebugLogs()
                .build();
        mImageLoader.init(config);

        mMainListViewPager = (AutoScrollViewPager) findViewById(R.id.mainListViewPager);
        mSelectPointList = (LinearLayout) findViewById(R.id.select_point_list);

        mKankanView = findViewById(R.id.kankanLayout);
        mWechatLoginView = findViewById(R.id.wechatLayout);
        mRegisterNowView = findViewById(R.id.registerLayout);

        btnKanKan = (TextView)findViewById(R.id.kankanButton);
        btnRegister = (TextView)findViewById(R.id.registerButton);
        btnWechat = (TextView)findViewById(R.id.wechatButton);

        ArrayList<View> viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
        LayoutInflater mLi = LayoutInflater.from(this);
        View view1 = mLi.inflate(R.layout.layout_main_start_viewpaper, null);
        View view2 = mLi.inflate(R.layout.layout_main_start_viewpaper1, null);
        View view3 = mLi.inflate(R.layout.layout_main_start_viewpaper2, null);

        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);

        mPageAdapter = new PageViewAdapter(viewList);
        // The listener takes the page count, here 3, so it can wrap a "next page" index with
        // modulo.
        mPageChangeListener=new PageChangeListener(mPageAdapter.getCount());
        mMainListViewPager.setAdapter(mPageAdapter);// 设置适配器

        // Gives the pager the dot container, which onPageSelected later refreshes through
        // refreshDotsLayout.
        mMainListViewPager.setdotsLayout(mSelectPointList);
        mMainListViewPager.setOnPageChangeListener(mPageChangeListener);
        // One drawable per page, in the same order as the three inflated views.
        mMainListViewPager.setSelectedDotsImages(new int[]{
                R.drawable.guide_change_attitude,
                R.drawable.guide_change_behavior,
                R.drawable.guide_change_belief
        });

        mUserManager = UserManager.getInstance(this);
        // A null or empty token means nobody is logged in, and the guide stays on screen.
        if(mUserManager.getmCurrentUser().getmToken()!=null && !mUserManager.getmCurrentUser().getmToken().equals("")){
            startActivity(new Intent(MainStartActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Runs on every return to the screen, so auto-scroll restarts at 3000 ms intervals and the
     * pager jumps back to the first page. onDestroy, not onPause, stops the scrolling.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mMainListViewPager.startAutoScroll();// 启动自动滚屏
        mMainListViewPager.setInterval(3000);// 设置动画时间
        mMainListViewPager.setAutoScrollDurationFactor(10);
        mMainListViewPager.setCurrentItem(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onBnClkLookAround(View view){
        BaseApplication.startNewActivity(this, WorldSeeActivity.class,false,true);
    }

    public void onBnClkWechatLogin(View view){
        // Requests user-info scope with a fixed state string, and sends it through the IWXAPI
        // instance held by BaseApplication.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        // send oauth request
        IWXAPI mWeChatApi = ((BaseApplication) getApplication()).weChatApi;
        mWeChatApi.sendReq(req);
        // Closes this screen right after sending the request, so the guide is gone when the login
        // flow returns.
        finish();
    }

    public void onBnClkRegisterNow(View view){
        BaseApplication.startNewActivity(this, UserStartActivity.class,false,true);
    }

    /**
     * Applies the colors for style 0, 1 or 2 only when style is greater than flag. For example,
     * dragging from page 0 past 60% gives style 1 at position 0, so flag resets to -1, style 1 is
     * applied and flag becomes 1. Dragging back from page 2 to page 1 gives style 1 with flag
     * already 2, so nothing changes.
     */
    private void setCurrentButtonStyle(int style,int position) {
        if (position == 0)
            flag = -1;
        Resources rs =  getResources();
        if(style > flag) {
            flag=style;
            switch (style) {
                case 0:
                    mKankanView.setBackgroundResource(R.drawable.btn_guide_attitude);
                    mWechatLoginView.setBackgroundResource(R.drawable.btn_guide_weixin_attitude);
                    mRegisterNowView.setBackgroundResource(R.drawable.btn_guide_attitude);
                    btnKanKan.setTextColor(rs.getColor(R.color.guide_attitude));
                    btnRegister.setTextColor(rs.getColor(R.color.guide_attitude));
                    btnWechat.setTextColor(rs.getColor(R.color.guide_wechat_attitude));
                    break;
                case 1:
                    mKankanView.setBackgroundResource(R.drawable.btn_guide_behavior);
                    mWechatLoginView.setBackgroundResource(R.drawable.btn_guide_weixin_behavior);
                    mRegisterNowView.setBackgroundResource(R.drawable.btn_guide_behavior);
                    btnKanKan.setTextColor(rs.getColor(R.color.guide_behavior));
                    btnRegister.setTextColor(rs.getColor(R.color.guide_behavior));
                    btnWechat.setTextColor(rs.getColor(R.color.guide_wechat_behavior));
                    break;
                case 2:
                    mKankanView.setBackgroundResource(R.drawable.btn_guide_belief);
                    mWechatLoginView.setBackgroundResource(R.drawable.btn_guide_weixin_belief);
                    mRegisterNowView.setBackgroundResource(R.drawable.btn_guide_belief);
                    btnKanKan.setTextColor(rs.getColor(R.color.guide_belief));
                    btnRegister.setTextColor(rs.getColor(R.color.guide_belief));
                    btnWechat.setTextColor(rs.getColor(R.color.guide_wechat_belief));
                    break;
            }
        }
    }

    /**
     * Auto-scroll is stopped before the pages and listeners are detached. Each field is then
     * released in turn, ending with the pager reference itself.
     */
    @Override
    protected void onDestroy() {
        Util.debug(TAG, "on destroy");
        mMainListViewPager.stopAutoScroll();//将循环动画停掉，
        mPageAdapter.viewList.clear();
        mPageChangeListener=null;
        mMainListViewPager.removeAllViews();
        mMainListViewPager.setdotsLayout(null);
        mMainListViewPager.setOnPageChangeListener(null);
        mMainListViewPager.destroyDrawingCache();
        mMainListViewPager=null;
        super.onDestroy();
    }

    /**
     * Converts drag direction and progress into a style index and forwards it only when it differs
     * from the previous one.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Pixel offset from the previous callback; comparing against it tells the drag direction.
         */
        private int oldPositionOffsetPixels = 0;

        private int pageCount = 0;
        /**
         * Last style sent, so repeated callbacks within one zone do not recolor again.
         */
        private int oldStyle = 0;

        public PageChangeListener(int pageCount) {
            super();
            this.pageCount = pageCount;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // An offset of 0 px means the pager rests exactly on a page. It is skipped, and
            // oldPositionOffsetPixels keeps the last moving value.
            if (positionOffsetPixels == 0) {
                return;
            }
            int style = 0;
            if (positionOffsetPixels > oldPositionOffsetPixels) {// 左滑
                // Moving toward the next page, its style wins past 60%. For example, position 1 at
                // 0.65 with 3 pages gives (1+1)%3 = 2. Between the thresholds, style stays 0.
                if (positionOffset > 0.6F) {
                    style =(position+1) % pageCount;
                }
            } else {// 右滑
                // Moving back, the page at `position` wins once less than 40% of the way remains,
                // for example position 1 at 0.3 gives style 1.
                if (positionOffset < 0.4F) {
                    style = position % pageCount;
                }
            }
            oldPositionOffsetPixels = positionOffsetPixels;
            if (oldStyle != style){
                oldStyle = style;
                setCurrentButtonStyle(style,position);
            }
        }

        /**
         * Redraws the dot indicator for the newly selected page, using the adapter's page count.
         */
        public void onPageSelected(int position) {
            // 把当前的页数传递过去
            mMainListViewPager.refreshDotsLayout(mMainListViewPager.getAdapter().getCount(), position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
