package sdk.com.android.activity;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Lets showDialog/dismissDialog run as Android runs them: Robolectric's own make the dialog with
 * onCreateDialog(int), while the SDK's screens build theirs in onCreateDialog(int, Bundle).
 */
@Implements(Activity.class)
public class ManagedDialogShadow extends ShadowActivity {
	@RealObject
	private Activity activity;

	@ForType(Activity.class)
	interface PlatformActivity {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);
	}

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(PlatformActivity.class, activity).showDialog(id, args);
	}

	@Implementation
	protected void dismissDialog(int id) {
		reflector(PlatformActivity.class, activity).dismissDialog(id);
	}
}
