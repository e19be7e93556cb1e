package tokenizer;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConditionTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Configuration configuration(String condition) throws IOException {
		File conf = folder.newFile();
		Files.writeString(conf.toPath(), "rule { cond { a b : " + condition + " } token { X } }\n");
		return Configuration.createConfiguration(conf);
	}

	String clauses(String condition) throws IOException {
		return configuration(condition).rules.getFirst().getTester().getClauses().toString();
	}

	@Test
	public void conditionsAreConvertedToConjunctiveNormalForm() throws IOException {
		assertEquals("[(not a.str.match(\"x\")), (not b.str.match(\"y\")), (a.type.is(\"T\"))]",
				clauses("not (a.str.match(\"x\") or b.str.match(\"y\")) and a.type.is(\"T\")"));
		assertEquals("[(a.str.match(\"x\") a.type.is(\"T\")), (b.str.match(\"y\") a.type.is(\"T\"))]",
				clauses("(a.str.match(\"x\") and b.str.match(\"y\")) or a.type.is(\"T\")"));
		assertEquals("[(a.str.match(\"x\"))]", clauses("a.str.match(\"x\")"));
		assertEquals("[(a.str.match(\"x\")), (not a.type.is(\"X\")), (not b.type.is(\"Y\"))]",
				clauses("not (not (a.str.match(\"x\") and not (a.type.is(\"X\") or b.type.is(\"Y\"))))"));
	}

	@Test
	public void rulesAreIndexedByTheTypesThatTheyNeed() throws IOException {
		assertEquals("[TOK]", new TreeSet<>(configuration("a.type.is(\"NUM\") or a.str.match(\"x\")").index.keySet()).toString());
		assertEquals("[DEC, NUM]", new TreeSet<>(configuration("(a.type.is(\"NUM\") or b.type.is(\"DEC\")) "
				+ "and not a.str.match(\"x\")").index.keySet()).toString());
	}
}
