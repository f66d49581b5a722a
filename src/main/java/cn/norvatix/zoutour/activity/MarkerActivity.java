/*
 * Shows a map centred on one location, with markers for hotels, restaurants or scenic spots, one
 * category at a time, switched by the bottom tabs. Points are fetched through ApiManager
 * observables that run on a new thread and deliver on the main thread. Each point becomes a
 * MarkerItem in a per-category buffer, and its raw record goes into a matching cache at the same
 * index. Tapping a marker opens a tip bar whose bookmark button adds the point to, or removes it
 * from, a journey plan through TripManager. TripManager's listener callbacks then refresh the plan
 * list and the bookmark flags, and the navigate button passes the selected point to an external
 * map app.
 */
package cn.norvatix.zoutour.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.model.ApiManager;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.TripManager;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.food.RestaurantResponse;
import cn.norvatix.zoutour.model.hotel.HotelSearchResopnseV2;
import cn.norvatix.zoutour.model.map.MarkerItem;
import cn.norvatix.zoutour.model.map.XMarker;
import cn.norvatix.zoutour.model.scenic.ScenicPortsResponse;
import cn.norvatix.zoutour.model.scenic.SearchScenicData;
import cn.norvatix.zoutour.model.trip.Journer_line_info;
import cn.norvatix.zoutour.model.trip.JourneyArea;
import cn.norvatix.zoutour.model.trip.JourneyListResponseV2;
import cn.norvatix.zoutour.model.trip.JourneyPlan;
import cn.norvatix.zoutour.model.trip.JourneyResponseV2;
import cn.norvatix.zoutour.model.trip.JourneySchedule;
import cn.norvatix.zoutour.model.trip.TripCity;
import cn.norvatix.zoutour.model.trip.TripCityPlan;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.utils.Util;
import cn.norvatix.zoutour.view.BookMarkView;
import cn.norvatix.zoutour.view.JourneyPlanMenuFragment;

import com.mapbox.mapboxsdk.api.ILatLng;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.ItemizedIconOverlay;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.tileprovider.tilesource.ITileLayer;
import com.mapbox.mapboxsdk.tileprovider.tilesource.WebSourceTileLayer;
import com.mapbox.mapboxsdk.views.MapView;
import com.mapbox.mapboxsdk.views.MapViewListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements the map listener so it can react to marker show and hide events. Implements the
 * plan-menu listener for the plan chooser fragment, and the four TripManager listeners, which are
 * registered in init and unregistered in onDestroy.
 */
public class MarkerActivity extends Activity implements MapViewListener, JourneyPlanMenuFragment.JourneyPlanMenuListener, TripManager.ICreateJouneryListener, TripManager.IGetJourneyListener, TripManager.IGetJourneyListListener, TripManager.IUpdataJouneryListener {

    private View vwNavi;
    private MapView mapView = null;
    private View vwHeader = null;
    private TextView mTitle = null;
    /**
     * Holds "hotel", "food" or "view". setLayout maps any value other than the first two to
     * "view", so the branches in searchPointByCity only ever see these three.
     */
    private String flagType = "hotel";
    private View tabBottomHotel = null;
    private View tabBottomFood = null;
    private View tabBottomTour = null;
    private View naviTopBar = null;
    private ITileLayer mMapTileLayer = null;
    /**
     * Tile source settings for the OpenStreetMap web tile layer built in init; the URL is a
     * template whose {z}/{x}/{y} parts the tile layer fills in per tile.
     */
    private final String mMapPid = "openstreetmap";
    private final String mMapUrl = "http://tile.openstreetmap.org/{z}/{x}/{y}.png";
    private final String mMapTileLayerName = "OpenStreetMap";
    private final String mMapAttribution = "© OpenStreetMap Contributors";
    private final int MIN_ZOOM_LEVEL = 1;
    private final int MAX_ZOOM_LEVEL = 18;
    /**
     * Default centre, used only when neither the intent coordinates nor a "city" extra replace it.
     */
    private LatLng mCenterLatLng = new LatLng(40.037053, 116.310817);
    private String mCenterTitle = "";
    private String mCenterDescription = "";
    private ApiManager mApiManager = null;
    /**
     * Index into mMarkerBuffer for the category on screen. It stays -1 until setLayout runs, and
     * renderMapMarkers ignores any value outside 0..2.
     */
    private int mCurrentMarker = -1;
    private final String TAG = MarkerActivity.class.getSimpleName();
    private int mZoomInternal = 15;
    private City mCity = null;
    /**
     * Three lists, one per category and indexed by the *_MARK_INDEX constants, filled in onCreate
     * before any request is made. The object itself is the lock that the response callbacks and
     * renderMapMarkers synchronise on.
     */
    private List<List<MarkerItem>> mMarkerBuffer = new ArrayList<List<MarkerItem>>();
    /**
     * The city search asks for another page only while a category buffer holds fewer than 50
     * items. The check comes before the request, so one page can push the count past 50.
     */
    private final int MARKER_BUFFER_MAX = 50;
    private final int HOTEL_MARK_INDEX = 0;
    private final int FOOD_MARK_INDEX = 1;
    private final int VIEW_MARK_INDEX = 2;
    /**
     * Each city category may fetch at most two pages. The page number sent is MAX_REQUEST_COUNT
     * minus the remaining count, so the first request asks for page 1 and the second for page 2.
     */
    private final int MAX_REQUEST_COUNT = 2;
    private int mHotelRequestCount = MAX_REQUEST_COUNT;
    private int mFoodRequestCount = MAX_REQUEST_COUNT;
    private int mViewRequestCount = MAX_REQUEST_COUNT;
    private ItemizedIconOverlay mItemizedIconOverLay = null;
    /**
     * Response callbacks drop their data entirely while this is false. It is cleared in onPause
     * and set again only in onRestart.
     */
    private boolean activityIsStart = true;
    private View vwTipTool = null;
    private BookMarkView vwBookMark = null;
    private View vwCover = null;
    /**
     * Keeps the tapped marker's normal icon so onHideMarker can put it back after onShowMarker
     * swaps in the enlarged selected icon.
     */
    Drawable markerDrawable = null;
    /**
     * Set by onShowMarker for non-centre markers whose id has a known prefix, and cleared by
     * onHideMarker. Navigation, bookmarking and plan edits all act on it.
     */
    private MarkerWrapper selectedMarker;
    private MapListAdapter mapListAdapter = new MapListAdapter();
    private TripManager tripManager;
    private DataManager dataManager;
    private UserManager userManager;
    private JourneyPlan journeyPlan;
    /**
     * Raw records for each category, kept in the same order as the matching marker buffer. A
     * marker id such as "S_3" points at index 3 here, and each record's mFlag holds whether it is
     * in the current plan.
     */
    private List<Journer_line_info.Scenic_port> scenicCache = new ArrayList<Journer_line_info.Scenic_port>();
    private List<RestaurantResponse.Restaurant> foodCache = new ArrayList<RestaurantResponse.Restaurant>();
    private List<HotelSearchResopnseV2.HotelData> hotelCache = new ArrayList<HotelSearchResopnseV2.HotelData>();

