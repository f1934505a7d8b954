/*
 * Holds the custom permission name used for JPush messages in this package.
 */
package cn.com.hy.gty;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.com.hy.gty.permission.JPUSH_MESSAGE";
    }
}
