/*
 * Parses a brace-delimited configuration text from a Reader and stores the settings in a
 * Configuration, by recursive descent with one symbol of lookahead. getNextChar feeds characters
 * line by line to getSymbol, which sets the current symbol and the identifier, string or number it
 * carries. Each parse method starts on the current symbol and, when its input is well formed,
 * leaves the symbol after its own construct as current. parse dispatches on section keywords; a
 * rule section goes through a condition template, a boolean expression of terms and a list of
 * token definitions. Errors are collected, not thrown, with at most one per position, and the skip
 * methods resume at section keywords or at symbols the caller names; a ParserException ends the
 * run only when an error occurs after the input has ended or a read fails.
 */
package tokenizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashSet;
import java.util.LinkedList;

public class Parser
{
	/**
	 * The first 23 constants are in the same order as the keywords array, because getSymbol maps a
	 * keyword's index straight to Symbol.values(). CLEAN_TEXT through RULE are also the section
	 * keywords that isKeyword tests by ordinal range, so inserting a constant before OR shifts
	 * both mappings.
	 */
	enum Symbol
	{
		CLEAN_TEXT, PRELIMINARY_TOKENIZATION, OUTPUT, MORPH, SEGMENT,
		ABREVIATIONS, NAMES, FOREIGN, RULE, COND, TOKEN,
		
		SRX, PAR, IGNORE, DICT, AGGL, PRAET, CASE, YES, NO, NOT, AND, OR,
		IDENTIFIER, NUMBER, STRING, QMARK, LPAR, RPAR, STAR, PLUS,
		COMMA, DOT, COLON, LBRCT, RBRCT, EMPTY, UNKNOWN
	};
	
	/**
	 * Index i here must name Symbol.values()[i]: for example "case-handling" sits at index 17 and
	 * becomes CASE. Matching is exact and case-sensitive.
	 */
	private static final String[] keywords = 
	{
		"clean-text", "preliminary-tokenization", "output",
		"morph", "segment", "abreviations", "names", "foreign", "rule",
		"cond", "token", "srx", "par", "ignore", "dict", "aggl", 
		"praet", "case-handling", "yes", "no", "not", "and", "or"
	};
	
	private static final String[] formats =
	{
		"xml", "txt"
	};
	
	private static final String[] aggl =
	{
		"isolated", "permissive", "strict"
	};
	
	private static final String[] praet =
	{
		"composite", "split"
	};
	
	private static final String[] caseHandling =
	{
		"CONDITIONALLY_CASE_SENSITIVE", "STRICTLY_CASE_SENSITIVE", "IGNORE_CASE"
	};
	
	private static final String[] par =
	{
		"LINE_BREAK", "EMPTY_LINE"
	};
	
	private Configuration conf;
	private BufferedReader reader;
	private LinkedList<ParserError> errors;
	private Rule parsedRule;
	
	/**
	 * Characters of the current input line. charCount indexes the next character to read and
	 * scanPos the first character of the current symbol; error positions are built from these.
	 */
	private char[] line;
	private Symbol symbol;
	/**
	 * Values carried by the last IDENTIFIER, STRING and NUMBER symbols. Other symbols leave them
	 * untouched, which parseTerm and parseToken rely on to read a name after the next symbol has
	 * been fetched.
	 */
	private String identifier;
	private String string;
	private String path;
	private StringBuffer buffer;
	private int number;
	
	/**
	 * Counts the lines read so far, starting at 1, including empty lines and lines skipped by a
	 * comment.
	 */
	private int lineCount;
	private int charCount;
	private int scanPos;
	private boolean loadNewLine;
	/**
	 * Set while a quoted string or a path is read, so that "//" is kept as text and does not start
	 * a comment.
	 */
	private boolean inString;
	/**
	 * getNextChar returns these in place of characters; EOL marks each line end, since readLine
	 * drops the line terminator.
	 */
	private static final int EOF = -1;
	private static final int EOL = 10;
	
	private static final int SPACE = 32;
	private static final int QUOTE = 34;
	private static final int LPAR = 40;
	private static final int RPAR = 41;
	private static final int STAR = 42;
	private static final int PLUS = 43;
	private static final int COMMA = 44;
	private static final int DOT = 46;
	private static final int SLASH = 47;
	private static final int COLON = 58;
	private static final int QMARK = 63;
	private static final int BSLASH = 92;
	private static final int LBRCT = 123;
	private static final int RBRCT = 125;
	
	public Parser(Configuration conf, Reader reader)
	{
		this.conf = conf;
		this.reader = new BufferedReader(reader);
		this.errors = new LinkedList<>();
		this.buffer = new StringBuffer();
		this.parsedRule = null;
		this.line = null;
		this.number = 0;
		this.lineCount = 0;
		this.charCount = 0;
		this.scanPos = 0;
		this.loadNewLine = true;
	}
	
