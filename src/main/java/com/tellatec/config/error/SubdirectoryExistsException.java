/*
 * Checked exception with a fixed message and no extra state of its own.
 */
package com.tellatec.config.error;

/**
 * 子目录存在异常
 */
public final class SubdirectoryExistsException extends Exception {

	/**
	 * <p>
	 * 目录下存在子文件或者子目录
	 * </p>
	 */
	public SubdirectoryExistsException() {
		super("此目录下存在子文件或者子目录!");
	}
}
