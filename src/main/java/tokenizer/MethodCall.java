/*
 * Records a method name and its arguments in order. compile copies them into args after some empty
 * leading slots, and toString prints the call with string arguments in quotes.
 */
package tokenizer;

import java.util.LinkedList;

public class MethodCall {
	public String methodName;
	public Object[] args;
	private LinkedList<Object> arguments = new LinkedList<Object>();

	public MethodCall(String methodName) {
		this.methodName = methodName;
	}

	public void addArgument(Object argument) {
		arguments.add(argument);
	}

	// leaves n leading slots for the caller to fill in
	public void compile(int n) {
		// For example, two arguments with n = 3 give a five-slot array with the arguments at 3 and
		// 4; args stays null until compile runs.
		args = new Object[n + arguments.size()];
		for (Object argument : arguments)
			args[n++] = argument;
	}

	public void compile() {
		compile(0);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer(methodName);
		buffer.append("(");
		for (Object argument : arguments) {
			// A comma goes before every argument except the first, which is detected by the buffer
			// still ending in the opening parenthesis.
			if (buffer.charAt(buffer.length() - 1) != '(')
				buffer.append(", ");
			if (argument instanceof String)
				buffer.append("\"").append(argument).append("\"");
			else
				buffer.append(argument);
		}
		buffer.append(")");
		return buffer.toString();
	}
}
