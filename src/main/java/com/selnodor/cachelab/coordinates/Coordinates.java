package com.selnodor.cachelab.coordinates;

import com.selnodor.cachelab.R;
import com.selnodor.cachelab.locales.ITranslator;

import java.io.StringWriter;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Represents geographical coordinates.
 * 
 */
public class Coordinates
{
	/**
	 * Exception thrown if coordinates fails to parse.
	 */
	public class ParseException extends Exception
	{
		private static final long serialVersionUID = -5978769335185524269L;
		public ParseException(String message)
		{
			super(message);
		}
	}

	/**
	 * An enumeration which speficies the direction (latitude or longitude)
	 * of the part of the coordinates parsed.  This value is used to properly
	 * interpret the N/E/S/W part of the coordinates.
	 */
	private enum Direction { LATITUDE, LONGITUDE }
	
	/**
	 * Mean Earth radius in kilometres; distanceTo returns this unit and project expects it.
	 */
	public static final double erad = 6371; // kilometers
	private final double latitude;
	private final double longitude;
	public Coordinates(double lati, double longi)
	{
		latitude = lati;
		longitude = longi;
	}
	public double getLatitude()
	{
		return latitude;
	}
	public double getLongitude()
	{
		return longitude;
	}
	/**
	 * Constructs a coordinates object from the given strings.  Calls parseCoordinatesPart
	 * for the appropriate string, which throws a NumberFormatException on failure.  This 
	 * constructor converts that into a ParseException that provides a localized string 
	 * explaining what the problem is.
	 * 
	 * @param lati A string representing the latitude portion of the coordinates.
	 * @param longi A string representing the longitude portion of the coordinates.
	 * @param parent An ITranslator interface used for localization.
	 * @throws ParseException Thrown if parseCoordinatesPart on either string throws a NumberFormatException.
	 */
	public Coordinates(String lati, String longi, ITranslator parent) throws ParseException
	{
		// Parse var lati
		try
		{
			// A null string takes the same path as a malformed one and produces the localized
			// message, not a NullPointerException.
			if(lati == null) throw new NumberFormatException();
			latitude = parseCoordinatesPart(lati, Direction.LATITUDE);
		}
		catch(NumberFormatException e)
		{
			// The raw input, possibly null, is passed as the message's format argument.
			throw new ParseException(parent.getString(R.string.cmp_coords_formatlat, lati));
		}
		
		// Parse var longi
		try
		{
			if(longi == null) throw new NumberFormatException();
			longitude = parseCoordinatesPart(longi, Direction.LONGITUDE);
		}
		catch(NumberFormatException e)
		{
			throw new ParseException(parent.getString(R.string.cmp_coords_formatlng, longi));
		}
	}
	
	/**
	 * Constructs a coordinates object from the given strings.  Calls parseCoordinatesPart
	 * for the appropriate string, which throws a NumberFormatException on failure.  This 
	 * constructor converts that into a ParseException that provides a localized string 
	 * explaining what the problem is.
	 * 
	 * Unlike the other constructor, this constructor parses one string split by a single 
	 * forward slash.  This string should split into two items (the latitude and longitude, 
	 * respectively).
	 * 
	 * @param text A string representing the full coordinates in a single string.
	 * @param parent An ITranslator interface used for localization.
	 * @throws ParseException Thrown if parseCoordinatesPart on either string throws a NumberFormatException.
	 */
	public Coordinates(String text, ITranslator parent) throws ParseException
	{
		try
		{
			if(text == null) throw new NumberFormatException();
			// Exactly one slash is required. The toString form "N 47:36.500 / E 008:32.100" splits
			// into two parsable parts because spaces are stripped later.
			String[] parts = text.split("/");
			if(parts.length != 2) throw new NumberFormatException();
			latitude = parseCoordinatesPart(parts[0], Direction.LATITUDE);
			longitude = parseCoordinatesPart(parts[1], Direction.LONGITUDE);
		}
		catch(NumberFormatException e)
		{
			throw new ParseException(parent.getString(R.string.cmp_coords_format, text));
		}
	}
	
