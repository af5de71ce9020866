/*
 * Runs programs in the app's script language through ScriptEvaluator against a fresh database and
 * checks the stored results and messages. run saves the source as a new stand-alone script and
 * evaluates it. result requires success and gives the value; assertError requires failure, no
 * result and a given message. The cache test instead attaches scripts and variables to three
 * waypoints of one cache and evaluates them together with evaluateCache.
 */
package com.selnodor.cachelab.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.selnodor.cachelab.Database;
import com.selnodor.cachelab.R;
import com.selnodor.cachelab.ScriptEvaluator;
import com.selnodor.cachelab.TestSupport;

import java.util.HashMap;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The script language, run through ScriptEvaluator as the script editor and the cache screens do. */
@RunWith(RobolectricTestRunner.class)
public class CompilerTest {
	private Context ctx;
	private Database db;
	private ScriptEvaluator eval;
	private int count = 0;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// The new database already holds the demo scripts, which demoScriptsGiveTheirResults looks
		// up by their localized names.
		db = TestSupport.newDatabase(ctx);
		eval = new ScriptEvaluator(ctx, db);
	}

	/** Saves src as a stand-alone script and runs it as the script editor's Run does. */
	private Database.ScriptData run(String src) {
		long id = db.addScript("test" + (++count));
		Database.ScriptData script = db.getScript(id);
		script.content = src;
		db.saveScript(script);
		return eval.evaluateScript(id, false);
	}

	private Object result(String src) {
		Database.ScriptData script = run(src);
		assertTrue(src + ": " + script.messages, script.evaluated);
		return script.result;
	}

	private void assertError(String src, String message) {
		Database.ScriptData script = run(src);
		assertFalse(src, script.evaluated);
		assertNull(src, script.result);
		assertTrue(src + ": " + script.messages, script.messages.contains(message));
	}

	@Test
	public void demoScriptsGiveTheirResults() {
		HashMap<String, Long> ids = new HashMap<String, Long>();
		Cursor c = db.getScripts();
		while (c.moveToNext())
			ids.put(c.getString(c.getColumnIndex("name")), c.getLong(c.getColumnIndex("_id")));
		c.close();
		Database.ScriptData simple = eval.evaluateScript(ids.get(ctx.getString(R.string.demo_script_simple)), false);
		Database.ScriptData variables = eval.evaluateScript(ids.get(ctx.getString(R.string.demo_script_variables)), false);
		Database.ScriptData complex = eval.evaluateScript(ids.get(ctx.getString(R.string.demo_script_complex)), false);
		assertEquals("N 49:17.080 / E 011:30.136", simple.result.toString());
		assertEquals("N 49:12.525 / E 011:25.138", variables.result.toString());
		assertTrue(complex.evaluated);
		assertEquals(377.8257, (Double) complex.result, 1e-4);
		// The messages hold 377825.7, a thousand times the result, and the debug label.
		assertTrue(complex.messages, complex.messages.contains("377825.7"));
		assertTrue(complex.messages, complex.messages.contains(ctx.getString(R.string.cmp_debug)));
		// The stored result is read back as the editor shows it.
		assertEquals("N 49:17.080 / E 011:30.136", db.getScript(simple.id).result.toString());
	}

	@Test
	public void numbersTextAndFormats() {
		assertEquals(0.5, result("[0.5]"));
		assertEquals(3.05, result("[3.05]"));
		assertEquals(7.0, result("[07]"));
		// Unary minus applies after ^, so -2^2 is -(2^2) = -4.
		assertEquals(-4.0, result("[-2^2]"));
		// In the length case below, the quoted text is ab" with an escaped quote, 3 characters,
		// and [2*5] adds "10", giving 5. In the format case, [1.25]$2.1$ gives 01.3, so that tie
		// rounds up.
		assertEquals(9.0, result("[(1+2)*3]"));
		// Quoted text and [formula] join into one text.
		assertEquals(5.0, result("length(\"ab\\\"\"[2*5])"));
		// $3$ pads to three digits, $2.1$ also rounds to one decimal.
		assertEquals("N 49:07.005 / E 008:01.350", result("N 49:[7]$2$.[5]$3$ / E 8:[1.25]$2.1$5").toString());
	}

	@Test
	public void assignmentsCoordinatesAndFunctions() {
		// Text that reads as a number is stored as a number; other text stays text.
		assertEquals(24.0, result("a=\"12\";\n[a*2]"));
		assertEquals(2.0, result("b=\"x1\";\nlength(b)"));
		// add works per axis: N 10:00 plus N 1:30 gives N 11:30, and E 20 plus E 2 gives E 022:00,
		// with degrees padded to three digits.
		assertEquals("N 11:30.000 / E 022:00.000",
				result("p=N 10:00.000 / E 20:00.000;\nq=add(p, N1:30.000 / E2:00.000);\nq").toString());
		// Coordinates also take + and -: p+p-p is p again, and its longitude is 20.
		assertEquals(20.0, (Double) result("p=N 10:00.000 / E 20:00.000;\n[lng(p+p-p)]"), 1e-9);
		// xsum(12) gives 3 here, which max chooses over 1.
		assertEquals(3.0, result("[max(1, xsum(12))]"));
	}

	@Test
	public void conditions() {
		String chain = "if a > 1 then 1 elseif a > 0 then 2 else 3 end";
		assertEquals(1.0, result("a=2;\n" + chain));
		assertEquals(2.0, result("a=0.5;\n" + chain));
		assertEquals(3.0, result("a=-1;\n" + chain));
		assertEquals(1.0, result("if 1 < 2 and 2 <= 2 and 3 > 2 and 3 >= 3 and 1 = 1 and 1 <> 2 then 1 else 0 end"));
		assertEquals(0.0, result("if 2 < 1 or 3 <= 2 or 2 > 3 or 2 >= 3 or 1 = 2 or 1 != 1 then 1 else 0 end"));
		// not binds tighter than and: (not 1 > 2) and (1 > 2) is false, while a not over the whole
		// condition would give 1.
		assertEquals(0.0, result("if not 1 > 2 and (1 > 2) then 1 else 0 end"));
		// isset as a condition, as a text function and in a formula; "or" stops at a true left side.
		assertEquals(2.0, result("if isset q then 1 else 2 end"));
		assertEquals(7.0, result("if not isset q or q > 3 then 7 end"));
		// A then branch may hold several statements separated by ; and the last one gives the
		// value.
		assertEquals(1.0, result("q=1;\nif isset q and q = 1 then x=1;\n x else 2 end"));
		// With three arguments, isset gives the second if q is set and the third if not, and it
		// also works inside a formula.
		assertEquals(2.0, result("isset(q, q, 2)"));
		assertEquals(10.0, result("q=5;\n[isset(q, q, 4) * 2]"));
	}

	@Test
	public void cacheStagesReadEarlierVariablesAndAliases() {
		long cache = db.addCache("GC1", "cache");
		// The stages run in order. The second reads stage one's result as STAGE1 and reads x from
		// the first waypoint, so N 10 plus latlng(3, 0) gives N 13:00.
		long[] wp = { db.addNewWaypoint(cache), db.addNewWaypoint(cache), db.addNewWaypoint(cache) };
		String[] scripts = { "N 10:00.000 / E 20:00.000", "add(STAGE1, latlng(x, 0))", "[y]" };
		for (int i = 0; i < 3; i++) {
			Database.ScriptData script = db.getScriptByWaypoint(wp[i]);
			script.content = scripts[i];
			db.saveScript(script);
		}
		// y's value [x*2] is a formula that gives 6, so the third stage gets a number.
		setVariable(cache, wp[0], "x", "3");
		setVariable(cache, wp[1], "y", "[x*2]");

		// Evaluates every stage of the cache and stores each result; the results are read back per
		// waypoint below.
		eval.evaluateCache(cache);

		assertEquals("N 10:00.000 / E 020:00.000", db.getScriptByWaypoint(wp[0]).result.toString());
		assertEquals("N 13:00.000 / E 020:00.000", db.getScriptByWaypoint(wp[1]).result.toString());
		// A number where a stage needs coordinates.
		Database.ScriptData last = db.getScriptByWaypoint(wp[2]);
		assertFalse(last.evaluated);
		assertTrue(last.messages, last.messages.contains(ctx.getString(R.string.cmp_core_coordsreturn)));
	}

	private void setVariable(long cache, long wpid, String name, String value) {
		// The variable is created empty and then given its value, which may be a formula.
		Database.VariableData var = db.getVariable(db.addVariable(cache, wpid, name, ""));
		var.value = value;
		db.saveVariable(var);
	}

	@Test
	public void functionsOnEdgeInput() {
		// due south on one meridian, and east across the 180th meridian
		assertEquals(180.0, result("bearing(N 10:00.000 / E 20:00.000, N 9:00.000 / E 20:00.000)"));
		// E 179:30 to W 179:30 is one degree eastward across the 180th meridian, so the bearing is
		// 90, not 270.
		assertEquals(90.0, result("bearing(N 0:00.000 / E 179:30.000, N 0:00.000 / W 179:30.000)"));
		// bearings that meet west of the first point; the second point west, meeting on the right
		assertEquals("N 01:21.902 / W 001:21.925",
				result("triangulate(N 0:00.000 / E 0:00.000, 315, N 0:00.000 / E 1:00.000, 300)").toString());
		assertEquals("N 00:29.999 / E 000:30.000",
				result("triangulate(N 0:00.000 / E 1:00.000, 315, N 0:00.000 / E 0:00.000, 45)").toString());
		assertEquals(0.0, (Double) result("p=N 47:08.000 / E 8:00.000;\ndistance(p, p)"), 0.1);
		// the sign is left out of the digits
		assertEquals(0.0, result("paddigit(-42, 5, 1)"));
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			assertEquals(9.0, result("charsum(\"I\")"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void errorsAreReported() {
		assertError("a=5;\nb=(;", "SYNTAX");
		assertError("a=5;\nb=(;", ctx.getString(R.string.cmp_syntaxerror, 2, "("));
		assertError("zz", ctx.getString(R.string.cmp_var_unknown, 1, "zz"));
		assertError("sin(1, 2)", ctx.getString(R.string.cmp_func_wrongcall, 1, "sin"));
		// lat needs coordinates, so a number argument is a wrong call, just as too many arguments
		// are.
		assertError("lat(5)", ctx.getString(R.string.cmp_func_wrongcall, 1, "lat"));
		assertError("[1/0]", ctx.getString(R.string.cmp_op_infty, 1));
		assertError("[1234]$3$", ctx.getString(R.string.cmp_format_toobig, 1));
		assertError("p=N 1:2.300 / E 4:5.600;\n[p]$2$", ctx.getString(R.string.cmp_format_nonumber, 2));
		assertError("p=N 1:2.300 / E 4:5.600;\nif p = 1 then 1 end", ctx.getString(R.string.cmp_if_nonumber, 2));
		// A second N where the longitude belongs fails the coordinate parse, and the message
		// quotes the longitude as N4:5.600 with its space removed.
		assertError("N 1:2.300 / N 4:5.600",
				ctx.getString(R.string.cmp_coords_parse, 1, ctx.getString(R.string.cmp_coords_formatlng, "N4:5.600")));
	}
}
