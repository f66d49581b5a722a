/*
 * Lists the members of the currently chosen journey plan and, for the plan's owner, lets friends
 * be added or removed. onCreate takes the current user, the plan and the managers from singletons.
 * onActivityCreated fills the list from the plan's users and, for the owner only, asks
 * FriendsManager for friends; the answer arrives in friendsUpdateChanged while the listener is
 * registered between onResume and onPause. As owner, tapping a row toggles membership: adding
 * happens at once, removing needs a confirming dialog, and each change is sent through
 * editJourneyUsers and mirrored in the plan's user list. Non-owners get a greyed invite button and
 * rows that do nothing.
 */
package cn.norvatix.zoutour.fragment;

import android.app.ListFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.adapter.TripPlanFriendsAdapter;
import cn.norvatix.zoutour.model.DataManager;
import cn.norvatix.zoutour.model.FriendsManager;
import cn.norvatix.zoutour.model.friends.FriendsItem;
import cn.norvatix.zoutour.model.friends.FriendsItemWithFlag;
import cn.norvatix.zoutour.model.trip.JourneyPlan;
import cn.norvatix.zoutour.model.user.User;
import cn.norvatix.zoutour.model.user.UserManager;

import java.util.ArrayList;

public class TripPlanFriendsFragmentList extends ListFragment implements FriendsManager.IFriendsUpdateListerner
{	
	private static final String ARG_TITLE = "title";
    private static final String TAG = "TripPlanFriendsList";
	public interface OnButtonClickListener 
	{
		public void onOkBtnClick() ;
		public void onBackBtnClick() ;
	}
	
	private String mTitle = null;
	private Button mOkBtn = null ;
	private RelativeLayout mBackRe = null ;
	
	private TripPlanFriendsAdapter mAdapter = null ;
	
	private UserManager mUserManager = null ;
	private FriendsManager mFriendsManager = null ;
	private DataManager mDataManager = null ;
	private User mUser = null ;
	private JourneyPlan mJourneyPlan = null ;
	private AlertDialogTwobtnFragment mPromptDialog =  null ;
	
