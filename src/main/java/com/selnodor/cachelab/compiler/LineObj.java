/*
 * Sequences statements: the preceding node runs first for its effects on the shared variable map,
 * and the last line's result becomes this node's result.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;

class LineObj extends ScriptObject {
	private ScriptObject lines_before = null;
	private ScriptObject line = null;
	
	/**
	 * Neither constructor sets a line number, so line stays 0.
	 */
	public LineObj(ScriptObject e) {
		this.line = e;
	}
	public LineObj(ScriptObject before, ScriptObject e) {
		this.line = e;
		this.lines_before = before;
	}
	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		// The earlier result is discarded.
		if (null != lines_before)
			lines_before.eval(vars,debug,parent);
		return line.eval(vars, debug, parent);
	}

}
