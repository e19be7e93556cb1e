/*
 * Groups child interpretations in order. getString concatenates the children's strings, except for
 * type 3, where only the first child's string is used.
 */
package tokenizer;

import java.util.LinkedList;

public class CompoundInterp extends Interp {
	public LinkedList<Interp> children = new LinkedList<Interp>();

	public CompoundInterp() {
	}

	public CompoundInterp(int type) {
		super(type);
	}

	public void add(Interp interp) {
		children.add(interp);
	}

	public void addAll(LinkedList<Interp> list) {
		children.addAll(list);
	}

	/**
	 * Returns null instead of throwing for a negative or too large index.
	 */
	public Interp getInterp(int i) {
		if (children == null)
			return null;
		int s = children.size();
		if (i < 0 || i >= s)
			return null;
		return children.get(i);
	}

	public String getString() {
		if (type == 3) {
			return children.getFirst().getString();
		} else {
			String str = "";
			for (Interp i : children) {
				str += i.getString();
			}
			return str;
		}
	}

}
