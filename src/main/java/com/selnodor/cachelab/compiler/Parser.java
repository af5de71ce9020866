/*
 * Runs the CUP parser base over a SymbolScanner built from the input stream, writing every error
 * message as one line to the supplied writer and localizing it through the translator. run returns
 * the value of the parsed start symbol, or null after a NullPointerException during parsing.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.R;
import com.selnodor.cachelab.locales.ITranslator;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import java_cup.runtime.Symbol;

public class Parser extends ParserBase {
	ITranslator parent;
	private Writer err;

	public Parser(InputStream instream, Writer errorstream, ITranslator parent) {
		super(new SymbolScanner(instream));
		this.parent = parent;
		err = errorstream;
	}

	public Object run() throws Exception {
		Object result = null;
		try {
			result = super.parse().value;
		} catch (NullPointerException e) {
			// The NullPointerException is reported with the cmp_eof message and result stays null.
			this.report_fatal_error(parent.getString(R.string.cmp_eof), null);
		}
		return result;
	}

	public void report_error(String message, Object info) {
		try {
			// Write failures are swallowed, so reporting never throws.
			err.write(message + "\n");
		} catch (IOException e) {
		}
	}

	public void report_fatal_error(String message, Object info) {
		try {
			err.write(message + "\n");
		} catch (IOException e) {
		}
	}

	@Override
	public void syntax_error(Symbol token) {
		SymbolScanner s = (SymbolScanner) getScanner();
		// The line number comes from the scanner's current position; token.value must be non-null
		// for toString.
		report_error(parent.getString(R.string.cmp_syntaxerror, s.getCurrentLine(), token.value.toString()), null);
	}

	/**
	 * Overridden with an empty body, so nothing more is written here.
	 */
	@Override
	public void unrecovered_syntax_error(Symbol token) {
	}

}
