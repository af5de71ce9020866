/*
 * Holds a string literal whose value is fixed at construction and returned unchanged on every
 * evaluation.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;

import org.apache.commons.lang3.StringEscapeUtils;

public class StringObj extends ScriptObject {
	private String str;

	public StringObj(String str, int line) {
		super(line);
		// Drops the first and last characters, then resolves Java escapes; str must be at least
		// two characters long.
		this.str = StringEscapeUtils.unescapeJava(str.substring(1, str.length() - 1));
	}

	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		return str;
	}

}
