/*
 * Callback that receives an installed package's name and the install return code.
 */
package sdk.com.android.util.installation;

public interface OnInstalledPackaged {

	void packageInstalled(String packageName, int returnCode);

}