	/**
	 * When a section is well formed, its parser returns with the symbol after its closing brace
	 * current, so the loop dispatches straight on that symbol until the end of input yields EMPTY.
	 */
	public void parse()
	{
		try
		{
			getSymbol();
			while(symbol != Symbol.EMPTY)
			{
				if(symbol == Symbol.CLEAN_TEXT) parseCleanText();
				else if(symbol == Symbol.PRELIMINARY_TOKENIZATION) parsePreliminaryTokenization();
				else if(symbol == Symbol.OUTPUT) parseOutput();
				else if(symbol == Symbol.MORPH) parseMorph();
				else if(symbol == Symbol.SEGMENT) parseSegment();
				else if(symbol == Symbol.ABREVIATIONS) parseAbreviations();
				else if(symbol == Symbol.NAMES) parseNames();
				else if(symbol == Symbol.FOREIGN) parseForeign();
				else if(symbol == Symbol.RULE) parseRule();
				else
				{
					// The current symbol is never a section keyword here, so skip always moves
					// forward at least one symbol and the loop cannot spin on it.
					symbol = Symbol.UNKNOWN;
					error(4);
					skip();
				}
			}
		}
		catch(ParserException e)
		{
			//Nothing to do...
		}
		
		// Also runs after a ParserException, so the error that ended parsing is printed along with
		// the rest.
		for(ParserError err : errors)
		{
			err.print();
		}
	}
	
	/**
	 * Accepts only yes or no inside braces. Any other value reports an error and skips to the
	 * closing brace, leaving cleanText unchanged.
	 */
	public void parseCleanText() throws ParserException
	{
		getSymbol();
		if(symbol == Symbol.LBRCT) getSymbol();
		else error(5);
		if(symbol == Symbol.YES)
		{
			conf.cleanText = true;
			getSymbol();
		}
		else if(symbol == Symbol.NO)
		{
			conf.cleanText = false;
			getSymbol();
		}
		else
		{
			error(12);
			skip(Symbol.RBRCT);
		}
		if(symbol == Symbol.RBRCT) getSymbol();
		else error(6);
	}
	
	public void parsePreliminaryTokenization() throws ParserException
	{
		MethodCall methodCall = null;
		
		getSymbol();
		if(symbol == Symbol.LBRCT) getSymbol();
		else error(5);
		if(symbol == Symbol.IDENTIFIER) 
		{
			methodCall = new MethodCall(identifier);
			parseMethodCall(methodCall);
		}
		else error(2);
		if(symbol == Symbol.RBRCT)
		{
			// The call is stored only when no error has been recorded anywhere so far, earlier
			// sections included.
			if(errors.isEmpty()) 
			{
				conf.preliminaryTokenization = methodCall;	
			}
			if(methodCall != null) methodCall.compile(1);
			getSymbol();
		}
		else error(6);
	}
	
	public void parseOutput() throws ParserException
	{
		getSymbol();
		if(symbol == Symbol.LBRCT) getSymbol();
		else error(5);
		if(symbol == Symbol.IDENTIFIER) 
		{
			// On an unknown format the symbol is not advanced. The closing-brace check below then
			// reports at the same position and is dropped as a duplicate, so only one error is
			// left.
			if(belongs(identifier, formats))
			{
				conf.outputFormat = identifier;
				getSymbol();
			}
			else error(19);
		}
		else error(2);
		if(symbol == Symbol.RBRCT) getSymbol();
		else error(6);
	}
	
	/**
	 * This getSymbol consumes the opening brace. parseMorphOptions reads the first option itself
	 * and returns only once a closing brace is current.
	 */
	public void parseMorph() throws ParserException
	{
		getSymbol();
		if(symbol != Symbol.LBRCT) error(5);
		parseMorphOptions();
		if(symbol == Symbol.RBRCT) getSymbol();
		else error(6);
	}
	
	/**
	 * An option in braces (dict, aggl, praet, case-handling) ends by reading the symbol after its
	 * own brace, and the loop's getSymbol then reads one more. So after such an option exactly one
	 * separator symbol, for example a comma, is consumed unchecked unless it is the closing brace.
	 * ignore reads nothing after itself, so the next option or the brace follows it directly.
	 */
	public void parseMorphOptions() throws ParserException
	{
		HashSet<Symbol> options = new HashSet<>();
		
		do
		{
			getSymbol();
			// A repeated option is reported but still parsed.
			if(options.contains(symbol))
			{
				error(27);
			}
			else options.add(symbol);
			if(symbol == Symbol.DICT) parseMorphDictionary();
			else if(symbol == Symbol.AGGL) parseAggl();
			else if(symbol == Symbol.PRAET) parsePraet();
			else if(symbol == Symbol.CASE) parseCase();
			else if(symbol == Symbol.IGNORE) conf.ignoreMorph = true;
			else if(symbol != Symbol.RBRCT)
			{
				error(15);
				skip(Symbol.RBRCT);
			}
		}
		while(symbol != Symbol.RBRCT);
	}
	
