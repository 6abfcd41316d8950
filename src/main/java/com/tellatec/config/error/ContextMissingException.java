/*
 * Checked exception with a fixed message; callers catch it and log the message.
 */
package com.tellatec.config.error;

/**
 * 上下文环境为空异常
 */
public final class ContextMissingException extends Exception {

	/**
	 * 上下文环境为空异常
	 */
	public ContextMissingException() {
		super("上下文环境为空，请检查!");
	}
}
