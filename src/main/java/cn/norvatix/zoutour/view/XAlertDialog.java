/*
 * Shows a custom-layout alert dialog with an optional icon, a title and a message. The setters
 * only store values. show closes any dialog it opened before and builds a new one from the stored
 * values, and dismiss closes it.
 */
package cn.norvatix.zoutour.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvatix.zoutour.R;

public class XAlertDialog {

	Context context;
	AlertDialog ad;
	private int iconId=0;
	private String title="";
	private String message="";


	public XAlertDialog(Context context) {
		this.context = context;
	}

	public void setTitle(String title)
	{
		this.title=title;
	}
	public void setMessage(String message)
	{
		this.message=message;
	}
	public void setIcon(int iconId)
	{
		this.iconId=iconId;
	}

	public void show(){
		if(ad!=null) {
			ad.dismiss();
			ad=null;
		}

		ad = new AlertDialog.Builder(context).create();

			// show is called before setContentView because the AlertDialog sets up its own content
			// when first shown, which would replace a view set earlier.
			ad.show();
		    ad.getWindow().setContentView(R.layout.view_alert_dialog);
			Window window = ad.getWindow();

			ImageView img_icon=(ImageView)window.findViewById(R.id.img_icon);
			TextView txt_title=(TextView)window.findViewById(R.id.txt_dialog_title);
			TextView txt_message=(TextView)window.findViewById(R.id.txt_dialog_message);

			// An id of 0 keeps whatever image the layout gives img_icon.
			if(iconId!=0)
			  img_icon.setImageResource(iconId);
		    txt_title.setText(title);
			txt_message.setText(message);
	}

	public void dismiss(){
		if(ad!=null)
		{
			ad.dismiss();
			ad=null;
		}
	}
}
