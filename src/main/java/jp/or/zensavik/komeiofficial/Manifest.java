/*
 * Holds the custom permission names for cloud-to-device messaging and map receiving as string
 * constants under Manifest.permission.
 */
package jp.or.zensavik.komeiofficial;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "jp.or.zensavik.komeiofficial.permission.C2D_MESSAGE";
        public static final java.lang.String MAPS_RECEIVE = "jp.or.zensavik.komeiofficial.permission.MAPS_RECEIVE";
    }
}
