/*
 * Checked exception the catalog loaders throw to abort a network load.
 */
package com.tellatec.cnf.exception;

public final class LoadException extends Exception {
	
}