    /**
     * The title is stored in the arguments Bundle so that onCreate can read it back when the
     * framework re-creates the fragment.
     */
    public static TripPlanFriendsFragmentList newInstance(String strTitle) {
    	TripPlanFriendsFragmentList fragment = new TripPlanFriendsFragmentList();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, strTitle);
        fragment.setArguments(args);
        return fragment;
    }
    
    
    public TripPlanFriendsFragmentList() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mTitle = getArguments().getString(ARG_TITLE);
        }
		mDataManager = DataManager.getInstance(getActivity()) ;
		mUserManager = UserManager.getInstance(getActivity()) ;
		mUser = mUserManager.getmCurrentUser() ;
		mFriendsManager = FriendsManager.getInstance(getActivity()) ;
		
		// This is the plan picked on an earlier screen; every membership edit here both reads and
		// mutates its user list.
		mJourneyPlan = mDataManager.getmCurrentChoosedTrip() ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tripplanfriendsdetail, container, false) ;
		// Ownership compares the user's string id, parsed to int, with the plan's int owner id. A
		// non-owner gets a grey button with no click listener.
		mOkBtn  = (Button)view.findViewById(R.id.inviteWeixinBtn);
		
		// only the plan owner may invite friends
		if(Integer.parseInt(mUser.getmUserId()) == mJourneyPlan.getUser_id())
		{
			mOkBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((OnButtonClickListener)getActivity()).onOkBtnClick() ;
				}
			});
		}else
		{
			mOkBtn.setBackgroundResource(R.drawable.addfriendgray) ;
			mOkBtn.setTextColor(getActivity().getResources().getColor(R.color.comment_text_color)) ;
		}
		
		mBackRe = (RelativeLayout)view.findViewById(R.id.backButtonRe);
		mBackRe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((OnButtonClickListener)getActivity()).onBackBtnClick() ;
			}
		});
		
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mAdapter = new TripPlanFriendsAdapter(getActivity());
		setListAdapter(mAdapter) ;
		// Only the owner requests friends; their unselected rows are merged in later by
		// friendsUpdateChanged.
		if(Integer.parseInt(mUser.getmUserId()) == mJourneyPlan.getUser_id())
			mFriendsManager.getFriends(mUser.getmToken(),0) ;
		// Multiple-choice mode lets several rows be marked. Selection is actually shown by each
		// row's img_selected icon.
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE) ;
		
		if(mJourneyPlan != null)
		{
			ArrayList<FriendsItem> users = mJourneyPlan.getUsers();
			// Plan members are flagged 1. For example, users [B, A(owner), C] become [A, B, C].
			int owner = mJourneyPlan.getUser_id() ;
			if(users != null)
			{
				ArrayList<FriendsItemWithFlag> usersWithFlags = new ArrayList<FriendsItemWithFlag>() ;
				for(FriendsItem u: users)
				{
					FriendsItemWithFlag f = new FriendsItemWithFlag() ;
					f.setFlag(1) ;
					f.setItem(u) ;
					// the plan owner is listed first
					if(Integer.parseInt(u.getId()) == owner)
						usersWithFlags.add(0,f) ;
					else
						usersWithFlags.add(f) ;
					
				}
				setData(usersWithFlags);
			}else
			{
				Log.d(TAG,"users == null") ;
			}
			
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		mFriendsManager.registerFriendsUpdateListener(this) ;
	}
	@Override
	public void onPause() {
		super.onPause();
		mFriendsManager.unregisterFriendsUpdateListener(this) ;
	}
	
	 /**
	  * VISIBLE adds the friend (edit code 0, flag 1, appended to the plan's users). INVISIBLE
	  * removes them (edit code 1, flag 0). Any other value changes nothing.
	  */
	 private void setListItemStatus(View v,int visable,FriendsItemWithFlag friendsItem)
	 {
		 ImageView imgSelected = (ImageView) v.findViewById(R.id.img_selected);
		 ImageView imgAdd = (ImageView)v.findViewById(R.id.img_add) ;
		 TextView nameText = (TextView)v.findViewById(R.id.text1) ;
		 if(visable == View.VISIBLE)
		 {
			 imgSelected.setVisibility(View.VISIBLE);
			 imgAdd.setVisibility(View.GONE) ;
			 nameText.setTextColor(v.getResources().getColor(R.color.purple)) ;
			 mFriendsManager.editJourneyUsers(mUser.getmToken(), mJourneyPlan.getId(), 0, friendsItem.getItem().getId()) ;
			 friendsItem.setFlag(1) ;
			 mJourneyPlan.getUsers().add(friendsItem.getItem()) ;
			 
		 }else if(visable == View.INVISIBLE)
		 {
			 imgSelected.setVisibility(View.GONE);
			 imgAdd.setVisibility(View.VISIBLE) ;
			 nameText.setTextColor(v.getResources().getColor(R.color.text_color_black)) ;
			 mFriendsManager.editJourneyUsers(mUser.getmToken(), mJourneyPlan.getId(), 1, friendsItem.getItem().getId()) ;
			 friendsItem.setFlag(0) ;
			 // List.remove drops the first element equal to the item, so this depends on
			 // FriendsItem equality.
			 mJourneyPlan.getUsers().remove(friendsItem.getItem()) ;
		 }
	 }
	
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) { 
       	super.onListItemClick(l, v, position,id);
       if(Integer.parseInt(mUser.getmUserId()) == mJourneyPlan.getUser_id())
       {
    	   // The row's current state is read from its selected icon, not from the item's flag.
    	   final FriendsItemWithFlag friendsItem = (FriendsItemWithFlag)getListAdapter().getItem(position) ;
    	   final View view = v;
    	   ImageView imgSelected = (ImageView) v.findViewById(R.id.img_selected);
    	   if(imgSelected.getVisibility() == View.VISIBLE )	
    	   {
    		   // The signed-in user's own row, matched by string id, can be neither removed nor
    		   // re-added.
    		   if(!mUser.getmUserId().equals(friendsItem.getItem().getId()))
   				{
   					// Removal waits for the two-button confirmation; only the OK listener performs
   					// it. The captured final view lets the callback update the tapped row.
   					mPromptDialog = AlertDialogTwobtnFragment.newInstance("移除好友", "是否将好友从该行程移除","确定","放弃");
   					mPromptDialog.setOkButtonListener(new View.OnClickListener() {
   						
   						@Override
   						public void onClick(View v) {
   							mPromptDialog.dismiss();
   							setListItemStatus(view,View.INVISIBLE,friendsItem);
   						}
   					});
   					mPromptDialog.show(getActivity().getFragmentManager(), "UpdateHelper");
   				}
    	   }else
    	   {
    		   if(!mUser.getmUserId().equals(friendsItem.getItem().getId()))
    		   setListItemStatus(view,View.VISIBLE,friendsItem);
    	   }
       }
    }
    
    @Override
	public void friendsUpdateChanged(ArrayList<FriendsItem> friendsItems) {
		if(mJourneyPlan != null)
		{
			ArrayList<FriendsItem> users = mJourneyPlan.getUsers();
			if(users != null)
			{
				ArrayList<FriendsItemWithFlag> usersWithFlags = new ArrayList<FriendsItemWithFlag>() ;
				int owner = mJourneyPlan.getUser_id() ;
				for(FriendsItem u: users)
				{
					FriendsItemWithFlag f = new FriendsItemWithFlag() ;
					f.setFlag(1) ;
					f.setItem(u) ;
					if(Integer.parseInt(u.getId()) == owner)
						usersWithFlags.add(0,f) ;
					else
						usersWithFlags.add(f) ;
					
				}
				// friends not yet in the plan are appended unselected
				for(FriendsItem u: friendsItems)
				{
					if(!users.contains(u))
					{
						FriendsItemWithFlag f = new FriendsItemWithFlag() ;
						f.setFlag(0) ;
						f.setItem(u) ;
						usersWithFlags.add(f) ;
					}
				}
				setData(usersWithFlags);
			}
		}
	}
    
	public void setData(ArrayList<FriendsItemWithFlag> data) 
    {
		// The items are copied into an Object list for the adapter. If called before
		// onActivityCreated creates the adapter, the data is dropped.
		ArrayList<Object> list = new ArrayList<Object>() ;
		for(FriendsItemWithFlag l: data)
			list.add(l) ;
		if(mAdapter != null)
			mAdapter.setList(list);
    }
}
