/*
 * Checked exception with a fixed message, caught by openLastRead around external storage.
 */
package com.tellatec.config.error;

/**
 * SD卡异常
 */
public final class SdCardMissingException extends Exception {

	/**
	 * sd卡未插入异常
	 */
	public SdCardMissingException() {
		super("sd卡未插入，请检查");
	}
}