	/**
	 * The path is read as raw characters right after the brace that getSymbol consumed, and a
	 * further getSymbol then reads the closing brace. srx, abreviations, names and foreign follow
	 * the same steps.
	 */
	public void parseMorphDictionary() throws ParserException
	{
		getSymbol();
		if(symbol != Symbol.LBRCT) error(5);
		parsePathDeclaration();
		// path is null whenever any error has been recorded, and in that case conf receives null.
		conf.morphDictionary = path;
		getSymbol();
		if(symbol == Symbol.RBRCT) getSymbol();
		else error(6);
	}
	
	/**
	 * If the opening brace is missing, the current symbol itself is taken as the value. parsePraet
	 * and parseCase follow the same steps, each with its own list of allowed values.
	 */
	public void parseAggl() throws ParserException
	{
		getSymbol();
		if(symbol != Symbol.LBRCT) error(5);
		else getSymbol();
		if(symbol == Symbol.IDENTIFIER) 
		{
			if(belongs(identifier, aggl))
			{
				conf.aggl = identifier;
			}
			else error(28);
			// Advances past the value even when it was rejected, so the closing brace can still be
			// matched.
			getSymbol();
		}
		else error(2);
		if(symbol == Symbol.RBRCT) getSymbol();
		else error(6);
	}
	
	public void parsePraet() throws ParserException
	{
		getSymbol();
		if(symbol != Symbol.LBRCT) error(5);
		else getSymbol();
		if(symbol == Symbol.IDENTIFIER) 
		{
			if(belongs(identifier, praet))
			{
				conf.praet = identifier;
			}
			else error(28);
			getSymbol();
		}
		else error(2);
		if(symbol == Symbol.RBRCT) getSymbol();
		else error(6);
	}
	
	public void parseCase() throws ParserException
	{
		getSymbol();
		if(symbol != Symbol.LBRCT) error(5);
		else getSymbol();
		if(symbol == Symbol.IDENTIFIER) 
		{
			if(belongs(identifier, caseHandling))
			{
				conf.caseHandling = identifier;
			}
			else error(28);
			getSymbol();
		}
		else error(2);
		if(symbol == Symbol.RBRCT) getSymbol();
		else error(6);
	}
	
	/**
	 * Same layout as parseMorph: the brace is consumed here, and parseSegmentOptions reads options
	 * with the same separator rule.
	 */
	public void parseSegment() throws ParserException
	{
		getSymbol();
		if(symbol != Symbol.LBRCT) error(5);
		parseSegmentOptions();
		if(symbol == Symbol.RBRCT) getSymbol();
		else error(6);
	}
	
	public void parseSegmentOptions() throws ParserException
	{
		HashSet<Symbol> options = new HashSet<>();
		
		do
		{
			getSymbol();
			if(options.contains(symbol))
			{
				error(27);
			}
			else options.add(symbol);
			if(symbol == Symbol.SRX) parseSRX();
			else if(symbol == Symbol.PAR) parsePar();
			else if(symbol != Symbol.RBRCT)
			{
				error(15);
				skip(Symbol.RBRCT);
			}
		}
		while(symbol != Symbol.RBRCT);
	}
	
	public void parseSRX() throws ParserException
	{
		getSymbol();
		if(symbol != Symbol.LBRCT) error(5);
		parsePathDeclaration();
		conf.srx = path;
		getSymbol();
		if(symbol == Symbol.RBRCT) getSymbol();
		else error(6);
	}
	
	public void parsePar() throws ParserException
	{
		getSymbol();
		if(symbol != Symbol.LBRCT) error(5);
		else getSymbol();
		if(symbol == Symbol.IDENTIFIER) 
		{
			if(belongs(identifier, par))
			{
				if(identifier.equals(par[0])) conf.parSeparator = 1;
				else conf.parSeparator = 2;
			}
			else error(28);
			getSymbol();
		}
		else error(2);
		if(symbol == Symbol.RBRCT) getSymbol();
		else error(6);
	}
	
	public void parseAbreviations() throws ParserException
	{
		getSymbol();
		if(symbol != Symbol.LBRCT) error(5);
		parsePathDeclaration();
		conf.abreviations = path;
		getSymbol();
		if(symbol == Symbol.RBRCT) getSymbol();
		else error(6);
	}
	
	public void parseNames() throws ParserException
	{
		getSymbol();
		if(symbol != Symbol.LBRCT) error(5);
		parsePathDeclaration();
		conf.names = path;
		getSymbol();
		if(symbol == Symbol.RBRCT) getSymbol();
		else error(6);
	}
	
	public void parseForeign() throws ParserException
	{
		getSymbol();
		if(symbol != Symbol.LBRCT) error(5);
		parsePathDeclaration();
		conf.foreign = path;
		getSymbol();
		if(symbol == Symbol.RBRCT) getSymbol();
		else error(6);
	}
	
