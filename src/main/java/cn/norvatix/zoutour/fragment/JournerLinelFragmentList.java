/*
 * Shows a trip line's items (cities, hotels, scenic spots, restaurants) in a swipe-to-delete list
 * and removes deleted items from the underlying TripLineData. onViewCreated binds the views and
 * the adapter, and it must run before setData, because setData writes to the title view. A swipe
 * delete loads the TripLineData in one of two ways: when mflag is "0" it parses the JSON object
 * that DataManager stores under mId, and otherwise it takes DataManager's getTripLineData. It then
 * removes the matching entries and rebuilds the rows through the hosting JournerLineActivity's
 * getList. Deleting a city first asks for confirmation in a dialog, while other items are removed
 * at once.
 */
package cn.norvatix.zoutour.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.activity.JournerLineActivity;
import cn.norvatix.zoutour.adapter.PlanDetailAdapter;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.food.RestaurantResponse.Restaurant;
import cn.norvatix.zoutour.model.hotel.HotelSearchResopnseV2.HotelData;
import cn.norvatix.zoutour.model.trip.Journer_line_info.Day_trip;
import cn.norvatix.zoutour.model.trip.Journer_line_info.Scenic_port;
import cn.norvatix.zoutour.model.trip.Journer_line_info.TripLineData;
import cn.norvatix.zoutour.utils.Util;
import cn.norvatix.zoutour.view.SwipeMenu;
import cn.norvatix.zoutour.view.SwipeMenuCreator;
import cn.norvatix.zoutour.view.SwipeMenuItem;
import cn.norvatix.zoutour.view.SwipeMenuListView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 旅行线列表Fragment
 */
@SuppressLint("ValidFragment")
public class JournerLinelFragmentList extends ListFragment {

    /**
     * The Context
     */
    private Context mContext = null;

    /**
     * The Creator
     */
    private SwipeMenuCreator creator = null;//列表滑动删除事件

    private RelativeLayout mListRe = null;//列表背景

    /**
     * The title view
     */
    private TextView mTitle = null;//title

    /**
     * The plan list
     */
    private SwipeMenuListView planList = null;

    /**
     * The Adapter
     */
    private PlanDetailAdapter adapter = null;

    /**
     * The M image loader
     */
    private ImageLoader mImageLoader;

    /**
     * The M create plan image view
     */
    private ImageView mCreatPlanImageView;

    /**
     * The List
     */
    private ArrayList<Object> list = new ArrayList<Object>();

    /**
     * The data manager
     */
    private DataManager mDataManager;

    /**
     * The id
     */
    private String mId = null;

    /**
     * The M title data
     */
    private String mTitleData = null;

    /**
     * The Gson
     */
    Gson gson = new Gson();

    /**
     * The M back re
     */
    private RelativeLayout mBackRe = null;

    /**
     * The Mflag.
     */
    private String mflag;

    /**
     * Instantiates a new Journer linel fragment list.
     *
     * @param context the context
     */
    public JournerLinelFragmentList(Context context) {
        // The context is kept for the adapter, the DataManager lookup, the swipe menu items and
        // the confirmation dialog.
        mContext = context;
        // The adapter is created before any view exists, and init binds it to the list once the
        // layout is inflated.
        adapter = new PlanDetailAdapter(mContext);
    }

