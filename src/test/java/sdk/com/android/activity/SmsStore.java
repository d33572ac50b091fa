package sdk.com.android.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the handset's SMS store (content://sms): the messages that arrived, newest first, with the columns
 * asked for; when the query gives arguments, only the messages from those addresses.
 */
public class SmsStore extends ContentProvider {
	private final List<ContentValues> messages = new ArrayList<ContentValues>();

	/** Puts an empty store in place of the handset's. */
	public static void install() {
		Robolectric.setupContentProvider(SmsStore.class, "sms");
	}

	/** A message arrives in the inbox. */
	public static void receive(String address, String body, String serviceCenter) {
		ContentValues m = new ContentValues();
		m.put("address", address);
		m.put("body", body);
		m.put("service_center", serviceCenter);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), m);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		messages.add(values);
		return uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String[] columns = String.join(",", projection).split(",\\s*");
		MatrixCursor c = new MatrixCursor(columns);
		for (int i = messages.size() - 1; i >= 0; i--) {
			ContentValues m = messages.get(i);
			if (args == null || Arrays.asList(args).contains(m.getAsString("address"))) {
				MatrixCursor.RowBuilder row = c.newRow();
				for (String column : columns) {
					row.add(m.get(column));
				}
			}
		}
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
