/*
 * Accepts any directory and any file whose name ends in .txt, with the case of the suffix checked
 * exactly.
 */
package tokenizer;

import java.io.File;
import java.io.FileFilter;

public class TextFileFilter implements FileFilter {
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().endsWith(".txt");
	}
}
