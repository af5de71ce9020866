/*
 * Base node of the script tree: each subclass implements eval against a shared variable map, a
 * debug writer and a translator, and reports failures by throwing CompilerException through error,
 * tagged with the stored line.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

public abstract class ScriptObject {
	protected int line;

	public Object parseNumber(String num) throws NumberFormatException, CompilerException {
		return Double.valueOf(num);
	}

	public static String numberToString(Double num) {
		double val = num.doubleValue();
		String s;
		// Whole values print without a point, e.g. 3.0 gives "3"; values outside int range fail
		// this test and take the decimal path.
		if (val == (int) val) {
			s = String.format(Locale.ENGLISH, "%d", (int) val);
		} else {
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			// Up to sixteen fraction digits, '.' as separator in any locale and no grouping, e.g.
			// 2.5 gives "2.5".
			DecimalFormat df = new DecimalFormat("0.################");
			df.setDecimalFormatSymbols(dfs);
			df.setGroupingUsed(false);
			s = df.format(val);
		}
		return s;
	}

	abstract public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException;

	protected void error(String message) throws CompilerException {
		throw new CompilerException(message);
	}

	public ScriptObject() {

	}

	protected ScriptObject(int l) {
		line = l;
	}

}
