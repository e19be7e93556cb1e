/*
 * A template element with an id, printed with its quantifier sign; for example, quantifier 2
 * prints as id*.
 */
package tokenizer;

public class SimpleTemplate extends Template {
	public String id;
	public Token token;

	public SimpleTemplate(String id) {
		this.id = id;
	}

	public String toString() {
		return id + " ?*+".substring(quantifier, quantifier + 1).trim();
	}
}
