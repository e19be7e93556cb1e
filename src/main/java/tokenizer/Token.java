/*
 * Represents one token string with its kind (TOK by default, or SEP) and its candidate
 * interpretations. flat merges neighbouring interpretations whose joined strings still start the
 * remaining token text, so a run of pieces covering the token collapses into one CompoundInterp.
 * Every interp must be a CompoundInterp, or the cast throws.
 */
package tokenizer;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;

public class Token {

	public static final String TOK = "TOK";
	public static final String SEP = "SEP";	
	public String str;
	public String type;
	public List<Interp> interps;
	public Matcher matcher;
	
	public Token(String str) {
		this.str = str;
		this.type = TOK;
		this.interps = null;
		this.matcher = null;
	}
	
	public Token(String str, String type) {
		this.str = str;
		this.type = type;
		this.interps = null;
		this.matcher = null;
	}

	public void flat(){

		if(interps != null) {
			ListIterator<Interp> it = interps.listIterator();
			String tokenStr = str;
			if(it.hasNext()) {
				CompoundInterp currentInterp = (CompoundInterp) it.next();
				String currentStr = currentInterp.getString();
				while(it.hasNext()) {
					CompoundInterp nextInterp = (CompoundInterp) it.next();
					String nextStr = nextInterp.getString();
					// For "abc" with pieces "a" then "b", "ab" starts the text, so the second
					// piece is removed from the list and folded into the first.
					if(tokenStr.startsWith(currentStr+nextStr)) {
						currentStr = currentStr+nextStr;
						it.remove();
						// When both pieces are type 2, the next piece's children are appended.
						if(currentInterp.type == 2 &&
								nextInterp.type == 2) {
							currentInterp.addAll(nextInterp.children);
						}
						else if(currentInterp.type == 2 &&
								nextInterp.type == 3) {
							// Type 2 followed by type 3: the current piece becomes type 3, and its
							// old children are put in front of each alternative.
							LinkedList<Interp> oldList = currentInterp.children;
							currentInterp.type = nextInterp.type;
							currentInterp.children = nextInterp.children;
							for(Interp interp : currentInterp.children) {
								CompoundInterp ci = (CompoundInterp) interp;
								ci.children.addAll(0, oldList);
							}
						}
						else if(currentInterp.type == 3 &&
								nextInterp.type == 2) {
							// Type 3 followed by type 2: the next children are appended to each
							// alternative.
							for(Interp interp : currentInterp.children) {
								CompoundInterp ci = (CompoundInterp) interp;
								ci.children.addAll(nextInterp.children);
							}							
						}
						else {
							// Any other pair, such as 3 and 3, pairs every old alternative with
							// every new one into a type 2 piece, so 2 and 3 alternatives give 6.
							LinkedList<Interp> oldList = currentInterp.children;
							LinkedList<Interp> newList = nextInterp.children;
							LinkedList<Interp> tmpList = new LinkedList<Interp>();
							for(Interp old_interp : oldList) {
								for(Interp new_interp : newList) {
									CompoundInterp ci = new CompoundInterp(2);
									ci.children.addAll(((CompoundInterp) old_interp).children);
									ci.children.addAll(((CompoundInterp) new_interp).children);
									tmpList.add(ci);
								}
							}
							currentInterp.children = tmpList;
						}
					}
					else {
						// With no merge, the next piece becomes current, and the text is cut to
						// where its string occurs at or after the end of the previous string.
						currentInterp = nextInterp;
						int index = currentStr.length();
						currentStr = nextStr;
						index = tokenStr.indexOf(currentStr, index);
						tokenStr = tokenStr.substring(index);
					}
				}
			}
		}
	}
}
