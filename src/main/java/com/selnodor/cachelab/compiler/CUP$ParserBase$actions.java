/*
 * Turns each grammar reduction chosen by a CUP LR parser into a syntax-tree node for the script
 * language. The parser calls the dispatch method with a production number, its symbol stack and
 * the index of the top element. The matching case reads the right-hand-side values at fixed
 * offsets below the top. It builds a ScriptObject node, or a helper value such as an ArgObj list,
 * a String or a Double pair, and wraps it in a new Symbol for the left-hand nonterminal through
 * the shared ParserBase's symbol factory. The stack is only read here, never pushed or popped.
 * Case 0 ends the parse by calling done_parsing.
 */
package com.selnodor.cachelab.compiler;

import java.util.Locale;

/**
 * Holds the reduction code for one ParserBase instance. Its dispatch method is the only entry
 * point: it returns the Symbol for the production just matched, or throws for a production number
 * the switch does not know.
 */
class CUP$ParserBase$actions
{
  /**
   * Supplies both the symbol factory that builds every returned Symbol and the scanner whose
   * current line is stamped on new nodes. It is final and set once in the constructor, so all
   * reductions of a parse share the same parser.
   */
  private final ParserBase parser;

  /**
   * The parser passed in should be the one driving the parse, because its scanner position is what
   * the line numbers on new nodes reflect.
   */
  CUP$ParserBase$actions(ParserBase parser) 
  {
    this.parser = parser;
  }

