package tokenizer;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RuleTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// the sentence's tokens, separators left out, after the rules
	String tokens(String rules, String sentence) throws IOException {
		File conf = folder.newFile();
		Files.writeString(conf.toPath(), "morph { ignore }\n" + rules);
		StringBuilder result = new StringBuilder();
		for (Token token : new Tokenizer(conf, folder.getRoot()).tokenize(sentence))
			if (!token.type.equals(Token.SEP))
				result.append(token.str).append('/').append(token.type).append(' ');
		return result.toString().trim();
	}

	@Test
	public void tokenDefinitions() throws IOException {
		assertEquals("ma/TOK 12/NUM", tokens("rule { cond { a : a.str.match(\"\\d+\") } token { NUM a } }", "ma 12"));
		assertEquals("ma/TOK 3,14/DEC", tokens("rule { cond { a b c : a.str.match(\"\\d+\") and b.str.match(\",\") "
				+ "and c.str.match(\"\\d+\") } token { DEC } }", "ma 3,14"));
		assertEquals("godz/TOK 10 : 30/TIME", tokens("rule { cond { a (b c d) : a.str.match(\"godz\") and b.str.match(\"\\d+\") "
				+ "and c.str.match(\":\") and d.str.match(\"\\d+\") } token { TIME group(1) } }", "godz 10 : 30"));
		assertEquals("5/NUM kg/UNIT x/TOK", tokens("rule { cond { x : x.str.match(\"(\\d+)(kg)\") } "
				+ "token { NUM x.group(1) } token { UNIT x.group(2) } }", "5kg x"));
	}

	@Test
	public void rulesApplyToTheTokensOfOtherRules() throws IOException {
		assertEquals("3,14/NUMBER", tokens("rule { cond { a : a.type.is(\"DEC\") } token { NUMBER a } }\n"
				+ "rule { cond { a b c : a.str.match(\"\\d+\") and b.str.match(\",\") and c.str.match(\"\\d+\") } token { DEC } }",
				"3,14"));
	}

	// template, sentence, expected tokens; a, b, c match "A", "B", "C"
	static final String[][] QUANTIFIED = {
		{ "a b? c", "A B C", "A B C/X" }, { "a b? c", "A C", "A C/X" },
		{ "a b* c", "A B B C", "A B B C/X" }, { "a b* c", "A C", "A C/X" },
		{ "a b+ c", "A B B C", "A B B C/X" }, { "a b+ c", "A C", "A/TOK C/TOK" },
		{ "a (b c)* a", "A B C B C A", "A B C B C A/X" }, { "a (b c)? a", "A A", "A A/X" },
		{ "(a b)+ c", "A B A B C", "A B A B C/X" }, { "(a b)+ c", "C", "C/TOK" },
	};

	@Test
	public void quantifiers() throws IOException {
		for (String[] q : QUANTIFIED)
			assertEquals(q[0] + " on " + q[1], q[2], tokens("rule { cond { " + q[0] + " : a.str.match(\"A\") "
					+ "and b.str.match(\"B\") and c.str.match(\"C\") } token { X } }", q[1]));
	}

	// rule, sentence, expected tokens
	static final String[][] MATCHED = {
		{ "cond { a b : a.str.match(\"\\p{Lu}\") and b.str.match(\"\\p{Lu}\") } token { X a }", "A B C D E",
			"A/X B/TOK C/X D/TOK E/TOK" },
		{ "cond { a : a.str.match(\"\\d+\") } token { NUM a }", "12", "12/NUM" },
		{ "cond { a? : a.str.match(\"A\") } token { X }", "B A C", "B/TOK A/X C/TOK" },
		{ "cond { a* : a.str.match(\"A\") } token { X }", "B A A C", "B/TOK A A/X C/TOK" },
		{ "cond { a+ b : a.str.match(\"A\") and b.str.match(\"A|B\") } token { X }", "A C", "A/TOK C/TOK" },
		{ "cond { a b? c : a.str.match(\"A\") and b.str.match(\"B\") and c.type.is(\"SEP\") } token { X c }", "A C",
			"A/TOK  /X C/TOK" },
		{ "cond { (a b)? c : a.str.match(\"A\") and b.str.match(\"B\") and c.str.match(\"C\") } token { T group(1) }",
			"X C", "X/TOK C/TOK" },
		{ "cond { x : x.str.match(\"(\\d+)(kg)?\") } token { NUM x.group(1) } token { UNIT x.group(2) }", "12 5kg",
			"12/NUM 5/NUM kg/UNIT" },
	};

	@Test
	public void matches() throws IOException {
		for (String[] m : MATCHED)
			assertEquals(m[0] + " on " + m[1], m[2], tokens("rule { " + m[0] + " }", m[1]));
	}
}
