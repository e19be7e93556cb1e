/*
 * A term that is either asserted or negated; toString puts "not" in front of a negated one.
 */
package tokenizer;

public class Literal {
	public Term atom;
	public boolean isPositive;

	public Literal(Term atom, boolean isPositive) {
		this.atom = atom;
		this.isPositive = isPositive;
	}

	public String toString() {
		return isPositive ? atom.toString() : "not " + atom;
	}
}
