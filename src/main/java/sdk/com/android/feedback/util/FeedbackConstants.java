/*
 * Fixed values for the feedback module: server host and port for debug and release builds, a
 * three-minute interval, a welcome text, a dialog id and a date pattern.
 */
package sdk.com.android.feedback.util;

public class FeedbackConstants {
    
    /**
     * FeedbackUtils.initAddress picks this pair in debug mode and the RELEASE pair otherwise.
     */
    public static final String DEVELOP_HOST = "dev.feedback.example";
    public static final int DEVELOP_PORT = 8989;
    public static final String RELEASE_HOST = "feedback.example";
    public static final int RELEASE_PORT = 60200;
    /**
     * 3 * 60 * 1000 = 180000 milliseconds.
     */
    public static final int FEEDBACK_GET_RESP_FRE = 3*60*1000;
    
    public static final String FEEDBACK_STR_WELCOME = "您好，欢迎您给我们的产品提各种意见哦~";
    
    public static final int DIALOG_ID_PROGRESS = 9;
    
    public static final String FEEDBACK_DATE_FORMAT = "yyyy-MM-dd HH:mm";
}
