/*
 * Base of condition nodes; type holds one of the five kind codes declared here.
 */
package tokenizer;

public abstract class Condition {
	public static final int SIMPLE = 0;
	public static final int OR = 1;
	public static final int AND = 2;
	public static final int NEG = 3;
	public static final int COMP = 4;

	public int type;

	public Condition(int type) {
		this.type = type;
	}
}