	/**
	 * Parses a rule of the form rule { cond { ... } token { ... } ... }. The new rule becomes
	 * parsedRule so that term and token names can be checked against its template.
	 */
	public void parseRule() throws ParserException
	{
		Rule rule = new Rule();
		parsedRule = rule; 
		getSymbol();
		if(symbol == Symbol.LBRCT) getSymbol();
		else error(5);
		parseCond(rule);
		parseTokenList(rule);
		if(symbol == Symbol.RBRCT) getSymbol();
		else error(6);
	}
	
	public void parseCond(Rule rule) throws ParserException
	{
		if(symbol == Symbol.COND)
		{
			getSymbol();
			if(symbol == Symbol.LBRCT) getSymbol();
			else error(5);
			
			Template template = parseTemplate(); 
			rule.template = template;
			
			if(symbol == Symbol.COLON) getSymbol();
			else error(8);
			
			Condition cond = parseBoolExpression();
			Term.resetMatchCallers();
			// The condition is attached, and its tester built, only when no error has been
			// recorded in the whole input so far.
			if(errors.isEmpty())
			{
				rule.condition = cond;
				if(!rule.createTester())
				{
					error(24);
				}
			}
			if(symbol == Symbol.RBRCT) getSymbol();
			else 
			{
				error(6);
				skip(Symbol.TOKEN);
			}
		}
		else
		{
			// Resumes at the first token definition, so the rule's tokens are still parsed.
			error(14);
			skip(Symbol.TOKEN);
		}
	}
	
	/**
	 * Parses a sequence of names and parenthesised sub-templates, each optionally followed by a
	 * quantifier that applies to the element just read. For example, a (b c)+ d? yields three
	 * elements, the middle one a nested template.
	 */
	public Template parseTemplate() throws ParserException
	{
		CompoundTemplate template = new CompoundTemplate();
		Template last = null;
		
		do
		{
			if(symbol == Symbol.IDENTIFIER)
			{
				SimpleTemplate st = new SimpleTemplate(identifier);
				last = st;
				template.add(st);
				getSymbol();
			}
			else if(symbol == Symbol.LPAR)
			{
				getSymbol();
				Template t = parseTemplate();
				last = t;
				if(symbol == Symbol.RPAR)
				{
					getSymbol();
					template.add(t);
				}
				else 
				{
					error(7);
					// An unclosed sub-template is left out of the result, and parsing resumes at
					// the colon, closing brace or token.
					skip(Symbol.COLON, Symbol.RBRCT, Symbol.TOKEN);
				}
			}
			else
			{
				error(15);
				skip(Symbol.COLON, Symbol.RBRCT, Symbol.TOKEN);
			}
			// quantifiers: 1 = '?', 2 = '*', 3 = '+'
			if(symbol == Symbol.QMARK)
			{
				if(last != null) last.quantifier = 1;
				getSymbol();
			}
			else if(symbol == Symbol.STAR)
			{
				if(last != null) last.quantifier = 2;
				getSymbol();
			}
			else if(symbol == Symbol.PLUS)
			{
				if(last != null) last.quantifier = 3;
				getSymbol();
			}
		}
		while(symbol == Symbol.IDENTIFIER || symbol == Symbol.LPAR);
		
		return template;
	}
	
	/**
	 * OR binds loosest, then AND, and NOT applies to a single factor. With terms written as
	 * letters, not a and b or c gives OR(AND(NEG(a), b), c). Chains nest to the right, so a or b
	 * or c gives OR(a, OR(b, c)).
	 */
	public Condition parseBoolExpression() throws ParserException
	{
		Condition cond = parseBoolTerm();
		if(symbol == Symbol.OR)
		{
			getSymbol();
			CompoundCondition cc = new CompoundCondition(Condition.OR);
			Condition c = parseOrExpression();
			cc.add(cond);
			cc.add(c);
			return cc;	
		}
		return cond;
	}
	
	public Condition parseBoolTerm() throws ParserException
	{
		Condition cond = parseNotExpression();
		if(symbol == Symbol.AND)
		{
			getSymbol();
			CompoundCondition cc = new CompoundCondition(Condition.AND);
			Condition c = parseAndExpression();
			cc.add(cond);
			cc.add(c);
			return cc;	
		}
		return cond;
	}
	
	public Condition parseNotExpression() throws ParserException
	{
		CompoundCondition cond = null;
		if(symbol == Symbol.NOT)
		{
			cond = new CompoundCondition(Condition.NEG);
			getSymbol();
		}
		Condition c = parseBoolFactor();
		if(cond == null) return c;
		cond.add(c);
		return cond;
	}
	
	/**
	 * Parses the right-hand side of an AND by the same steps as parseBoolTerm; parseOrExpression
	 * mirrors parseBoolExpression in the same way.
	 */
	public Condition parseAndExpression() throws ParserException
	{
		Condition cond = parseNotExpression();
		if(symbol == Symbol.AND)
		{
			getSymbol();
			CompoundCondition cc = new CompoundCondition(Condition.AND);
			Condition c = parseAndExpression();
			cc.add(cond);
			cc.add(c);
			return cc;	
		}
		return cond;
	}
	
