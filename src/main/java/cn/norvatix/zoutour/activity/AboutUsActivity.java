/*
 * Shows the about screen, with the build's version name in its text view; the back button closes
 * it.
 */
package cn.norvatix.zoutour.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.norvatix.zoutour.BuildConfig;
import cn.norvatix.zoutour.R;

/**
 * The app's name and version.
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		((TextView) findViewById(R.id.txt_version)).setText(BuildConfig.VERSION_NAME);
	}

	/**
	 * Finishing returns the user to the previous screen.
	 */
	public void onBnClkBack(View view) {
		finish();
	}
}
