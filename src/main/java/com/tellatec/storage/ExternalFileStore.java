/*
 * Reads and writes files under the device's external storage root, and throws
 * SdCardMissingException whenever that storage is not mounted. Each path argument is passed
 * through TrimUtils.stripLeadingSlash and appended to a root that ends in "/". writeExternalBytes
 * stores raw bytes. readExternalText and readExternalObject expect GZIP-compressed content, and
 * they report failure by logging and returning null rather than by throwing. deleteRecursive walks
 * a directory tree by calling back into isDirectory, deleteFile and itself with rebuilt relative
 * paths.
 */
package com.tellatec.storage;

import android.os.Environment;
import android.util.Log;

import com.tellatec.config.error.SdCardMissingException;
import com.tellatec.config.error.SubdirectoryExistsException;
import com.tellatec.log.Logger;
import com.tellatec.text.TrimUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

public final class ExternalFileStore {
	/**
	 * The mount check runs on every call, so each method that resolves a path fails as soon as the
	 * storage is unmounted. The trailing slash lets callers append a relative path directly.
	 */
	private static String getExternalRoot() throws SdCardMissingException {
		if (!isExternalStorageMounted()) {
			throw new SdCardMissingException();
		}
		return Environment.getExternalStorageDirectory() + "/";
	}

	public static File getExternalFile(String relativePath) throws SdCardMissingException {
		return new File(getExternalRoot()
				+ TrimUtils.stripLeadingSlash(relativePath));
	}

	public static FileInputStream openInputStream(String path)
			throws SdCardMissingException, FileNotFoundException {
		return new FileInputStream(getExternalFile(path));
	}

