/*
 * A compound interpretation whose getString gives back the orth string it was made with.
 */
package tokenizer;

public class Item extends CompoundInterp {
	public String orth;

	public Item(String orth) {
		this.orth = orth;
	}

	public String getString() {
		return orth;
	}
}
