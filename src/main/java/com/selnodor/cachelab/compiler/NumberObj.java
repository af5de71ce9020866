/*
 * Wraps a literal value fixed at construction and returns it on evaluation, throwing a translated
 * error with the line number if it is not a Double.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.R;
import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;

class NumberObj extends ScriptObject {
	Object data;

	public NumberObj(Object e, int l) {
                super(l);
		this.data = e;
	}

	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		Object o = null;
		if (data instanceof Double) {
			o = data;
		} else {
                        // error always throws, so the null in o is never returned.
                        error(parent.getString(R.string.cmp_num_nonumber,line));
		}
		return o;
	}

}
