/*
 * Adapts an Android Context to ITranslator, resolving string resource ids with format arguments
 * through Context.getString.
 */
package com.selnodor.cachelab;

import android.content.Context;

import com.selnodor.cachelab.locales.ITranslator;

public class ContextTranslator implements ITranslator {
	Context context;

	public ContextTranslator(Context context) {
		this.context = context;
	}

	@Override
	public String getString(int val, Object... arguments) {
		return context.getString(val, arguments);
	}

}
