/*
 * Produces text either from a fixed string or from a child node's result, converting numbers
 * through numberToString.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;

class TextObj extends ScriptObject {
	private String datatext = null;
	private ScriptObject dataobj = null;

	public TextObj(ScriptObject o, int l) {
		super(l);
		this.dataobj = o;
	}

	public TextObj(String text, int l) {
		super(l);
		this.datatext = text;
	}

	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent)
			throws CompilerException {
		String datatext = null;
		if ((null == this.datatext)) {
			Object data = dataobj.eval(vars, debug, parent);
			// Doubles use the script number format, e.g. 4.0 becomes "4"; other non-null objects
			// use toString, and a null result stays null.
			if (data instanceof Double)
				datatext = numberToString((Double) data);
			else if (data instanceof String)
				datatext = (String) data;
			else if (null != data)
				datatext = data.toString();
		} else {
			datatext = this.datatext;
		}
		return datatext;
	}

}