	public Condition parseOrExpression() throws ParserException
	{
		Condition cond = parseBoolTerm();
		if(symbol == Symbol.OR)
		{
			getSymbol();
			CompoundCondition cc = new CompoundCondition(Condition.OR);
			Condition c = parseOrExpression();
			cc.add(cond);
			cc.add(c);
			return cc;	
		}
		return cond;
	}
	
	/**
	 * Returns null after reporting an error when the symbol starts neither a term nor a
	 * parenthesised expression.
	 */
	public Condition parseBoolFactor() throws ParserException
	{
		Condition cond = null;
		if(symbol == Symbol.IDENTIFIER)
		{
			Term term = parseTerm();
			cond = new SimpleCondition(term);
		}
		else if(symbol == Symbol.LPAR)
		{
			getSymbol();
			Condition c = parseBoolExpression();
			cond = new CompoundCondition(c);
			if(symbol == Symbol.RPAR) getSymbol();
			else
			{
				error(7);
				skip(Symbol.NOT, Symbol.AND, Symbol.OR, Symbol.RBRCT);
			}
		}
		else
		{
			error(15);
			skip(Symbol.NOT, Symbol.AND, Symbol.OR, Symbol.RBRCT);
		}
		return cond;
	}
	
	/**
	 * Parses name.method, name.method(args) or name.selector.method with optional args, where name
	 * must appear in the rule's template.
	 */
	public Term parseTerm() throws ParserException
	{
		Term term = new Term(identifier);
		ScanPos pos = null;
		
		if(!checkIfDeclared(identifier))
		{
			error(18);
		}
		getSymbol();
		
		if(symbol == Symbol.DOT)
		{
			getSymbol();
			if(symbol == Symbol.IDENTIFIER)
			{
				// Records where the identifier after the dot starts, so compile errors point at
				// the selector or method instead of at the current symbol.
				pos = new ScanPos(line, lineCount, scanPos);
				getSymbol();
				// identifier still holds the name after the dot, because every case accepted below
				// begins with a non-identifier symbol.
				String id = identifier; 
				
				if(symbol == Symbol.DOT)
				{
					getSymbol();
					if(term.checkSelector(id)) term.selector = id;
					else
					{
						error(20);
					}
					
					if(symbol == Symbol.IDENTIFIER)
					{
						pos = new ScanPos(line, lineCount, scanPos);
						MethodCall mc = new MethodCall(identifier);
						parseMethodCall(mc);
						term.methodCall = mc;
					}
					else
					{
						error(2);
						skip(Symbol.NOT, Symbol.AND, Symbol.OR, Symbol.RBRCT);
					}
				}
				else if(symbol == Symbol.LPAR)
				{
					MethodCall mc = new MethodCall(id);
					parseArgs(mc);
					term.methodCall = mc;
				}
				else if(symbol == Symbol.AND || symbol == Symbol.OR || symbol == Symbol.NOT ||
						symbol == Symbol.RPAR || symbol == Symbol.RBRCT)
				{
					// A method without arguments ends the term at an operator, closing parenthesis
					// or brace, which stays current for the caller.
					MethodCall mc = new MethodCall(id);
					term.methodCall = mc;
				}
				else
				{
					error(15);
					skip(Symbol.NOT, Symbol.AND, Symbol.OR, Symbol.RBRCT);
				}
			}
			else
			{
				error(2);
				skip(Symbol.NOT, Symbol.AND, Symbol.OR, Symbol.RBRCT);
			}
			// Every error call leaves the list non-empty, whether it adds an entry or finds a
			// duplicate. So compilation runs only on paths where pos was set. A non-zero result
			// from compile is itself reported as the error code.
			if(errors.isEmpty())
			{
				int result = term.compile();
				if(result == 0)
				{
					// If the resolved method carries a Selector annotation, an explicit selector
					// must equal its value; a term without a selector is accepted.
					if(term.method.isAnnotationPresent(Selector.class))
					{
						Selector selector = term.method.getAnnotation(Selector.class);
						if(term.selector != null && !selector.value().equals(term.selector))
						{
							error(22, pos.line, pos.lineCount, pos.scanPos);
						}
					}
				}
				else error(result, pos.line, pos.lineCount, pos.scanPos);
			}
		}
		else
		{
			error(9);
			skip(Symbol.NOT, Symbol.AND, Symbol.OR, Symbol.RBRCT);
		}
		
		return term;
	}
	
	/**
	 * Valid only while parseRule has a rule in progress. A rule without a template counts every
	 * name as undeclared.
	 */
	public boolean checkIfDeclared(String id)
	{
		CompoundTemplate template = (CompoundTemplate) parsedRule.template;
		return template != null && template.contains(id);
	}
	
