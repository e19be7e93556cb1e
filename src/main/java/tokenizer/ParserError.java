/*
 * Describes one configuration parse error: a code mapped to its message, plus an optional source
 * line and position, which print shows with a caret under the column.
 */
package tokenizer;

public class ParserError {
	/**
	 * Indexed by error code; codes 0 and 3 have no message, and a code past the end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] messages = {
		null,
		"unexpected end of file",
		"identifier expected",
		null,
		"section name expected",
		"\"{\" expected",
		"\"}\" expected",
		"\")\" expected",
		"\":\" expected",
		"\".\" expected",
		"unterminated string",
		"\",\" or \")\" expected",
		"\"yes\" or \"no\" expected",
		"number or string expected",
		"\"cond\" expected",
		"unexpected symbol",
		"identifier or group expected",
		"token definition expected",
		"identifier not declared in the template",
		"unknown output format",
		"unknown selector",
		"unknown method",
		"method not allowed with this selector",
		"match called twice for one identifier",
		"condition cannot be used",
		"\"group\" expected",
		"group takes one number",
		"option given twice",
		"unknown option value"
	};

	public int code;
	public String message;
	public char[] line;
	public int lineNo;
	public int pos;

	public ParserError(int code) {
		this.code = code;
		this.message = messages[code];
	}

	public ParserError(int code, char[] line, int lineNo, int pos) {
		this(code);
		this.line = line;
		this.lineNo = lineNo;
		this.pos = pos;
	}

	/**
	 * An error built from a message alone keeps code 0 and no line, so print shows only the
	 * message.
	 */
	public ParserError(String message) {
		this.message = message;
	}

	public void print() {
		if (line == null) {
			System.out.println("Error: " + message);
			return;
		}
		// pos is zero-based, so pos 4 prints as position 5 and the caret sits under the fifth
		// character.
		System.out.println("Error " + code + " in line " + lineNo + ", position " + (pos + 1) + ": " + message);
		System.out.println(new String(line));
		// A negative pos puts the caret at the start of the line, because repeat would throw on a
		// negative count.
		System.out.println(" ".repeat(Math.max(pos, 0)) + "^");
	}
}
