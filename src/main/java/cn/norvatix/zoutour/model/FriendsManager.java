package cn.norvatix.zoutour.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import cn.norvatix.zoutour.model.friends.FriendsFromContacts;
import cn.norvatix.zoutour.model.friends.FriendsItem;
import cn.norvatix.zoutour.model.friends.FriendsResponse;
import cn.norvatix.zoutour.model.trip.JourneyPlan;
import cn.norvatix.zoutour.model.user.UserManager;
import cn.norvatix.zoutour.utils.Util;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Singleton for the user's friends: loads them, edits the members of a trip and checks the phone's
 * contacts against the server. Friend lists reach the listeners on the main thread.
 */
public class FriendsManager {

    private static final String TAG = Util.generateTAG(FriendsManager.class);

    private static FriendsManager instance = null;

    private Context mContext;
    private ApiManager mApiManagerV2;
    private ArrayList<IFriendsUpdateListerner> mFriendsUpdateListeners;

    private FriendsManager(Context context) {
        mContext = context;
        mApiManagerV2 = new ApiManager("2");
        mFriendsUpdateListeners = new ArrayList<>();
    }

    public static FriendsManager getInstance(Context context) {
        if (instance == null) {
            instance = new FriendsManager(context);
        }
        return instance;
    }

    /**
     * Moves the trip's owner to the front of its members, keeping the others in order.
     */
    public static void sortUsers(JourneyPlan plan) {
        ArrayList<FriendsItem> users = plan.getUsers();
        if (users == null) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            if (String.valueOf(plan.getUser_id()).equals(users.get(i).getId())) {
                users.add(0, users.remove(i));
                break;
            }
        }
    }

    /**
     * type 1 asks for the WeChat friends, type 0 for the friends that can join a trip. A response
     * without data reaches no listener.
     */
    public void getFriends(String token, int type) {
        mApiManagerV2.getFriends(token, type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FriendsResponse>() {
                    @Override
                    public void call(FriendsResponse friendsResponse) {
                        if (friendsResponse.getData() != null) {
                            friendsUpdateChanged(friendsResponse.getData());
                        }
                    }
                }, Util.logFailure(TAG, "getFriends"));
    }

    /**
     * editType 0 adds the users to the trip, 1 removes them; the answer is not read.
     */
    public void editJourneyUsers(String token, int journeyId, int editType, String userIds) {
        mApiManagerV2.editJourneyUsers(token, journeyId, editType, userIds)
                .subscribeOn(Schedulers.newThread())
                .subscribe();
    }

    /**
     * Sends the phone numbers of the contacts to the server, which tells which of them use the app.
     */
    public void readContactList() {
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return;
        }
        StringBuilder numbers = new StringBuilder();
        while (cursor.moveToNext()) {
            if (numbers.length() > 0) {
                numbers.append(",");
            }
            numbers.append(cursor.getString(0));
        }
        cursor.close();
        if (numbers.length() == 0) {
            return;
        }
        String token = UserManager.getInstance(mContext).getmCurrentUser().getmToken();
        mApiManagerV2.checkFriendsByContacts(token, numbers.toString())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<FriendsFromContacts>() {
                    @Override
                    public void call(FriendsFromContacts friendsFromContacts) {
                        Util.debug(TAG, "friends from contacts: status " + friendsFromContacts.getStatus());
                    }
                });
    }

    private void friendsUpdateChanged(ArrayList<FriendsItem> friends) {
        for (IFriendsUpdateListerner listener : mFriendsUpdateListeners) {
            listener.friendsUpdateChanged(friends);
        }
    }

    public void registerFriendsUpdateListener(IFriendsUpdateListerner listener) {
        synchronized (mFriendsUpdateListeners) {
            if (!mFriendsUpdateListeners.contains(listener)) {
                mFriendsUpdateListeners.add(listener);
            }
        }
    }

    public void unregisterFriendsUpdateListener(IFriendsUpdateListerner listener) {
        synchronized (mFriendsUpdateListeners) {
            mFriendsUpdateListeners.remove(listener);
        }
    }

    public interface IFriendsUpdateListerner {
        void friendsUpdateChanged(ArrayList<FriendsItem> friendsItems);
    }
}
