/*
 * Evaluates the first node and falls back to the second only when the first yields null. Both get
 * the same variable map, debug writer and translator.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;

public class IfStackObj extends ScriptObject {
	ScriptObject stack;
	ScriptObject falsecase;

	public IfStackObj(ScriptObject stack, ScriptObject falsecase, int line) {
		super(line);
		this.stack = stack;
		this.falsecase = falsecase;
	}

	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		Object ev = stack.eval(vars, debug, parent);
		// Only null triggers the fallback; any other value, such as an empty String or 0.0, is
		// returned as is.
		if (null == ev)
			ev = falsecase.eval(vars, debug, parent);
		return ev;
	}

}
