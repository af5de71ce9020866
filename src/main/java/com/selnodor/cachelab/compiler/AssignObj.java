/*
 * Evaluates an assignment: the right-hand value is normalized, stored in the shared variable map
 * under the name, and is also the node's result.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.R;
import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;

class AssignObj extends ScriptObject {
	private String varname;
	private ScriptObject data;

	public AssignObj(String name, ScriptObject e, int l) {
		super(l);
		this.varname = name;
		this.data = e;
	}

	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		Object value = data.eval(vars, debug, parent);
		// Text that reads as a number is stored as a Double, as ScriptEvaluator.fillVars does;
		// other text and coordinates are stored as they are.
		if (value instanceof String) {
			try {
				// For example, "12.5" becomes 12.5, while "N49" stays text.
				value = Double.valueOf((String) value);
			} catch (NumberFormatException e) {
			}
		} else if (null == value) {
			// A null value is reported through error, with the line and the variable name.
			error(parent.getString(R.string.cmp_assign_nonumber, line, varname));
		}
		vars.put(varname, value);
		return value;
	}

}
