// Stand-in for the JPush client's TagAliasCallback (result of setting an alias or tags; code 0 is
// success). Written for this project from its callers (utils/MsgJPushHandler).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
