package tokenizer;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParserTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// what parsing prints; the configuration must fail
	String errors(String text) throws IOException {
		File conf = folder.newFile();
		Files.writeString(conf.toPath(), text);
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			assertNull(Configuration.createConfiguration(conf));
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	static final String[][] ERRORS = {
		{ "output xml }", "Error 5 in line 1, position 8: \"{\" expected" },
		{ "rule { cond { a a.str.match(\"x\") } token { X } }", "Error 8 in line 1, position 18: \":\" expected" },
		{ "rule { cond { a : b.str.match(\"x\") } token { X } }", "Error 18 in line 1, position 19: identifier not declared in the template" },
		{ "rule { cond { a : a.str.find(\"x\") } token { X } }", "Error 21 in line 1, position 25: unknown method" },
		{ "rule { cond { a : (a.is) } token { X } }", "Error 21 in line 1, position 22: unknown method" },
		{ "rule { cond { a : a.type.match(\"x\") } token { X } }", "Error 22 in line 1, position 26: method not allowed with this selector" },
		{ "rule { cond { a : a.str.match(\"x\") and a.str.match(\"y\") } token { X } }", "Error 23 in line 1, position 46: match called twice for one identifier" },
		{ "rule { cond { a : a.str.match(\"x\") } token { X a.group(\"1\") } }", "Error 26 in line 1, position 50: group takes one number" },
		{ "morph { ignore, ignore }", "Error 15 in line 1, position 15: unexpected symbol" },
		{ "morph { aggl { strict }, aggl { strict } }", "Error 27 in line 1, position 26: option given twice" },
		{ "morph { praet { joined } }", "Error 28 in line 1, position 17: unknown option value" },
		{ "rule { cond { a : a.str.match(\"x\") }", "Error: unexpected end of file" },
		{ "output { txt }\n\n\nmorph { ignore }\noutput { json }", "Error 19 in line 5, position 10: unknown output format" },
		{ "rule { token { T a } }", "Error 14 in line 1, position 8: \"cond\" expected" },
	};

	@Test
	public void errorsArePrintedWithTheirLineAndPosition() throws IOException {
		for (String[] e : ERRORS)
			assertEquals(e[0], e[1], errors(e[0]).split("\n")[0]);
		assertEquals("Error 6 in line 3, position 1: \"}\" expected\nmorph { ignore }\n^\n",
				errors("// comment\noutput { xml\nmorph { ignore }\n"));
	}

	@Test
	public void everySectionParses() throws IOException {
		File file = folder.newFile();
		Files.writeString(file.toPath(), "clean-text { yes }\npreliminary-tokenization { patternTokenizer(\"[ ,]+\") }\n"
				+ "output { txt }\nmorph { dict { my.dict }, aggl { permissive }, praet { composite }, case-handling { IGNORE_CASE } }\n"
				+ "segment { srx { \"my.srx\" }, par { LINE_BREAK } }\nabreviations { abbr.txt }\nnames { \"names.txt\" }\n"
				+ "foreign { f.txt }\nrule { cond { a : a.str.match(\"\\\"\\w+\\\"\") } token { Q a } }\n");
		Configuration conf = Configuration.createConfiguration(file);
		assertEquals("true patternTokenizer(\"[ ,]+\") txt my.dict permissive composite IGNORE_CASE my.srx 1 abbr.txt names.txt f.txt",
				conf.cleanText + " " + conf.preliminaryTokenization + " " + conf.outputFormat + " " + conf.morphDictionary + " "
				+ conf.aggl + " " + conf.praet + " " + conf.caseHandling + " " + conf.srx + " " + conf.parSeparator + " "
				+ conf.abreviations + " " + conf.names + " " + conf.foreign);
		assertEquals("\"\\w+\"", ((SimpleCondition) conf.rules.getFirst().condition).term.methodCall.args[2]);
	}

	@Test
	public void commentsAloneParseAndStringsKeepDoubleSlashes() throws IOException {
		File file = folder.newFile();
		Files.writeString(file.toPath(), "// nothing but a comment\n");
		assertNotNull(Configuration.createConfiguration(file));
		Files.writeString(file.toPath(), "morph { dict { a//b.dict } } // c\nrule { cond { a : a.str.match(\"http://.*\") } token { URL a } }\n");
		Configuration conf = Configuration.createConfiguration(file);
		assertEquals("a//b.dict http://.*", conf.morphDictionary + " " + ((SimpleCondition) conf.rules.getFirst().condition).term.methodCall.args[2]);
	}
}
