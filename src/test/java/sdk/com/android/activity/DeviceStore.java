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
 * Stand-in for one of the handset's stores (the SMS inbox, the contacts): the rows put in it, with the columns asked
 * for; when the query gives arguments, only the rows from those addresses.
 */
public class DeviceStore extends ContentProvider {
	private final List<ContentValues> rows = new ArrayList<ContentValues>();

	/** Puts an empty store in place of the handset's one with this authority. */
	public static void install(String authority) {
		Robolectric.setupContentProvider(DeviceStore.class, authority);
	}

	/** Puts a row in the store: column names, each followed by its value. */
	public static void put(String uri, String... columnsAndValues) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			row.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(uri), row);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(values);
		return uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String[] columns = String.join(",", projection).split(",\\s*");
		MatrixCursor c = new MatrixCursor(columns);
		for (ContentValues m : rows) {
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
