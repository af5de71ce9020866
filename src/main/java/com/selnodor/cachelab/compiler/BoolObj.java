/*
 * Combines conditions with and, or and not, and gives a Boolean. For NOT only the first operand is
 * evaluated and op2 is never touched.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;

class BoolObj extends ScriptObject {
	private ScriptObject op1;
	private ScriptObject op2;
	private OpType optype;

	public enum OpType {
		AND, OR, NOT
	};

	public BoolObj(ScriptObject o1, ScriptObject o2, OpType otype, int l) {
		super(l);
		this.op1 = o1;
		this.op2 = o2;
		this.optype = otype;
	}

	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		// Operands are conditions, which always give a Boolean. The second operand of AND and OR
		// is evaluated only when it decides the result, so "isset a and a > 1" is safe.
		boolean b1 = (Boolean) op1.eval(vars, debug, parent);
		switch (optype) {
		case AND:
			return b1 && (Boolean) op2.eval(vars, debug, parent);
		case OR:
			return b1 || (Boolean) op2.eval(vars, debug, parent);
		default:
			// Any optype other than AND and OR is treated as NOT.
			return !b1;
		}
	}

}
