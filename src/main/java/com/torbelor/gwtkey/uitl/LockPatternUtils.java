package com.torbelor.gwtkey.uitl;

import android.content.Context;

import com.torbelor.gwtkey.view.LockPatternView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the user's gesture lock pattern. Only a SHA-1 hash of the pattern is stored, in the file
 * gesture.key in the app's private files directory; an empty or missing file means no lock.
 */
public class LockPatternUtils {
	private static final String LOCK_PATTERN_FILE = "gesture.key";

	private final File mPatternFile;

	public LockPatternUtils(Context context) {
		mPatternFile = new File(context.getFilesDir(), LOCK_PATTERN_FILE);
	}

	/**
	 * Turns a pattern into one digit per cell, row * 3 + column, in drawing order; for example
	 * the top row from left to right gives "012". A null pattern gives "".
	 */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(pattern.size());
		for (LockPatternView.Cell cell : pattern) {
			sb.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
		}
		return sb.toString();
	}

	/**
	 * The reverse of patternToString.
	 */
	public static List<LockPatternView.Cell> stringToPattern(String string) {
		List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();
		for (int i = 0; i < string.length(); i++) {
			int index = string.charAt(i) - '0';
			result.add(LockPatternView.Cell.of(index / 3, index % 3));
		}
		return result;
	}

	private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			return md.digest(patternToString(pattern).getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Saves the pattern as the lock; null removes the lock.
	 */
	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		if (pattern == null) {
			mPatternFile.delete();
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(mPatternFile);
			out.write(patternToHash(pattern));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Removes the saved pattern.
	 */
	public void clearLock() {
		saveLockPattern(null);
	}

	public boolean savedPatternExists() {
		return mPatternFile.length() > 0;
	}

	/**
	 * @return true if the pattern is the saved one; false if it differs or none is saved
	 */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		if (!savedPatternExists()) {
			return false;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(mPatternFile));
			byte[] stored = new byte[(int) mPatternFile.length()];
			in.readFully(stored);
			return Arrays.equals(stored, patternToHash(pattern));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
