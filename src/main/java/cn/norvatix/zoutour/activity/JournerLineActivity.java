/*
 * Hosts a journey-line list fragment and, each time it resumes, asks TripManager for the
 * recommended journey line detail of the "ID" passed in the intent. It listens for the answer only
 * while in the foreground, registering in onResume and unregistering in onPause. A progress dialog
 * covers the request, and the callback closes it. getList turns a TripLineData into one flat list:
 * for each day, a City entry followed by that day's items. The kind of items depends on flag.
 */
package cn.norvatix.zoutour.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.DisplayMetrics;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.fragment.JournerLinelFragmentList;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.TripManager;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.trip.Journer_line_info;
import cn.norvatix.zoutour.model.trip.RecommendJourneyLineResponseV2;

import java.util.ArrayList;
import java.util.List;

public class JournerLineActivity extends BaseActivity implements TripManager.IGetRecommendJourneyLineDetailListener {

    /**
     * Both managers are singletons fetched in onCreate and used for the rest of the activity's
     * life.
     */
    private DataManager mDataManager;
    private TripManager mTripManager;

    // 屏幕宽度
    private int screenWith;
    // 屏幕高度
    private int screenHeight;

    private JournerLinelFragmentList mFirstFragment = null;

    private Journer_line_info.TripLineData mtriplineData = new Journer_line_info.TripLineData();
    private ArrayList<Object> list = new ArrayList<>();

    private String flag;
    private String mTitle = null;
    private String mId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list fragment is made anew below, with this activity (it has no empty
        // constructor to be restored with), so no saved fragment is handed on when recreated.
        super.onCreate(null);

        setContentView(R.layout.layout_all);
        // mContext is inherited from BaseActivity and points at this activity.
        mContext = JournerLineActivity.this;


        // 获取管理器的实例
        mDataManager = DataManager.getInstance(JournerLineActivity.this);
        mTripManager = TripManager.getInstance(JournerLineActivity.this);

        // 获取屏幕分辨率
        DisplayMetrics metric = new DisplayMetrics();
        // Pixel sizes of the default display, read once when the activity is created.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWith = metric.widthPixels; // 屏幕宽度（像素）
        screenHeight = metric.heightPixels; // 屏幕高度（像素）


        // The fragment receives the activity through its constructor and is added to the
        // fragment_place container.
        mFirstFragment = new JournerLinelFragmentList(this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.add(R.id.fragment_place, mFirstFragment);
        fragmentTransaction.commit();



    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so callbacks arrive only while the screen is
        // in front, and returning to it does not register the listener twice.
        mTripManager.unregisterGetRecommendJourneyLineDetailListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTripManager.registerGetRecommendJourneyLineDetailListener(this);
        // Read on every resume, so the detail is requested again each time the user comes back.
        // Integer.parseInt throws NumberFormatException if "ID" is missing or not a number.
        String id = getIntent().getStringExtra("ID");
        mTitle = getIntent().getStringExtra("TITLE");

        // Fixed to "1" before the request, so getList would build the scenic-only list.
        flag = "1";
        // Closed in getRecommendJourneyLineDetailChanged when the answer arrives.
        showProcessDialog("all");
        mTripManager.getRecommendJourneyLineDetail(Integer.parseInt(id));
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    /**
     * flag must be set before this runs: it is null until onResume, and flag.equals would then
     * throw. With "0", each day adds all hotels, then only the first scenic group, then all foods.
     * With "1", each day adds every scenic group in order. For example, a day whose scenic_ports
     * are [[a, b], [c]] gives City, a, b, c. With any other flag, only the City entries are added.
     * Null days are skipped.
     */
    public ArrayList<Object> getList(Journer_line_info.TripLineData tripLineData) {
        List<Journer_line_info.Day_trip> days = tripLineData.getDay_trips();
        ArrayList<Object> entries = new ArrayList<Object>();
        entries.clear();

        for (int i = 0; i < days.size(); i++) {
            if (days.get(i) != null) {
                // The City is built from the day's own city and country fields, so each day gets
                // its own header entry, even when a city repeats.
                City city = new City();
                city.setCode(days.get(i).getCity_code());
                city.setChinese_name(days.get(i).getCity_name());
                city.setCountry_code(days.get(i).getCountry_code());
                city.setCountry_name(days.get(i).getCountry_name());
                entries.add(city);
                if (flag.equals("0")) {
                    for (int j = 0; j < days.get(i).getHotelListData().size(); j++) {
                        entries.add(days.get(i).getHotelListData().get(j));
                    }
                    // Checked first because get(0) would throw on an empty scenic list.
                    if (days.get(i).getScenic_ports().size() != 0) {
                        for (int s = 0; s < days.get(i).getScenic_ports().get(0).size(); s++) {
                            entries.add(days.get(i).getScenic_ports().get(0).get(s));
                        }
                    }
                    for (int f = 0; f < days.get(i).getFoodListData().size(); f++) {
                        entries.add(days.get(i).getFoodListData().get(f));
                    }
                } else if (flag.equals("1")) {
                    if (days.get(i).getScenic_ports().size() != 0) {
                        for (int d = 0; d < days.get(i).getScenic_ports().size(); d++) {
                            for (int s = 0; s < days.get(i).getScenic_ports().get(d).size(); s++) {
                                entries.add(days.get(i).getScenic_ports().get(d).get(s));
                            }
                        }
                    }
                }
            }
        }
        return entries;
    }

    @Override
    public void getRecommendJourneyLineDetailChanged(RecommendJourneyLineResponseV2 data) {
        // The dialog is stopped whatever status comes back.
        stopProcessDialog();
        if (data.getStatus() == 0) {

        }
    }
}
