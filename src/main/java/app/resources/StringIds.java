package app.resources;

/** Maps names to string ids created by the Android toolchain.
 *
 */
public final class StringIds {
    /**
     * Resource ids come from the build and change with it; keep them in line with the generated
     * resources.
     */
    public static final int app_name = 2131492891;
    public static final int status_connecting = 2131492977;
    public static final int no_usb_sticks = 2131492953;
    public static final int email_logs_noemailprogram_msg = 2131492920;
    public static final int msg_no_sdcard = 2131492950;

}
