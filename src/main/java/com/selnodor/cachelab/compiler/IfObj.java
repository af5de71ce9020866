package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;

/**
 * Implements an if-clause: the true case is evaluated only if the condition
 * evaluates to true.
 * 
 */
public class IfObj extends ScriptObject {
	ScriptObject condition, truecase;

	public IfObj(ScriptObject condition, ScriptObject truecase, int l) {
		super(l);
		this.condition = condition;
		this.truecase = truecase;
	}

	/**
	 * @see ScriptObject#eval(HashMap, Writer, ITranslator)
	 */
	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		Object cond = condition.eval(vars, debug, parent);
		// Only a Boolean true runs the true case; false, null and non-Boolean conditions all give
		// null without an error.
		if (cond != null && cond instanceof Boolean && (Boolean) cond)
			return truecase.eval(vars, debug, parent);
		else
			return null;
	}
}