    private JourneyPlanMenuFragment journeyPlanFragment = null;
    /**
     * Plans whose country code matches the current city's country, as filled by
     * getJourneyListChanged. onItemClick indexes into it by the position chosen in the menu
     * fragment.
     */
    private ArrayList<JourneyPlan> journeyPlanListCache = new ArrayList<JourneyPlan>();
    /**
     * Screen height in pixels, passed to the plan menu fragment when it is created.
     */
    private int screenHeight;
    private TouchDelegateHandler touchDelegate = new TouchDelegateHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each step depends on the one before: init finds the views and may move the centre to the
        // chosen city; setLayout needs those views and sets mCurrentMarker; startSearchAdapter
        // needs both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marker_activity);

        mapView = (MapView) findViewById(R.id.map);
        // All three category lists must exist before any callback or render indexes them with
        // get(0..2).
        for (int i = 0; i < 3; i++) {
            mMarkerBuffer.add(new ArrayList<MarkerItem>());
        }
        Intent intent = getIntent();
        // Coordinates arrive as string extras and both must be present. Double.parseDouble throws
        // NumberFormatException on text that is not a number.
        if (intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
            double latitude = Double.parseDouble(intent.getStringExtra("latitude"));
            double longitude = Double.parseDouble(intent.getStringExtra("longitude"));
            mCenterLatLng = new LatLng(latitude, longitude);
        }
        if (intent.hasExtra("title")) {
            mCenterTitle = intent.getStringExtra("title");
        }
        if (intent.hasExtra("description")) {
            mCenterDescription = intent.getStringExtra("description");
        }
        if (intent.hasExtra("map_type")) {
            flagType = intent.getStringExtra("map_type");
        }
        init();
        setLayout(flagType);
        startSearchAdapter();

