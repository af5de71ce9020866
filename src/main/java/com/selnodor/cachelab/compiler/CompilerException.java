/*
 * A checked exception that the script nodes' eval methods declare, carrying only a message.
 */
package com.selnodor.cachelab.compiler;

/**
 * Thrown when a script fails at run time; the message is the localized error text.
 */
public class CompilerException extends Exception {
	private static final long serialVersionUID = 4190672238460215310L;

	public CompilerException(String message) {
		super(message);
	}
}
