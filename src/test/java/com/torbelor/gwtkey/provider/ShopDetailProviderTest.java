/*
 * Inserts two rows through a ContentResolver at the provider's insert path, then queries all rows,
 * row 2 by id, and row 2 with selections. Each result is read back as the name column joined by
 * commas. The assertions show that the by-id path keeps results within that row whatever the
 * selection says.
 */
package com.torbelor.gwtkey.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop-detail provider of the manifest, as another app asks it through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailProviderTest {

	private static final String BASE = "content://com.torbelor.gwtkey.shopdetailprovider/";

	@Test
	public void queriesGiveAllRowsOneRowByIdAndThatRowOnlyWhereTheSelectionMatches() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (String name : new String[] { "Corner Cafe", "Fresh Market" }) {
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("money", "12.50");
			values.put("date", "2024-05-01");
			values.put("state", "1");
			resolver.insert(Uri.parse(BASE + "insert"), values);
		}
		// Sorting by _id puts Corner Cafe, inserted first, before Fresh Market.
		assertEquals("Corner Cafe,Fresh Market", names(resolver.query(Uri.parse(BASE + "queryall"), null, null, null, "_id")));
		assertEquals("Fresh Market", names(resolver.query(Uri.parse(BASE + "query/2"), null, null, null, null)));
		// Both rows match this OR selection on their own, since each has state 1, yet only row 2
		// returns, so the id still limits the result.
		assertEquals("Fresh Market", names(resolver.query(Uri.parse(BASE + "query/2"), null, "state=? OR name=?",
				new String[] { "1", "Corner Cafe" }, null)));
		// Row 2 does not have this name, so nothing returns and names gives the empty string.
		assertEquals("", names(resolver.query(Uri.parse(BASE + "query/2"), null, "name=?", new String[] { "Corner Cafe" }, null)));
	}

	private static String names(Cursor cursor) {
		StringBuilder sb = new StringBuilder();
		while (cursor.moveToNext()) {
			// A comma goes before every name except the first; names also closes the cursor once
			// it has read every row.
			sb.append(sb.length() > 0 ? "," : "").append(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		}
		cursor.close();
		return sb.toString();
	}
}
