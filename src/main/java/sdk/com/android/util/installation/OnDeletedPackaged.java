/*
 * Reports through a single callback method whether a package deletion succeeded.
 */
package sdk.com.android.util.installation;

public interface OnDeletedPackaged {

	void packageDeleted(boolean succeeded);

}