        // Read after the first search starts; it is used only when the plan menu fragment is shown
        // later.
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenHeight = metric.heightPixels;
    }

    /**
     * Recolours the header, tabs, top bar and bookmark button for a category and sets the title.
     * It also sets mCurrentMarker and normalises flagType, so the search methods that follow pick
     * the matching buffer and request.
     */
    private void setLayout(String type) {
        if (type.equals("hotel")) {
            vwHeader.setBackgroundColor(getResources().getColor(R.color.hotel_color));
            tabBottomHotel.setBackgroundColor(getResources().getColor(R.color.hotel_color));
            tabBottomFood.setBackgroundColor(getResources().getColor(R.color.mark_bottom_hotel_btn));
            tabBottomTour.setBackgroundColor(getResources().getColor(R.color.mark_bottom_hotel_btn));
            naviTopBar.setBackgroundResource(R.drawable.hotel_price_down);
            mTitle.setText("酒店交通");
            mCurrentMarker = HOTEL_MARK_INDEX;
            flagType = "hotel";
            vwNavi.setBackgroundResource(R.drawable.hotel_price_up);
            vwBookMark.setBackgroudColor(getResources().getColor(R.color.hotel_color));
            vwBookMark.invalidate();
        } else if (type.equals("food")) {
            vwHeader.setBackgroundColor(getResources().getColor(R.color.food_color));
            tabBottomFood.setBackgroundColor(getResources().getColor(R.color.food_color));
            tabBottomHotel.setBackgroundColor(getResources().getColor(R.color.mark_bottom_food_btn));
            tabBottomTour.setBackgroundColor(getResources().getColor(R.color.mark_bottom_food_btn));
            naviTopBar.setBackgroundResource(R.drawable.food_price_down);
            mTitle.setText("美食交通");
            mCurrentMarker = FOOD_MARK_INDEX;
            flagType = "food";
            vwNavi.setBackgroundResource(R.drawable.food_price_up);
            vwBookMark.setBackgroudColor(getResources().getColor(R.color.food_color));
            vwBookMark.invalidate();
        } else {
            vwHeader.setBackgroundColor(getResources().getColor(R.color.tour_color));
            tabBottomTour.setBackgroundColor(getResources().getColor(R.color.tour_color));
            tabBottomHotel.setBackgroundColor(getResources().getColor(R.color.mark_bottom_tour_btn));
            tabBottomFood.setBackgroundColor(getResources().getColor(R.color.mark_bottom_tour_btn));
            naviTopBar.setBackgroundResource(R.drawable.view_price_down);
            mTitle.setText("景点交通");
            mCurrentMarker = VIEW_MARK_INDEX;
            flagType = "view";
            vwNavi.setBackgroundResource(R.drawable.view_price_up);
            vwBookMark.setBackgroudColor(getResources().getColor(R.color.tour_color));
            vwBookMark.invalidate();
        }
    }

    /**
     * Finds the views, gets the manager singletons, works out the map centre, sets up the tile
     * layer, zoom and marker overlay, and registers the four TripManager listeners.
     */
    private void init() {
        vwNavi = findViewById(R.id.rl_txt_navi);
        tabBottomHotel = findViewById(R.id.btn_tab_bottom_hotel);
        tabBottomFood = findViewById(R.id.btn_tab_bottom_food);
        tabBottomTour = findViewById(R.id.btn_tab_bottom_scenic);
        naviTopBar = findViewById(R.id.rl_color_navi);
        vwHeader = findViewById(R.id.header_line);
        mTitle = (TextView) findViewById(R.id.txt_top_bar_title);

        vwTipTool = findViewById(R.id.tipTool);
        // The tip bar stays hidden until a marker is shown.
        vwTipTool.setVisibility(View.GONE);
        vwCover = findViewById(R.id.layout_cover);
        vwBookMark = (BookMarkView) vwTipTool.findViewById(R.id.btn_add);
        vwBookMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the button's selected state to the point's current bookmark state before
                // the animation. handleBookMarkViewClick then toggles that state through the plan.
                vwBookMark.setSelected(isMarked(selectedMarker));
                vwBookMark.startAnimation();
                handleBookMarkViewClick();
            }
        });

        mApiManager = ApiManager.getInstance("2");
        tripManager = TripManager.getInstance(this);
        dataManager = DataManager.getInstance(this);
        userManager = UserManager.getInstance(this);
        // The current trip and city come from DataManager. A null city makes startSearchAdapter
        // search around the centre point instead of by city.
        journeyPlan = dataManager.getmCurrentChoosedTrip();
        mCity = dataManager.getmCurrentChoosedCity();
        // When a "city" extra is present, the centre and title come from the DataManager city, not
        // from the extra's own value. Missing or empty latitude or longitude strings leave that
        // coordinate at 0.
        Serializable cityExtra = getIntent().getExtras().getSerializable("city");
        if(cityExtra != null){
            mCenterDescription = "";
            mCenterTitle = mCity.getChinese_name();
            double latitude = 0;
            double longitude = 0;
            if (mCity.getLat() != null && !mCity.getLat().equals("")) {
                latitude = Double.parseDouble(mCity.getLat());
            }
            if (mCity.getLon() != null && !mCity.getLon().equals("")) {
                longitude = Double.parseDouble(mCity.getLon());
            }
            mCenterLatLng = new LatLng(latitude, longitude);
        }
        if(mapView != null) {
            // Tiles come from the URL template with zoom limited to 1..18. Scrolling is limited to
            // the layer's bounding box, and the map opens at zoom 15 over the centre.
            mMapTileLayer = new WebSourceTileLayer(mMapPid, mMapUrl)
                    .setName(mMapTileLayerName)
                    .setAttribution(mMapAttribution)
                    .setMinimumZoomLevel(MIN_ZOOM_LEVEL)
                    .setMaximumZoomLevel(MAX_ZOOM_LEVEL);

            mapView.setTileSource(mMapTileLayer);
            mapView.setScrollableAreaLimit(mMapTileLayer.getBoundingBox());
            mapView.setMinZoomLevel(mMapTileLayer.getMinimumZoomLevel());
            mapView.setMaxZoomLevel(mMapTileLayer.getMaximumZoomLevel());
            mapView.setCenter(mCenterLatLng);
            mapView.setZoom(mZoomInternal);
            mapView.setMapViewListener(this);
            // Creates the one overlay that holds all markers; later code detaches and reattaches
            // this same object.
            setItemizedOverlay();
        }
        // Each registration is matched by an unregister call in onDestroy.
        tripManager.registerCreateJouneryListener(this);
        tripManager.registerGetJouneryListener(this);
        tripManager.registerUpdataJouneryListener(this);
        tripManager.registerGetJouneryListListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        activityIsStart = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityIsStart = false;
    }

    @Override
    public void onShowMarker(MapView mapView, Marker marker) {
        ((TextView) vwTipTool.findViewById(R.id.tip_title)).setText(marker.getTitle());
        ((TextView) vwTipTool.findViewById(R.id.tip_score)).setText(marker.getSubDescription());
        markerDrawable = marker.getDrawable();
        int markerIconId = R.drawable.current_position;
        // The centre is recognised by its coordinates, so a data point sitting exactly on the
        // centre is treated as the centre and gets no bookmark button.
        boolean isCenter = marker.getPoint().equals(mCenterLatLng);
        if (isCenter) {
            vwBookMark.setVisibility(View.INVISIBLE);
        } else {
            String objId = marker.getDescription();
            boolean selected = false;
            // Ids are a prefix plus a buffer index, for example "F_12", where substring(2) gives
            // "12" and foodCache.get(12) is the restaurant. An id with nothing after the prefix
            // leaves selected false and selectedMarker as it was.
            if (objId.length() > 2) {
                int index = Integer.parseInt(objId.substring(2));
                if (objId.startsWith("H_")) {
                    selected = hotelCache.get(index).ismFlag();
                    selectedMarker = new MarkerWrapper("HotelCenter", index, marker);
                    markerIconId = R.drawable.hotel_roadmap_selected;
                } else if (objId.startsWith("F_")) {
                    selected = foodCache.get(index).ismFlag();
                    selectedMarker = new MarkerWrapper("Restaurant", index, marker);
                    markerIconId = R.drawable.food_roadmap_selected;
                } else if (objId.startsWith("S_")) {
                    selected = scenicCache.get(index).ismFlag();
                    selectedMarker = new MarkerWrapper("ScenicPort", index, marker);
                    markerIconId = R.drawable.view_roadmap_selected;
                }
            }
            vwBookMark.setVisibility(View.VISIBLE);
            vwBookMark.setSelected(selected);
        }
        vwTipTool.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(markerIconId);
        // The selected icon is drawn at the marker's current size and then scaled by 4. For
        // example, a 20×30 marker yields an 80×120 bitmap.
        Drawable zoomOutDrawable = zoomOutDrawable(drawable, marker.getWidth(), marker.getHeight(), 4.0f);
        marker.setMarker(zoomOutDrawable);
    }

    @Override
    public void onHideMarker(MapView mapView, Marker marker) {
        // Restores the icon saved in onShowMarker. Clearing selectedMarker makes the navigate
        // button show its "no target" toast.
        marker.setMarker(markerDrawable);
        selectedMarker = null;
        vwTipTool.setVisibility(View.GONE);
    }

    @Override
    public void onTapMarker(MapView mapView, Marker marker) {
        Util.debug(TAG, "marker-> title:", marker.getTitle(), " desc:", marker.getDescription(), " sub:", marker.getSubDescription());
    }

    @Override
    public void onLongPressMarker(MapView mapView, Marker marker) {
    }

    @Override
    public void onTapMap(MapView mapView, ILatLng iLatLng) {
    }

    @Override
    public void onLongPressMap(MapView mapView, ILatLng iLatLng) {
    }

    /**
     * Draws src into a width×height bitmap and returns a copy scaled by dstScale in both
     * directions. A non-opaque source gets ARGB_8888 so its transparency survives; an opaque one
     * gets RGB_565, which has no alpha channel.
     */
    private Drawable zoomOutDrawable(Drawable src, int width, int height, float dstScale) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                src.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        src.setBounds(0, 0, width, height);
        src.draw(canvas);
        Matrix matrix = new Matrix();
        matrix.postScale(dstScale, dstScale);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                width, height, matrix, true);
        return new BitmapDrawable(null, newBitmap);
    }

    /**
     * Offers a list of external map apps for the selected point. The chosen position selects a URI
     * scheme and target package, and the activity is started directly.
     */
    public void onBnClkHeaderNavigate(View view) {
        if (selectedMarker != null) {
            // Copied into final locals so the dialog's anonymous listener can read them.
            final double latitude = selectedMarker.marker.getPoint().getLatitude();
            final double longitude = selectedMarker.marker.getPoint().getLongitude();
            new AlertDialog.Builder(this).setAdapter(mapListAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Position i must match both the MapListAdapter entry order and the switch
                    // cases below, since the name shown in the toast is read from the adapter.
                    String mapName = ((MapListAdapter.CPair) mapListAdapter.getItem(i)).title;
                    Intent intent;String params;
                    switch (i) {
                        case 0:
                            params = "androidamap://navi?sourceApplication=8fen&poiid=BGVIS1&lat=" + latitude + "&lon=" + longitude + "&level=10&dev=0";
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
                            intent.setPackage("com.autonavi.minimap");
                            break;
                        case 1:
                            // This entry passes the marker title as the destination instead of its
                            // coordinates.
                            params = "bdapp://map/direction?" + "origin=" + "我的位置" + "&destination=" + selectedMarker.marker.getTitle() + "&mode=driving&region=南京&src=8fen";
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
                            intent.setPackage("com.baidu.BaiduMap");
                            break;
                        case 2:
                            // Builds a geo URI with the coordinates and the title as a label, for
                            // example "geo:0,0?q=31.2,121.4(Name)".
                            params = "geo:0,0?q=" + selectedMarker.marker.getPoint().getLatitude() + "," + selectedMarker.marker.getPoint().getLongitude() + "(" + selectedMarker.marker.getTitle() + ")";
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
                            intent.setPackage("com.tencent.map");
                            break;
                        case 3:
                            params = "google.navigation:q=" + latitude + "," + longitude;
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
                            intent.setPackage("com.google.android.apps.maps");
                            break;
                        default:
                            // Only four entries exist, so no other position is expected.
                            return;
                    }
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(MarkerActivity.this, "未安装" + mapName, Toast.LENGTH_SHORT).show();
                    }
                }
            }).create().show();
        } else {
            Toast.makeText(this, "未选择目标地点", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each tab switches the category and searches again. A category that already has buffered
     * items, or has used up its pages, renders without a network call.
     */
    public void onBnClkBottomHotel(View view) {
        setLayout("hotel");
        startSearchAdapter();
    }

    public void onBnClkBottomFood(View view) {
        setLayout("food");
        startSearchAdapter();
    }

    public void onBnClkBottomScenic(View view) {
        setLayout("view");
        startSearchAdapter();
    }

    public void onBnClkBack(View view) {
        finish();
    }

    /**
     * Empties the overlay and detaches it from the map. Callers must reattach it with
     * notifyMapViewMarkerChange or the map shows no markers.
     */
    private void clearMarkers() {
        mapView.closeCurrentTooltip();
        mItemizedIconOverLay.removeAllItems();
        mapView.removeOverlay(mItemizedIconOverLay);
        mapView.invalidate();
    }

    private void addCenterMarker() {
        // The centre marker's description is mCenterDescription, not a prefixed id, which is why
        // onShowMarker tells it apart by position.
        XMarker marker = new XMarker(mapView, mCenterTitle, mCenterDescription, mCenterLatLng);
        Drawable drawable = getResources().getDrawable(R.drawable.current_position);
        marker.setMarker(drawable);
        mItemizedIconOverLay.addItem(marker);
    }

    /**
     * Removing before adding keeps the overlay attached once and makes the map take up the new
     * item list.
     */
    private void notifyMapViewMarkerChange() {
        mapView.removeOverlay(mItemizedIconOverLay);
        mapView.addItemizedOverlay(mItemizedIconOverLay);
    }

    /**
     * Builds the single marker overlay. A single tap asks the map view to select the marker; a
     * long press is consumed and does nothing.
     */
    private void setItemizedOverlay() {
        List<Marker> markers = new ArrayList<Marker>();
        mItemizedIconOverLay = new ItemizedIconOverlay(this, markers,
                new ItemizedIconOverlay.OnItemGestureListener<Marker>() {
                    @Override
                    public boolean onItemSingleTapUp(int i, Marker marker) {
                        mapView.selectMarker(marker);
                        // Returning true marks the gesture as handled by this overlay.
                        return true;
                    }

                    @Override
                    public boolean onItemLongPress(int i, Marker marker) {
                        return true;
                    }
                }
        );
        mapView.addItemizedOverlay(mItemizedIconOverLay);
    }

    /**
     * Chooses the search by whether a city was chosen: with no city, points near the centre;
     * otherwise points in the city by its code.
     */
    private void startSearchAdapter() {
        if (mCity == null) {
            searchNearbyPoint();
        } else {
            searchPointByCity();
        }
    }

    /**
     * Resets the overlay to just the centre marker, then fetches or renders the current category.
     * Hotels and food page through the API by calling this method again from the callback. Markers
     * are drawn once paging stops, because each recursive call clears the overlay first.
     */
    private void searchPointByCity() {
        clearMarkers();
        addCenterMarker();
        notifyMapViewMarkerChange();
        if (flagType.equals("hotel")) {
            if (mMarkerBuffer.get(HOTEL_MARK_INDEX).size() < MARKER_BUFFER_MAX && mHotelRequestCount > 0) {
                // Trace: the count starts at 2 and is decremented to 1, so page 2-1=1 is asked
                // for. A non-empty reply recurses, the count drops to 0 and page 2 is asked for;
                // that reply renders and stops.
                --mHotelRequestCount;
                Observable<HotelSearchResopnseV2> observable = mApiManager.getHotelV2("", "", "", mCity.getCode(), 0, MAX_REQUEST_COUNT - mHotelRequestCount);
                observable.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<HotelSearchResopnseV2>() {
                            @Override
                            public void call(HotelSearchResopnseV2 response) {
                                if (activityIsStart) {
                                    synchronized (mMarkerBuffer) {
                                        for (int i = 0; i < response.getData().size(); ++i) {
                                            HotelSearchResopnseV2.HotelData hotel = response.getData().get(i);
                                            MarkerItem item = createMarkerItem(hotel.getName(), "", hotel.getScore(), R.drawable.hotel_roadmap,
                                                    hotel.getLat(), hotel.getLon(), "H_" + mMarkerBuffer.get(HOTEL_MARK_INDEX).size());
                                            if (item != null) {
                                                mMarkerBuffer.get(HOTEL_MARK_INDEX).add(item);
                                                hotelCache.add(hotel);
                                            }
                                        }
                                    }
                                    // An empty page zeroes the count so no further page is asked
                                    // for. The journey plan list is requested once paging ends.
                                    if (response.getData().isEmpty() || mHotelRequestCount == 0) {
                                        mHotelRequestCount = 0;
                                        renderMapMarkers();
                                        requestJourneyPlanList();
                                    } else {
                                        searchPointByCity();
                                    }
                                }
                            }
                        });
            } else {
                renderMapMarkers();
            }
        } else if (flagType.equals("food")) {
            if (mMarkerBuffer.get(FOOD_MARK_INDEX).size() < MARKER_BUFFER_MAX && mFoodRequestCount > 0) {
                --mFoodRequestCount;
                // Same paging as hotels, except the review count becomes the marker score.
                Observable<RestaurantResponse> observable = mApiManager.getRestaurantData(mCity.getCode(), 0, "", MAX_REQUEST_COUNT - mFoodRequestCount);
                observable.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<RestaurantResponse>() {
                            @Override
                            public void call(RestaurantResponse response) {
                                if (activityIsStart) {
                                    synchronized (mMarkerBuffer) {
                                        for (int i = 0; i < response.getData().size(); ++i) {
                                            RestaurantResponse.Restaurant restaurant = response.getData().get(i);
                                            MarkerItem item = createMarkerItem(restaurant.getName(), "", restaurant.getReviewsCount(), R.drawable.food_roadmap,
                                                    restaurant.getLat(), restaurant.getLon(), "F_" + mMarkerBuffer.get(FOOD_MARK_INDEX).size());
                                            if (item != null) {
                                                mMarkerBuffer.get(FOOD_MARK_INDEX).add(item);
                                                foodCache.add(restaurant);
                                            }
                                        }
                                    }
                                    if (response.getData().isEmpty() || mFoodRequestCount == 0) {
                                        mFoodRequestCount = 0;
                                        renderMapMarkers();
                                        requestJourneyPlanList();
                                    } else {
                                        searchPointByCity();
                                    }
                                }
                            }
                        });
            } else {
                renderMapMarkers();
            }
        } else {
            if (mMarkerBuffer.get(VIEW_MARK_INDEX).size() < MARKER_BUFFER_MAX && mViewRequestCount > 0) {
                // Scenic spots are fetched in a single request; zeroing the count stops any later
                // call from asking again.
                mViewRequestCount = 0;
                Observable<ScenicPortsResponse> observable = mApiManager.getScenicPorts(mCity.getCountry_code(), mCity.getCode(), null, -1, 1, 50);
                observable.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ScenicPortsResponse>() {
                            @Override
                            public void call(ScenicPortsResponse response) {
                                if (activityIsStart) {
                                    synchronized (mMarkerBuffer) {
                                        for (int i = 0; i < response.getScenic_ports().size(); ++i) {
                                            Journer_line_info.Scenic_port port = response.getScenic_ports().get(i);
                                            // The theme strings are joined with no separator.
                                            StringBuffer theme = new StringBuffer();
                                            for (String s : port.getTheme()) {
                                                theme.append(s);
                                            }
                                            MarkerItem item = createMarkerItem(port.getScenic_port_cn_name(), theme.toString(), port.getReviewsCount(), R.drawable.view_roadmap,
                                                    port.getLat(), port.getLon(), "S_" + mMarkerBuffer.get(VIEW_MARK_INDEX).size());
                                            if (item != null) {
                                                mMarkerBuffer.get(VIEW_MARK_INDEX).add(item);
                                                scenicCache.add(port);
                                            }
                                        }
                                    }
                                    // Always renders and refreshes the plan list after the one
                                    // reply, whether or not it held any points.
                                    renderMapMarkers();
                                    requestJourneyPlanList();
                                }
                            }
                        });
            } else {
                renderMapMarkers();
            }
        }
    }

    /**
     * Requests the nearby points of the current type around the map center.
     */
    private void searchNearbyPoint() {
        // Unlike the city search this makes one request per category and fetches only while that
        // category's buffer is empty. An empty reply leaves the buffer empty, so the next visit to
        // the tab asks again.
        clearMarkers();
        addCenterMarker();
        notifyMapViewMarkerChange();
        if (mCurrentMarker == HOTEL_MARK_INDEX && mMarkerBuffer.get(HOTEL_MARK_INDEX).isEmpty()) {
            // Coordinates are narrowed from double to float for the nearby request.
            Observable<HotelSearchResopnseV2> observable = mApiManager.getNearbyHotelData((float) mCenterLatLng.getLatitude(), (float) mCenterLatLng.getLongitude(), 1);
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<HotelSearchResopnseV2>() {
                        @Override
                        public void call(HotelSearchResopnseV2 response) {
                            if (activityIsStart) {
                                synchronized (mMarkerBuffer) {
                                    for (int i = 0; i < response.getData().size(); ++i) {
                                        HotelSearchResopnseV2.HotelData hotel = response.getData().get(i);
                                        MarkerItem item = createMarkerItem(hotel.getName(), "", hotel.getScore(), R.drawable.hotel_roadmap,
                                                hotel.getLat(), hotel.getLon(), "H_" + mMarkerBuffer.get(HOTEL_MARK_INDEX).size());
                                        if (item != null) {
                                            hotelCache.add(hotel);
                                            mMarkerBuffer.get(HOTEL_MARK_INDEX).add(item);
                                        }
                                    }
                                }
                                renderMapMarkers();
                                requestJourneyPlanList();
                            }
                        }
                    });
        } else if (mCurrentMarker == FOOD_MARK_INDEX && mMarkerBuffer.get(FOOD_MARK_INDEX).isEmpty()) {
            Observable<RestaurantResponse> observable = mApiManager.getNearbyRestaurantData((float) mCenterLatLng.getLatitude(), (float) mCenterLatLng.getLongitude(), 1);
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RestaurantResponse>() {
                        @Override
                        public void call(RestaurantResponse response) {
                            if (activityIsStart) {
                                synchronized (mMarkerBuffer) {
                                    for (int i = 0; i < response.getData().size(); ++i) {
                                        RestaurantResponse.Restaurant restaurant = response.getData().get(i);
                                        MarkerItem item = createMarkerItem(restaurant.getName(), "", restaurant.getReviewsCount(), R.drawable.food_roadmap,
                                                restaurant.getLat(), restaurant.getLon(), "F_" + mMarkerBuffer.get(FOOD_MARK_INDEX).size());
                                        if (item != null) {
                                            foodCache.add(restaurant);
                                            mMarkerBuffer.get(FOOD_MARK_INDEX).add(item);
                                        }
                                    }
                                }
                                renderMapMarkers();
                                requestJourneyPlanList();
                            }
                        }
                    });
        } else {
            // Reached whenever neither earlier branch fires, including hotel or food tabs that
            // already hold items. It fetches scenic data only while the scenic buffer is empty and
            // otherwise just renders the current category.
            if (mMarkerBuffer.get(VIEW_MARK_INDEX).isEmpty()) {
                Observable<SearchScenicData> observable = mApiManager.getNearbyScenicData((float) mCenterLatLng.getLatitude(), (float) mCenterLatLng.getLongitude(), 1);
                observable.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<SearchScenicData>() {
                            @Override
                            public void call(SearchScenicData response) {
                                if (activityIsStart) {
                                    synchronized (mMarkerBuffer) {
                                        for (int i = 0; i < response.getData().size(); ++i) {
                                            Journer_line_info.Scenic_port port = response.getData().get(i);
                                            // Null entries in the reply are logged and skipped.
                                            // Skipping them leaves both the buffer and scenicCache
                                            // unchanged, so ids stay aligned.
                                            if (port == null) {
                                                Util.debug(TAG, "Error response.getData() -> Scenic_port null;size:" + response.getData().size());
                                            } else {
                                                MarkerItem item = createMarkerItem(port.getScenic_port_cn_name(), port.getDescription(), port.getScore(), R.drawable.view_roadmap,
                                                        port.getLat(), port.getLon(), "S_" + mMarkerBuffer.get(VIEW_MARK_INDEX).size());
                                                if (item != null) {
                                                    mMarkerBuffer.get(VIEW_MARK_INDEX).add(item);
                                                    scenicCache.add(port);
                                                }
                                            }
                                        }
                                    }
                                    renderMapMarkers();
                                    requestJourneyPlanList();
                                }
                            }
                        });
            } else {
                renderMapMarkers();
            }
        }
    }

    /**
     * Builds a MarkerItem, or returns null when the latitude or longitude is null or blank so that
     * callers drop the point. A null title or theme becomes a single space, and the score is
     * turned into text, for example 4.5f becomes "4.5". Float.parseFloat throws
     * NumberFormatException on non-numeric coordinates.
     */
    private MarkerItem createMarkerItem(String title, String theme, float score, int iconId, String latitude, String longitude, String index) {
        MarkerItem item = new MarkerItem();
        item.setTitle(title == null ? " " : title);
        item.setTheme(theme == null ? " " : theme);
        item.setScore(Float.toString(score));
        item.setIcon(iconId);
        if (latitude != null && latitude.trim().length() != 0) {
            if (longitude != null && longitude.trim().length() != 0) {
                item.setLatitude(Float.parseFloat(latitude));
                item.setLongitude(Float.parseFloat(longitude));
                item.setId(index);
            } else{
                item = null;
            }
        } else {
            item = null;
        }
        return item;
    }

    /**
     * Redraws the overlay from the current category's buffer under the buffer lock. An empty
     * buffer only logs, leaving whatever the caller had set up, which is normally just the centre
     * marker.
     */
    private void renderMapMarkers() {
        synchronized (mMarkerBuffer) {
            if (mCurrentMarker < mMarkerBuffer.size() && mCurrentMarker > -1) {
                if (mMarkerBuffer.get(mCurrentMarker).isEmpty()) {
                    Util.debug(TAG, "warning render size == 0");
                } else {
                    clearMarkers();
                    addCenterMarker();
                    // The icon of the first item is loaded once, and that one Drawable is shared
                    // by every marker in the category.
                    int iconId = mMarkerBuffer.get(mCurrentMarker).get(0).getIcon();
                    Drawable markerDrawable = getResources().getDrawable(iconId);
                    for (MarkerItem item : mMarkerBuffer.get(mCurrentMarker)) {
                        // The item id becomes the marker description, which onShowMarker parses
                        // back into a cache index. The score text becomes the sub-description
                        // shown in the tip bar.
                        XMarker marker = new XMarker(mapView, item.getTitle(), item.getId(), new LatLng(item.getLatitude(), item.getLongitude()));
                        marker.setSubDescription(item.getScore());
                        marker.setMarker(markerDrawable);
                        mItemizedIconOverLay.addItem(marker);
                    }
                    notifyMapViewMarkerChange();
                    Util.debug(TAG, "render size == " + mMarkerBuffer.get(mCurrentMarker).size());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are unregistered first so TripManager does not call back into this activity
        // while it is being torn down.
        tripManager.unregisterCreateJouneryListener(this);
        tripManager.unregisterGetJouneryListener(this);
        tripManager.unregisterUpdataJouneryListener(this);
        tripManager.unregisterGetJouneryListListener(this);
        mapView.closeCurrentTooltip();
        // Clears the buffer, then detaches the overlay and tile layer and releases the map view,
        // nulling the fields as it goes.
        mMarkerBuffer.clear();
        mItemizedIconOverLay.removeAllItems();
        mapView.removeOverlay(mItemizedIconOverLay);
        mItemizedIconOverLay.onDetach(mapView);
        mItemizedIconOverLay = null;
        mapView.setMapViewListener(null);
        mapView.clear();
        mMapTileLayer.detach();
        mMapTileLayer = null;
        mapView.destroyDrawingCache();
        mapView.onDetach();
        mapView = null;
        Util.debug(TAG, "on destroy");
        super.onDestroy();
    }

    /**
     * Three paths: with no logged-in user it shows a toast, opens MainStartActivity and closes
     * this screen. With no current plan it opens the plan chooser. Otherwise it toggles the
     * selected point in the current plan.
     */
    public void handleBookMarkViewClick() {
        if (userManager.getmCurrentUser() == null) {
            Toast.makeText(this, R.string.current_user_offline, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this, MainStartActivity.class);
            startActivity(intent);
            finish();
        } else if (journeyPlan == null) {
            showJourneyPlanMenuFragment();
        } else {
            addToJourneyPlan(journeyPlan);
        }
    }

    /**
     * Reads the bookmark flag of the cached record that the wrapper's type and index point to; an
     * unknown type gives false.
     */
    private boolean isMarked(MarkerWrapper marker) {
        return marker.type.equals("HotelCenter") ? hotelCache.get(marker.index).ismFlag() :
                marker.type.equals("Restaurant") ? foodCache.get(marker.index).ismFlag() :
                        marker.type.equals("ScenicPort") ? scenicCache.get(marker.index).ismFlag() : false;
    }

    /**
     * Writes the flag through the same type-to-cache mapping that isMarked reads; an unknown type
     * changes nothing.
     */
    private void setMark(MarkerWrapper marker, boolean mark) {
        if (marker.type.equals("HotelCenter")) {
            hotelCache.get(marker.index).setmFlag(mark);
        } else if (marker.type.equals("Restaurant")) {
            foodCache.get(marker.index).setmFlag(mark);
        } else if (marker.type.equals("ScenicPort")) {
            scenicCache.get(marker.index).setmFlag(mark);
        }
    }

    /**
     * Turns the selected point's cached record into a JourneyArea with id, name, score, first
     * image URL (or "" when there is none) and type. It returns null for an unknown type.
     */
    private JourneyArea getJourneyArea(MarkerWrapper marker) {
        JourneyArea area = null;
        if (marker.type.equals("HotelCenter")) {
            HotelSearchResopnseV2.HotelData hotel = hotelCache.get(marker.index);
            area = new JourneyArea();
            area.setId(hotel.getId());
            area.setName(hotel.getName());
            area.setScore(hotel.getScore());
            List imgUrl = hotel.getImg();
            area.setImage(imgUrl != null && imgUrl.size() > 0 ? "" + imgUrl.get(0) : "");
            area.setType("HotelCenter");
        } else if (marker.type.equals("Restaurant")) {
            RestaurantResponse.Restaurant food = foodCache.get(marker.index);
            area = new JourneyArea();
            area.setId(food.getId());
            area.setName(food.getName());
            area.setScore(food.getScore());
            List imgUrl = food.getImgs();
            area.setImage(imgUrl != null && imgUrl.size() > 0 ? "" + imgUrl.get(0) : "");
            area.setType("Restaurant");
        } else if (marker.type.equals("ScenicPort")) {
            Journer_line_info.Scenic_port scenic = scenicCache.get(marker.index);
            area = new JourneyArea();
            area.setId(scenic.getId());
            String zhName = scenic.getScenic_port_cn_name();
            String enName = scenic.getScenic_port_en_name();
            // An empty or missing Chinese name falls back to the English name.
            area.setName((zhName == null || zhName.length() == 0) ? enName : zhName);
            area.setScore(scenic.getScore());
            List imgUrl = scenic.getImg_url();
            area.setImage(imgUrl != null && imgUrl.size() > 0 ? ""+imgUrl.get(0) : "");
            area.setType("ScenicPort");
        }
        return area;
    }

    /**
     * Places the plan chooser over the whole content area. The back stack entry lets the back key
     * remove it. The list request that follows fills the fragment through getJourneyListChanged.
     */
    public void showJourneyPlanMenuFragment() {
        // This activity acts both as the fragment's host and as its listener, receiving
        // onCreatePlan and onItemClick; touchDelegate lets the fragment block touches to the map.
        journeyPlanFragment = new JourneyPlanMenuFragment(this, screenHeight, touchDelegate, this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(android.R.id.content, journeyPlanFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        requestJourneyPlanList();
    }

    /**
     * Needs a user with a token; the result arrives later through getJourneyListChanged.
     */
    private void requestJourneyPlanList() {
        User user = userManager.getmCurrentUser();
        if (user != null && user.getmToken() != null) {
            tripManager.getJouneryList(user.getmToken());
        }
    }

    /**
     * create journeyPlan;
     */
    @Override
    public void onCreatePlan(String title) throws JSONException {
        // Creates a new plan for the current city whose undetermined list holds only the selected
        // point. The schedule is serialised with gson and sent to createJouneryPlan, and the point
        // is then marked in its cache.
        TripCity city = new TripCity();
        city.setCity_code(mCity.getCode());
        city.setCity_name(mCity.getChinese_name());
        city.setCountry_code(mCity.getCountry_code());
        city.setCountry_name(mCity.getCountry_name());
        city.setLat(mCity.getLat());
        city.setLon(mCity.getLon());

        TripCityPlan plan = new TripCityPlan();
        plan.setCity(city);

        JourneyArea journeyArea = getJourneyArea(selectedMarker);
        if (journeyArea != null) {
            ArrayList<JourneyArea> areaList = new ArrayList<JourneyArea>();
            areaList.add(journeyArea);
            plan.setUndetermined(areaList);

            ArrayList<TripCityPlan> planList = new ArrayList<TripCityPlan>();
            planList.add(plan);
            JourneySchedule schedule = new JourneySchedule();
            schedule.setData(planList);

            String imageUrl = "";
            // The cover image is taken from the first destination in DataManager; with no
            // destinations it stays "".
            if(dataManager.getmDestionationList().size() > 0){
                imageUrl = dataManager.getmDestionationList().get(0).getImage_url();
            }
            User user = userManager.getmCurrentUser();
            if (user != null && !user.getmToken().isEmpty()) {
                tripManager.createJouneryPlan(user.getmToken(), title, imageUrl, mCity.getCountry_code(), dataManager.gson.toJson(schedule));
                dataManager.creatTripItem(title);
            }
            setMark(selectedMarker, true);
        }
    }

    @Override
    public void onItemClick(int index) {
        // An index beyond the filtered list is ignored.
        if (index < journeyPlanListCache.size()) {
            // Makes the chosen plan current in DataManager and stores its id on the user before
            // adding the point, so later clicks go straight to addToJourneyPlan.
            journeyPlan = journeyPlanListCache.get(index);
            dataManager.setmCurrentChoosedTrip(journeyPlan);
            User user = userManager.getmCurrentUser();
            user.setTripId(Integer.toString(journeyPlan.getId()));
            userManager.setmCurrentUser(user);
            addToJourneyPlan(journeyPlan);
        }
    }

    /**
     * Toggles the selected point in the plan and sends the whole schedule with updataJouneryPlan.
     * This runs only when the city's country code equals the plan's; otherwise nothing changes and
     * no request is sent.
     */
    private void addToJourneyPlan(JourneyPlan plan) {
        JourneyArea journeyArea = getJourneyArea(selectedMarker);
        if (journeyArea == null) {
            Util.error(TAG, "get journeyArea from selected marker error");
            return;
        }
        if (mCity.getCountry_code() != null && mCity.getCountry_code().equals(plan.getCountry_code())) {
            // Finds the first city entry whose city code equals the current city's code; it stays
            // -1 when none matches.
            int cityIndex = -1;
            if (plan.getTripSchedule() != null && plan.getTripSchedule().getData() != null) {
                for (int i = 0; i < plan.getTripSchedule().getData().size(); ++i) {
                    if (plan.getTripSchedule().getData().get(i).getCity().getCity_code().equals(mCity.getCode())) {
                        cityIndex = i;
                        break;
                    }
                }
            }
            // add the city when the plan does not contain it yet
            if (cityIndex < 0) {
                TripCityPlan tripPlan = new TripCityPlan();
                tripPlan.getCity().setCity_code(mCity.getCode());
                tripPlan.getCity().setCountry_code(mCity.getCountry_code());
                tripPlan.getCity().setCountry_name(mCity.getCountry_name());
                tripPlan.getCity().setCity_name(mCity.getChinese_name());
                tripPlan.getCity().setLon(mCity.getLon());
                tripPlan.getCity().setLat(mCity.getLat());
                ArrayList<JourneyArea> areaList = new ArrayList<JourneyArea>();
                areaList.add(journeyArea);
                tripPlan.setUndetermined(areaList);
                if (plan.getTripSchedule() != null && plan.getTripSchedule().getData() != null) {
                    plan.getTripSchedule().getData().add(tripPlan);
                }
                setMark(selectedMarker, true);
            } else {
                if (plan.getTripSchedule() != null && plan.getTripSchedule().getData() != null) {
                    // Removes every entry with the point's id from every city in the plan.
                    // Decrementing areaIndex after a removal re-checks the slot that the next
                    // entry shifts into, for example ids [5,5,7] with id 5 removed become [7].
                    for (int planIndex = 0; planIndex < plan.getTripSchedule().getData().size(); ++planIndex) {
                        if (plan.getTripSchedule().getData().get(planIndex).getUndetermined() != null) {
                            for (int areaIndex = 0; areaIndex < plan.getTripSchedule().getData().get(planIndex).getUndetermined().size(); ++areaIndex) {
                                if (plan.getTripSchedule().getData().get(planIndex).getUndetermined().get(areaIndex).getId() == journeyArea.getId()) {
                                    plan.getTripSchedule().getData().get(planIndex).getUndetermined().remove(areaIndex--);
                                }
                            }
                        }
                    }
                }
                // The removal above has already taken the point out. If it was marked, that is the
                // whole toggle and only the flag is cleared; if not, it is added back to the
                // matching city and marked.
                if (isMarked(selectedMarker)) {
                    setMark(selectedMarker, false);
                    Util.debug(TAG, "MX:", "delete");
                } else {
                    plan.getTripSchedule().getData().get(cityIndex).getUndetermined().add(journeyArea);
                    setMark(selectedMarker, true);
                    Util.debug(TAG, "MX:", "add");
                }
            }

            User user = userManager.getmCurrentUser();
            if (user != null && user.getmToken() != null) {
                tripManager.updataJouneryPlan(user.getmToken(), plan.getId(), plan.getName(), plan.getImage(), plan.getCountry_code(), dataManager.gson.toJson(plan.getTripSchedule()));
            }
        }
    }

    /**
     * Status 0 means success. The new plan becomes current for the user and DataManager, joins the
     * chooser list, and drives the bookmark flags.
     */
    @Override
    public void createJourneyChanged(JourneyResponseV2 data) {
        if (data.getStatus() == 0) {
            User user = userManager.getmCurrentUser();
            user.setTripId(Integer.toString(data.getData().getId()));
            userManager.setmCurrentUser(user);
            dataManager.setmCurrentChoosedTrip(data.getData());

            journeyPlan = data.getData();
            journeyPlanListCache.add(journeyPlan);
            if (journeyPlanFragment != null) {
                journeyPlanFragment.setListData(journeyPlanListCache);
            }
            updateMarkerSelectState(journeyPlan);
            Util.debug(TAG, "create journey plan OK");
        } else {
            Util.error(TAG, "createJourneyChanged error:", data.getStatus());
        }
    }

    /**
     * Rebuilds the chooser list from the reply, keeping only plans in the current city's country;
     * with no city the list ends up empty. The flags are then refreshed from the current plan, if
     * there is one.
     */
    @Override
    public void getJourneyListChanged(JourneyListResponseV2 data) {
        journeyPlanListCache.clear();
        for (JourneyPlan plan : data.getData()) {
            if (mCity != null && mCity.getCountry_code().equals(plan.getCountry_code())) {
                journeyPlanListCache.add(plan);
            }
        }
        if (journeyPlanFragment != null) {
            journeyPlanFragment.setListData(journeyPlanListCache);
        }
        if (journeyPlan != null) {
            updateMarkerSelectState(journeyPlan);
        }
        Util.debug(TAG, "updated journey plan list");
    }

    /**
     * update marker state
     */
    private void updateMarkerSelectState(JourneyPlan plan) {
        for (TripCityPlan cityPlan : plan.getTripSchedule().getData()) {
            for (JourneyArea area : cityPlan.getUndetermined()) {
                for (int i = 0; i < hotelCache.size(); ++i) {
                    if (hotelCache.get(i).getId() == area.getId()) {
                        hotelCache.get(i).setmFlag(true);
                    }
                }
                for (int i = 0; i < foodCache.size(); ++i) {
                    if (foodCache.get(i).getId() == area.getId()) {
                        foodCache.get(i).setmFlag(true);
                    }
                }
                for (int i = 0; i < scenicCache.size(); ++i) {
                    if (scenicCache.get(i).getId() == area.getId()) {
                        scenicCache.get(i).setmFlag(true);
                    }
                }
            }
        }
    }

    @Override
    public void getJourneyChanged(JourneyResponseV2 data) {
        Util.debug(TAG, "getJourneyChanged status:", data.getStatus());
        // On status 0 the server's plan replaces the current one and drives the bookmark flags.
        if (data.getStatus() == 0) {
            journeyPlan = data.getData();
            dataManager.setmCurrentChoosedTrip(journeyPlan);
            updateMarkerSelectState(journeyPlan);
        }
    }

    @Override
    public void updateJourneyChanged(JourneyResponseV2 data) {
        Util.debug(TAG, "updateJourneyChanged status:", data.getStatus());
        if (data.getStatus() == 0) {
            // Stores the locally edited plan held in journeyPlan, not the plan in the reply.
            dataManager.setmCurrentChoosedTrip(journeyPlan);
        }
    }

    /**
     * Shows a clickable cover over the screen while the plan menu is open and hides it again
     * afterwards, so taps do not reach the map underneath.
     */
    class TouchDelegateHandler implements JourneyPlanMenuFragment.TouchDelegate {
        @Override
        public void disableTouch() {
            vwCover.setVisibility(View.VISIBLE);
            vwCover.setClickable(true);
        }

        @Override
        public void enableTouch() {
            vwCover.setVisibility(View.GONE);
            vwCover.setClickable(false);
        }
    }

    /**
     * Links a tapped marker to its cached record. The type is "HotelCenter", "Restaurant" or
     * "ScenicPort", the index points into the matching cache, and the marker gives the coordinates
     * and title for navigation.
     */
    private class MarkerWrapper {
        String type;
        int index;
        Marker marker;

        public MarkerWrapper(String type, int index, Marker marker) {
            this.type = type;
            this.index = index;
            this.marker = marker;
        }
    }

    /**
     * Supplies the rows of the navigation chooser dialog; entry order must match the switch in
     * onBnClkHeaderNavigate.
     */
    private class MapListAdapter extends BaseAdapter {
        private List<CPair> list = new ArrayList<CPair>();

        public MapListAdapter() {
            list.add(new CPair(R.drawable.icon_amap, "高德地图"));
            list.add(new CPair(R.drawable.icon_baidu, "百度地图"));
            list.add(new CPair(R.drawable.icon_tencent, "腾讯地图"));
            list.add(new CPair(R.drawable.icon_google, "谷歌地图"));
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The icon and title are set only when a new row is inflated; a passed-in view is
            // returned as it is.
            if (view == null) {
                view = LayoutInflater.from(MarkerActivity.this).inflate(R.layout.simple_listview_item_image, null);
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                TextView title = (TextView) view.findViewById(R.id.title);
                CPair pair = list.get(i);
                icon.setImageResource(pair.icon);
                title.setText(pair.title);
            }
            return view;
        }

        /**
         * Pairs a drawable resource id with the app name shown in a row and in the not-installed
         * toast.
         */
        class CPair {
            public int icon;
            public String title;

            public CPair(int icon, String title) {
                this.icon = icon;
                this.title = title;
            }
        }
    }
}
