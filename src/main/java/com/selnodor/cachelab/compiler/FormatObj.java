/*
 * Formats a number for text output. The inner expression is evaluated; if a format was given, the
 * value is rounded to fixed decimals and its integer part is zero-padded to a minimum width, with
 * the sign kept in front.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.R;
import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;
import java.util.Locale;

/**
 * A [formula] in text, optionally followed by $digits$ or $digits.decimals$.
 */
class FormatObj extends ScriptObject {
	private ScriptObject data;
	private int digits;
	private int decimals;

	public FormatObj(ScriptObject e, double digits, double decimals, int l) {
		super(l);
		this.data = e;
		// Both values come in as doubles and are truncated to int; 0 for both means no format.
		this.digits = (int) digits;
		this.decimals = (int) decimals;
	}

	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		Object value = data.eval(vars, debug, parent);
		// Without a format the value is passed on as it is; TextObj prints it.
		if (digits == 0 && decimals == 0)
			return value;
		if (!(value instanceof Double))
			error(parent.getString(R.string.cmp_format_nonumber, line));
		// Rounds to the decimals and pads the integer part with zeros to the digits, e.g. 80 with
		// $3$ gives "080" and 2.5 with $2.2$ gives "02.50"; a longer integer part is an error.
		double val = (Double) value;
		// Formatting the absolute value keeps the minus out of the padding: -2.5 with $2.2$ gives
		// "02.50" here and "-02.50" at the end. Locale.ENGLISH makes the separator a dot, which
		// the next line searches for.
		String s = String.format(Locale.ENGLISH, "%." + decimals + "f", Math.abs(val));
		// Without decimals there is no dot, so the whole string is the integer part.
		int intlen = (decimals > 0) ? s.indexOf('.') : s.length();
		// A digits value of 0 sets no minimum width and no limit, so $0.2$ only rounds.
		if (digits > 0 && intlen > digits)
			error(parent.getString(R.string.cmp_format_toobig, line));
		for (; intlen < digits; intlen++)
			s = "0" + s;
		return (val < 0 ? "-" : "") + s;
	}

}
