/*
 * Builds a Coordinates value from two text expressions, latitude then longitude, and returns it as
 * the node's result.
 */
package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.R;
import com.selnodor.cachelab.coordinates.Coordinates;
import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.util.HashMap;

class CoordsObj extends ScriptObject {
	private TextConcatObj latitude;
	private TextConcatObj longitude;

	public CoordsObj(TextConcatObj lat, TextConcatObj lng, int l) {
		super(l);
		this.latitude = lat;
		this.longitude = lng;
	}

	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		Coordinates coords = null;
		// Both parts are texts such as "N49:17.080"; a part that does not parse is an error.
		try {
			// Latitude is evaluated before longitude, and each result is cast to String; the
			// translator goes along to the Coordinates constructor.
			coords = new Coordinates((String) latitude.eval(vars, debug, parent),
					(String) longitude.eval(vars, debug, parent), parent);
		} catch (Coordinates.ParseException e) {
			error(parent.getString(R.string.cmp_coords_parse, line, e.getMessage()));
		}
		return coords;
	}

}
