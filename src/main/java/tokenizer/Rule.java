package tokenizer;

import java.util.LinkedList;

public class Rule {
	public Template template;
	public Condition condition;
	public LinkedList<TokenDef> tokens;
	private TokenTester tester;

	// builds the tester from the condition in CNF; false when it cannot be made
	public boolean createTester() {
		CompoundCondition cc;
		if (condition instanceof CompoundCondition)
			cc = (CompoundCondition) condition;
		else
			cc = new CompoundCondition(condition);
		try {
			tester = new TokenTester(cc.convertToCNF());
		} catch (RuntimeException e) {
			tester = null;
		}
		return tester != null;
	}

	public TokenTester getTester() {
		return tester;
	}
}
