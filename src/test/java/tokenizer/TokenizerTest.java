package tokenizer;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TokenizerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	File write(String name, String text) throws IOException {
		File file = new File(folder.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	}

	String read(String name) throws IOException {
		return Files.readString(new File(folder.getRoot(), name).toPath());
	}

	@Test
	public void writesXmlWithParagraphsSentencesAndInterpretations() throws IOException {
		File conf = write("c.conf", "rule { cond { a : a.str.match(\"\\d+\") } token { NUM a } }\n");
		new Tokenizer(conf, write("in.txt", "Ala ma 2 koty. Miałem psa.\nTak.\n\nDrugi akapit.\n"));
		String xml = read("tok_in.xml");
		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<document>\n\t<p id=\"1\">\n\t\t<s id=\"1\">\n"
				+ "\t\t\t<tok id=\"1\" type=\"TOK\">\n\t\t\t\t<string>Ala</string>\n\t\t\t\t<interp>\n\t\t\t\t\t<item>\n"));
		assertTrue(xml.contains("<tok id=\"3\" type=\"NUM\">\n\t\t\t\t<string>2</string>"));
		assertTrue(xml.contains("<string>koty</string>") && xml.contains("</tok>\n\t\t\t<ns />\n"));
		assertTrue(xml.contains("<alt>\n\t\t\t\t\t<interp>\n\t\t\t\t\t\t<item>\n\t\t\t\t\t\t\t<orth>Miałem</orth>"));
		assertTrue(xml.contains("<orth>em</orth>\n\t\t\t\t\t\t\t<lex><base>być</base><tag>aglt:sg:pri</tag></lex>"));
		assertTrue(xml.contains("\t\t</s>\n\t</p>\n\t<p id=\"2\">\n\t\t<s id=\"4\">"));
		assertFalse(xml.contains("<s id=\"5\">"));
		assertTrue(xml.endsWith("\t\t</s>\n\t</p>\n</document>\n"));
	}

	@Test
	public void writesTextWithAParagraphALine() throws IOException {
		String conf = "output { txt }\nmorph { ignore }\nsegment { par { LINE_BREAK } }\n";
		new Tokenizer(write("c.conf", conf), write("in.txt", "Ala ma kota, psa.\nDwa.\n"));
		assertEquals("PST\tAla\tTOK\nT\tma\tTOK\nT\tkota\tTOK\tn\nT\t,\tTOK\nT\tpsa\tTOK\tn\nT\t.\tTOK\n"
				+ "PST\tDwa\tTOK\tn\nT\t.\tTOK\n", read("tok_in.txt"));
	}

	@Test
	public void morphOptionsReachTheAnalyser() throws IOException {
		String conf = "output { txt }\nmorph { praet { composite }, case-handling { STRICTLY_CASE_SENSITIVE } }\n";
		new Tokenizer(write("c.conf", conf), write("in.txt", "Miałem zrobiłem"));
		assertEquals("PST\tMiałem\tTOK\nIM\tMiałem\nL\tMiałem\tign\nT\tzrobiłem\tTOK\nIM\tzrobiłem\n"
				+ "L\tzrobić\tverb:praet:sg:m1.m2.m3:pri:perf:refl.nonrefl\n", read("tok_in.txt"));
	}

	@Test
	public void processesEveryTextFileOfADirectory() throws IOException {
		write("d/a.txt", "Jeden.\n");
		write("d/sub/b.txt", "Dwa.\n");
		write("d/c.dat", "Trzy.\n");
		new Tokenizer(write("c.conf", "morph { ignore }\n"), new File(folder.getRoot(), "d"));
		assertTrue(read("d/tok_a.xml").contains("<string>Jeden</string>"));
		assertTrue(read("d/sub/tok_b.xml").contains("<string>Dwa</string>"));
		assertFalse(new File(folder.getRoot(), "d/tok_c.xml").exists());
	}

	@Test
	public void cleanTextRewritesTheInputInNfc() throws IOException {
		new Tokenizer(write("c.conf", "clean-text { yes }\nmorph { ignore }\n"), write("in.txt", "Zo\u0301łw\n"));
		assertEquals("Z\u00f3łw\n", read("in.txt"));
		assertTrue(read("tok_in.xml").contains("<string>Z\u00f3łw</string>"));
	}

	// exit status and output of the program run with this standard input
	String runMain(String input, String... args) throws Exception {
		String[] command = new String[args.length + 4];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = Tokenizer.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		Process process = new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true).start();
		process.getOutputStream().write(input.getBytes("UTF-8"));
		process.getOutputStream().close();
		String output = new String(process.getInputStream().readAllBytes(), "UTF-8");
		return process.waitFor() + " " + output;
	}

	@Test
	public void configurationWithErrorsIsReportedAndNothingIsProcessed() throws Exception {
		write("c.conf", "morph { ignore }\noutput { json }\n");
		write("in.txt", "Ala.\n");
		assertEquals("0 Error 19 in line 2, position 10: unknown output format\noutput { json }\n         ^\n",
				runMain("", "--conf", "c.conf", "--input", "in.txt"));
		assertFalse(new File(folder.getRoot(), "tok_in.xml").exists());
	}

	@Test
	public void interactiveModeAsksUntilTheAnswersAreGood() throws Exception {
		write("bad.conf", "output { json }\n");
		write("c.conf", "morph { ignore }\n");
		write("in.txt", "Ala.\n");
		assertEquals("0 Configuration file:\n" + Tokenizer.CONFIG_MISSING + "\nConfiguration file:\n"
				+ "Error 19 in line 1, position 10: unknown output format\noutput { json }\n         ^\nConfiguration file:\n"
				+ "Input file or directory:\n" + Tokenizer.INPUT_MISSING + "\nInput file or directory:\n",
				runMain("\nbad.conf\nc.conf\nnone.txt\nin.txt\n"));
		assertTrue(read("tok_in.xml").contains("<string>Ala</string>"));
		assertEquals("0 Input file or directory:\n", runMain("", "--int", "--conf", "c.conf"));
	}

	@Test
	public void commandLineErrorsExitWithTheirMessage() throws Exception {
		write("c.conf", "morph { ignore }\n");
		assertTrue(Tokenizer.USAGE.contains("[" + Tokenizer.CONF + " <"));
		assertEquals("1 " + Tokenizer.USAGE + "\n", runMain("", "--conf", "c.conf", "--verbose"));
		assertEquals("1 " + Tokenizer.CONFIG_MISSING + "\n", runMain("", "--conf", "none.conf", "--input", "c.conf"));
		assertEquals("1 " + Tokenizer.INPUT_MISSING + "\n", runMain("", "--conf", "c.conf", "--input", "none.txt"));
	}

	@Test
	public void preliminaryTokenizerArgumentAndSrxFileAreUsed() throws IOException {
		String srx = new String(Tokenizer.class.getResourceAsStream("/segment.srx").readAllBytes(), "UTF-8");
		write("comma.srx", srx.replace("[.?!]", "[,.?!]"));
		String conf = "preliminary-tokenization { patternTokenizer(\"[ ,]+\") }\noutput { txt }\nmorph { ignore }\n";
		new Tokenizer(write("c.conf", conf), write("in.txt", "Ala ma kota,psa, i rybki."));
		assertEquals("PST\tAla\tTOK\nT\tma\tTOK\nT\tkota\tTOK\nT\tpsa\tTOK\nT\ti\tTOK\nT\trybki.\tTOK\n", read("tok_in.txt"));
		// arguments that the named tokenizer does not take: the default tokenizer, given the sentence alone
		new Tokenizer(write("c.conf", conf.replace("patternTokenizer(\"[ ,]+\")", "whitespaceTokenizer(\"x\")")), write("in.txt", "Ala ma kota,psa."));
		assertEquals("PST\tAla\tTOK\nT\tma\tTOK\nT\tkota\tTOK\tn\nT\t,\tTOK\tn\nT\tpsa\tTOK\tn\nT\t.\tTOK\n", read("tok_in.txt"));
		conf = "segment { srx { " + new File(folder.getRoot(), "comma.srx") + " } }\noutput { txt }\nmorph { ignore }\n";
		new Tokenizer(write("c.conf", conf), write("in.txt", "Ala ma kota, psa."));
		assertEquals("PST\tAla\tTOK\nT\tma\tTOK\nT\tkota\tTOK\tn\nT\t,\tTOK\nST\tpsa\tTOK\tn\nT\t.\tTOK\n", read("tok_in.txt"));
	}

	@Test
	public void dictionaryInTheCurrentFolderIsFound() throws Exception {
		for (String name : new String[] { "polish.dict", "polish.info" })
			Files.copy(morfologik.stemming.polish.PolishStemmer.class.getResourceAsStream(name), new File(folder.getRoot(), name).toPath());
		write("c.conf", "morph { dict { polish.dict } }\n");
		write("in.txt", "Ala.\n");
		assertEquals("0 ", runMain("", "--conf", "c.conf", "--input", "in.txt"));
		assertTrue(read("tok_in.xml").contains("<lex><base>Ala</base><tag>subst:sg:nom:f</tag></lex>"));
	}

	@Test
	public void tokenWithoutInterpretationsIsWrittenWithoutThem() throws IOException {
		new Tokenizer(write("c.conf", "preliminary-tokenization { doNothingTokenizer }\n"), write("in.txt", "Ala.\n\nKot.\n"));
		String xml = read("tok_in.xml");
		assertTrue(xml.contains("<string>\n\n</string>\n\t\t\t</tok>"));
		assertTrue(xml.contains("<orth>Kot</orth>"));
		assertTrue(xml.endsWith("<string>\n</string>\n\t\t\t</tok>\n\t\t</s>\n\t</p>\n</document>\n"));
	}
}
