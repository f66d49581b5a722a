/*
 * Shows recommended journey lines in a JazzyListView backed by RecommendAdapter. onCreate binds
 * the adapter to an empty mJourneyLine list, and each onResume refills that list from the
 * DataManager singleton and tells the adapter to redraw, so the list reflects the manager's data
 * every time the screen returns to the foreground.
 */
package cn.norvatix.zoutour.activity;

import android.content.Context;
import android.os.Bundle;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.adapter.RecommendAdapter;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.trip.RecommendJourneyLinesResponse;

import com.twotoasters.jazzylistview.JazzyListView;

import java.util.ArrayList;
import java.util.List;

public class  RecommendActivity extends BaseActivity{

	private Context mContext;
	private JazzyListView list = null;
	private RecommendAdapter reAdapter = null;
	private List<RecommendJourneyLinesResponse.JourneyLine> mJourneyLine = null;
	private DataManager mDataManager;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recommend);
        mContext = this;
        mJourneyLine = new ArrayList<RecommendJourneyLinesResponse.JourneyLine>();
        list = (JazzyListView) findViewById(android.R.id.list);
        list.setTransitionEffect(7);
        reAdapter = new RecommendAdapter(this);
        // The list is still empty here; its content is filled in by onResume, which runs after
        // onCreate.
        reAdapter.setList((ArrayList) mJourneyLine);
        list.setAdapter(reAdapter);
        mDataManager=DataManager.getInstance(mContext);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first stops repeated resumes from duplicating entries; the manager's list is
		// fetched again on every iteration of the loop.
		mJourneyLine.clear();
	    for(int i=0;i<mDataManager.getJourneyLineList().size();i++){
	    	mJourneyLine.add(mDataManager.getJourneyLineList().get(i));
	    }
	    reAdapter.setList((ArrayList) mJourneyLine);
	    // Handing over the list and notifying makes the adapter redraw with the refreshed entries.
	    reAdapter.notifyDataSetChanged();
	}
	
}