	/**
	 * Requires one or more token blocks followed by the rule's closing brace, which is left
	 * current for parseRule.
	 */
	public void parseTokenList(Rule rule) throws ParserException
	{
		boolean done = false;
		LinkedList<TokenDef> tokenList = new LinkedList<>();
		
		do
		{
			if(symbol == Symbol.TOKEN)
			{
				while(symbol == Symbol.TOKEN)
				{
					TokenDef td = new TokenDef();
					parseToken(td);
					addToTokenList(td, tokenList);
				}
				if(symbol == Symbol.RBRCT) done = true;
				else
				{
					error(15);
					skip(Symbol.TOKEN, Symbol.RBRCT);
				}
				
			}
			else
			{
				error(15);
				skip(Symbol.TOKEN, Symbol.RBRCT);
				done = true;
			}
		}
		while(!done);
		
		// A rule is added to conf only when at least one token block was seen; each block is added
		// even if it held errors.
		if(tokenList.isEmpty()) error(17);
		else
		{
			rule.tokens = tokenList;
			conf.rules.add(rule);
		}
	}
	
	/**
	 * Accepts token { type }, token { type name }, token { type name.group(n) } or token { type
	 * group(n) }, where name must be declared in the template.
	 */
	public void parseToken(TokenDef td) throws ParserException
	{
		MethodCall methodCall = null;
		getSymbol();
		if(symbol == Symbol.LBRCT) getSymbol();
		else error(5);
		if(symbol == Symbol.IDENTIFIER)
		{
			td.type = identifier;
			getSymbol();
		}
		else
		{
			error(2);
			skip(Symbol.IDENTIFIER, Symbol.RBRCT);
		}
		if(symbol != Symbol.RBRCT)
		{
			if(symbol == Symbol.IDENTIFIER)
			{
				ScanPos pos = new ScanPos(line, lineCount, scanPos);
				getSymbol();
				if(symbol == Symbol.DOT)
				{
					// A DOT symbol does not overwrite identifier, so it still holds the name read
					// before the dot.
					td.tokenID = identifier;
					if(!checkIfDeclared(identifier))
					{
						error(18, pos.line, pos.lineCount, pos.scanPos);
					}
					getSymbol();
					if(symbol == Symbol.IDENTIFIER)
					{
						if(identifier.equals("group"))
						{
							methodCall = new MethodCall(identifier); 
							pos = new ScanPos(line, lineCount, scanPos);
							parseMethodCall(methodCall);
							methodCall.compile();
							// Exactly one Integer argument is accepted: group(1) passes, while
							// group("1"), group(1, 2) or a call with no arguments is reported at
							// the method's position.
							if(methodCall.args == null || methodCall.args.length == 0 
									|| methodCall.args.length > 1
									|| !methodCall.args[0].getClass().getName().equals("java.lang.Integer"))
							{
								error(26, pos.line, pos.lineCount, pos.scanPos);
							}	
						}
						else
						{
							error(25);
							skip(Symbol.RBRCT);
						}
					}
					else
					{
						error(25);
						skip(Symbol.RBRCT);
					}
				}
				else if(symbol == Symbol.LPAR)
				{
					if(identifier.equals("group"))
					{
						methodCall = new MethodCall(identifier); 
						parseArgs(methodCall);
						methodCall.compile();
						if(methodCall.args == null || methodCall.args.length == 0
								|| methodCall.args.length > 1
								|| !methodCall.args[0].getClass().getName().equals("java.lang.Integer"))
						{
							error(26, pos.line, pos.lineCount, pos.scanPos);
						}	
					}
					else
					{
						error(25);
						skip(Symbol.RBRCT);
					}
				}
				else if(symbol == Symbol.RBRCT)
				{
					td.tokenID = identifier;
					if(!checkIfDeclared(identifier))
					{
						error(18, pos.line, pos.lineCount, pos.scanPos);
					}
				}
				else
				{
					error(15);
					skip(Symbol.RBRCT);
				}
				// The method call is kept only when no error has been recorded anywhere so far.
				if(errors.isEmpty()) td.methodCall = methodCall;
			}
			else 
			{
				error(16);
				skip(Symbol.RBRCT);
			}
		}
		if(symbol == Symbol.RBRCT) getSymbol();
		else error(6);
	}
	
	public void addToTokenList(TokenDef td, LinkedList<TokenDef> list)
	{
		list.add(td);
	}
	
	/**
	 * Reads a path either as a quoted string or as a bare run of characters up to whitespace or a
	 * closing brace. It scans raw characters, so the path is not split into symbols.
	 */
	public void parsePathDeclaration() throws ParserException
	{
		int ch = SPACE;
		
		path = null;
		while(Character.isWhitespace(ch))
		{
			ch = getNextChar();
		}
		
		if(ch == QUOTE) getString();
		else
		{
			// Steps back so that getCharSequence rereads the first character the whitespace loop
			// already consumed.
			charCount--;
			getCharSequence();
		}
		if(errors.isEmpty()) path = string;
	}
	
	public void parseMethodCall(MethodCall methodCall) throws ParserException
	{
		getSymbol();
		if(symbol == Symbol.LPAR) parseArgs(methodCall);
	}
	
