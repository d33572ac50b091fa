/*
 * Empty class with no fields or methods.
 */
package sdk.com.android.statistics.share.model;

public class ShareStatsInfo {
}
