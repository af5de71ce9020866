/*
 * Evaluates its parts in order and joins the String results into one string.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;

class TextConcatObj extends ScriptObject {
	private ScriptObject[] data;

	public TextConcatObj(ScriptObject[] objs) {
		this.data = objs;
	}

	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		String result = "";
		for (int i = 0; i < data.length; i++) {
			Object obj = data[i].eval(vars, debug, parent);
			// Non-String results such as Doubles or null are skipped, so "a", 3.0, "b" gives "ab";
			// an empty array gives "".
			if (obj instanceof String) {
				result += obj;
			}
		}
		return result;
	}

}
