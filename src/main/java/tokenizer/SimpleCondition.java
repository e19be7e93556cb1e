/*
 * A condition of kind SIMPLE made of one term, printed as that term.
 */
package tokenizer;

public class SimpleCondition extends Condition {
	public Term term;

	public SimpleCondition(Term term) {
		super(SIMPLE);
		this.term = term;
	}

	public String toString() {
		return term.toString();
	}
}
