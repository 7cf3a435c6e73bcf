/*
 * Writes image bytes to a file and reads a file back into a byte array; neither method throws,
 * since every I/O error goes to the error log, and each closes its stream in a finally block.
 */
package com.torbelor.gwtkey.data.util;

import com.torbelor.gwtkey.uitl.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Saving and reading the downloaded avatar and icon image files.
 */
public class FileUtils {

	/**
	 * 保存头像
	 * @param data 图片数据
	 * @param dir 保存目录，不存在时创建
	 * @param fileName 文件名
	 */
	public static void saveAvatar(byte[] data, File dir, String fileName) {
		// The whole missing directory chain is created; a file of the same name is overwritten.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			out.write(data);
			out.flush();
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					LogManager.writeErrorLog(e.toString());
				}
			}
		}
	}

	/**
	 * 读取头像
	 * @param file 图片文件
	 * @return 图片数据，读取失败时为null
	 */
	public static byte[] getAvatar(File file) {
		byte[] data = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read gives -1 only at end of file, so a 10000-byte file is copied as 4096, 4096 and
			// 1808 bytes.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Assigned only after the whole file is read, so a failure part way returns null,
			// never partial data.
			data = out.toByteArray();
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					LogManager.writeErrorLog(e.toString());
				}
			}
		}
		return data;
	}
}
