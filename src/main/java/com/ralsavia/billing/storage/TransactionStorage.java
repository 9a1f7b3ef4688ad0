/*
 * Reads purchase transactions back from a local SQLite "transactions" table and can empty that
 * table. A lazily created singleton holds a database helper. getAll queries every row, rebuilds
 * each row into a nested JSON document and parses that text with PurchasedTransaction.fromJson.
 * Both getAll and clear get a database from the helper and close it in a finally block.
 */
package com.ralsavia.billing.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionStorage {

	/**
	 * Created on the first getInstance call; later calls ignore their context argument and return
	 * this same object.
	 */
	private static TransactionStorage instance;
	/**
	 * Stays null when the helper lookup in the constructor throws, because that exception is only
	 * printed.
	 */
	private TransactionDbHelper dbHelper;

	public static TransactionStorage getInstance(Context context) {
		if (instance == null) {
			instance = new TransactionStorage(context);
		}
		return instance;
	}

	private TransactionStorage(Context context) {
		try {
			dbHelper = TransactionDbHelper.getInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty set when the table has no rows, since moveToFirst is then false. Rows that
	 * PurchasedTransaction equality treats as equal collapse into one entry.
	 */
	public Set<PurchasedTransaction> getAll() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Set<PurchasedTransaction> result = new CopyOnWriteArraySet<PurchasedTransaction>();
		Cursor cursor = null;
		try {
			// The null arguments select all columns and all rows, with no ordering.
			cursor = db.query("transactions", null, null, null, null, null, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					result.add(fromCursor(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The cursor is closed before the database it reads from, on both normal and
			// exceptional exit.
			closeDatabase(db);
		}

		return result;
	}

	/**
	 * Builds the shape {product:{productId, type, storeProducts:{googleplay:{storeProductId}},
	 * validOn:{durationInDays, numberOfIssues, backwardDurationInDays, publications}},
	 * storeTransactionId, storeType, transactionId, date, consumptions, reason}, where reason
	 * comes from the transactionType column.
	 */
	private PurchasedTransaction fromCursor(Cursor cursor) {

		JSONObject publicationSpec = new JSONObject();
		JSONObject validOnSpec = new JSONObject();
		JSONObject storeSpec = new JSONObject();
		JSONObject googlePlaySpec = new JSONObject();
		JSONObject consumptions = new JSONObject();
		JSONArray publications = new JSONArray();

		JSONObject spec = new JSONObject();

		try {

			// The product object is attached while still empty. JSONObject.put keeps the
			// reference, so the fields added to it further down still appear in spec.toString().
			spec.put("product", publicationSpec);
			spec.put("storeTransactionId", cursor.getString(cursor.getColumnIndex("storeTransactionId")));
			spec.put("storeType", cursor.getString(cursor.getColumnIndex("storeType")));
			spec.put("transactionId", cursor.getString(cursor.getColumnIndex("transactionId")));
			spec.put("date", cursor.getString(cursor.getColumnIndex("date")));

			String consumptionsStr = cursor.getString(cursor.getColumnIndex("consumptions"));
			// A consumptions value that fails to parse becomes an empty object instead of dropping
			// the row.
			try {
				consumptions = new JSONObject(consumptionsStr);
			} catch (JSONException e) {
				consumptions = new JSONObject();
			}

			spec.put("consumptions", consumptions);
			spec.put("reason", cursor.getString(cursor.getColumnIndex("transactionType")));

			publicationSpec.put("productId", cursor.getInt(cursor.getColumnIndex("productId")));
			publicationSpec.put("type", cursor.getString(cursor.getColumnIndex("type")));

			validOnSpec.put("durationInDays", cursor.getInt(cursor.getColumnIndex("durationInDays")));
			validOnSpec.put("numberOfIssues", cursor.getInt(cursor.getColumnIndex("numberOfIssues")));
			validOnSpec.put("backwardDurationInDays", cursor.getInt(cursor.getColumnIndex("backwardDurationInDays")));

			String str = cursor.getString(cursor.getColumnIndex("publications"));
			// The column holds comma-separated values, kept as strings. For example, "12,34" gives
			// ["12","34"] and "12, 34" gives ["12"," 34"]. An empty or null value leaves the array
			// empty.
			if (!TextUtils.isEmpty(str)) {
				String[] splits = str.split(",");
				for (String split : splits) {
					publications.put(split);
				}
			}

			validOnSpec.put("publications", publications);
			googlePlaySpec.put("storeProductId", cursor.getString(cursor.getColumnIndex("storeProductId")));

			storeSpec.put("googleplay", googlePlaySpec);

			publicationSpec.put("storeProducts", storeSpec);
			publicationSpec.put("validOn", validOnSpec);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return new PurchasedTransaction().fromJson(spec.toString());
	}

	/**
	 * Deletes every row. A failure is printed rather than thrown, and the database is closed
	 * either way.
	 */
	public void clear() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.delete("transactions", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * Each public method closes the handle it obtained through this method.
	 */
	private void closeDatabase(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}
}