	/**
	 * Replaces the whole file with buffer, since the append flag is false, and creates missing
	 * parent directories and an empty file first.
	 */
	public static void writeExternalBytes(String relativePath, byte[] buffer)
			throws SdCardMissingException, IOException {
		File dest = getExternalFile(relativePath);
		// If the path is missing or is not a regular file, the parents and an empty file are
		// created. The boolean results of mkdirs and createNewFile are not checked.
		if ((!dest.exists()) || (!dest.isFile())) {
			dest.getParentFile().mkdirs();
			dest.createNewFile();
		}

		BufferedOutputStream out = null;
		FileOutputStream fos = null;
		try {
			dest = getExternalFile(relativePath);
			fos = new FileOutputStream(dest, false);
			// Uses a 100 KB buffer. Failures on close are swallowed below, so only errors from
			// opening, writing or flushing reach the caller.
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

	/**
	 * Only MEDIA_MOUNTED counts. A read-only mount state gives false, so it also makes path
	 * resolution throw.
	 */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean isFile(String relativePath)
			throws SdCardMissingException {
		File file = getExternalFile(relativePath);
		return (file.exists()) && (file.isFile());
	}

	public static File getExternalDirectory(String relativePath)
			throws SdCardMissingException {
		return new File(getExternalRoot() + TrimUtils.stripLeadingSlash(relativePath));
	}

	public static boolean isDirectory(String relativePath)
			throws SdCardMissingException {
		File dir = getExternalDirectory(relativePath);
		return (dir.exists()) && (dir.isDirectory());
	}

	/**
	 * Returns true when there is nothing to delete: a missing path, or one that names a directory,
	 * is left alone and reported as success. Only a regular file is actually deleted.
	 */
	public static boolean deleteFile(String relativePath)
			throws SdCardMissingException {
		File file = getExternalFile(relativePath);
		return ((!file.exists()) || (!file.isFile())) || (file.delete());
	}

	// Deletes a directory; a non-empty one is only removed when requireRecursive is set.
	public static boolean deleteRecursive(String path, boolean requireRecursive)
			throws SdCardMissingException, SubdirectoryExistsException {
		boolean result = false;
		// A path that is not an existing directory counts as already gone and yields true.
		if (isDirectory(path)) {
			File directory = getExternalDirectory(path);
			File[] files = directory.listFiles();
			// An empty directory is deleted whatever the flag is. A non-empty one without
			// requireRecursive throws rather than returning false.
			if ((requireRecursive) || (files.length <= 0)) {
				// Each child is addressed by a relative path rebuilt from the parent path, '/' and
				// the child name, so each call resolves the external root again. The first child
				// that fails to delete stops the walk and returns false, and the remaining entries
				// are left in place.
				for (int i = 0; i < files.length; i++)
					if (files[i].isFile()) {
						result = deleteFile(TrimUtils.trimTrailingSlashes(path, 1)
								+ '/' + files[i].getName());
						if (!result)
							return result;
					} else {
						result = deleteRecursive(TrimUtils.trimTrailingSlashes(path, 1)
								+ '/' + files[i].getName(), requireRecursive);
						if (!result)
							return result;
					}
				// Runs only after every child was removed, because File.delete refuses a non-empty
				// directory.
				result = directory.delete();
			} else {
				throw new SubdirectoryExistsException();
			}
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Decompresses a GZIP file with the platform default charset and ends every line with '\n'.
	 * For example, lines "a" and "b" give "a\nb\n" even when the file has no final newline. Any
	 * failure yields null, because s is set only when readLine reaches the end of the stream.
	 */
	public static String readExternalText(String relativePath) {
		BufferedReader reader = null;
		InputStreamReader isr = null;
		GZIPInputStream gzipIn = null;

		StringBuilder text = new StringBuilder(1024 * 10);
		String s = null;

		FileInputStream fis = null;
		try {
			String line;
			fis = openInputStream(relativePath);
			gzipIn = new GZIPInputStream(fis);
			isr = new InputStreamReader(gzipIn);
			reader = new BufferedReader(isr, 1024 * 10);
			while (true) {
				line = reader.readLine();
				if (line == null) {
					s = text.toString();
					break;
				}
				text.append(line + '\n');
			}
		} catch (SdCardMissingException e) {
			Log.e("com.tellatec.template", e.getMessage());
		} catch (Exception e) {
			Logger.logError("从sd卡读取文本文件失败", e);
		} finally {
			// Each stream in the chain is closed in its own try, so one failing close is logged
			// and the others still run.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					Logger.logError("从sd卡读取文本文件失败", e);
				}
			}

			if (gzipIn != null) {
				try {
					gzipIn.close();
				} catch (Exception e) {
					Logger.logError("从sd卡读取文本文件失败", e);
				}
			}

			if (isr != null) {
				try {
					isr.close();
				} catch (Exception e) {
					Logger.logError("从sd卡读取文本文件失败", e);
				}
			}

			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					Logger.logError("从sd卡读取文本文件失败", e);
				}
			}
		}
		return s;
	}

	/**
	 * Reads a single object from a GZIP file through RecordInputStream, which is used as an
	 * ObjectInputStream. Any failure is logged and gives null.
	 */
	public static Object readExternalObject(String relativePath) {
		FileInputStream fis = null;
		GZIPInputStream gzipIn = null;
		ObjectInputStream in = null;

		Object obj = null;
		try {
			fis = openInputStream(relativePath);
			gzipIn = new GZIPInputStream(fis);
			in = new RecordInputStream(gzipIn);
			// Only the first object in the stream is read.
			obj = in.readObject();
		} catch (SdCardMissingException e) {
			Log.e("com.tellatec.template", e.getMessage());
		} catch (Exception e) {
			Logger.logError("从sd卡读取对象失败", e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					Logger.logError("从sd卡读取对象失败", e);
				}
			}

			if (gzipIn != null) {
				try {
					gzipIn.close();
				} catch (Exception e) {
					Logger.logError("从sd卡读取对象失败", e);
				}

			}

			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Logger.logError("从sd卡读取对象失败", e);
				}
			}
		}
		return obj;
	}
}
