package com.selnodor.cachelab.compiler;

import com.selnodor.cachelab.R;
import com.selnodor.cachelab.coordinates.Coordinates;
import com.selnodor.cachelab.locales.ITranslator;

import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Script object implementing an internal function call
 * 
 */

class FunctionObj extends ScriptObject {
	private String funcname;
	private ArgObj funcargs;

	/**
	 * Create an internal function
	 * 
	 * @param name
	 *            Name of the function
	 * @param args
	 *            Function arguments
	 * @param l
	 *            Line on which this function exists
	 */
	public FunctionObj(String name, ArgObj args, int l) {
		super(l);
		funcname = name;
		funcargs = args;
	}

	/**
	 * Rejects infinite and NaN results of any function; non-numeric results pass unchanged.
	 */
	private Object valueCheck(Object val, ITranslator parent)
			throws CompilerException {
		if (val instanceof Double) {
			if (((Double) val).isInfinite())
				error(parent.getString(R.string.cmp_op_infty, line));
			if (((Double) val).isNaN())
				error(parent.getString(R.string.cmp_op_nan, line));
		}
		return val;
	}

	private static Coordinates getGeopointArg(
			HashMap<String, Object> vars, Writer debug, ScriptObject par, ITranslator parent)
			throws CompilerException {
		// Anything that is not Coordinates becomes null, which invoke reports as a wrong call.
		Object obj = par.eval(vars, debug, parent);
		if (!(obj instanceof Coordinates))
			obj = null;
		return (Coordinates) obj;
	}

	private static Double getRealArg(HashMap<String, Object> vars,
			Writer debug, ScriptObject par, ITranslator parent) throws CompilerException {
		// Accepts a Double or a String that parses as a number; every other value, including
		// unparseable text, yields null.
		Object obj = par.eval(vars, debug, parent);
		Double d = null;
		try {
			if (obj instanceof Double)
				d = (Double) obj;
			else if (obj instanceof String)
				d = Double.valueOf((String) obj);
			else
				throw new NumberFormatException();
		} catch (NumberFormatException e) {
		}
		return d;
	}

	private static String getStringArg(HashMap<String, Object> vars,
			Writer debug, ScriptObject par, ITranslator parent) throws CompilerException {
		// Non-strings are converted with toString, so numbers and points are accepted as text; a
		// null stays null, which invoke reports as a wrong call.
		Object obj = par.eval(vars, debug, parent);
		if (!(obj instanceof String) && obj != null)
			obj = obj.toString();
		return (String) obj;
	}
	
	/**
	 * Reports a wrong function call, listing the expected parameters
	 * 
	 * @param pars Parameter types of the called function
	 * @param varnames The names of the variables in the called functions
	 * @param funcname Name of the function
	 * @param parent ITranslator parent
	 * @throws CompilerException
	 */
	public void callError(Class<?>[] pars, String[] varnames, String funcname, ITranslator parent) throws CompilerException
	{
		// Lists the expected signature, e.g. name(number-value, coordinates-point); String
		// parameters show only their name.
		String parstr = parent.getString(R.string.cmp_func_wrongcall, line, funcname) + "(";
		for (int i=0; i<pars.length; i++)
		{
			if (pars[i].equals(double.class) || pars[i].equals(Double.class))
				parstr += parent.getString(R.string.cmp_func_number)+"-";
			else if (pars[i].equals(Coordinates.class))
				parstr += parent.getString(R.string.cmp_func_coordinates)+"-";
			parstr += varnames[i];

			if (i<pars.length-1)
				parstr += ", ";
		}
		parstr += ")\"";
		error(parstr);
	}

	/**
	 * Looks up the function and its _variables companion in {@link Function}
	 * by reflection and calls it with the evaluated arguments.
	 */
	public Object invoke(int line, String funcname,
			ArrayList<ScriptObject> scriptargs,
			HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		try {
			Function inst = new Function(line, debug, parent);
			Class<?> cl = Function.class;
			// Matches by name only: the first declared method named "_"+funcname is used, and
			// getDeclaredMethods has no fixed order, so two Function methods of the same name
			// would make the choice arbitrary.
			Method[] methods = cl.getDeclaredMethods();
			Method call = null;
			Method variables = null;
			for (int i = 0; i < methods.length; i++) {
				if (call == null && methods[i].getName().contentEquals("_" + funcname))
					call = methods[i];
				else if (variables == null
						&& methods[i].getName().contentEquals(
								"_" + funcname + "_variables"))
					variables = methods[i];
				if (call != null && variables != null)
					break;
			}
			if (call != null && variables != null) {
				String[] varnames = (String[])variables.invoke(inst, (Object[])null);
				Class[] pars = call.getParameterTypes();
				// The argument count is checked before any argument is evaluated.
				if (pars.length != scriptargs.size())
				{					
					callError(pars, varnames, funcname, parent);
					return null;
				}

				Object[] args = new Object[pars.length];
				for (int j = 0; j < pars.length; j++) {
					if (pars[j].equals(Double.class))
						args[j] = getRealArg(vars, debug, scriptargs.get(j), parent);
					else if (pars[j].equals(Coordinates.class))
						args[j] = getGeopointArg(vars, debug, scriptargs.get(j), parent);
					else if (pars[j].equals(String.class))
						args[j] = getStringArg(vars, debug, scriptargs.get(j), parent);
					else if (pars[j].equals(Object.class))
						args[j] = scriptargs.get(j).eval(vars, debug, parent);
					// A null means the argument had the wrong type or a parameter type is none of
					// the four handled above.
					if (args[j] == null) {
						callError(pars, varnames, funcname, parent);
					}
				}
				// Every result passes the infinity and NaN check before returning to the script.
				return valueCheck(call.invoke(inst, args), parent);
			} else {
				error(parent.getString(R.string.cmp_func_doesntexist, line, funcname));
				return null;
			}
		} catch (IllegalArgumentException e) {
			System.out.println("bla2");
		} catch (IllegalAccessException e) {
			System.out.println("bla3");
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			// A CompilerException thrown inside a Function method, such as an invalid digit index,
			// is unwrapped and rethrown; any other cause is reported as an internal error.
			Throwable ex = e.getCause();
			if (ex instanceof CompilerException)
				throw (CompilerException) ex;
			error(parent.getString(R.string.cmp_core_exception, ex.toString()));
		}

		return null;
	}

	@Override
	public Object eval(HashMap<String, Object> vars, Writer debug, ITranslator parent) throws CompilerException {
		ArrayList<ScriptObject> args = new ArrayList<ScriptObject>();
		// Flattens the argument list into args before the call.
		funcargs.argEval(args);
		return invoke(line, funcname, args, vars, debug, parent);
	}

}
