/*
 * Base interpretation with a type code; getString returns an empty string unless a subclass
 * overrides it.
 */
package tokenizer;

public class Interp {
	// 2 = interp, 3 = alt
	public int type;

	public Interp() {
	}

	public Interp(int type) {
		this.type = type;
	}

	public String getString() {
		return "";
	}
}
