package cn.norvatix.zoutour;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
    public final static boolean LOG_DEBUG = false;
    public final static String APPLICATION_ID = "cn.norvatix.zoutour";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "_360";
    public final static int VERSION_CODE = 5;
    public final static String VERSION_NAME = "2.1";
}
