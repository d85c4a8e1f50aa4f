/*
 * Holds lookup tables read from assets as byte arrays and passes them to native methods from the
 * WIME library. These find candidate words for a key code, homophones of a character, suggested
 * codes and next roots. Tables, mode and context are static, so every instance shares them.
 * selectTable loads a table on first use, makes it the active one, and on each call loads the
 * phonetic table if it is still missing. Keys are turned into small numbers by encodeKey before
 * the native calls. Word and homophone results come back as 0-terminated UTF-16 units and are
 * split into a list.
 */
package com.valnebex.keyboard;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class WLiuTable {
	private static byte[] primaryTable = null;
	private static byte[] secondaryTable = null;
	private static byte[] tertiaryTable = null;
	private static byte[] quaternaryTable = null;
	private static byte[] activeTable = null;
	private static byte[] phonTable = null;
	/**
	 * -1 means no table has been selected yet, so the first selectTable call always loads one.
	 */
	public static int mode = -1;
	private static Context appContext;

	static {
		try {
			System.loadLibrary("WIME");
		} catch (UnsatisfiedLinkError ule) {
			Log.e("BinaryDictionary", "Could not load native library WIME !!!");
		}
	}

	public WLiuTable(Context cp) {
		appContext = cp;
		ensureTableLoaded(0);
	}

	/**
	 * Selects table 0 only when no table is active yet, whatever dictionaryType is passed.
	 */
	synchronized private boolean ensureTableLoaded(int dictionaryType) {
		try {
			if (activeTable == null) {
				selectTable(0);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void setContextAndMode(Context context, int dictionaryType) {
		appContext = context;
		selectTable(dictionaryType);
	}

	public static void selectTable(int dictionaryType) {
		// Asking for the current mode changes nothing except the phonetic-table check below.
		if (dictionaryType != mode) {
			switch (dictionaryType) {
			case 3:
				if (quaternaryTable == null)
					quaternaryTable = readAsset("");
				activeTable = quaternaryTable;
				break;
			case 0:
				if (primaryTable == null)
					primaryTable = readAsset("");
				activeTable = primaryTable;
				break;
			case 1:
				if (secondaryTable == null)
					secondaryTable = readAsset("");
				activeTable = secondaryTable;
				break;
			case 2:
				if (tertiaryTable == null)
					tertiaryTable = readAsset("");
				activeTable = tertiaryTable;
				break;
			// Any other number uses the primary table, but mode still records the number given.
			default:
				if (primaryTable == null)
					primaryTable = readAsset("");
				activeTable = primaryTable;
				break;
			}
			mode = dictionaryType;
		}
		// Runs on every call, so the phonetic table is loaded even when the mode is unchanged.
		if (phonTable == null)
			phonTable = readAsset("liuphon.tab");
	}

	/**
	 * Maps A–Z to 1–26, ',' to 27, '.' to 28, '\'' to 29, '[' to 30 and ']' to 31. Any other
	 * character, lowercase included, stays 0. For example, "AB," becomes {1, 2, 27}.
	 */
	private static char[] encodeKey(String key) {
		char word[] = key.toCharArray();
		char[] out = new char[word.length];
		for (int i = 0; i < word.length; i++) {
			switch (word[i]) {
			case 'A':
				out[i] = 1;
				break;
			case 'B':
				out[i] = 2;
				break;
			case 'C':
				out[i] = 3;
				break;
			case 'D':
				out[i] = 4;
				break;
			case 'E':
				out[i] = 5;
				break;
			case 'F':
				out[i] = 6;
				break;
			case 'G':
				out[i] = 7;
				break;
			case 'H':
				out[i] = 8;
				break;
			case 'I':
				out[i] = 9;
				break;
			case 'J':
				out[i] = 10;
				break;
			case 'K':
				out[i] = 11;
				break;
			case 'L':
				out[i] = 12;
				break;
			case 'M':
				out[i] = 13;
				break;
			case 'N':
				out[i] = 14;
				break;
			case 'O':
				out[i] = 15;
				break;
			case 'P':
				out[i] = 16;
				break;
			case 'Q':
				out[i] = 17;
				break;
			case 'R':
				out[i] = 18;
				break;
			case 'S':
				out[i] = 19;
				break;
			case 'T':
				out[i] = 20;
				break;
			case 'U':
				out[i] = 21;
				break;
			case 'V':
				out[i] = 22;
				break;
			case 'W':
				out[i] = 23;
				break;
			case 'X':
				out[i] = 24;
				break;
			case 'Y':
				out[i] = 25;
				break;
			case 'Z':
				out[i] = 26;
				break;
			case '[':
				out[i] = 30;
				break;
			case ']':
				out[i] = 31;
				break;
			case ',':
				out[i] = 27;
				break;
			case '.':
				out[i] = 28;
				break;
			case '\'':
				out[i] = 29;
				break;
			default:
				break;
			}
		}

		return out;
	}

	/**
	 * Reads the whole asset into memory in 1 KB chunks and returns null on any failure.
	 */
	private static byte[] readAsset(String name) {
		ByteArrayOutputStream outputStream;
		try {
			outputStream = new ByteArrayOutputStream();
			InputStream in = appContext.getAssets().open(name);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				outputStream.write(buf, 0, len);
			}
			outputStream.flush();
			outputStream.close();
			in.close();

			return outputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each 0 in the native result ends a word, and units after the last 0 are dropped, so {a, b,
	 * 0, c, 0} gives ["ab", "c"]. On an exception the list holds a single empty string.
	 */
	public ArrayList lookupWords(String key) {
		ArrayList mResult = new ArrayList();
		try {
			short[] temp = getWord(0, activeTable, encodeKey(key));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < temp.length; i++) {
				if (temp[i] == 0) {
					mResult.add(sb.toString());
					sb = new StringBuffer();
				} else {
					sb.append(new Character((char) temp[i]).toString());
				}
			}
		} catch (Exception e) {
			mResult.add("");
		}
		return mResult;
	}

	public static ArrayList lookupHomophones(String utf16Key) {
		ArrayList mResult = new ArrayList();
		// Only the first character is looked up; an empty key throws here, outside the try.
		char ch = utf16Key.charAt(0);
		try {
			short[] temp = getHomo(activeTable, phonTable, ch);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < temp.length; i++) {
				if (temp[i] == 0) {
					mResult.add(sb.toString());
					sb = new StringBuffer();
				} else {
					sb.append(new Character((char) temp[i]).toString());
				}
			}
		} catch (Exception e) {
			mResult.add("");
		}

		return mResult;
	}

	/**
	 * Each nonzero byte plus 64 becomes a letter, and the first 0 ends the code, so {1, 2, 0, 5}
	 * gives "AB". Any exception is printed and the letters built so far are returned.
	 */
	public static String suggestCode(String utf8key) {
		StringBuffer sb = new StringBuffer();
		char ch = utf8key.charAt(0);
		try {
			byte[] temp = getSuggestedCode(activeTable, ch);
			for (int i = 0; i < temp.length; i++) {
				if (temp[i] != 0)
					sb.append(new Character((char) (temp[i] + 64)).toString());
				else
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Has no try, so any exception from encoding or the native call reaches the caller.
	 */
	public static byte[] findNextRoot(String key) {
		return nextRoot(0, activeTable, encodeKey(key));
	}

	static private native byte[] nextRoot(int mode, byte[] di, char code[]);

	public native short[] getWord(int mode, byte di[], char[] key);

	public static native short[] getHomo(byte di[], byte[] phon, char ch);

	public static native byte[] getSuggestedCode(byte di[], char ch);
}
