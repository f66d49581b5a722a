/*
 * Logging stub whose d methods accept a message and arguments, then discard them.
 */
package cn.norvatix.zoutour.date;

final class Logr {

    public static void d(String message) {
    }

    public static void d(String message , Object... args) {
    }
}
