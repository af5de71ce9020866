/*
 * Reads a script one character at a time, with one character of lookahead, and turns it into
 * parser symbols on each next_token call. Keywords are recognized only after a whole name is read,
 * so "iffy" stays a NAME. Single-character operators are looked up by position in a string paired
 * with an array. Comparison operators take one more character when it completes them. The line
 * counter moves as each newline is consumed, so getCurrentLine follows the scan.
 */
package com.selnodor.cachelab.compiler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

/**
 * Splits a script into the tokens of {@link Symbols}. Every token carries its text as value,
 * except NUM, which carries a Double, and EOF, which carries none. Whitespace and // comments
 * are skipped; a character no token starts with comes as an error token, a syntax error.
 */
class SymbolScanner implements Scanner {
	/**
	 * Maps the exact, case-sensitive text of a name to its keyword symbol; names not found here
	 * become NAME.
	 */
	private static final HashMap<String, Integer> keywords = new HashMap<String, Integer>();
	static {
		keywords.put("if", Symbols.IF);
		keywords.put("then", Symbols.THEN);
		keywords.put("else", Symbols.ELSE);
		keywords.put("elseif", Symbols.ELSEIF);
		keywords.put("end", Symbols.END);
		keywords.put("isset", Symbols.ISSET);
		keywords.put("and", Symbols.AND);
		keywords.put("or", Symbols.OR);
		keywords.put("not", Symbols.NOT);
	}

	/**
	 * A character's index in singles picks the symbol at the same index in singlesyms, so the two
	 * must stay the same length and order; for example '$' at index 14 gives FORMAT and ',' at
	 * index 13 gives COLON.
	 */
	private static final String singles = ";+-*/^=()[].:,$";
	private static final int[] singlesyms = { Symbols.SEMI, Symbols.PLUS, Symbols.MINUS, Symbols.TIMES,
			Symbols.DIVIDE, Symbols.POT, Symbols.EQUAL, Symbols.LPAREN, Symbols.RPAREN, Symbols.FSTART,
			Symbols.FEND, Symbols.DOT, Symbols.DDOT, Symbols.COLON, Symbols.FORMAT };

	private Reader in;
	// The next character not yet consumed, -1 at the end, -2 before the first read.
	private int ch = -2;
	private int line = 1;

	/**
	 * Without a charset argument, the reader decodes with the platform default.
	 */
	public SymbolScanner(InputStream instream) {
		in = new InputStreamReader(instream);
	}

	/**
	 * The line of the last token read, counting from 1.
	 */
	public int getCurrentLine() {
		return line;
	}

	private void advance() throws IOException {
		// The count goes up when a newline is left behind rather than when it is read, so a token
		// right after a newline is already counted on the next line.
		if (ch == '\n')
			line++;
		ch = in.read();
	}

	private static boolean isNameChar(int c, boolean first) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || (!first && c >= '0' && c <= '9');
	}

	@Override
	public Symbol next_token() throws IOException {
		// The first read waits for the first call, so constructing the scanner reads nothing.
		if (ch == -2)
			ch = in.read();
		while (true) {
			// Whitespace and comments can alternate, so this loop repeats until neither comes
			// next.
			while (ch != -1 && Character.isWhitespace(ch))
				advance();
			if (ch != '/')
				break;
			advance();
			// The first slash is already consumed: a lone one becomes DIVIDE, and two start a
			// comment that runs to the end of the line.
			if (ch != '/')
				return new Symbol(Symbols.DIVIDE, "/");
			while (ch != -1 && ch != '\n')
				advance();
		}
		if (ch == -1)
			return new Symbol(Symbols.EOF);

		StringBuilder text = new StringBuilder();
		// Numbers start with 1 to 9 and take all digits that follow, so "105" gives 105.0. A
		// leading 0 is its own ZERO token, so "05" scans as ZERO then NUM 5. There is no decimal
		// point: "1.5" scans as NUM, DOT, NUM.
		if (ch >= '1' && ch <= '9') {
			while (ch >= '0' && ch <= '9') {
				text.append((char) ch);
				advance();
			}
			return new Symbol(Symbols.NUM, Double.valueOf(text.toString()));
		}
		if (isNameChar(ch, true)) {
			while (isNameChar(ch, false)) {
				text.append((char) ch);
				advance();
			}
			Integer keyword = keywords.get(text.toString());
			return new Symbol(keyword != null ? keyword : Symbols.NAME, text.toString());
		}
		if (ch == '"') {
			// The literal keeps its quotes and escapes; StringObj removes them.
			do {
				// A backslash is copied together with the character after it, so a
				// backslash-escaped quote does not end the literal; an empty literal comes out as
				// two quote characters.
				if (ch == '\\') {
					text.append((char) ch);
					advance();
				}
				// Reaching the end of input inside a literal gives an error token carrying the
				// text read so far.
				if (ch == -1)
					return new Symbol(Symbols.error, text.toString());
				text.append((char) ch);
				advance();
			} while (ch != '"');
			advance();
			return new Symbol(Symbols.STRING, text.append('"').toString());
		}

		// What remains is a one- or two-character operator or an unknown character; c is consumed
		// before deciding.
		int c = ch;
		text.append((char) c);
		advance();
		if (c == '0')
			return new Symbol(Symbols.ZERO, "0");
		if (c == '<' || c == '>' || c == '!') {
			// An '=' completes <, > and !, and '>' completes <, so "<>" and "!=" both give NE.
			if (ch == '=' || (c == '<' && ch == '>')) {
				text.append((char) ch);
				advance();
			}
			String op = text.toString();
			if (op.equals("<"))
				return new Symbol(Symbols.LT, op);
			if (op.equals("<="))
				return new Symbol(Symbols.LE, op);
			if (op.equals(">"))
				return new Symbol(Symbols.GT, op);
			if (op.equals(">="))
				return new Symbol(Symbols.GE, op);
			// A lone '!' falls through to the lookup below; it is not in singles, so it becomes an
			// error token.
			if (!op.equals("!"))
				return new Symbol(Symbols.NE, op);
		}
		int idx = singles.indexOf(c);
		// Characters not in singles, such as '@', become error tokens carrying that character.
		return new Symbol(idx >= 0 ? singlesyms[idx] : Symbols.error, text.toString());
	}

}
