/*
 * Compares two numeric expressions under one of six relations and gives a Boolean for conditions.
 * Both operands are evaluated first, left then right, before any type check.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.R;
import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;

class CompareObj extends ScriptObject {
	private ScriptObject op1;
	private ScriptObject op2;
	private OpType optype;

	public enum OpType {
		LT, LE, GT, GE, EQ, NE
	};

	public CompareObj(ScriptObject o1, ScriptObject o2, OpType otype, int l) {
		super(l);
		this.op1 = o1;
		this.op2 = o2;
		this.optype = otype;
	}

	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		Object res1 = op1.eval(vars, debug, parent), res2 = op2.eval(vars, debug, parent);
		// Only numbers can be compared.
		if (!(res1 instanceof Double) || !(res2 instanceof Double))
			error(parent.getString(R.string.cmp_if_nonumber, line));
		// The comparison uses primitive doubles, so EQ is exact: 0.1 + 0.2 compared with 0.3 is
		// false, and NaN equals nothing, not even itself.
		double d1 = (Double) res1, d2 = (Double) res2;
		switch (optype) {
		case LT:
			return d1 < d2;
		case LE:
			return d1 <= d2;
		case GT:
			return d1 > d2;
		case GE:
			return d1 >= d2;
		case EQ:
			return d1 == d2;
		default:
			// NE is the default, so any optype not listed above compares as not equal.
			return d1 != d2;
		}
	}

}
