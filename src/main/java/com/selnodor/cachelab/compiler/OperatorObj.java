/*
 * Applies a binary arithmetic operation to two child results, both evaluated left to right before
 * any check. The pair must be two Doubles or two Coordinates; Coordinates allow only Add and Sub,
 * component-wise on latitude and longitude.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.R;
import com.selnodor.cachelab.coordinates.Coordinates;
import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;

class OperatorObj extends ScriptObject {
	private ScriptObject op1;
	private ScriptObject op2;
	private OpType optype;

	public enum OpType {
		Add, Sub, Mul, Div, Pot
	};

	public OperatorObj(ScriptObject o1, ScriptObject o2, OpType otype, int l) {
		super(l);
		this.op1 = o1;
		this.op2 = o2;
		this.optype = otype;
	}

	/**
	 * Infinity is tested before NaN, e.g. 1/0 gives the infinity message and 0/0 the NaN message.
	 */
	private Double valueCheck(Double val, ITranslator parent) throws CompilerException {
		if (val.isInfinite())
			error(parent.getString(R.string.cmp_op_infty, line));
		if (val.isNaN())
			error(parent.getString(R.string.cmp_op_nan, line));
		return val;
	}

	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		Object o = null;
		Object res1 = op1.eval(vars, debug, parent), res2 = op2.eval(vars, debug, parent);
		// A null result is an instance of neither type, so it also gets the type error.
		if (!((res1 instanceof Double) && (res2 instanceof Double))
				&& !((res1 instanceof Coordinates) && (res2 instanceof Coordinates))) {
			error(parent.getString(R.string.cmp_op_types, line));
		} else if (res1 instanceof Coordinates && optype != OpType.Add && optype != OpType.Sub) {
			// coordinates only support addition and subtraction
			error(parent.getString(R.string.cmp_op_coords, line));
		} else
			switch (optype) {
			case Add:
				// Component-wise for Coordinates, e.g. (1,2)+(3,4) gives (4,6).
				o = (res1 instanceof Double)
						? ((Double) res1).doubleValue() + ((Double) res2).doubleValue()
						: new Coordinates(
								((Coordinates) res1).getLatitude() + ((Coordinates) res2).getLatitude(),
								((Coordinates) res1).getLongitude() + ((Coordinates) res2).getLongitude());
				break;
			case Sub:
				o = (res1 instanceof Double)
						? ((Double) res1).doubleValue() - ((Double) res2).doubleValue()
						: new Coordinates(
								((Coordinates) res1).getLatitude() - ((Coordinates) res2).getLatitude(),
								((Coordinates) res1).getLongitude() - ((Coordinates) res2).getLongitude());
				break;
			case Mul:
				o = ((Double) res1) * ((Double) res2);
				break;
			case Div:
				// Only division passes through valueCheck; Mul and Pot results are returned
				// unchecked.
				o = valueCheck(((Double) res1) / ((Double) res2), parent);
				break;
			case Pot:
				o = Math.pow(((Double) res1), ((Double) res2));
				break;

			default:
				break;
			}
		return o;
	}

}
