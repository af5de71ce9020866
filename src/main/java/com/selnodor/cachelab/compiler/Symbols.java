/*
 * Integer token codes shared by scanner and parser, each terminal with a distinct value from 0 to
 * 35.
 */
package com.selnodor.cachelab.compiler;

public class Symbols {
	/**
	 * EOF 0 and error 1 match the CUP runtime's fixed codes for end of input and the error token.
	 */
	public static final int EOF = 0;
	public static final int error = 1;

	public static final int SEMI = 2;
	public static final int PLUS = 3;
	public static final int MINUS = 4;
	public static final int TIMES = 5;
	public static final int DIVIDE = 6;
	public static final int POT = 7;
	public static final int EQUAL = 8;
	public static final int UMINUS = 9;
	public static final int LPAREN = 10;
	public static final int RPAREN = 11;
	public static final int FSTART = 12;
	public static final int FEND = 13;
	public static final int DOT = 14;
	public static final int DDOT = 15;
	public static final int COLON = 16;
	public static final int FORMAT = 17;
	public static final int NUM = 18;
	public static final int ZERO = 19;
	public static final int NAME = 20;
	public static final int STRING = 21;
	public static final int ISSET = 22;
	public static final int IF = 23;
	public static final int THEN = 24;
	public static final int END = 25;
	public static final int ELSE = 26;
	public static final int ELSEIF = 27;
	public static final int NOT = 28;
	public static final int AND = 29;
	public static final int OR = 30;
	public static final int LT = 31;
	public static final int LE = 32;
	public static final int GT = 33;
	public static final int GE = 34;
	public static final int NE = 35;
}
