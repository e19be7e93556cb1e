package tokenizer;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BasicTokenizer {

	// zwraca obiekt metodę tokenizera standardowego
	public static Method getDefaultTokenizer() {
		Class<?> cl = BasicTokenizer.class;
		Class<?>[] args = { String.class };
		Method method = null;
		try {
			method = cl.getDeclaredMethod("standardTokenizer", args);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return method;
	}

	// nie robi szczegolnie wiele
	public static LinkedList<Token> doNothingTokenizer(String sentence) {
		LinkedList<Token> list = new LinkedList<Token>();
		Token token = new Token(sentence);
		list.add(token);
		return list;
	}

	public static LinkedList<Token> whitespaceTokenizer(String sentence) {
		return patternTokenizer(sentence, "[\\p{Z}\\s]+");
	}

	public static LinkedList<Token> letterTokenizer(String sentence) {
		return patternTokenizer(sentence, "[^\\p{L}]+");
	}

	/**
	 * Pattern matches become SEP tokens and the text between them plain tokens, in order; e.g. "ab
	 * cd" split on whitespace gives "ab", "  ", "cd". An empty sentence gives an empty list.
	 */
	public static LinkedList<Token> patternTokenizer(String sentence,
			String pattern) {
		LinkedList<Token> list = new LinkedList<Token>();
		Pattern pat = Pattern.compile(pattern);
		Matcher matcher = pat.matcher(sentence);
		int e = 0;
		int s = 0;
		while (matcher.find()) {
			s = matcher.start();
			if (e < s) {
				String str = sentence.substring(e, s);
				Token token = new Token(str);
				list.add(token);
			}
			e = matcher.end();
			final String str = sentence.substring(s, e);
			Token token = new Token(str, Token.SEP);
			list.add(token);
		}
		if (e < sentence.length()) {
			String str = sentence.substring(e);
			Token token = new Token(str);
			list.add(token);
		}
		return list;
	}

	// oddziela segmenty stanowiące znaki interpunkcyjne
	public static LinkedList<Token> standardTokenizer(String sentence) {
		LinkedList<Token> list = whitespaceTokenizer(sentence); // oddziela
																// tokeny przez
																// ws
		ListIterator<Token> iterator = list.listIterator();
		final Pattern patPun = Pattern.compile("\\p{P}");
		// SEP tokens hold only whitespace, which is not punctuation, so they are never split.
		while (iterator.hasNext()) {
			Token token = iterator.next(); // pobierz token
			String tstr = token.str; // pobierz jego tresc
			// Words joined by hyphen, underscore or U+2010, like "e-mail", are kept whole.
			if (!tstr.matches("[\\p{L}\\d]+(_|-|\u2010)[\\p{L}\\d]+((_|-|\u2010)[\\p{L}\\d]+)*")) {
				Matcher m = patPun.matcher(tstr); // znajdź znak puntkacji
				int e = 0;
				int s = 0;
				boolean removed = false;
				// Each punctuation character becomes its own token, so "..." yields three.
				while (m.find()) {
					// Remove the original once, before any add, because ListIterator does not
					// allow remove after add.
					if (!removed) {
						iterator.remove(); // usun token z listy
						removed = true;
					}
					s = m.start();
					if (e < s) { // jesli przed z-em jest tekst w nim
						String str = tstr.substring(e, s); // pobierz fragment
															// tekstu
						token = new Token(str);
						iterator.add(token); // wstaw token ze slowem
					}
					e = m.end(); // drugi fragment
					final String str = tstr.substring(s, e);
					token = new Token(str); // wstaw token ze znakiem
											// interpunkcyjnym
					iterator.add(token);
				}
				if (removed && e < tstr.length()) { // jesli po ostatnim z-u
													// jest tekst
					String str = tstr.substring(e); // pobierz fragment tekstu
					token = new Token(str);
					iterator.add(token); // wstaw token
				}
			}
		}
		return list;
	}
}