	/**
	 * Takes in a string part which represents either a latitude or longitude part
	 * of coordinates in the format direction dd:mm.mmm, where direction is a single
	 * letter (one of N, S, E or W) and dd is an integer.
	 * 
	 * @param part The latitude or longitude part to be parsed.
	 * @param dir Indicates whether the string is a latitude or longitude part.
	 * @return A double representing the decimal value of the string inputted.
	 * @throws NumberFormatException Thrown if the string does not match the expected format.
	 */
	static double parseCoordinatesPart(String part, Direction dir) throws NumberFormatException
	{
		double sign;
		double degree;
		double minutes;
		double minutesdec;
		try
		{
			// Parse out the string in the format noted above
			Locale l = Locale.getDefault();
			// Spaces are stripped so "N 47:36.500" and the output of toString parse alike;
			// upper-casing lets lower-case letters through.
			StringTokenizer s = new StringTokenizer(part.replace(" ", "").toUpperCase(l));
			// nextToken with digits as delimiters returns the leading letters up to the first
			// digit, so "N47:36.500" yields "N". Input that starts with a digit yields the
			// separator text instead and is rejected below.
			String val = s.nextToken("0123456789");
			// The letter must match the direction, so E or W given as a latitude, or N or S given
			// as a longitude, is rejected.
			if((dir == Direction.LATITUDE && val.equals("N")) || 
					(dir == Direction.LONGITUDE && val.equals("E"))) sign = +1;
			else if((dir == Direction.LATITUDE && val.equals("S")) || 
					(dir == Direction.LONGITUDE && val.equals("W"))) sign = -1;
			else throw new NumberFormatException();
			// Each nextToken call with an argument replaces the delimiter set for later calls;
			// degrees end at a colon or a degree sign.
			String str = s.nextToken(":°");
			if(!str.matches("[0-9]+")) throw new NumberFormatException();
			degree = Double.valueOf(str);
			// Any run of non-digit characters is accepted as this separator.
			s.nextToken("0123456789"); // Right here we skip the delimeter between degrees and minutes
			str = s.nextToken(".");
			if(!str.matches("[0-9]+")) throw new NumberFormatException();
			minutes = Double.valueOf(str);
			// The delimiter set is still "." here. The decimal part of the minutes is required, so
			// "N47:36" fails with a missing token, and trailing characters after its digits fail
			// the pattern.
			String mindecstr = s.nextToken();
			if(!mindecstr.matches("[0-9]+")) throw new NumberFormatException();
			// Scaling by the digit count keeps leading zeros meaningful: "500" gives 0.5 and "050"
			// gives 0.05.
			minutesdec = Double.valueOf(mindecstr) / Math.pow(10, mindecstr.length());
			// Verify the values
			if(degree < 0 || minutes < 0 || minutesdec < 0) throw new NumberFormatException();
		}
		catch(NoSuchElementException e) // A part of the string is missing
		{
			// Every missing part surfaces as NumberFormatException, so the constructors report a
			// single localized message.
			throw new NumberFormatException();
		}
		// Example: N47:36.500 gives +1 * ((36 + 0.5) / 60 + 47) = 47.608333.
		return sign * ((minutes + minutesdec) / 60 + degree);
	}
	/**
	 * Generates a string part of coordinates from a double value.  This string represents 
	 * a latitude or longitude part of coordinates in the format direction dd:mm.mmm, where 
	 * direction is a single letter (one of N, S, E or W) and dd is an integer.
	 * 
	 * @param part The double value to be converted into a string.
	 * @param dir Indicates whether the string is a latitude or longitude part.
	 * @return A string representing the latitude or longitude part, in format direction dd:mm.mmm.
	 */
	static String generatePartString(double part, Direction dir)
	{
		StringWriter result = new StringWriter();
		// Zero counts as positive, so the equator prints as N and the prime meridian as E.
		if(part >= 0) result.append(dir == Direction.LATITUDE ? "N" : "E");
		else result.append(dir == Direction.LATITUDE ? "S" : "W");
		result.append(" ");
		// At this point we should be either (0 - 90) or (0 - 180)
		int degree = (int) Math.abs(part);
		// Minutes are rounded to thousandths before being split: 47.6083333 gives 36500 / 1000.0 =
		// 36.5, printed as "N 47:36.500".
		double minutes = Math.round((Math.abs(part) - degree) * 60000) / 1000.0;
		// A value just below a whole degree rounds to 60 minutes, which carries into the degrees.
		if(minutes >= 60) { degree++; minutes -= 60; }
		int minutesint = (int) minutes;
		int decminutesint = (int)Math.round((minutes - minutesint) * 1000);
		// Longitude degrees are padded to three digits because they can reach 180.
		result.append(String.format(dir == Direction.LATITUDE ? "%02d" : "%03d", degree) + ":");
		result.append(String.format("%02d", minutesint) + ".");
		result.append(String.format("%03d", decminutesint));
		return result.toString();
	}
	@Override
	public String toString()
	{
		return generatePartString(latitude, Direction.LATITUDE) + " / " + 
			generatePartString(longitude, Direction.LONGITUDE);
	}
	
