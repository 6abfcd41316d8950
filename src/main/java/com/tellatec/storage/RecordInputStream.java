package com.tellatec.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads the app's own records (a book, its info, bookmarks, chapters, or a list of them) from
 * bytes that another app or the network can change: any other class in the stream ends the read.
 */
public final class RecordInputStream extends ObjectInputStream {
	public RecordInputStream(InputStream in) throws IOException {
		super(in);
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		String name = desc.getName();
		if (!name.equals("java.util.ArrayList") && !name.startsWith("com.tellatec.cnf.model.")) {
			throw new InvalidClassException(name, "not a record of this app");
		}
		return super.resolveClass(desc);
	}
}
