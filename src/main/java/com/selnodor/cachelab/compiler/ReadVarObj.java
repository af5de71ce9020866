/*
 * Reads a variable from the shared map, throwing separate translated errors for an unknown name
 * and for a known name holding null.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.R;
import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;

class ReadVarObj extends ScriptObject {
	private String varname = null;

	public ReadVarObj(String name, int l) {
		super(l);
		varname = name;
	}

	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		Object res = null;
		if (!vars.containsKey(varname)) {
			error(parent.getString(R.string.cmp_var_unknown,line,varname));
		} else {
			res = vars.get(varname);
			// Unlike IssetObj, which treats null as unset, a null value here is an error.
			if (null == res)
				error(parent.getString(R.string.cmp_var_novalue,line,varname));
		}
		return res;
	}

}
