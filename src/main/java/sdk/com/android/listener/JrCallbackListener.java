/*
 * Generic callback that delivers an int result code together with a typed payload.
 */
package sdk.com.android.listener;

public interface JrCallbackListener<T> {

	void onResult(int resultCode, T data);

}
