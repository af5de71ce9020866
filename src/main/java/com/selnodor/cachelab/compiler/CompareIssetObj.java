/*
 * Checks the shared variable map for a name and gives a Boolean for use in conditions.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;

/**
 * The condition "isset name": true if the variable exists and has a value.
 */
class CompareIssetObj extends ScriptObject {
	private String varname;

	public CompareIssetObj(String varname, int l) {
		super(l);
		this.varname = varname;
	}

	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		// An entry stored with a null value counts as unset, just like a missing one; for example,
		// a map holding a=null gives false.
		return vars.containsKey(varname) && null != vars.get(varname);
	}

}
