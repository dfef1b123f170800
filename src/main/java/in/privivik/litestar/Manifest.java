/*
 * Holds the app's custom C2D messaging permission name as a constant, so code can refer to it
 * without repeating the string.
 */
package in.privivik.litestar;

/**
 * Wrapper class for {@code AndroidManifest.xml} permission constants.
 *
 */
public final class Manifest
{
    public static final class permission
    {
        /**
         * C2D messaging permission of the application
         * <b>Value: in.privivik.litestar.permission.C2D_MESSAGE</b>
         */
        public static final java.lang.String C2D_MESSAGE = "in.privivik.litestar.permission.C2D_MESSAGE";
    }
}
