/*
 * An interpretation holding base and tag strings; it keeps the inherited getString.
 */
package tokenizer;

public class Lex extends Interp {
	public String base;
	public String tag;

	public Lex(String base, String tag) {
		this.base = base;
		this.tag = tag;
	}
}
