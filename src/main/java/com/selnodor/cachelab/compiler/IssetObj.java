/*
 * Chooses between two nodes by whether a named variable is in the variable map with a non-null
 * value; only the chosen node is evaluated.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;

class IssetObj extends ScriptObject {
	String varname;
	ScriptObject truecase = null;
	ScriptObject falsecase = null;

	public IssetObj(String varname, ScriptObject truecase, ScriptObject falsecase, int l) {
		super(l);
		this.varname = varname;
		this.truecase = truecase;
		this.falsecase = falsecase;
	}

	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		// A key mapped to null counts as unset, so with {x=null} the false branch runs.
		return (vars.containsKey(varname) && null != vars.get(varname)) ? truecase.eval(vars, debug, parent)
				: falsecase.eval(vars, debug, parent);
	}

}