	/**
	 * Called with the opening parenthesis current. It needs at least one number or string
	 * argument, with commas between them, and returns with the symbol after the closing
	 * parenthesis current; on an error it skips to a closing parenthesis or brace.
	 */
	public void parseArgs(MethodCall methodCall) throws ParserException
	{
		ScanPos pos;
		
		do
		{
			// charCount is just past the parenthesis or comma here, so a bad argument is reported
			// at that spot.
			pos = new ScanPos(line, lineCount, charCount);
			getSymbol();
			if(symbol == Symbol.NUMBER)
			{
				methodCall.addArgument(number);
				getSymbol();
			}
			else if(symbol == Symbol.STRING)
			{
				methodCall.addArgument(string);
				getSymbol();
			}
			else
			{
				error(13, pos.line, pos.lineCount, pos.scanPos);
				skip(Symbol.RPAR, Symbol.RBRCT);
				break;
			}
			if(symbol != Symbol.COMMA && symbol != Symbol.RPAR)
			{
				error(11);
				skip(Symbol.RPAR, Symbol.RBRCT);
				break;
			}
		}
		while(symbol != Symbol.RPAR);
		if(symbol == Symbol.RPAR) getSymbol();
	}
	
	/**
	 * Skips whitespace, line ends included. A word starting with an ASCII letter becomes a keyword
	 * or IDENTIFIER, digits become NUMBER, and a quote starts a STRING. Single punctuation
	 * characters map to their own symbols, and anything else is UNKNOWN.
	 */
	private void getSymbol() throws ParserException
	{
		int ch = SPACE;
		
		while(Character.isWhitespace(ch)) ch = getNextChar();
		
		// charCount already points past the first character, so this is that character's index in
		// line.
		scanPos = charCount-1;
		
		if(isLetter(ch))
		{
			buffer.setLength(0);
			while(isIdentifierChar(ch))
			{
				buffer.append((char) ch);
				ch = getNextChar();
			}
			String word = buffer.toString();
			int index = keyword(word);
			if(index >= 0) symbol = Symbol.values()[index];
			else
			{
				identifier = word;
				symbol = Symbol.IDENTIFIER;
			}
			// The character that ended the word has been consumed. Unless it is a space or a line
			// or input end, it is stepped back so the next call reads it, for example the dot in
			// name.method.
			if(ch != SPACE && ch != EOF && ch != EOL) charCount--;
		}
		else if(isDigit(ch))
		{
			buffer.setLength(0);
			while(isDigit(ch))
			{
				buffer.append((char) ch);
				ch = getNextChar();
			}
			String digits = buffer.toString();
			number = Integer.parseInt(digits);
			symbol = Symbol.NUMBER;
			if(ch != SPACE && ch != EOF && ch != EOL) charCount--;
		}
		else
		{
			if(ch == QUOTE)
			{
				getString();
			}
			else if(ch == EOF)
			{
				symbol = Symbol.EMPTY;
			}
			else if(ch == QMARK)
			{
				symbol = Symbol.QMARK;
			}
			else if(ch == LPAR)
			{
				symbol = Symbol.LPAR;
			}
			else if(ch == RPAR)
			{
				symbol = Symbol.RPAR;
			}
			else if(ch == STAR)
			{
				symbol = Symbol.STAR;
			}
			else if(ch == PLUS)
			{
				symbol = Symbol.PLUS;
			}
			else if(ch == DOT)
			{
				symbol = Symbol.DOT;
			}
			else if(ch == COLON)
			{
				symbol = Symbol.COLON;
			}
			else if(ch == LBRCT)
			{
				symbol = Symbol.LBRCT;
			}
			else if(ch == RBRCT)
			{
				symbol = Symbol.RBRCT;
			}
			else if(ch == COMMA)
			{
				symbol = Symbol.COMMA;
			}
			else
			{
				symbol = Symbol.UNKNOWN;
			}
		}
	}
	
	/**
	 * Reads a quoted string after its opening quote. A backslash before a quote gives the quote, a
	 * backslash at a line end joins the next line, and any other backslash is kept along with the
	 * character after it; for example a\"b gives a"b.
	 */
	private void getString() throws ParserException
	{
		int ch;
		
		buffer.setLength(0);
		inString = true;
		do
		{
			ch = getNextChar();
			if(ch != QUOTE) buffer.append((char) ch);
			if(ch == BSLASH) 
			{
				ch = getNextChar();
				if(ch == QUOTE)
				{
					buffer.setCharAt(buffer.length()-1, (char)ch);
					// Set to a space so the loop does not take the escaped quote or the joined
					// line end as the end of the string.
					ch = SPACE;
				}
				else if(ch == EOL)
				{
					buffer.setLength(buffer.length()-1);
					ch = SPACE;
				}
				else buffer.append((char) ch);
			}
		}
		while(ch != QUOTE && ch != EOL && ch != EOF);
		inString = false;
		
		if(ch == QUOTE)
		{
			string = buffer.toString();
			symbol = Symbol.STRING;
		}
		else
		{
			// A string that reaches the end of its line or of the input without a closing quote is
			// reported, and parsing resumes at the next closing brace.
			string = null;
			symbol = Symbol.UNKNOWN;
			error(10, line, lineCount, charCount);
			skip(Symbol.RBRCT);
		}
	}
	
