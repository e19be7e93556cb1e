/*
 * Base of template elements, carrying a quantifier code; clone makes a shallow copy of the fields.
 */
package tokenizer;

public abstract class Template implements Cloneable {
	// 0 = none, 1 = '?', 2 = '*', 3 = '+'
	public int quantifier = 0;

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
