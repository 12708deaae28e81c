/*
 * Wraps an IOException as the cause and carries text read from an error stream, which may be null.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import java.io.IOException;

public class IOExceptionErrorStream extends IOException {
	private static final long serialVersionUID = 5143657961016821056L;
	private String errorStreamContent = null;

	public IOExceptionErrorStream(IOException e, String errorStreamContent) {
		super(e);
		this.errorStreamContent = errorStreamContent;
	}
	
	public String getErrorStreamContent() {
		return errorStreamContent;
	}

}
