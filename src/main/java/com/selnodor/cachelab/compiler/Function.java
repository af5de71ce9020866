/*
 * Implements the built-in functions that task scripts can call: number math, adding and
 * subtracting points, converting between degrees, minutes and thousandths of minutes, distance and
 * bearing, letter sums, digit sums and digit extraction. Each callable method named with a leading
 * underscore has a companion ending in _variables that returns its localized parameter names;
 * FunctionObj finds both by name through reflection, converts each script argument according to
 * the declared parameter type, and invokes the method on a fresh instance. Every instance holds
 * the script line, the warning writer and the translator used for all messages. Warnings are
 * written and evaluation continues, while a thrown CompilerException aborts the call.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.R;
import com.selnodor.cachelab.coordinates.Coordinates;
import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.Locale;

/**
 * Implementation of functions which can be used in task scripts. To implement a
 * new function, simply implement two functions of which one should carry the
 * name of the new function with a leading underscore while the other function
 * must be called '<i>functionname</i>_variables' and maps the parameters of the
 * function to an array of strings.
 *
 */
public class Function {
	/**
	 * Translator used for every user-visible string, including parameter names, warnings and
	 * errors, which are formatted with the current script line.
	 */
	ITranslator parent;

    /**
     * Parameters are boxed Double, not double, because FunctionObj picks the argument converter by
     * comparing against Double.class; a primitive double parameter would get no argument and the
     * call would be reported as wrong.
     */
    public double _abs(Double value){
        return Math.abs(value);
    }

    /**
     * The returned array must have one entry per parameter of the matching function, since
     * callError reads varnames[i] for each parameter type.
     */
    public String[] _abs_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    /**
     * Math.acos returns NaN outside -1..1; FunctionObj's valueCheck reports NaN or infinite
     * results as errors instead of returning them.
     */
    public double _acos(Double value){
        return Math.acos(value);
    }

    public String[] _acos_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    public double _asin(Double value){
        return Math.asin(value);
    }

    public String[] _asin_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    /**
     * All trigonometric functions here work in radians; scripts convert degrees with deg2rad
     * first.
     */
    public double _atan(Double value){
        return Math.atan(value);
    }

    public String[] _atan_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    public double _ceil(Double value){
        return Math.ceil(value);
    }

    public String[] _ceil_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    public double _cos(Double value){
        return Math.cos(value);
    }

    public String[] _cos_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    public double _cosh(Double value){
        return Math.cosh(value);
    }

    public String[] _cosh_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    /**
     * Converts degrees to radians, e.g. 180 becomes about 3.14159.
     */
    public double _deg2rad(Double value)
    {
        return Math.toRadians(value);
    }

    public String[] _deg2rad_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    public double _exp(Double value)
    {
        return Math.exp(value);
    }

    public String[] _exp_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    public double _floor(Double value)
    {
        return Math.floor(value);
    }

    public String[] _floor_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    /**
     * Natural logarithm; 0 gives negative infinity and negative input gives NaN, and valueCheck
     * turns both into errors.
     */
    public double _log(Double value)
    {
        return Math.log(value);
    }

    public String[] _log_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    public double _log10(Double value)
    {
        return Math.log10(value);
    }

    public String[] _log10_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    public double _max(Double value1, Double value2)
    {
        return Math.max(value1,value2);
    }

