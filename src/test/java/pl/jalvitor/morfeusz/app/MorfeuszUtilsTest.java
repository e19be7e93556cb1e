package pl.jalvitor.morfeusz.app;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import pl.jalvitor.morfeusz.Morfeusz;
import pl.jalvitor.morfeusz.MorfeuszUsage;
import pl.jalvitor.morfeusz.MorphInterpretation;

public class MorfeuszUtilsTest {
	@Test
	public void interpretationAsALine() throws Exception {
		Morfeusz morfeusz = Morfeusz.createInstance(MorfeuszUsage.ANALYSE_ONLY);
		List<MorphInterpretation> interps = morfeusz.analyseAsList("Ala 5");
		assertEquals("0 1 Ala Ala subst:sg:nom:f  ", MorfeuszUtils.getInterpretationString(interps.get(0), morfeusz));
		assertEquals("1 2 5 5 ign  ", MorfeuszUtils.getInterpretationString(interps.get(interps.size() - 1), morfeusz));
	}
}
