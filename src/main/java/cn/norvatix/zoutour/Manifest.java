/*
 * Holds one custom permission name, scoped under the application id.
 */
package cn.norvatix.zoutour;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.norvatix.zoutour.permission.JPUSH_MESSAGE";
    }
}
