package cn.norvatix.zoutour.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import cn.norvatix.zoutour.R;

public class SearchDialog {

	Context context;
	AlertDialog ad;
	RelativeLayout ok_button = null;
	/**
	 * True while no dialog from this object is open. show() does nothing until the dialog is closed,
	 * by the OK button, the back key or a touch outside.
	 */
	boolean closed = true;

	public SearchDialog(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				closed = true;
			}
		});
	}

	/**
	 * Returns null until show() has run once.
	 */
	public RelativeLayout getOkButton (){
		return ok_button;
	}

	public void show(){
		if(closed == true){
			closed = false;
			ad.show();
			Window window = ad.getWindow();
			// The layout replaces the dialog's content only after show() has been called.
			window.setContentView(R.layout.layout_dialog_view);
			ok_button = (RelativeLayout) window.findViewById(R.id.okbtn);
			ok_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					closed = true;
				}
			});
		}
	}

	public void dismiss(){
		ad.dismiss();
	}
}
