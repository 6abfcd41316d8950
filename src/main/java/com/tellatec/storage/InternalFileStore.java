/*
 * Reads and writes files under the application's private data directory. That directory is
 * resolved from a Context, which must be given through setContext before any path-based call, or
 * ContextMissingException is thrown. Relative paths pass through TrimUtils.stripLeadingSlash and
 * are appended to that root. writeBytes stores raw bytes, and readObjectFromFile reads one object,
 * plain or GZIP-wrapped, and returns null instead of throwing. The root and the context are
 * static, so every caller in the process shares them.
 */
package com.tellatec.storage;

import android.content.Context;
import android.util.Log;

import com.tellatec.config.error.ContextMissingException;
import com.tellatec.log.Logger;
import com.tellatec.text.TrimUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

public final class InternalFileStore {
	/**
	 * Once this holds a non-null value it is never recomputed, so a later setContext does not
	 * change the directory in use.
	 */
	private static String rootPath = null;
	private static Context context = null;

	/**
	 * Reads without GZIP decoding, so it only works for data stored uncompressed.
	 */
	public static Object readObject(String relativePath) {
		return readObjectFromFile(relativePath, false);
	}

	/**
	 * Creates missing parents and an empty file, then replaces the whole content. Errors from
	 * closing the streams are swallowed.
	 */
	public static void writeBytes(String relativePath, byte[] buffer)
			throws ContextMissingException, IOException {
		File dest = getFile(relativePath);
		if ((!dest.exists()) || (!dest.isFile())) {
			dest.getParentFile().mkdirs();
			dest.createNewFile();
		}

		BufferedOutputStream out = null;
		FileOutputStream fos = null;
		try {
			dest = getFile(relativePath);
			fos = new FileOutputStream(dest, false);
			out = new BufferedOutputStream(fos, 1024 * 100);
			out.write(buffer);
			out.flush();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {}
			}
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {}
		}
	}

	public static boolean exists(String relativePath)
			throws ContextMissingException {
		File file = getFile(relativePath);
		return (file.exists()) && (file.isFile());
	}

	/**
	 * Returns true if the directory already exists or mkdirs creates it. It returns false when the
	 * path is a regular file or creation fails.
	 */
	public static boolean ensureDirectory(String relativePath)
			throws ContextMissingException {
		File file = getDirectoryFile(relativePath);
		return ((file.exists()) && (file.isDirectory())) || (getDirectoryFile(relativePath).mkdirs());
	}

	/**
	 * A missing path or a directory counts as success; only a regular file is deleted.
	 */
	public static boolean deleteFile(String relativePath)
			throws ContextMissingException {
		File file = getFile(relativePath);
		return ((!file.exists()) || (!file.isFile())) || (file.delete());
	}

	// Reads a serialized object, optionally wrapped in a GZIP stream; returns null on failure.
	public static Object readObjectFromFile(String relativePath,
			boolean isGZIPStream) {
		FileInputStream fis = null;
		GZIPInputStream gzipIn = null;
		ObjectInputStream in = null;

		Object obj = null;
		try {
			fis = new FileInputStream(getFile(relativePath));
			// The flag must match how the file was written. Reading GZIP data without it, or plain
			// data with it, fails on the stream header, and the method returns null.
			if (isGZIPStream) {
				gzipIn = new GZIPInputStream(fis);
				in = new ObjectInputStream(gzipIn);
			} else {
				in = new ObjectInputStream(fis);
			}
			obj = in.readObject();
		} catch (ContextMissingException e) {
			Log.e("com.tellatec.template", e.getMessage());
		} catch (Exception e) {
			Logger.logError("从内部存储卡读取对象失败", e);
		} finally {
			// The streams are closed innermost first, each in its own try, so a failing close is
			// logged and the others still run.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					Logger.logError("从内部存储卡读取对象失败", e);
				}
			}

			if (gzipIn != null) {
				try {
					gzipIn.close();
				} catch (Exception e) {
					Logger.logError("从内部存储卡读取对象失败", e);
				}

			}

			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Logger.logError("从内部存储卡读取对象失败", e);
				}
			}
		}
		return obj;
	}

	private static File getFile(String relativePath)
			throws ContextMissingException {
		return new File(getRootPath() + TrimUtils.stripLeadingSlash(relativePath));
	}

	private static File getDirectoryFile(String relativePath)
			throws ContextMissingException {
		return new File(getRootPath() + TrimUtils.stripLeadingSlash(relativePath));
	}

	// Lazily resolves the app's data directory (parent of the files dir), ending in "/".
	private static String getRootPath() throws ContextMissingException {
		if (rootPath == null) {
			if (context == null) {
				throw new ContextMissingException();
			}
			String result = context.getFilesDir().getParent();
			if (result != null) {
				// The trailing slash lets getFile append a relative path without adding a
				// separator.
				if (!result.endsWith("/")) {
					result = result + "/";
				}
			} else {
				result = null;
			}
			rootPath = result;
		}
		return rootPath;
	}

	/**
	 * Must be called before any path-based method. The context is read only when the root is first
	 * resolved, because the root is cached after that.
	 */
	public static void setContext(Context context) {
		InternalFileStore.context = context;
	}
}
