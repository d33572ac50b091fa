package sdk.com.android.util.model;

/**
 * The package and version an APK being installed belongs to, with the list position and source
 * it was downloaded for (0 when none).
 */
public class MyPackageInfo {

	public String packageName;
	public int versionCode;
	public int position;
	public int source;

	public MyPackageInfo(String packageName, int versionCode) {
		this(packageName, versionCode, 0, 0);
	}

	public MyPackageInfo(String packageName, int versionCode, int position, int source) {
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.position = position;
		this.source = source;
	}

}
