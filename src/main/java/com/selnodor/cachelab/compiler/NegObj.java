/*
 * Negates the numeric result of a child node, throwing a translated error with the line number
 * when the child yields anything but a Double.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.R;
import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;

class NegObj extends ScriptObject {
	private ScriptObject data;
        
	public NegObj(ScriptObject e, int l) {
                super(l);
		this.data = e;
	}

	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		Object result = data.eval(vars, debug, parent);
		Double d = null;
		if (result instanceof Double) {
			// Subtracting from zero gives -x, e.g. 2.5 becomes -2.5, while 0.0 yields 0.0, not
			// -0.0.
			d = 0d - ((Double) result).doubleValue();
		} else {
			error(parent.getString(R.string.cmp_neg_nonumber,line));
		}
		return d;
	}

}
