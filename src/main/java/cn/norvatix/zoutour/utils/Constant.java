/*
 * Gathers the name of the SharedPreferences file for the signed-in account and the keys under
 * which its token, ids, profile and address are stored.
 */
package cn.norvatix.zoutour.utils;

/**
 * Names used by the app.
 */
public class Constant {

    /**
     * The preferences file of the signed-in account and its keys.
     */
    public static class userSharedPreferences {
        /**
         * Each key below is looked up inside this file, so renaming the file or a key leaves
         * values saved under the old name unread.
         */
        public static final String OUTH_PREFS_NAME = "outh_prefs";
        public static final String USER_TYPE = "user_type";
        public static final String USER_TOKEN_ID = "user_token_id";
        public static final String USER_USER_ID = "user_user_id";
        public static final String USER_EMAIL = "user_email";
        public static final String USER_SCREEN_NAME = "user_screen_name";
        public static final String USER_OPEN_ID = "user_open_id";
        public static final String USER_UNION_ID = "user_union_id";
        public static final String USER_GENDER = "user_gender";
        public static final String USER_PROFILE_IMAGE_URL = "user_profile_image_url";
        public static final String USER_ADDRESS = "user_address";
    }
}
