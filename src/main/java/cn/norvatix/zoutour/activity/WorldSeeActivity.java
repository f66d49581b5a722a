/*
 * Shows a list of recommended cities inside a screen with a side navigation drawer. On every
 * resume it registers itself with CityManager as the recommend-city listener, empties its list,
 * shows a progress dialog and asks the manager to refresh. The result arrives in
 * recommendCityListChanged, which copies the cities into mCityList, hands that list to the
 * adapter, notifies it and closes the dialog. onPause unregisters the listener, so callbacks only
 * arrive while the screen is in the foreground. The left button toggles the drawer, and the search
 * area opens SearchActivity with the extra "flag" set to "worldsee".
 */
package cn.norvatix.zoutour.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.adapter.WorldSeeAdapter;
import cn.norvatix.zoutour.model.CityManager;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class WorldSeeActivity  extends BaseActivity implements CityManager.IRecommendCityListener{

	private DataManager mDataManager;
	private CityManager mCityManager;
	private RelativeLayout mSearchRe;
	private ListView list = null;
	private WorldSeeAdapter reAdapter = null;
	/**
	 * Created as an ArrayList in onCreate, which the casts to ArrayList at the two setList calls
	 * rely on.
	 */
	private List<City> mCityList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.worldsee);
		mContext = this;
		mCityList = new ArrayList<City>();
		mSearchRe = (RelativeLayout) this.findViewById(R.id.searchBtnRe);
		list = (ListView) this.findViewById(android.R.id.list);
		reAdapter = new WorldSeeAdapter(this);
		reAdapter.setList((ArrayList<City>) mCityList);
		mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
		list.setAdapter(reAdapter);
		mDataManager = DataManager.getInstance(mContext);
		mCityManager = CityManager.getInstance(mContext);
		mNavDrawerRe = (RelativeLayout) this.findViewById(R.id.navdrawer);
		setDrawerLayout();
		leftDrawLayBtn = (RelativeLayout) this.findViewById(R.id.leftbtn);
		leftDrawLayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDrawerLayout.isDrawerOpen(mNavDrawerRe)) {
					mDrawerLayout.closeDrawer(mNavDrawerRe);
				} else
					mDrawerLayout.openDrawer(mNavDrawerRe);
			}
		});
		mSearchRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorldSeeActivity.this,
						SearchActivity.class);
				intent.putExtra("flag", "worldsee");
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers before the refresh is requested so that a result delivered during the refresh
		// reaches this activity; onPause undoes it.
		mCityManager.registerRecommendCityListener(this);
		Util.debug("world","cityListChanged");
		// The adapter is not notified here, so the old rows stay on screen until the new list
		// arrives.
		mCityList.clear();
		showProcessDialog("main");
		mCityManager.refreshRecommendCityList();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onPause() {
		mCityManager.unregisterRecommendCityListener(this);
		super.onPause();
	}
	@Override
	public void onBackPressed() {
		// back closes the activity only while the drawer is open, otherwise it opens the drawer
		if (mDrawerLayout.isDrawerOpen(mNavDrawerRe)) {
			((Activity) mContext).finish();
		} else
			mDrawerLayout.openDrawer(mNavDrawerRe);

	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Copies the entries instead of keeping the manager's list, so the adapter sees only this
	 * activity's own list; cityList must not be null because the loop dereferences it.
	 */
	@Override
	public void recommendCityListChanged(List<City> cityList) {
		mCityList.clear();
		for (City c : cityList) {
			mCityList.add(c);
		}
		reAdapter.setList((ArrayList<City>) mCityList);
		reAdapter.notifyDataSetChanged();
		// Closes the dialog that onResume opened before the refresh.
		stopProcessDialog();
	}
}