    /**
     * On create view view.
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance state
     * @return the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.journerline, container, false);
    }

    /**
     * On view created.
     *
     * @param view               the view
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first because it looks up the title and back views and sets the adapter;
        // click then attaches the delete listener to the same list view, which the layout must
        // provide as a SwipeMenuListView.
        init();
        click();
    }

    /**
     * Init.
     */
    private void init() {
        mImageLoader = ImageLoader.getInstance();
        mDataManager = DataManager.getInstance(mContext);
        // Every row's menu gets a single delete item, so that item is index 0 in the listener's
        // switch in click.
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                deleteItem.setBackground(mContext.getResources().getDrawable(R.color.white));
                // The menu is built when rows are created, so dp2px reads the resources of an
                // attached fragment; 56dp becomes 112 px at density 2.0.
                deleteItem.setWidth(dp2px(56));
                deleteItem.setIcon(R.drawable.ico_delete_01);
                menu.addMenuItem(deleteItem);
            }
        };
        mListRe = (RelativeLayout) getView().findViewById(R.id.ListRelativeLayout);
        mTitle = (TextView) getView().findViewById(R.id.titleTextView);
        mBackRe = (RelativeLayout) getView().findViewById(R.id.backButtonRe);
        mBackRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The adapter holds this same list instance, so the clear-and-copy in setData shows after
        // notifyDataSetChanged.
        adapter.setListTest(list);
        setListAdapter(adapter);
        ((SwipeMenuListView) getListView()).setMenuCreator(creator);
    }

    /**
     * 滑动删除事件
     */
    private void click() {
        ((SwipeMenuListView) getListView()).setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        boolean cityFlag;
                        // Only City rows go to the confirmation path, and every other row type is
                        // passed to deleteOther.
                        if (list.get(position) instanceof City) {
                            cityFlag = true;
                        } else {
                            cityFlag = false;
                        }
                        DeleteData(position, cityFlag);
                        break;
                }
            }
        });
    }

    /**
     * Sets data.
     *
     * @param data  the data
     * @param id    the id
     * @param title the title
     * @param flag  the flag
     */
    public void setData(ArrayList<Object> data, String id, String title, String flag) {
        mflag = flag;
        mTitleData = title;
        // mTitle is assigned in init, so calling setData before onViewCreated would fail on a null
        // view.
        mTitle.setText(mTitleData);
        // The caller's items are copied into the fragment's own list, which the adapter already
        // holds.
        list.clear();
        for (int i = 0; i < data.size(); i++) {
            list.add(data.get(i));
        }
        // mId is the storage key that DeleteData and the dialog use when mflag is "0".
        mId = id;
        adapter.setListTest(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Delete data.
     *
     * @param i    the position
     * @param flag whether the item is a city
     */
    private void DeleteData(int i, boolean flag) {
        TripLineData data = null;
        if (mflag.equals("0")) {
            try {
                // String.valueOf turns a null read into the text "null", which Gson parses to a
                // null object, so the null check below then skips the delete.
                String json = String.valueOf(mDataManager.readObject(mId));
                data = gson.fromJson(json, TripLineData.class);
            } catch (IOException e) {
                // Read failures are only printed, so data stays null and nothing is removed.
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            data = mDataManager.getTripLineData();
        }

        if (data != null) {
            // A city delete saves inside the dialog's confirm handler, so nothing is written until
            // the user confirms; the save below covers only non-city deletes.
            if (flag) {
                deleteCity(data, i);
            } else {
                deleteOther(data, i);
                // Only the stored copy under mId is written back here; the other source is not
                // saved on this path.
                if (mflag.equals("0")) {
                    try {
                        mDataManager.writeObject(mId, gson.toJson(data));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Delete city.
     *
     * @param data the data
     * @param i    the position
     */
    private void deleteCity(TripLineData data, int i) {

        dialog(data, i);

    }

    /**
     * Delete other.
     *
     * @param data the data
     * @param i    the position
     */
    private void deleteOther(TripLineData data, int i) {
        // Every day trip is searched, and entries are matched to the selected row by name rather
        // than by identity. With flag "0", hotels, scenic spots and restaurants are handled; with
        // flag "1", only scenic spots are handled; with any other flag nothing is removed, but the
        // rows are still rebuilt.
        List<Day_trip> list_city = data.getDay_trips();
        for (int c = 0; c < list_city.size(); c++) {
            if (mflag.equals("0")) {
                if (list.get(i) instanceof HotelData) {
                    HotelData h = (HotelData) list.get(i);
                    for (int hotelIndex = 0; hotelIndex < list_city.get(c).getHotelListData().size(); hotelIndex++) {
                        if (list_city.get(c).getHotelListData().get(hotelIndex).getName().equals(h.getName())) {
                            list_city.get(c).getHotelListData().remove(hotelIndex);
                        }
                    }
                } else if (list.get(i) instanceof Scenic_port) {
                    Scenic_port s = (Scenic_port) list.get(i);
                    // The size check keeps get(0) from throwing when a day has no scenic spot
                    // groups; with flag "0" only that first group is searched.
                    if (list_city.get(c).getScenic_ports().size() != 0) {
                        for (int portIndex = 0; portIndex < list_city.get(c).getScenic_ports().get(0).size(); portIndex++) {
                            if (list_city.get(c).getScenic_ports().get(0).get(portIndex).getScenic_port_cn_name().equals(s.getScenic_port_cn_name())) {
                                list_city.get(c).getScenic_ports().get(0).remove(portIndex);
                            }
                        }
                    }

                } else if (list.get(i) instanceof Restaurant) {
                    Restaurant r = (Restaurant) list.get(i);

                    for (int f = 0; f < list_city.get(c).getFoodListData().size(); f++) {
                        if (list_city.get(c).getFoodListData().get(f).getName().equals(r.getName())) {
                            list_city.get(c).getFoodListData().remove(f);
                        }
                    }

                }
            } else {
                if (mflag.equals("1")) {

                    if (list.get(i) instanceof Scenic_port) {
                        Scenic_port s = (Scenic_port) list.get(i);
                        if (list_city.get(c).getScenic_ports().size() != 0) {
                            // With flag "1", every scenic spot group of the day is searched, not
                            // just the first.
                            for (int groupIndex = 0; groupIndex < list_city.get(c).getScenic_ports().size(); groupIndex++) {
                                for (int portIndex = 0; portIndex < list_city.get(c).getScenic_ports().get(groupIndex).size(); portIndex++) {
                                    if (list_city.get(c).getScenic_ports().get(groupIndex).get(portIndex).getScenic_port_cn_name().equals(s.getScenic_port_cn_name())) {
                                        list_city.get(c).getScenic_ports().get(groupIndex).remove(portIndex);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The rows are rebuilt from the modified data by the hosting JournerLineActivity rather
        // than removed one by one, so the adapter must be handed the new list instance.
        list = ((JournerLineActivity) getActivity()).getList(data);
        adapter.setListTest(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除提示框
     *
     * @param data the data
     * @param i    the position
     */
    protected void dialog(final TripLineData data, final int i) {
        // data and i are captured as final so the confirm handler can act on them after this
        // method has returned.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("会删除整个城市");

        builder.setTitle("是否要删除城市下所有的列表");

        builder.setPositiveButton("确认",

                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,

                                        int which) {
                        List<Day_trip> day_trips = data.getDay_trips();
                        City city = (City) list.get(i);
                        for (int c = 0; c < day_trips.size(); c++) {
                            // Every day trip whose city code matches the selected City is removed.
                            // The c-- re-checks the slot the next trip moved into: removing index
                            // 2 of 5 moves the old index 3 to index 2, and that index is tested
                            // next.
                            if (day_trips.get(c).getCity_code().equals(city.getCode())) {
                                day_trips.remove(c);
                                c--;
                            }
                        }
                        // Flag "0" saves the data as JSON under mId; any other flag hands the data
                        // back to DataManager's in-memory copy.
                        if (mflag.equals("0")) {
                            try {
                                mDataManager.writeObject(mId, gson.toJson(data));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mDataManager.setTripLineData(data);
                        }
                        dialog.dismiss();
                        Util.debug("Detail", "city size" + data.getDay_trips().size());
                        // After a city removal, the whole list is rebuilt from the changed day
                        // trips in the same way deleteOther does it.
                        list = ((JournerLineActivity) getActivity()).getList(data);
                        adapter.setListTest(list);
                        adapter.notifyDataSetChanged();
                    }

                });

        // Cancelling only closes the dialog, so the TripLineData and the rows stay unchanged.
        builder.setNegativeButton("取消",

                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }

                });

        builder.create().show();


    }


    /**
     * Dp 2 px int.
     *
     * @param dp the dp
     * @return the int
     */
    private int dp2px(int dp) {
        // applyDimension multiplies by the screen density, and the cast truncates: 56dp at density
        // 1.5 is 84.0, which gives 84 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
