/*
 * Hosts a TripPlanFriendsFragmentList and answers its two buttons. The OK button opens
 * SocialFriendActivity for a result, and the back button, like the system back key, finishes with
 * result code 1.
 */
package cn.norvatix.zoutour.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import cn.norvatix.zoutour.R;
import cn.norvatix.zoutour.fragment.TripPlanFriendsFragmentList;
import cn.norvatix.zoutour.model.user.UserManager;

public class TripPlanFriendsActivity extends BaseActivity implements TripPlanFriendsFragmentList.OnButtonClickListener {
    private static final String TAG = "TripPlanFriendsActivity";

    private TripPlanFriendsFragmentList mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_all);

        mContext = this;

        // mUserManager is inherited from BaseActivity and is filled here, before the fragment is
        // added.
        mUserManager = UserManager.getInstance(mContext);

        mFragment = TripPlanFriendsFragmentList.newInstance(TAG);
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.fragment_place, mFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onOkBtnClick() {
        Intent intent = new Intent(mContext, SocialFriendActivity.class);
        // The "class" extra carries SocialFriendActivity's own class name. Request code 1 is used.
        intent.putExtra("class", SocialFriendActivity.class.getName());
        startActivityForResult(intent, 1);
    }

    private void goBack() {
        // Result code 1 with no data Intent. That result goes to whichever activity started this
        // one for a result.
        setResult(1,null);
        finish();
    }

    @Override
    public void onBackBtnClick() {
        goBack();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, since a result set after finish()
        // no longer reaches the caller.
        goBack();
        super.onBackPressed();
    }
}
