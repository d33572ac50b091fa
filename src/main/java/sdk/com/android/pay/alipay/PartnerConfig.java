/*
 * Holds the file name of an Alipay plugin package as a constant.
 */
package sdk.com.android.pay.alipay;

public class PartnerConfig {
    public final static String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
}