	/**
	 * Reads a bare path up to whitespace, a closing brace, or a line or input end. A terminating
	 * brace is stepped back so that the caller's getSymbol sees it.
	 */
	private void getCharSequence() throws ParserException
	{
		inString = true;
		int ch = getNextChar();
		
		buffer.setLength(0);
		while(!Character.isWhitespace(ch) && ch != RBRCT && ch != EOL && ch != EOF)
		{
			buffer.append((char) ch);
			ch = getNextChar();
		}
		inString = false;
		string = buffer.toString();
		if(ch != SPACE && ch != EOF && ch != EOL) charCount--;
	}
	
	/**
	 * Loads lines on demand. Each line end yields one EOL and an empty line yields EOL at once;
	 * outside strings, "//" drops the rest of the line and yields EOL.
	 */
	private int getNextChar() throws ParserException
	{
		try
		{
			if(loadNewLine)
			{
				String text = reader.readLine();
				
				// loadNewLine stays set, so every later call returns EOF again.
				if(text == null) return EOF;
				lineCount++;
				if(text.isEmpty()) return EOL;
				line = text.toCharArray();
				charCount = 0;
				loadNewLine = false;
			}
			else if(line.length <= charCount)
			{
				loadNewLine = true;
				return EOL;
			}
			
			int ch = line[charCount++];
			if(ch != SLASH || inString) return ch;
			if(charCount >= line.length) return ch;
			int nch = line[charCount];
			if(nch != SLASH) return ch;
			// "//" outside a string or path starts a comment: drop the rest of the line
			String text = reader.readLine();
			if(text == null) return EOF;
			line = text.toCharArray();
			lineCount++;
			charCount = 0;
			return EOL;
		}
		catch(IOException exception)
		{
			// A read failure records its message and throws ParserException, which ends parse.
			error(exception.getMessage());
			return EOF;
		}
	}
	
	private boolean isLetter(int ch)
	{
		if((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) return true;
		return false;
	}
	
	private boolean isDigit(int ch)
	{
		if(ch >= '0' && ch <= '9') return true;
		return false;
	}
	
	/**
	 * After the first letter, identifiers may contain letters, digits, underscores and hyphens,
	 * which is how case-handling reads as one keyword.
	 */
	private boolean isIdentifierChar(int ch)
	{
		if(!isLetter(ch) && !isDigit(ch) && ch != '_' && ch != '-') return false;
		return true;
	}
	
	private int keyword(String word)
	{
		for(int i=0; i<keywords.length; i++)
		{
			if(keywords[i].equals(word)) return i;
		}
		return -1;
	}
	
	/**
	 * True only for the section keywords CLEAN_TEXT through RULE, the points where skip resumes.
	 */
	private boolean isKeyword(Symbol symbol)
	{
		int ord = symbol.ordinal();
		int ordMin = Symbol.CLEAN_TEXT.ordinal();
		int ordMax = Symbol.RULE.ordinal();
		if(ord >= ordMin && ord <= ordMax) return true;
		return false;
	}
	
	public boolean belongs(Symbol symbol, Symbol[] list)
	{
		for(Symbol candidate : list)
		{
			if(candidate == symbol) return true;
		}
		return false;
	}
	
	public boolean belongs(String value, String[] list)
	{
		for(String item : list)
		{
			if(item.equals(value)) return true;
		}
		return false;
	}
	
	private void error(int err, char[] line, int lineCount, int scanPos) throws ParserException
	{
		// Once the input has ended, any error instead records code 1 and throws ParserException,
		// ending parse.
		if(symbol == Symbol.EMPTY)
		{
			errors.add(new ParserError(1));	
			throw new ParserException();
		}
		
		// only one error per position is recorded
		for(ParserError existing : errors)
		{
			if(existing.lineNo == lineCount && existing.pos == scanPos) return;
		}
		
		errors.add(new ParserError(err, line, lineCount, scanPos));
	}
	
	private void error(int err) throws ParserException
	{
		error(err, line, lineCount, scanPos);
	}
	
	private void error(String msg) throws ParserException
	{
		errors.add(new ParserError(msg));
		throw new ParserException();	
	}
	
	public boolean failed()
	{
		return !errors.isEmpty();
	}
	
	/**
	 * Advances until a section keyword or the end of input; a current symbol that is already a
	 * section keyword is not consumed.
	 */
	public void skip() throws ParserException
	{
		while(!isKeyword(symbol) && symbol != Symbol.EMPTY) getSymbol();
	}
	
	/**
	 * Also stops at any of the given symbols, leaving it current so the caller can consume it.
	 */
	public void skip(Symbol ... list) throws ParserException
	{
		while(!isKeyword(symbol) && !belongs(symbol, list) && symbol != Symbol.EMPTY) getSymbol();
	}
}
