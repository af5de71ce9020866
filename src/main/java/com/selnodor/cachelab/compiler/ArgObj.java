/*
 * Each node holds one argument and a link to the nodes before it, so the list grows at its end as
 * the parser reads arguments. argEval follows the links back to the first argument and adds on the
 * way out, so f(a, b, c) yields [a, b, c].
 */
package com.selnodor.cachelab.compiler;

import java.util.ArrayList;

/**
 * Argument list of a function call, built left-recursively by the parser.
 */
class ArgObj {
	private ArgObj args_before = null;
	private ScriptObject arg;

	public ArgObj(ScriptObject e) {
		this.arg = e;
	}

	public ArgObj(ArgObj before, ScriptObject e) {
		this.args_before = before;
		this.arg = e;
	}

	/**
	 * Appends the arguments to args in source order.
	 */
	public void argEval(ArrayList<ScriptObject> args) {
		if (null != args_before)
			args_before.argEval(args);
		args.add(arg);
	}
}
