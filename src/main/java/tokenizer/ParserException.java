/*
 * A checked exception with no message or fields; it only signals failure.
 */
package tokenizer;

public class ParserException extends Exception {
	private static final long serialVersionUID = 1L;
}
