package tokenizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class Configuration {
	public boolean cleanText = false;
	public MethodCall preliminaryTokenization = null;
	public String outputFormat = "xml";
	public String prefix = "tok_";
	public boolean ignoreMorph = false;
	public String morphDictionary;
	public String aggl;
	public String praet;
	public String caseHandling;
	public String srx;
	public int parSeparator;
	public String abreviations;
	public String names;
	public String foreign;
	public LinkedList<Rule> rules = new LinkedList<Rule>();
	// token type -> the rules to try when tokens of that type are present
	public HashMap<String, LinkedList<Rule>> index = new HashMap<String, LinkedList<Rule>>();

	// null when the file cannot be read or has errors (they are printed)
	public static Configuration createConfiguration(File file) {
		Configuration conf = new Configuration();
		try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF8")) {
			Parser parser = new Parser(conf, reader);
			parser.parse();
			if (parser.failed())
				return null;
		} catch (IOException e) {
			System.out.println(e.getMessage());
			return null;
		}
		for (Rule rule : conf.rules)
			conf.addToIndex(rule);
		return conf;
	}

	// a clause of positive is("TYPE") literals only means the rule needs one of those types
	private void addToIndex(Rule rule) {
		HashSet<String> types = new HashSet<String>();
		for (Clause clause : rule.getTester().getClauses()) {
			HashSet<String> clauseTypes = new HashSet<String>();
			for (Literal literal : clause.literals) {
				MethodCall mc = literal.atom.methodCall;
				if (!literal.isPositive || !mc.methodName.equals("is")) {
					clauseTypes = null;
					break;
				}
				clauseTypes.add((String) mc.args[2]);
			}
			if (clauseTypes != null)
				types.addAll(clauseTypes);
		}
		if (types.isEmpty())
			types.add(Token.TOK);
		for (String type : types)
			index.computeIfAbsent(type, t -> new LinkedList<Rule>()).add(rule);
	}
}
