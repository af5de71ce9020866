/*
 * Runs user scripts and variable expressions through the Parser and turns their values into
 * coordinates or numbers. evaluatecore compiles and evaluates one source text against a variables
 * map and reports problems only by appending to the error writer. evaluate wraps it for a stored
 * script: it checks the result type and saves the result, flag and messages. The public entry
 * points build the variables map in stage order, adding each evaluated script's coordinates under
 * its alias and each waypoint's global variables through fillVars, so later expressions can refer
 * to earlier ones.
 */
package com.selnodor.cachelab;

import android.content.Context;
import android.database.Cursor;

import com.selnodor.cachelab.compiler.CompilerException;
import com.selnodor.cachelab.compiler.Parser;
import com.selnodor.cachelab.compiler.ScriptObject;
import com.selnodor.cachelab.coordinates.Coordinates;
import com.selnodor.cachelab.locales.ITranslator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class ScriptEvaluator {
	Database 		db;
	ITranslator		parent;
	
	public ScriptEvaluator(Context parent,Database database) {
		db=database;
		this.parent=new ContextTranslator(parent);
	}
	
	/**
	 * Returns null unless parsing produced a ScriptObject and no error was written. A string
	 * result is turned into Coordinates if it parses and is otherwise returned as the string.
	 * Failures never escape: compiler errors add their message, an ArrayIndexOutOfBoundsException
	 * adds a fixed message, and any other exception adds its text plus a stack trace to err.
	 */
	Object evaluatecore(String source, StringWriter err, StringWriter debug,
			HashMap<String, Object> vars) {
		InputStream code=new ByteArrayInputStream(source.getBytes());
		Object result=null;
		Object coords=null;
		Parser p=new Parser(code,err,parent);
		try {
			result=p.run();
			// A non-empty error writer after parsing means the tree is not evaluated, even if one
			// was returned.
			if(result instanceof ScriptObject && err.toString().length()==0) {
				ScriptObject tree=(ScriptObject)result;
				coords=tree.eval(vars,debug,parent);
				// Internal result is String, convert to Coordinates object:
				if(coords instanceof String) {
					// May throw a ParseException:
					try {
						coords=new Coordinates((String)coords, parent);
					} catch (Coordinates.ParseException ex) {
						// Ignored.
					}
				}
			}
		} catch(CompilerException ex) {
			err.append(ex.getMessage());
			err.append("\n");
		} catch(ArrayIndexOutOfBoundsException ex) {
			err.append(parent.getString(R.string.cmp_core_7bit));
			err.append("\n");
		} catch(Exception ex) {
			err.append(parent.getString(R.string.cmp_core_exception,ex.toString()));
			err.append("\n");
			PrintWriter writer=new PrintWriter(err);
			ex.printStackTrace(writer);
		}
		
		return coords;
	}
	
	/**
	 * With forcecoordsresult, any non-Coordinates output is an error. Without it, a string output
	 * must parse as a number, so "12.5" becomes the Double 12.5 while "abc" is an error. Messages
	 * and result are stored on the script and saved, and the return value is null whenever an
	 * error occurred.
	 */
	Object evaluate(Database.ScriptData script,HashMap<String, Object> vars, boolean forcecoordsresult) {
		StringWriter err=new StringWriter();
		StringWriter debug=new StringWriter();
		Object output=evaluatecore(script.content,err,debug,vars);
		// Check if the result is of the correct type:
		if(err.toString().length()==0) {
			if(forcecoordsresult) {
				if(!(output instanceof Coordinates))
					err.append(parent.getString(R.string.cmp_core_coordsreturn));
			}
			if(!forcecoordsresult) {
				if(!(output instanceof Coordinates)) {
					if(output instanceof String) {
						try {
							output=Double.valueOf((String)output);
						} catch(NumberFormatException ex) {
							err.append(parent.getString(R.string.cmp_core_wrongreturn,output));
						}
					}
				}
			}
		}
		// If all OK, return result
		String errormessages=err.toString();
		if(errormessages.length()==0 && output!=null) {
			if(output instanceof Coordinates)
				debug.append(parent.getString(R.string.cmp_core_result,output.toString()));
			else {
				debug.append(parent.getString(R.string.cmp_core_result,ScriptObject.numberToString((Double)output)));
			}
			
			if(forcecoordsresult) {
				script.result=(Coordinates)output;
				// Always true here, since a non-Coordinates output already produced an error.
				script.evaluated=(output instanceof Coordinates);
			} else {
				script.result=output;
				script.evaluated=true;
			}
		} else {
			// On failure the errors follow the debug output in the saved messages.
			debug.append(err.toString());
			script.result=null;
			script.evaluated=false;
		}
		// Save script data:
		script.messages=debug.toString();
		db.saveScript(script);
		
		return (errormessages.length()==0 ? output : null);		
	}

	/**
	 * Reads the name from column 1 and the value text from column 2 of each row. A value is tried
	 * as a number, then as coordinates, then as a script run against vars, so rows may use
	 * variables set by earlier rows or stages.
	 */
	void fillVars(HashMap<String, Object> vars, Cursor res) {
		if (res != null && res.getCount() > 0) {
			while (res.moveToNext()) {
				String name = res.getString(1);
				String strval = res.getString(2);
				Object evresult = null;
				if (strval != null) {
					try {
						evresult=Double.valueOf(strval);
					} catch(NumberFormatException ex) {
						// Try to parse as coordinates:
						try {
							evresult=new Coordinates(strval,parent);
						} catch(Coordinates.ParseException ex2) {
							// Compile and run as script:
							StringWriter err=new StringWriter();
							StringWriter debug=new StringWriter();
							evresult=evaluatecore(strval,err,debug,vars);
							String errormessages=err.toString();
							if(errormessages.length()!=0)
								evresult=null; 
							else if(evresult instanceof String)
								try { evresult=Double.valueOf((String)evresult); } catch(NumberFormatException ex3) { }
						}
					} 
				}
				// A null or failed value only creates the key if it is absent, so it never
				// overwrites an earlier good value of the same name.
				if (strval == null || evresult==null) {
					if (!vars.containsKey(name))
						vars.put(name, evresult);
				} else
					vars.put(name, evresult);
			}
		}
	}

	/**
	 * Check, if the given script is valid and compiles without errors and
	 * can be run successfully in the environment of the provided variable...
	 */
	public String[] checkVariableContent(long varid,String value) {
		// Replays the cache's stages like evaluateCache, including saving each evaluated script,
		// but stops before the variables of the waypoint that owns varid, so value sees only what
		// precedes it. Returns null when the variable, its waypoint or any scripts are missing.
		// Otherwise element 0 holds the errors and element 1 the result text, which is empty on
		// error.
		Database.VariableData variable=db.getVariable(varid);
		if(variable==null) return null;
		Database.WaypointData wp=db.getWaypoint(variable.wpid);
		if(wp==null) return null;
		Database.ScriptData[] scripts=db.getScriptsOfCache(wp.cacheid);
		if(scripts.length==0) return null;
		HashMap<String, Object> vars=new HashMap<String,Object>();
		
		for(int i=0;i<scripts.length;i++) {
			Coordinates result=null;
			if(!scripts[i].content.trim().isEmpty())
				result=(Coordinates)evaluate(scripts[i],vars,true);
			if(result!=null) {
				String alias=db.getAliasOfScript(scripts[i].id);
	    		if(alias!=null)
	    			vars.put(alias,result);
			}
            Cursor res=db.getGlobalVariablesOfWaypoint(scripts[i].wpid);
            boolean found=false;
            if (res != null && res.getCount() > 0) {
            	while (res.moveToNext()) {
            		long currentId=res.getLong(0);
            		if(currentId==varid) {
            			found=true;
            			break;
            		}
            	}
            }
            if(found) {
            	res.close();
            	break;
            }
			// The search loop moved the cursor, so it is rewound before fillVars reads all rows.
			res.moveToPosition(-1);
            fillVars(vars, res);
            res.close();
		}
		
		StringWriter err=new StringWriter();
		StringWriter debug=new StringWriter();
		Object result=evaluatecore(value,err,debug,vars);
		String errstr=err.toString();
		String resstr="";
		if(errstr.length()==0) {
			if(result instanceof Coordinates)
				resstr=((Coordinates)result).toString();
			else if(result instanceof String)
				resstr=(String)result;
			else {
				resstr=ScriptObject.numberToString((Double)result);
			}
		}
		String[] stringResult=new String[2];
		stringResult[0]=errstr;
		stringResult[1]=resstr;
		return stringResult;
	}
	
	/**
	 * Evaluate script with the given ID and save the results to the database
	 */
	public Database.ScriptData evaluateScript(long id,boolean forcecoordsresult) {
		Database.ScriptData script=db.getScript(id);
		if(script==null) return null;
		HashMap<String, Object> vars=new HashMap<String,Object>();

		// Each stage row contributes its coordinates under wpalias only when marked evaluated, and
		// always contributes its waypoint's global variables.
		Cursor res=db.getStageResultsForScript(id);
		if (res != null && res.getCount() > 0) {
			int idcol=res.getColumnIndex("_id");
			int aliascol=res.getColumnIndex("wpalias");
			int evalcol=res.getColumnIndex("evaluated");
			int latcol=res.getColumnIndex("result_lat");
			int lngcol=res.getColumnIndex("result_lng");
			while (res.moveToNext()) {
				if(res.getInt(evalcol)!=0) {
					Coordinates coords=new Coordinates(res.getDouble(latcol),res.getDouble(lngcol));
					vars.put(res.getString(aliascol),coords);
				}
	            Cursor res2=db.getGlobalVariablesOfWaypoint(res.getLong(idcol));
	            fillVars(vars, res2);
	            res2.close();
	        }
		}
		if(res != null)
			res.close();

		evaluate(script,vars,forcecoordsresult);
		
		return script;
	}
	
	/**
	 * Evaluate all scripts of a given cache, in the correct sequence, evaluating the
	 * global variables after the corresponding script and making the results available
	 * to all subsequent stages.
	 * @param id
	 */
	public void evaluateCache(long id) {
		Database.ScriptData[] scripts=db.getScriptsOfCache(id);
		if(scripts.length==0) return;
		HashMap<String, Object> vars=new HashMap<String,Object>();
		
		for(int i=0;i<scripts.length;i++) {
			Coordinates result=null;
			// An empty script is reset and saved without evaluation, so its stale result and
			// messages do not remain.
			if(scripts[i].content.trim().isEmpty()) {
				scripts[i].evaluated=false;
				scripts[i].result=null;
				scripts[i].messages="";
				db.saveScript(scripts[i]);				
			} else
				result=(Coordinates)evaluate(scripts[i],vars,true);
			// The alias entry makes this stage's coordinates visible to all later scripts and
			// variables.
			if(result!=null) {
				String alias=db.getAliasOfScript(scripts[i].id);
	    		if(alias!=null)
	    			vars.put(alias,result);
			}
            Cursor res=db.getGlobalVariablesOfWaypoint(scripts[i].wpid);
            fillVars(vars, res);
            res.close();
		}
	}
	
}
