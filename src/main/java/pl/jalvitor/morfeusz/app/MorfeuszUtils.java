/*
 * Formats one morphological interpretation as a single space-separated line: start node, end node,
 * orth and lemma, then the tag, name and labels strings that the analyser's id resolver looks up
 * from the numeric ids.
 */
package pl.jalvitor.morfeusz.app;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import pl.jalvitor.morfeusz.Morfeusz;
import pl.jalvitor.morfeusz.MorphInterpretation;

public class MorfeuszUtils {
	public static String getInterpretationString(MorphInterpretation interp, Morfeusz m) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(bos);
        ps.printf("%d %d %s %s %s %s %s", interp.getStartNode(), interp.getEndNode(),
				 interp.getOrth(), interp.getLemma(),
				 m.getIdResolver().getTag(interp.getTagId()), 
				 m.getIdResolver().getName(interp.getNameId()),
				 m.getIdResolver().getLabelsAsString(interp.getLabelsId()));
        // Flush before reading the buffer so all formatted text has reached bos.
        ps.flush();
        return bos.toString();
	}
}
