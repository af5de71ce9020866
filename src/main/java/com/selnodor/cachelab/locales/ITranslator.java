package com.selnodor.cachelab.locales;

/**
 * Provides localized strings by resource id.
 */
public interface ITranslator
{
	/**
	 * Callers pass the offending input text as params for the message.
	 */
	String getString(int id, Object... params);
}