	/**
	 * Determines the distance (in km) between two points, using simple spherical
	 * trigonometry.  This method assumes the Earth is a perfect sphere with the 
	 * standard radius (see erad).
	 * 
	 * @param p Any other Coordinates (point) to find the distance to.
	 * @return The distance between the two points in kilometers.
	 */
	public double distanceTo(Coordinates p)
	{
		double lat1 = Math.toRadians(p.latitude),
				lat2 = Math.toRadians(this.latitude),
				long1 = Math.toRadians(p.longitude),
				long2 = Math.toRadians(this.longitude);
		// The spherical law of cosines gives the central angle in radians; one degree of arc is
		// about 6371 * pi / 180 = 111.2 km.
		// Rounding can push the cosine of two equal points just above 1, where acos has no value.
		double d = Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(long2 - long1)));
		return erad * d;
	}
	/**
	 * Determines the angle (in degrees) between two points (as seen from the point
	 * currently represented).  (In other words, a positive angle is in the direction
	 * of the second point).
	 * 
	 * @param p Any other Coordinates to find the angle to.
	 * @return The angle between the two points, in degrees, either positive or negative.
	 */
	public double bearingTo(Coordinates p)
	{
		double lat1 = Math.toRadians(this.latitude),
				lat2 = Math.toRadians(p.latitude),
				long1 = Math.toRadians(this.longitude),
				long2 = Math.toRadians(p.longitude);
		double d = Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(long2 - long1));
		// acos yields 0 to 180 degrees measured from north; on the same meridian rounding can push
		// its argument just past -1 or 1, so it is kept within. The sine of the longitude difference
		// makes eastward bearings positive and westward ones negative, across the 180th meridian
		// too; on the same meridian the bearing is 0 (north) or 180 (south).
		double alph1 = Math.acos(Math.max(-1, Math.min(1, (Math.sin(lat2) - Math.sin(lat1) * Math.cos(d)) / (Math.cos(lat1) * Math.sin(d)))));
		return Math.toDegrees(alph1) * (Math.sin(long2 - long1) < 0 ? -1 : 1);
	}
	/**
	 * Projects this point along a bearing for a certain distance, returning a projected point.
	 * 
	 * @param bear The bearing along which to project.
	 * @param dist The distance to project.
	 * @return A projected point.
	 */
	public Coordinates project(double bear, double dist)
	{
		double lat1 = Math.toRadians(this.latitude),
				longi1 = Math.toRadians(this.longitude),
				bearing = Math.toRadians(bear),
				distance = dist / erad;
		double lat = Math.asin(Math.sin(lat1) * Math.cos(distance) + Math.cos(lat1) * Math.sin(distance) * Math.cos(bearing));
		double longi = longi1 + Math.atan2(Math.sin(bearing) * Math.sin(distance) * Math.cos(lat1), Math.cos(distance) - Math.sin(lat1) * Math.sin(lat));
		// The longitude is not wrapped, so the result may fall outside -180 to 180.
		return new Coordinates(Math.toDegrees(lat), Math.toDegrees(longi));
	}
	/**
	 * Calculates a point by intersecting two bearing lines.
	 * 
	 * @param p1 The first point
	 * @param bearing1 The bearing from the first point
	 * @param p2 The second point
	 * @param bearing2 The bearing from the second point
	 * @return The intersection of the two bearings
	 */
	public static Coordinates triangulate(Coordinates p1, double bearing1, Coordinates p2, double bearing2)
	{
		double lat1 = Math.toRadians(p1.latitude),
				lat2 = Math.toRadians(p2.latitude),
				long1 = Math.toRadians(p1.longitude),
				long2 = Math.toRadians(p2.longitude),
				bear1 = Math.toRadians(bearing1),
				bear2 = Math.toRadians(bearing2);
		// Normal great circle stuff
		double d = Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(long2 - long1));
		// alph1 and alph2 are the bearings from each point toward the other, negative to the west.
		double alph1 = Math.toRadians(p1.bearingTo(p2));
		double alph2 = Math.toRadians(p2.bearingTo(p1));
		// beta1 and beta2 are the angles at p1 and p2 between the connecting arc and each given
		// bearing; both are negative when the intersection lies right of the way from p1 to p2.
		double beta1 = alph1 - bear1;
		double beta2 = bear2 - alph2;
		// Now use the triangle formed by the two points and the intersection
		double middleangle = Math.acos(-Math.cos(beta1) * Math.cos(beta2) + Math.sin(beta1) * Math.sin(beta2) * Math.cos(d));
		// c1 is the angular distance from p1 to the intersection, from the spherical law of
		// cosines for angles, which takes the interior angle at p1.
		double c1 = Math.acos((Math.cos(beta2) + Math.cos(middleangle) * Math.cos(beta1)) / (Math.sin(middleangle) * Math.abs(Math.sin(beta1))));
		// This yields the colatitude, the angle from the north pole, hence 90 minus its degrees
		// below.
		double lati = Math.acos(Math.sin(lat1) * Math.cos(c1) + Math.cos(lat1) * Math.sin(c1) * Math.cos(bear1));
		// acos yields only a non-negative offset; the first bearing tells whether it lies east or
		// west of p1's longitude.
		double longi = Math.acos((Math.cos(c1) - Math.cos(lati) * Math.sin(lat1)) / (Math.sin(lati) * Math.cos(lat1)));
		if(Math.sin(bear1) < 0) longi = -longi;
		return new Coordinates(90 - Math.toDegrees(lati), Math.toDegrees(long1 + longi));
	}
}