  /**
   *  Method with the actual generated action code.
   *
   * @param act_num     The number of the internal action table entry selected.
   * @param cupParser   The parser object.
   * @param stack       The parser's stack.
   * @param top         The index of the top element of the stack.
   * @return            The Symbol computed by the action.
   */  
  @SuppressWarnings({ "unchecked" })
  public final java_cup.runtime.Symbol CUP$ParserBase$do_action(
    int              act_num,
    java_cup.runtime.lr_parser cupParser,
    java.util.Stack         stack,
    int                     top
    ) throws java.lang.Exception
  {
    /* Symbol object for return from actions */
    java_cup.runtime.Symbol result;

    /* select the action based on the action number */
    switch (act_num)
    {
      // Start production: the whole program value sits one below the top, and the topmost symbol
      // after it carries no value but closes the span of the new start Symbol.
      case 0:
        {
          ScriptObject RESULT =null;
		int proglleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int proglright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		ScriptObject progl = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		RESULT = progl;
              // The program node is passed through unchanged, so the final parse value is exactly
              // the tree built by the earlier reductions.
              result = parser.getSymbolFactory().newSymbol("$START",0, ((java_cup.runtime.Symbol)stack.elementAt(top-1)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
          /* ACCEPT */
          cupParser.done_parsing();
          // done_parsing is called before returning so the parser's loop stops after this
          // reduction and takes this Symbol as its result; no other case calls it.
          return result;

      // Single-symbol production: the value on top becomes prog_result unchanged, and the new
      // Symbol's span starts and ends at that one symbol.
      case 1:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("prog_result",14, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Same pass-through as the case above, reached through a different production of
      // prog_result.
      case 2:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("prog_result",14, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Two-symbol production: the earlier part (one below the top) and the later part (on top)
      // are joined in a LineObj in source order, e1 first and e2 second.
      case 3:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = new LineObj(e1, e2);
              // The span runs from the lower matched symbol to the top one, so the new Symbol's
              // left and right positions cover both parts.
              result = parser.getSymbolFactory().newSymbol("prog_result",14, ((java_cup.runtime.Symbol)stack.elementAt(top-1)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Joins a line sequence with the next line. If the lower symbol is itself an earlier
      // prog_lines value, repeated reductions nest to the left: lines A, B, C give
      // LineObj(LineObj(A, B), C).
      case 4:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = new LineObj(e1, e2);
              result = parser.getSymbolFactory().newSymbol("prog_lines",6, ((java_cup.runtime.Symbol)stack.elementAt(top-1)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // A single line starts a sequence without any LineObj wrapper, so a one-line program's value
      // is that line's node itself.
      case 5:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("prog_lines",6, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // The line's value is one below the top; the symbol on top after it contributes no value but
      // is counted in the span.
      case 6:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("prog_line",7, ((java_cup.runtime.Symbol)stack.elementAt(top-1)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // A line made of the value alone, with no trailing symbol, passed through unchanged.
      case 7:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("prog_line",7, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Four-symbol production with values at top-2 (the condition) and on top (the body). The
      // symbols at top-3 and top-1 carry no value; top-3 only sets where the span begins.
      case 8:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	// The line comes from the scanner's position when this reduction runs, not from the
    	// matched symbols' left or right fields. The scanner is cast to SymbolScanner, so a parser
    	// built with any other scanner type fails here with ClassCastException; every other
    	// getCurrentLine call below relies on the same cast.
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	// IfObj pairs the condition e1 with the body e2 and records the scanner line.
    	RESULT = new IfObj(e1, e2, line);
    
              result = parser.getSymbolFactory().newSymbol("ifitems",22, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Five-symbol production with values at top-4, top-2 and top: the top-4 value is the branch
      // structure built so far, and the other two form a new condition and body pair.
      case 9:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-4)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e2right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e3left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e3right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e3 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	// The new pair becomes an IfObj placed after e1 inside an IfStackObj, and both objects get
    	// the same line. For example, earlier branches A followed by condition c2 and body b2 give
    	// IfStackObj(A, IfObj(c2, b2)).
    	RESULT = new IfStackObj(e1, new IfObj(e2, e3, line), line);
    
              result = parser.getSymbolFactory().newSymbol("ifitems",22, ((java_cup.runtime.Symbol)stack.elementAt(top-4)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // The body value sits one below the top; the symbol on top only widens the span.
      case 10:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("ifbody",21, ((java_cup.runtime.Symbol)stack.elementAt(top-1)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Four symbols with values at top-3 and top-1: e1 and e2 are combined into an IfStackObj
      // directly, without wrapping e2 in an IfObj as case 9 does. The symbols at top-2 and on top
      // add only position.
      case 11:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int e2right = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new IfStackObj(e1, e2, line);
    
              result = parser.getSymbolFactory().newSymbol("ifbody",21, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // A comparison on its own is accepted as a boolean expression unchanged.
      case 12:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("boolexpr",23, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Binary OR of the operands at top-2 and on top; the operator symbol between them at top-1
      // is not read. How a chain such as a OR b AND c groups is settled by the order in which the
      // parse tables trigger these reductions, not by this code.
      case 13:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new BoolObj(e1, e2, BoolObj.OpType.OR, line);
    
              result = parser.getSymbolFactory().newSymbol("boolexpr",23, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Same three-symbol shape as OR, with the AND operator type.
      case 14:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new BoolObj(e1, e2, BoolObj.OpType.AND, line);
    
              result = parser.getSymbolFactory().newSymbol("boolexpr",23, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Unary NOT: the operand is on top and the operator one below it. BoolObj gets null in its
      // second operand slot for this operator type, and the span starts at the operator.
      case 15:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e1right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new BoolObj(e1, null, BoolObj.OpType.NOT, line);
    
              result = parser.getSymbolFactory().newSymbol("boolexpr",23, ((java_cup.runtime.Symbol)stack.elementAt(top-1)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Bracketed form: the inner value at top-1 is returned as is, while the span covers top-2
      // through top so it includes both surrounding symbols.
      case 16:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("boolexpr",23, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Comparison node from the operands at top-2 and on top. Cases 17 to 22 share this shape and
      // differ only in the OpType passed: LT, LE, GT, GE, EQ and NE, in that order.
      case 17:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new CompareObj(e1, e2, CompareObj.OpType.LT, line);
    
              result = parser.getSymbolFactory().newSymbol("compareexpr",24, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Less-or-equal variant of the comparison above.
      case 18:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new CompareObj(e1, e2, CompareObj.OpType.LE, line);
    
              result = parser.getSymbolFactory().newSymbol("compareexpr",24, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Greater-than variant; operand order stays e1 then e2, so swapping them would invert the
      // test.
      case 19:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new CompareObj(e1, e2, CompareObj.OpType.GT, line);
    
              result = parser.getSymbolFactory().newSymbol("compareexpr",24, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Greater-or-equal variant.
      case 20:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new CompareObj(e1, e2, CompareObj.OpType.GE, line);
    
              result = parser.getSymbolFactory().newSymbol("compareexpr",24, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Equality variant.
      case 21:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new CompareObj(e1, e2, CompareObj.OpType.EQ, line);
    
              result = parser.getSymbolFactory().newSymbol("compareexpr",24, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Inequality variant.
      case 22:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new CompareObj(e1, e2, CompareObj.OpType.NE, line);
    
              result = parser.getSymbolFactory().newSymbol("compareexpr",24, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Two-symbol production whose top value is a String name. It becomes a CompareIssetObj, and
      // the lower symbol only marks the span start.
      case 23:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		String e = (String)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new CompareIssetObj(e, line);
    
              result = parser.getSymbolFactory().newSymbol("compareexpr",24, ((java_cup.runtime.Symbol)stack.elementAt(top-1)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // An assignment is a line part as is; the cast requires the top value to be an AssignObj,
      // which case 26 builds.
      case 24:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		AssignObj e = (AssignObj)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("line_part",8, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Any other line part value is passed through unchanged.
      case 25:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("line_part",8, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // The name (a String) is at top-2 and the assigned expression on top; the symbol between
      // them is not read. AssignObj stores both together with the scanner line.
      case 26:
        {
          AssignObj RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		String e1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new AssignObj(e1, e2, line);
    
              result = parser.getSymbolFactory().newSymbol("equation",13, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Extends an argument list: the existing ArgObj at top-2 and the new argument on top form a
      // new ArgObj, and the separator at top-1 is skipped. Three arguments a, b, c reduce to
      // ArgObj(ArgObj(ArgObj(a), b), c).
      case 27:
        {
          ArgObj RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ArgObj e1 = (ArgObj)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = new ArgObj(e1, e2);
              result = parser.getSymbolFactory().newSymbol("textarglist",10, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // The first argument of a list is wrapped by the single-argument ArgObj constructor, which
      // the two-argument form in case 27 later extends.
      case 28:
        {
          ArgObj RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = new ArgObj(e);
              result = parser.getSymbolFactory().newSymbol("textarglist",10, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Coordinates are accepted as a text argument unchanged; the cast requires a CoordsObj, as
      // case 36 builds.
      case 29:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		CoordsObj e = (CoordsObj)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("textarg",11, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Pass-through text argument.
      case 30:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("textarg",11, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Another pass-through text argument, reached through a different production.
      case 31:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("textarg",11, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // A bare name inside a text argument reads a variable through ReadVarObj instead of being
      // taken as literal text.
      case 32:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		String e = (String)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new ReadVarObj(e, line);
    
              result = parser.getSymbolFactory().newSymbol("textarg",11, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Function call of four symbols: the name at top-3 and the argument list at top-1. The
      // symbols at top-2 and on top carry no value but bound the span.
      case 33:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String e1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int e2right = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		ArgObj e2 = (ArgObj)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new FunctionObj(e1, e2, line);
    
              result = parser.getSymbolFactory().newSymbol("textfunc",12, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // An isset form used as a text function without change.
      case 34:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		IssetObj e = (IssetObj)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("textfunc",12, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Eight-symbol production: values come from top-5 (a String), top-3 and top-1. The other
      // five symbols contribute only position, and IssetObj receives the three values in that
      // order.
      case 35:
        {
          IssetObj RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String e1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int e2right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int e3left = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int e3right = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		ScriptObject e3 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new IssetObj(e1, e2, e3, line);
    
              // The span starts at top-7, the first of the eight matched symbols, not at the first
              // value.
              result = parser.getSymbolFactory().newSymbol("textisset",19, ((java_cup.runtime.Symbol)stack.elementAt(top-7)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Two coordinate parts at top-2 and on top are joined into one CoordsObj; the symbol between
      // them is not read.
      case 36:
        {
          CoordsObj RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		TextConcatObj e1 = (TextConcatObj)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		TextConcatObj e2 = (TextConcatObj)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new CoordsObj(e1, e2, line);
    
              result = parser.getSymbolFactory().newSymbol("coords",4, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Builds text from four pieces: the String at top-3 as text, the value at top-2, a literal
      // ":" and the value on top. For the String "N" and values x and y, the pieces are "N", x,
      // ":", y.
      case 37:
        {
          TextConcatObj RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String e = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	// A new TextObj is made for the colon on each reduction, so it carries this reduction's
    	// line.
    	RESULT = new TextConcatObj(new ScriptObject[]{new TextObj(e, line), e1, new TextObj(":", line), e2});
    
              result = parser.getSymbolFactory().newSymbol("coords_part",5, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Same as above without the middle value: the String at top-2, ":" and the value on top, so
      // "N" with y gives "N", ":", y. The symbol at top-1 is not read.
      case 38:
        {
          TextConcatObj RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		String e1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new TextConcatObj(new ScriptObject[]{new TextObj(e1, line), new TextObj(":", line), e2});
    
              result = parser.getSymbolFactory().newSymbol("coords_part",5, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Concatenates two adjacent text items. When the lower symbol is an earlier text_list, three
      // items a, b, c become TextConcatObj of [TextConcatObj of [a, b], c].
      case 39:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	// No line is recorded here, since TextConcatObj is built from the pieces alone.
    	RESULT = new TextConcatObj(new ScriptObject[]{e1, e2});
    
              result = parser.getSymbolFactory().newSymbol("text_list",2, ((java_cup.runtime.Symbol)stack.elementAt(top-1)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // A single text item is a text list as is.
      case 40:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("text_list",2, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // A numeric token becomes text with no decimals. "%1.0f" rounds half up, so 42.0 gives "42"
      // and 2.5 gives "3". Locale.ENGLISH keeps the digits ASCII regardless of the default locale.
      // The value must be a floating-point or BigDecimal object, or String.format throws
      // IllegalFormatConversionException.
      case 41:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Object e = ((java_cup.runtime.Symbol)stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new TextObj(String.format(Locale.ENGLISH, "%1.0f", e), line);
    
              result = parser.getSymbolFactory().newSymbol("text",3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // The token's value is ignored and a fixed "." is produced.
      case 42:
        {
          ScriptObject RESULT =null;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new TextObj(".", line);
    
              result = parser.getSymbolFactory().newSymbol("text",3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Fixed "-" text, likewise ignoring any token value.
      case 43:
        {
          ScriptObject RESULT =null;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new TextObj("-", line);
    
              result = parser.getSymbolFactory().newSymbol("text",3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // A ScriptObject value is wrapped as text through the TextObj constructor that takes a node
      // rather than a String.
      case 44:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new TextObj(e, line);
    
              result = parser.getSymbolFactory().newSymbol("text",3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Fixed "0" text, independent of the matched token.
      case 45:
        {
          ScriptObject RESULT =null;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new TextObj("0", line);
    
              result = parser.getSymbolFactory().newSymbol("text",3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // A String value becomes a StringObj, a different node type from the TextObj used for other
      // literal text.
      case 46:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		String e = (String)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new StringObj(e, line);
    
              result = parser.getSymbolFactory().newSymbol("text",3, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Three symbols with the formula at top-1; without a format part, both format numbers
      // default to 0.0.
      case 47:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new FormatObj(e, 0.0, 0.0, line);
    
              result = parser.getSymbolFactory().newSymbol("formula",1, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Six-symbol production: the formula is at top-4 and a Double array at top-1. Only the
      // formulaformat actions (cases 49 and 50) build Double arrays, and both build exactly two
      // entries, so indexes 0 and 1 exist.
      case 48:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-4)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int e2right = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Double[] e2 = (Double[])((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new FormatObj(e1, e2[0], e2[1], line);
    
              // The span starts at top-5, one symbol before the formula value.
              result = parser.getSymbolFactory().newSymbol("formula",1, ((java_cup.runtime.Symbol)stack.elementAt(top-5)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // One number gives the pair {n, 0.0}, for example 3.0 gives {3.0, 0.0}, so a missing second
      // part behaves as 0.
      case 49:
        {
          Double[] RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Double e = (Double)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = new Double[]{e, 0.0};
              result = parser.getSymbolFactory().newSymbol("formulaformat",18, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Numbers at top-2 and on top give {first, second}, for example 2.0 and 1.0 give {2.0, 1.0};
      // the symbol between them is not read.
      case 50:
        {
          Double[] RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Double e1 = (Double)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		Double e2 = (Double)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = new Double[]{e1, e2};
              result = parser.getSymbolFactory().newSymbol("formulaformat",18, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Constant zero, independent of the matched token.
      case 51:
        {
          Double RESULT =null;
		RESULT = 0D;
              result = parser.getSymbolFactory().newSymbol("formulanum",17, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // The token value is cast straight to Double; a value of any other type fails with
      // ClassCastException.
      case 52:
        {
          Double RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Object e = ((java_cup.runtime.Symbol)stack.peek()).value;
		RESULT = (Double)e;
              result = parser.getSymbolFactory().newSymbol("formulanum",17, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Binary arithmetic node from the operands at top-2 and on top. Cases 53 to 57 differ only
      // in OpType: Add, Sub, Mul, Pot and Div. Precedence and associativity come from the order in
      // which the tables reduce: if 1 - 2 reduces before the second minus, 1 - 2 - 3 yields
      // Sub(Sub(1, 2), 3).
      case 53:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new OperatorObj(e1, e2, OperatorObj.OpType.Add, line);
    
              result = parser.getSymbolFactory().newSymbol("expr",0, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Subtraction keeps operand order e1 then e2, so the left operand is what is subtracted
      // from.
      case 54:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new OperatorObj(e1, e2, OperatorObj.OpType.Sub, line);
    
              result = parser.getSymbolFactory().newSymbol("expr",0, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Multiplication variant.
      case 55:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new OperatorObj(e1, e2, OperatorObj.OpType.Mul, line);
    
              result = parser.getSymbolFactory().newSymbol("expr",0, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Pot variant with the same operand order.
      case 56:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new OperatorObj(e1, e2, OperatorObj.OpType.Pot, line);
    
              result = parser.getSymbolFactory().newSymbol("expr",0, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Division variant; the divisor is e2, the value on top.
      case 57:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ScriptObject e1 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new OperatorObj(e1, e2, OperatorObj.OpType.Div, line);
    
              result = parser.getSymbolFactory().newSymbol("expr",0, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Unary minus: the operand is on top and the operator one below it, giving a NegObj around
      // the operand with the span starting at the operator.
      case 58:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new NegObj(e, line);
    
              result = parser.getSymbolFactory().newSymbol("expr",0, ((java_cup.runtime.Symbol)stack.elementAt(top-1)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Bracketed expression: the inner value at top-1 is returned, while the span covers both
      // surrounding symbols.
      case 59:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("expr",0, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Same four-symbol call layout as case 33, but reduced to expr so a call can appear inside
      // arithmetic.
      case 60:
        {
          ScriptObject RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		String e1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int e2right = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		ArgObj e2 = (ArgObj)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new FunctionObj(e1, e2, line);
    
              result = parser.getSymbolFactory().newSymbol("expr",0, ((java_cup.runtime.Symbol)stack.elementAt(top-3)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // A bare name in an expression becomes a variable read.
      case 61:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		String e = (String)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new ReadVarObj(e, line);
    
              result = parser.getSymbolFactory().newSymbol("expr",0, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // A NumberObj already built by the exprnum actions (cases 66 to 70) is used directly.
      case 62:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		NumberObj e = (NumberObj)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("expr",0, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Constant NumberObj of 0, regardless of the token.
      case 63:
        {
          ScriptObject RESULT =null;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new NumberObj(0D, line);
    
              result = parser.getSymbolFactory().newSymbol("expr",0, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // An isset form used as an expression without change.
      case 64:
        {
          ScriptObject RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		IssetObj e = (IssetObj)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = e;
              result = parser.getSymbolFactory().newSymbol("expr",0, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Same eight-symbol layout and value offsets as case 35, but reduced to exprisset for use in
      // expressions.
      case 65:
        {
          IssetObj RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		String e1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int e2right = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int e3left = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int e3right = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		ScriptObject e3 = (ScriptObject)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new IssetObj(e1, e2, e3, line);
    
              result = parser.getSymbolFactory().newSymbol("exprisset",20, ((java_cup.runtime.Symbol)stack.elementAt(top-7)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Double.valueOf parses the token text, so "12" gives 12.0. Text that is not a number throws
      // NumberFormatException, which propagates out of this method.
      case 66:
        {
          NumberObj RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		String e = (String)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new NumberObj(Double.valueOf(e), line);
    
              result = parser.getSymbolFactory().newSymbol("exprnum",15, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // The whole and fraction parts are joined with "." and parsed: "3" and "14" give 3.14. The
      // fraction text is kept as written, so "3" and "05" (as case 72 can produce) give 3.05.
      case 67:
        {
          NumberObj RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		String e1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		String e2 = (String)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new NumberObj(Double.valueOf(e1 + "." + e2), line);
    
              result = parser.getSymbolFactory().newSymbol("exprnum",15, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Three symbols with only the first read, so the whole part is parsed alone: "7" gives 7.0.
      case 68:
        {
          NumberObj RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		String e1 = (String)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new NumberObj(Double.valueOf(e1), line);
    
              result = parser.getSymbolFactory().newSymbol("exprnum",15, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // The value is on top while the span starts at top-2; it is read as a fraction by prefixing
      // "0.", so "25" gives 0.25.
      case 69:
        {
          NumberObj RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e1right = ((java_cup.runtime.Symbol)stack.peek()).right;
		String e1 = (String)((java_cup.runtime.Symbol) stack.peek()).value;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new NumberObj(Double.valueOf("0." + e1), line);
    
              result = parser.getSymbolFactory().newSymbol("exprnum",15, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Three symbols and none read; the result is 0.0.
      case 70:
        {
          NumberObj RESULT =null;
		
    	int line = ((SymbolScanner)parser.getScanner()).getCurrentLine();
    	RESULT = new NumberObj(0D, line);
    
              result = parser.getSymbolFactory().newSymbol("exprnum",15, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Formats a numeric token value as digits with no decimals, for example 14.0 gives "14", so
      // it can serve as a whole or fraction part in cases 66 to 69. The same rounding and type
      // rules as case 41 apply.
      case 71:
        {
          String RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		Object e = ((java_cup.runtime.Symbol)stack.peek()).value;
		RESULT = String.format(Locale.ENGLISH, "%1.0f", e);
              result = parser.getSymbolFactory().newSymbol("exprnumpart",16, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Prefixes "0" to the String on top, so "5" gives "05"; the symbol below only widens the
      // span.
      case 72:
        {
          String RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		String e = (String)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = "0" + e;
              result = parser.getSymbolFactory().newSymbol("exprnumpart",16, ((java_cup.runtime.Symbol)stack.elementAt(top-1)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Same list-extension rule as case 27, for the arglist used in expression calls.
      case 73:
        {
          ArgObj RESULT =null;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		ArgObj e1 = (ArgObj)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.peek()).left;
		int e2right = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e2 = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = new ArgObj(e1, e2);
              result = parser.getSymbolFactory().newSymbol("arglist",9, ((java_cup.runtime.Symbol)stack.elementAt(top-2)), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // The first argument of an expression call's list, wrapped as a one-element ArgObj.
      case 74:
        {
          ArgObj RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)stack.peek()).right;
		ScriptObject e = (ScriptObject)((java_cup.runtime.Symbol) stack.peek()).value;
		RESULT = new ArgObj(e);
              result = parser.getSymbolFactory().newSymbol("arglist",9, ((java_cup.runtime.Symbol)stack.peek()), ((java_cup.runtime.Symbol)stack.peek()), RESULT);
        }
        return result;

      // Reached only when act_num names no case of this switch, which means the parse tables and
      // these actions are out of step.
      default:
        throw new Exception(
          "Invalid action number found in internal parse table");

    }
  }
}
