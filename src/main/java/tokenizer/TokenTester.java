/*
 * Checks tokens against a list of clauses, where each clause is an OR of literals and the list is
 * an AND. The constructor collects the names used by positive "is" literals that ask for SEP, and
 * ignore lets through only the SEP tokens for those template IDs.
 */
package tokenizer;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedList;

public class TokenTester {

	private LinkedList<Clause> clauses;
	private HashSet<String> importantSep;
	
	public TokenTester(LinkedList<Clause> clauses) {
		this.clauses = clauses;
		this.importantSep = null;

		for(Clause cl : clauses) {
			for(Literal lit : cl.literals) {
				Term atom = lit.atom;
				MethodCall mc = atom.methodCall;
				// Every literal's atom must carry a method call, and for "is" the third argument
				// must be a String.
				if(mc.methodName.equals("is")) {
					String type = (String) mc.args[2];
					if(lit.isPositive && type.equals(Token.SEP)) {
						if(importantSep == null) {
							importantSep = new HashSet<String>();
						}
						importantSep.add(atom.name);
					}
				}
			}
		}
	}

	public boolean ignore(Token token, SimpleTemplate template) {

		if(token.type.equals(Token.SEP)) {
			// When no literal asks for SEP, every SEP token is ignored.
			if(importantSep == null) {
				return true;
			}
			if(importantSep.contains(template.id)) {
				return false;
			}
			return true;			
		}
		else {
			return false;
		}
	}	
	
	public boolean test(Token token, SimpleTemplate template) {
		
		boolean result = true;
		
		for(Clause cl : clauses) {
			boolean value = false;
			boolean found = false;
			// Only literals named after the template are evaluated. A clause with none of them is
			// skipped, so it never fails the test.
			for(Literal literal : cl.literals) {
				Term atom = literal.atom;
				if(atom.name.equals(template.id)) {
					found = true;
					value = evaluate(token, atom);
					if(!literal.isPositive) {
						value = !value;
					}
				}
				if(value) {
					break;
				}
			}
			if(found && !value) {
				return false;
			}
		}
		return result;
	}
	
	public boolean evaluate(Token token, Term term) {

		MethodCall mc = term.methodCall;
		Method method = term.method;
		
		Object args[] = mc.args;
		Boolean result = false;
		try {
			// The shared argument array is overwritten on each call. Any failure, including a term
			// whose method is null after a failed compile, prints the trace and yields false.
			args[0] = token;
			args[1] = term;
			result = (Boolean) method.invoke(null, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;	
	}
	
	public LinkedList<Clause> getClauses() {
		return this.clauses;
	}
}
