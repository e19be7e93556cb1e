/*
 * Both methods take the token first and carry the selector they read; match also leaves its
 * Matcher on the token.
 */
package tokenizer;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

// The methods that a condition's terms call: (token, term, arguments...)
public class Evaluator {
	/**
	 * Looked up once when the class loads; a missing match method stops loading with an
	 * AssertionError.
	 */
	public static final Method matchMethod = getMatchMethod();

	private static Method getMatchMethod() {
		try {
			return Evaluator.class.getDeclaredMethod("match", Token.class, Term.class, String.class);
		} catch (NoSuchMethodException e) {
			throw new AssertionError(e);
		}
	}

	@Selector("type")
	public static Boolean is(Token token, Term term, String type) {
		return token.type.equals(type);
	}

	@Selector("str")
	public static Boolean match(Token token, Term term, String regex) {
		// The regex is compiled on every call, and matches() needs the whole string to match, not
		// just a part of it.
		token.matcher = Pattern.compile(regex).matcher(token.str);
		return token.matcher.matches();
	}
}
