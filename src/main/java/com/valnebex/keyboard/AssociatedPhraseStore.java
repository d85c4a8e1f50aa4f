/*
 * Keeps a SQLite database of associated phrases in the app's data directory. The constructor
 * copies it from the bundled asset if no file is there yet. Queries return up to 20 rear phrases
 * for a front phrase, ordered by frequency and then seq. Each frequency bump runs on its own new
 * thread, and the synchronized method makes those bumps run one at a time. Each query or update
 * opens the database file and closes it again before returning.
 */
package com.valnebex.keyboard;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AssociatedPhraseStore {
	/**
	 * Static, so the context given to the most recently built instance is the one every instance
	 * uses.
	 */
	private static Context appContext;

	public AssociatedPhraseStore(Context context) {
		appContext = context;
		copyDatabaseFromAssets();
	}

	public void updateFrequencyAsync(CharSequence front, CharSequence rear) {
		Thread thread = new Thread(new FrequencyUpdateRunnable(this, front, rear));
		thread.start();
	}
    
    synchronized final void updateFrequency(CharSequence front, CharSequence rear) {
        SQLiteDatabase db = null;
		try {
			File file = new File("/data/data/" + appContext.getApplicationContext().getPackageName() + "/normenex.db");
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
	        // Only rows with frequency below 1000 are incremented, so a count stops growing once
	        // it reaches 1000.
	        db.execSQL("UPDATE associatedphrase SET frequency = frequency + 1 WHERE front = ? and rear = ? and frequency <1000",
	        		new Object[] { String.valueOf(front), String.valueOf(rear) });
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

    public List queryAssociatedPhrases(CharSequence front) {
		SQLiteDatabase db = null;
		Cursor cur = null;
		List mResult = new ArrayList();

		try {
			File file = new File("/data/data/" + appContext.getApplicationContext().getPackageName() + "/normenex.db");
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
			cur = db.rawQuery("SELECT * FROM associatedphrase WHERE front = ? order by frequency desc,seq asc limit 20",
					new String[] { String.valueOf(front) });
            if (cur.moveToFirst()) {
                do{
                    // Column index 2 of SELECT * is taken as the phrase, so this depends on the
                    // table's column order.
                    mResult.add(cur.getString(2));
                } while (cur.moveToNext());
            }
			return mResult;
		} catch (Exception e) {
			e.printStackTrace();
			// Returns null on any failure but an empty list when nothing matches, so callers must
			// handle both cases.
			return null;
		} finally {
			try {
				db.close();
				if (cur != null)
					cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks for the file by trying to open it; any failure, including a missing file, counts as
	 * absent.
	 */
	private boolean databaseExists() {
		FileInputStream fi;
		try {
			String dbName = "/data/data/" + appContext.getApplicationContext().getPackageName() + "/normenex.db";
			fi = new FileInputStream(dbName);
			fi.close();
			return true;
		} catch (Exception e) {
		}

		return false;
	}

	private void copyDatabaseFromAssets() {
		if (!databaseExists()) {
			String dbName = "/data/data/" + appContext.getApplicationContext().getPackageName() + "/normenex.db";
			try (InputStream in = appContext.getAssets().open("normenex.db");
					OutputStream output = new FileOutputStream(dbName)) {
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, so the loop stops there.
				while ((len = in.read(buf)) > 0) {
					output.write(buf, 0, len);
				}
				output.flush();
			} catch (Exception e) {
				e.printStackTrace();
				// A copy cut short is not kept, so the next start copies it again.
				new File(dbName).delete();
			}
		}
	}
}
