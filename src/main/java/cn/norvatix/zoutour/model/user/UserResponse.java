package cn.norvatix.zoutour.model.user;

/**
 * Answer of sign_up, sign_in, wechat_sign_in and update_user_info. status 0 is success; data
 * carries the token and id of the signed-in user.
 */
public class UserResponse {

    private Integer status = -1;
    private String notice;
    private UserData data;

    public Integer getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public UserData getData() {
        return data;
    }

    public static class UserData {
        private String access_token;
        private String user_id;

        public String getAccess_token() {
            return access_token;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