    public String[] _max_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value1), parent.getString(R.string.fcn_value2)};
    }

    public double _min(Double value1, Double value2)
    {
        return Math.min(value1,value2);
    }

    public String[] _min_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value1), parent.getString(R.string.fcn_value2)};
    }

    /**
     * For example 2 and 10 give 1024, while a negative base with a fractional exponent such as -8
     * and 1/3 gives NaN.
     */
    public double _pow(Double base, Double exponent)
    {
        return Math.pow(base,exponent);
    }

    public String[] _pow_variables()
    {
        return new String[]{parent.getString(R.string.fcn_base), parent.getString(R.string.fcn_exponent)};
    }

    public double _rad2deg(Double value)
    {
        return Math.toDegrees(value);
    }

    public String[] _rad2deg_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    /**
     * Math.round returns a long that is widened back to double; halves round upward, so 2.5 gives
     * 3 and -2.5 gives -2.
     */
    public double _round(Double value)
    {
        return Math.round(value);
    }

    public String[] _round_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    /**
     * Gives -1, 0 or 1 by sign, e.g. -3 gives -1.0.
     */
    public double _sgn(Double value)
    {
        return Math.signum(value);
    }

    public String[] _sgn_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    public double _sin(Double value)
    {
        return Math.sin(value);
    }

    public String[] _sin_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    public double _sinh(Double value)
    {
        return Math.sinh(value);
    }

    public String[] _sinh_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    public double _sqrt(Double value)
    {
        return Math.sqrt(value);
    }

    public String[] _sqrt_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    public double _tan(Double value)
    {
        return Math.tan(value);
    }

    public String[] _tan_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    /* ********************** Geopoint operations		****************************** */
    public Coordinates _add(Coordinates p1, Coordinates p2) {
        // Adds latitude and longitude separately in degrees, e.g. (10, 20) plus (1, 2) gives (11,
        // 22).
        return new Coordinates(p1.getLatitude()+p2.getLatitude(), p1.getLongitude()+p2.getLongitude());
    }

    public String[] _add_variables() {
        return new String[]{parent.getString(R.string.fcn_point1), parent.getString(R.string.fcn_point2)};
    }

    public Coordinates _sub(Coordinates p1, Coordinates p2) {
        return new Coordinates(p1.getLatitude()-p2.getLatitude(), p1.getLongitude()-p2.getLongitude());
    }

    public String[] _sub_variables() {
        return new String[]{parent.getString(R.string.fcn_point1), parent.getString(R.string.fcn_point2)};
    }

    /* ********************** Geopoint-related functions 					****************************** */
    public Coordinates _project(Coordinates location, Double bearing, Double distance)
    {
        // The script distance is divided by 1000 before projecting, the inverse of the factor
        // _distance applies, so the two agree: 1500 becomes 1.5.
        return location.project(bearing, distance/1000);
    }

    public String[] _project_variables()
    {
        return new String[]{parent.getString(R.string.fcn_point), parent.getString(R.string.fcn_bearing), parent.getString(R.string.fcn_distance)};
    }

    public double _distance(Coordinates from, Coordinates to)
    {
        // Multiplies the result of distanceTo by 1000, e.g. 1.5 becomes 1500.
        return from.distanceTo(to)*1000;
    }

    public String[] _distance_variables()
    {
        return new String[]{parent.getString(R.string.fcn_from), parent.getString(R.string.fcn_to)};
    }

    public double _bearing(Coordinates from, Coordinates to)
    {
        double res = from.bearingTo(to);
        // bearingTo can yield negative angles; adding 360 until the value is non-negative maps -90
        // to 270, while values already at or above zero are returned unchanged.
        while (res<0)
            res += 360;
        return res;
    }

    public String[] _bearing_variables()
    {
        return new String[]{parent.getString(R.string.fcn_from), parent.getString(R.string.fcn_to)};
    }

    public Coordinates _latlng(Double latitude, Double longitude)
    {
        return new Coordinates(latitude, longitude);
    }

    public String[] _latlng_variables()
    {
        return new String[]{parent.getString(R.string.fcn_lat), parent.getString(R.string.fcn_lng)};
    }

    /**
     * The inputs are in minutes and are divided by 60 to give degrees, e.g. 3030 gives 50.5.
     */
    public Coordinates _latlngmin(Double latitude, Double longitude)
    {
        return new Coordinates(latitude/60, longitude/60);
    }

    public String[] _latlngmin_variables()
    {
        return new String[]{parent.getString(R.string.fcn_lat), parent.getString(R.string.fcn_lng)};
    }

    /**
     * The inputs are in thousandths of minutes, so dividing by 60000 gives degrees: 3030500 gives
     * about 50.50833.
     */
    public Coordinates _latlngmindec(Double latitude, Double longitude)
    {
        return new Coordinates(latitude/60000, longitude/60000);
    }

    public String[] _latlngmindec_variables()
    {
        return new String[]{parent.getString(R.string.fcn_lat), parent.getString(R.string.fcn_lng)};
    }

    public double _lat(Coordinates p)
    {
        return p.getLatitude();
    }

    public String[] _lat_variables()
    {
        return new String[]{parent.getString(R.string.fcn_point,"")};
    }

    public double _latmin(Coordinates p)
    {
        // Inverse of the minutes input: 50.5 degrees gives 3030.
        return p.getLatitude()*60;
    }

    public String[] _latmin_variables()
    {
        return new String[]{parent.getString(R.string.fcn_point,"")};
    }

    public double _latmindec(Coordinates p)
    {
        // 50.5 degrees gives 3030000 thousandths of minutes.
        return p.getLatitude()*60000;
    }

    public String[] _latmindec_variables()
    {
        return new String[]{parent.getString(R.string.fcn_point,"")};
    }

    public double _lng(Coordinates p)
    {
        return p.getLongitude();
    }

    public String[] _lng_variables()
    {
        return new String[]{parent.getString(R.string.fcn_point)};
    }

    public double _lngmin(Coordinates p)
    {
        return p.getLongitude()*60;
    }

    public String[] _lngmin_variables()
    {
        return new String[]{parent.getString(R.string.fcn_point)};
    }

    public double _lngmindec(Coordinates p)
    {
        return p.getLongitude()*60000;
    }

    public String[] _lngmindec_variables()
    {
        return new String[]{parent.getString(R.string.fcn_point)};
    }

    public Coordinates _triangulate(Coordinates p1, Double bearing1, Coordinates p2, Double bearing2)
    {
        return Coordinates.triangulate(p1, bearing1, p2, bearing2);
    }

    public String[] _triangulate_variables()
    {
        return new String[]{parent.getString(R.string.fcn_point1), parent.getString(R.string.fcn_bearing1), parent.getString(R.string.fcn_point2), parent.getString(R.string.fcn_bearing2)};
    }

	/* ********************** String operations									******************* */

    public double _length(String text)
    {
        // Counts UTF-16 chars of the text.
        return text.length();
    }

    public String[] _length_variables()
    {
        return new String[]{ parent.getString(R.string.fcn_text)};
    }

    public double _charsum(String text)
    {
        String temptext = text.toLowerCase(Locale.ENGLISH);
        double res = 0;
        for (int i=0; i<temptext.length(); i++)
        {
            // Letters a to z map to 1 to 26; anything outside that range falls through to the
            // digit check, and then to the umlaut values 27 to 30. For example "Ab1" sums to 1 + 2
            // + 1 = 4.
            int idx = temptext.charAt(i)-'a'+1;
            if (idx>= 1 && idx<=26)
                res += idx;
            else
            {
                idx = temptext.charAt(i)-'0';
                if (idx>=0 && idx<=9)
                    res += idx;
                else if (temptext.charAt(i)=='ä' || temptext.charAt(i)=='Ä')
                    res += 27;
                else if (temptext.charAt(i)=='ö' || temptext.charAt(i)=='Ö')
                    res += 28;
                else if (temptext.charAt(i)=='ü' || temptext.charAt(i)=='Ü')
                    res += 29;
                else if (temptext.charAt(i)=='ß')
                    res += 30;
                else
                {
                    // An unknown character adds nothing and only produces a warning, so the sum
                    // still completes.
                    warning(parent.getString(R.string.fcn_charsum_invalid, line));
                }
            }
        }
        return res;
    }

    public String[] _charsum_variables()
    {
        return new String[]{parent.getString(R.string.fcn_text)};
    }

    /**
     * A fraction or a negative sign only produces a warning; longValue truncates toward zero and
     * the sign is dropped, so -123.7 is summed as 123 and gives 6.
     */
    public double _xsum(Double val)
    {
        // Compares the value with its truncated long, so 12.0 passes and 12.5 warns.
        if (val!=val.longValue())
        {
            warning(parent.getString(R.string.fcn_xsum_decimal, line));
        }
        if (val<0)
            warning(parent.getString(R.string.fcn_xsum_neg, line));
        long intval = Math.abs(val.longValue());
        long res = 0;
        // Repeatedly adds the last digit and drops it; an input of 0 skips the loop and gives 0.
        while (intval>0)
        {
            res += (intval % 10);
            intval /= 10;
        }
        return res;
    }

    public String[] _xsum_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    public double _xxsum(Double val)
    {
        if (val!=val.longValue())
        {
            warning(parent.getString(R.string.fcn_xsum_decimal, line));
        }
        if (val<0)
            warning(parent.getString(R.string.fcn_xsum_neg, line));
        long intval = Math.abs(val.longValue());
        // Sums digits repeatedly until a single digit remains, e.g. 9875 gives 29, then 11, then
        // 2; the do-while runs at least once, so 0 gives 0.
        do
        {
            long res = 0;
            while (intval>0)
            {
                res += (intval % 10);
                intval /= 10;
            }
            intval = res;
        } while (intval>9);
        return intval;
    }

    public String[] _xxsum_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value)};
    }

    /**
     * The index is 1-based, positive from the left and negative from the right, so 4711 with 2
     * gives 7 and with -1 gives 1. An index of 0, or one longer than the number, throws
     * CompilerException; FunctionObj unwraps it from the reflection exception and rethrows it.
     */
    public double _digit(Double val, Double index) throws CompilerException
    {
        if (val!=val.longValue())
        {
            warning(parent.getString(R.string.fcn_digit_decimal, line));
        }
        // intValue truncates, so an index of 2.9 acts as 2 without any warning here.
        int intindex = index.intValue();
        long intval = Math.abs(val.longValue());
        String strval = String.valueOf(intval);
        // The length check comes first, so for a one-digit number an index of 5 reports "too long"
        // rather than any other error.
        if (Math.abs(intindex)>strval.length())
            throw new CompilerException(parent.getString(R.string.fcn_digit_toolong, line));
        else if (intindex==0)
            throw new CompilerException(parent.getString(R.string.fcn_digit_zero, line));
        else if (intindex>0)
            return Double.valueOf(strval.substring(intindex-1, intindex));
        else
            return Double.valueOf(strval.substring(strval.length()+intindex, strval.length()+intindex+1));
    }

    public String[] _digit_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value), parent.getString(R.string.fcn_index)};
    }

    /**
     * Follows the same index rules as _digit, but counts the leading zeros added by padding as
     * digits.
     */
    public double _paddigit(Double val, Double mindigits, Double index) throws CompilerException
    {
        if (val!=val.longValue())
        {
            warning(parent.getString(R.string.fcn_digit_decimal, line));
        }
        int intindex = index.intValue();
        // The sign is dropped as in digit, then the value is zero-padded to at least mindigits
        // characters and rounded to an integer: 42 or -42 with 5 gives "00042", so index 1 gives 0
        // and -1 gives 2. Locale.ENGLISH keeps the digits as ASCII 0-9 so Double.valueOf can read
        // them.
        String strval = String.format(Locale.ENGLISH, "%0"+mindigits.longValue()+".0f", Math.abs(val));
        // The padded string is at least mindigits long, so indices up to mindigits are always in
        // range.
        if (Math.abs(intindex)>strval.length())
            throw new CompilerException(parent.getString(R.string.fcn_digit_toolong, line));
        else if (intindex==0)
            throw new CompilerException(parent.getString(R.string.fcn_digit_zero, line));
        else if (intindex>0)
            return Double.valueOf(strval.substring(intindex-1, intindex));
        else
            return Double.valueOf(strval.substring(strval.length()+intindex, strval.length()+intindex+1));
    }

    /**
     * Three names to match the value, minimum size and index parameters.
     */
    public String[] _paddigit_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value), parent.getString(R.string.fcn_minsize), parent.getString(R.string.fcn_index)};

    }

    /* ********************** Digit operations									******************* */
    public double _latdegdigit(Coordinates val, Double index) throws CompilerException
    {
        // The latitude is first rounded to whole thousandths of minutes and then divided by 60000,
        // so degrees, minutes and thousandths come from one rounded value: 50.5083333 becomes
        // 3030500 and gives 50. The sign is dropped, and two digit places are allowed.
        int deg = (int)Math.round(Math.abs(val.getLatitude()*60*1000))/60000;

        return extractIntDigit(deg, 2, index);
    }

    public String[] _latdegdigit_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value), parent.getString(R.string.fcn_index)};
    }

    public double _latmindigit(Coordinates val, Double index) throws CompilerException
    {
        // 3030500 gives 3030 whole minutes, and the remainder modulo 60 gives 30 minutes within
        // the degree.
        int totalmindec = (int)Math.round(Math.abs(val.getLatitude()*60*1000));
        int min = (totalmindec/1000)%60;
        return extractIntDigit(min, 2, index);
    }

    public String[] _latmindigit_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value), parent.getString(R.string.fcn_index)};
    }


    public double _latmindecdigit(Coordinates val, Double index) throws CompilerException
    {
        // The remainder still holds the whole minutes (30500 for 30.500 minutes), but with three
        // digit places extractIntDigit only reaches the three lowest digits, so indices 1 to 3
        // give 5, 0 and 0.
        int mindec = (int)Math.round(Math.abs(val.getLatitude()*60*1000))%60000;
        return extractIntDigit(mindec, 3, index);
    }

    public String[] _latmindecdigit_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value), parent.getString(R.string.fcn_index)};
    }

    public double _lngdegdigit(Coordinates val, Double index) throws CompilerException
    {
        // Longitude allows three degree places, so 8.5 degrees gives 8, which reads as 0, 0, 8 for
        // indices 1 to 3.
        int deg = (int)Math.round(Math.abs(val.getLongitude()*60*1000))/60000;
        return extractIntDigit(deg, 3, index);
    }

    public String[] _lngdegdigit_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value), parent.getString(R.string.fcn_index)};
    }

    public double _lngmindigit(Coordinates val, Double index) throws CompilerException
    {
        int totalmindec = (int)Math.round(Math.abs(val.getLongitude()*60*1000));
        int min = (totalmindec/1000)%60;
        return extractIntDigit(min, 2, index);
    }

    public String[] _lngmindigit_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value), parent.getString(R.string.fcn_index)};
    }

    public double _lngmindecdigit(Coordinates val, Double index) throws CompilerException
    {
        // As for latitude, only the three lowest digits of the remainder, the thousandths of a
        // minute, can be addressed.
        int mindec = (int)Math.round(Math.abs(val.getLongitude()*60*1000))%60000;
        return extractIntDigit(mindec, 3, index);
    }

    public String[] _lngmindecdigit_variables()
    {
        return new String[]{parent.getString(R.string.fcn_value), parent.getString(R.string.fcn_index)};
    }

    /* ********************** Debugging functions									******************* */

    Writer debug;
    /**
     * Script line of the current call, put into every warning and error; debug is the writer that
     * receives warnings and _debug output.
     */
    int line;

    /**
     * Structure which manages the warning destination and current line, used to
     * report script errors.
     *
     * @param dbg
     *            The stream to write warnings to
     * @param l
     *            The line at which this function is called
     * @param par
     *            parent ITranslator
     */
    public Function(int l, Writer dbg, ITranslator par) {
        // FunctionObj builds a new instance for each call, so line always refers to the call being
        // evaluated.
        debug = dbg;
        line = l;
        parent = par;
    }

    /**
     * Extract the digit at a given index from a number <i>value</i> with a maxium number of digits.
     * Throws an exception if the index is out of range
     *
     * @param value
     *            The number to extract the digit from
     * @param maxdigit
     *            Maximum number of digits of <i>value</i>
     * @param index
     *            The index (1-based; positive counts from the left, negative from the right)
     * @return The digit at the given index
     * @throws CompilerException
     */
    double extractIntDigit(int value, int maxdigit, Double index) throws CompilerException
    {
        // The tolerance is relative to the index, so floating-point noise such as 2.0000000000001
        // causes no warning; an index of exactly 0 never warns here.
        if (Math.abs(index-Math.round(index))>1E-10*Math.abs(index))
            warning(parent.getString(R.string.fcn_digit_decimal, line));

        int intindex = index.intValue();
        // value is treated as exactly maxdigit digits wide with leading zeros, so an index may
        // reach maxdigit even when value has fewer digits.
        if (Math.abs(intindex)>maxdigit)
            throw new CompilerException(parent.getString(R.string.fcn_digit_toolong, line));
        else if (intindex==0)
            throw new CompilerException(parent.getString(R.string.fcn_digit_zero, line));
        else if (intindex>0) {
            // A positive index drops maxdigit minus index low digits, e.g. 30 with two places and
            // index 1 is divided once and gives 3; 8 with three places and index 1 gives 0.
            for (int i=0; i< maxdigit -intindex; i++)
                value  /= 10;
        }
        else {
            // A negative index drops -index - 1 low digits, so -1 keeps the units digit and -2
            // uses the tens.
            for (int i=0; i<-intindex-1; i++)
                value /= 10;
        }

        // The remaining lowest digit is the answer; Math.abs keeps it non-negative.
        return Math.abs(value% 10);
    }

    /**
	 * Print a debug text
	 *
	 * @param value
	 *            Object to debug print
	 * @return The object <i>value</i>
	 */
	public Object _debug(Object value) {
			// Numbers are formatted with ScriptObject.numberToString and other objects with
			// toString. Write failures are swallowed so that debugging never stops the script, and
			// the value is returned unchanged so _debug can wrap any expression.
			try {
                if (value instanceof Double) {
                    debug.write(parent.getString(R.string.fcn_debug, line, ScriptObject.numberToString((Double) value)) + "\n");
                } else {
                    debug.write(parent.getString(R.string.fcn_debug, line, value.toString()) + "\n");
                }

			} catch (Exception e) {
			}
		return value;
	}

    /**
     * Returns the names of the variables this function uses
     */
	public String[] _debug_variables()
    {
        // The parameter type is Object, so FunctionObj passes the evaluated argument without
        // conversion.
        return new String[]{parent.getString(R.string.fcn_value)};
	}

	/**
	 * Internal function used to print a warning to the debug stream.
	 */
	void warning(String message)
	{
		try {
			// Each warning ends with a newline, and write errors are ignored so that a warning
			// never interrupts evaluation.
			debug.write(message + "\n");
		} catch (Exception e) {
		}
	}

}
