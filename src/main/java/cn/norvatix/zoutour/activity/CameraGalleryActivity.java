package cn.norvatix.zoutour.activity;

import android.app.Activity;

/**
 * The review screen's camera button opens this plain screen; taking pictures is not part of it.
 */
public class CameraGalleryActivity extends Activity {
}
