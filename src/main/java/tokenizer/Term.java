/*
 * Holds one named term of a rule and binds its method call, by reflection, to a static method of
 * Evaluator whose first two parameters are a Token and a Term. compile must run before evaluation
 * so that method gets set. A static set shared by every Term records which names have already
 * bound the match method, and resetMatchCallers clears it before another set of rules is compiled.
 */
package tokenizer;

import java.lang.reflect.Method;
import java.util.HashSet;

public class Term{

	public static final String STR = "str";
	public static final String TYPE = "type";
	private static HashSet<String> matchCallers = null;
	public String name;
	public String selector;
	public MethodCall methodCall;
	public Method method;

	public Term(String name) {
		this.name = name;
		this.selector = null;
		this.methodCall = null;
		this.method = null;
	}

	public static void resetMatchCallers() {
		matchCallers = null;
	}

	/**
	 * Accepts only null, "str" or "type"; the argument is checked, not the field.
	 */
	public boolean checkSelector(String selector){
		if(selector == null
				|| selector.equals(Term.STR) || selector.equals(Term.TYPE)) {
			return true;
		}
		else {
			return false;
		}
	}

	// returns 0 on success, 23 when a term calls match twice, 21 for an unknown method
	public int compile(){

		methodCall.compile(2);

		Class<?> cl = Evaluator.class;
		// Slots 0 and 1 are kept for the token and term supplied at evaluation, and the other
		// types come from the arguments' runtime classes. With fewer than two arguments this
		// throws, and compile returns 21.
		Class<?> paramTypes[] = new Class<?>[methodCall.args.length];
		paramTypes[0] = Token.class;
		paramTypes[1] = Term.class;

		for(int i = 2; i<methodCall.args.length; i++ ) {
			paramTypes[i] = methodCall.args[i].getClass();
		}
		try {
			method = cl.getDeclaredMethod(methodCall.methodName, paramTypes);

			// A second term with the same name that binds match is rejected with 23, and its
			// method is cleared.
			if(method.equals(Evaluator.matchMethod)) {
				if(matchCallers == null) {
					matchCallers =  new HashSet<String>();
					matchCallers.add(name);
				}
				else {
					if(!matchCallers.contains(name)) {
						matchCallers.add(name);
					}
					else {
						method = null;
						return 23;
					}
				}
			}
			return 0;
		} catch (Exception exception) {
			method = null;
			return 21;
		}
	}

	@Override
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(name);
		buffer.append(".");
		if(selector != null) {
			buffer.append(selector);
			buffer.append(".");
		}
		if(methodCall != null)
			buffer.append(methodCall.toString());
		return buffer.toString();
	}
}
