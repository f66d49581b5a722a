package cn.norvatix.zoutour.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Fixed settings shared by the app.
 */
public class Config {

    /**
     * Base URL of the scenic photo service (ApiManager type "1").
     */
    public static final String PANORAMIOURL = "http://api.travel.example/v1/th_api";

    /**
     * Hosts of the image proxy that serves the route map thumbnails.
     */
    public static final String[] PROXYHOSTS = {"api.travel.example"};

    /**
     * Square images, decoded as RGB_565 at an integer fraction of full size and cached on disk.
     */
    public static DisplayImageOptions getDisplayImageOptionsNoRound() {
        return new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }
}
