/*
 * Scanner position: the current line's characters, the line count and the offset within that line.
 */
package tokenizer;

public class ScanPos {
	public char[] line;
	public int lineCount;
	public int scanPos;

	public ScanPos(char[] line, int lineCount, int scanPos) {
		this.line = line;
		this.lineCount = lineCount;
		this.scanPos = scanPos;
	}
}
