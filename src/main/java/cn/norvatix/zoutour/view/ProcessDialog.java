package cn.norvatix.zoutour.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import cn.norvatix.zoutour.R;

/**
 * Waiting dialog that shows itself when built; its image view holds the frames of a loading
 * animation.
 */
public class ProcessDialog extends Dialog {
    private ImageView mImageView;

    public ProcessDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_process_dialog);
        mImageView = (ImageView) findViewById(R.id.img_icon);
        show();
    }

    public ImageView getImageView() {
        return mImageView;
    }
}
