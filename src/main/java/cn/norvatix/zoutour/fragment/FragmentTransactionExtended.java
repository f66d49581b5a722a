package cn.norvatix.zoutour.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;

import cn.norvatix.zoutour.R;

/**
 * Adds a second fragment over a first one in a container with a transition animation.
 */
public class FragmentTransactionExtended {
	/**
	 * The second fragment slides up over the first and goes on the back stack, so Back slides it
	 * down again.
	 */
	public static final int SLIDING = 11;

	private FragmentTransaction mFragmentTransaction;
	private Fragment mSecondFragment;
	private int mContainerID;

	public FragmentTransactionExtended(Context context, FragmentTransaction fragmentTransaction, Fragment firstFragment, Fragment secondFragment, int containerID) {
		mFragmentTransaction = fragmentTransaction;
		mSecondFragment = secondFragment;
		mContainerID = containerID;
	}

	public void addTransition(int transitionType) {
		if (transitionType == SLIDING) {
			mFragmentTransaction.setCustomAnimations(R.anim.slide_fragment_in, 0, 0, R.anim.slide_fragment_out);
			mFragmentTransaction.add(mContainerID, mSecondFragment);
			mFragmentTransaction.addToBackStack(null);
		}
	}

	public void commit() {
		mFragmentTransaction.commit();
	}
}
