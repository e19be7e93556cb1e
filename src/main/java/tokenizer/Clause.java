/*
 * Keeps literals in insertion order and prints them space-separated in parentheses, so literals a
 * and b print as "(a b)" and an empty clause prints "()".
 */
package tokenizer;

import java.util.LinkedList;

public class Clause {
	public LinkedList<Literal> literals = new LinkedList<Literal>();

	public void add(Literal literal) {
		literals.add(literal);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		boolean append = false;
		buffer.append("(");
		for (Literal l : literals) {
			if (append)
				buffer.append(" ");
			buffer.append(l.toString());
			append = true;
		}
		buffer.append(")");
		return buffer.toString();
	}
}
