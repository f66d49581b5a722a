/*
 * Dialog fragment base that gets its content view from the subclass's initView and stores it in
 * mContentView, where subclasses read it once onCreateView has run.
 */
package cn.norvatix.zoutour.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AlertDialogBtnFragment extends DialogFragment{
	protected View mContentView = null ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = initView(inflater, container);
		return mContentView;
	}
	
	protected abstract View initView(LayoutInflater inflater, ViewGroup container);

}
