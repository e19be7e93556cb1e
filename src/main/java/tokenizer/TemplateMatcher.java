/*
 * Matches a token list against a compound template by recursive backtracking, then rewrites the
 * list according to token definitions. match, lookingAt and find all drive the recursive
 * lookingAt, which walks template elements and tokens with separate pointers, records each matched
 * element in the template's matchedElements and stores the matched token in each simple element.
 * subst then reads those recorded elements to join, retype or split tokens, editing the list
 * through the shared tokPtr and collecting the affected tokens in newTokens. Tokens and a template
 * must be set first, and subst relies on a successful match of the same template.
 */
package tokenizer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

public class TemplateMatcher {

	/**
	 * The list being matched; join and split change this same list through tokPtr rather than a
	 * copy.
	 */
	private LinkedList<Token> tokens = null;
	/**
	 * Recreated by each subst call; it collects each token whose type was changed or that was
	 * newly built, and is what subst returns.
	 */
	private LinkedList<Token> newTokens = null;
	private Template template = null;
	private TokenTester tester = null;

	/**
	 * Cursor shared by find, which resumes where the last match ended, and by join and split,
	 * which remove and insert tokens through it; setTokens and setTemplate both rebuild it over
	 * tokens.
	 */
	private ListPointer<Token> tokPtr;

	public TemplateMatcher(){
	}

	public TemplateMatcher(LinkedList<Token> tokens){
		this();
		setTokens(tokens);
	}

	public TemplateMatcher(LinkedList<Token> tokens, Template template,
													TokenTester tester){
		this(tokens);
		this.template = template;
		this.tester = tester;
	}

	public void setTokens(LinkedList<Token> tokens){
		this.tokens = tokens;
		tokPtr = new ListPointer<Token>(tokens);
	}

	public LinkedList<Token> getTokens(){
		return tokens;
	}

	/**
	 * Rebuilding the cursor means find restarts after a template change; tokens must already be
	 * set, since the pointer is built over them.
	 */
	public void setTemplate(Template template){
		this.template = template;
		tokPtr = new ListPointer<Token>(tokens);
	}

	public Template getTemplate(){
		return template;
	}

	public void setTester(TokenTester tester){
		this.tester = tester;
	}

	public TokenTester getTester(){
		return tester;
	}

	/**
	 * Uses its own pointer so the shared find position is untouched; succeeds only when the
	 * template matches from the first token and no token is left unread, so trailing tokens, even
	 * ignorable ones, make it fail.
	 */
	public boolean match(){

		CompoundTemplate ct = (CompoundTemplate) template;

		ListPointer<Token> tokPtr = new ListPointer<Token>(tokens);
		ListPointer<Template> tempPtr =
													new ListPointer<Template>(ct.elements);
		ct.matchedElements = null;

		if(lookingAt(ct, tempPtr, tokPtr)) {
			return !tokPtr.hasNext();
		}
		else {
			return false;
		}
	}

	/**
	 * Tries each start index from the shared cursor in turn; on success the cursor sits just past
	 * the match, so a later call continues from there.
	 */
	public boolean find(){

		CompoundTemplate ct = (CompoundTemplate) template;

		int index = tokPtr.nextIndex();
		boolean done = false;

		if(index < tokPtr.size()) {
			while(!done) {
				if(lookingAt(ct, tokPtr)) {
					int newIndex = tokPtr.nextIndex();
					// An empty match would leave the cursor in place and repeat forever, so the
					// start moves one token on; e.g. with 5 tokens and the cursor at 2, a match
					// that consumes nothing resets it to 3.
					if(newIndex == index) {
						newIndex++;
					}
					if(newIndex <= tokPtr.size()) {
						tokPtr.reset(newIndex);
						// No element was recorded, so the match was empty; the search carries on
						// from the new index instead of reporting it.
						if(ct.matchedElements == null) {
							index = tokPtr.nextIndex();
							if(index < tokPtr.size()) {
								continue;
							}
							else {
								ct.matchedElements = null;
								return false;
							}
						}
						return true;
					}
					else {
						ct.matchedElements = null;
						return false;
					}
				}
				index++;
				if(index < tokPtr.size()) {
					tokPtr.reset(index);
				}
				else {
					done = true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Like match but without requiring the whole list to be consumed; it also uses its own
	 * pointer.
	 */
	public boolean lookingAt(){

		CompoundTemplate ct = (CompoundTemplate) template;

		ListPointer<Token> tokPtr = new ListPointer<Token>(tokens);

		return lookingAt(ct, tokPtr);
	}

	public boolean lookingAt(CompoundTemplate template,
												ListPointer<Token> tokPtr){
		ListPointer<Template> tempPtr =
			new ListPointer<Template>(template.elements);

		// Clears results of any earlier attempt before recursing over the elements.
		template.matchedElements = null;
		return lookingAt(template, tempPtr, tokPtr);
	}

	/**
	 * Matches the remaining elements from tempPtr against tokens from tokPtr, recursing once per
	 * matched element, so true means everything after also matched. Quantifier 0 means exactly
	 * once, 1 optional, 2 zero or more, any other value one or more; on failure the optional and
	 * repeating cases restore both pointers and matchedElements before trying the fallback.
	 */
	public boolean lookingAt(CompoundTemplate template,
												ListPointer<Template> tempPtr,
												ListPointer<Token> tokPtr) {

		if(!tempPtr.hasNext()) {
			return true;
		}
		Template temp = tempPtr.next();

		if(temp.quantifier == 0) {
			if(temp instanceof SimpleTemplate) {
				// template = simpleTemplate & quantifier = {1}
				SimpleTemplate st = (SimpleTemplate) temp;
				Token t;
				t = tokPtr.next();
				// Tokens the tester says to ignore for this element are skipped and stay consumed
				// if the match succeeds.
				while(t != null && tester.ignore(t,st)) {
					t = tokPtr.next();
				}
				if(t != null && tester.test(t,st)) {
					st.token = t;
					template.addMatchedTemplate(st);
					if(lookingAt(template, tempPtr, tokPtr)) {
						return true;
					}
					else {
						// Undoes the add so matchedElements holds only elements of the successful
						// path.
						template.removeMatchedTemplate();
						return false;
					}
				}
				else {
					return false;
				}
			}
			else {
				// template = compoundTemplate & quantifier = {1}
				{
					CompoundTemplate ct = (CompoundTemplate) temp;
					ct.matchedElements = null;
					if(lookingAt(ct, tokPtr)) {
						template.addMatchedTemplate(ct);
						if(lookingAt(template, tempPtr, tokPtr)) {
							return true;
						}
						else {
							template.removeMatchedTemplate();
							return false;
						}
					}
					else {
						return false;
					}
				}
			}
		}
		else if(temp.quantifier == 1) {
			// template = (simpleTemplate | compoundTemplate) & quantifier = {0,1}
			if(temp instanceof SimpleTemplate) {
				SimpleTemplate st = (SimpleTemplate) temp;
				// Positions are saved after taking the element, so resetting tempPtr to tempIndex
				// moves on to the next element, skipping this optional one, and resetting tokPtr
				// gives back the tokens read here, ignored ones included.
				int tempIndex = tempPtr.nextIndex();
				int tokIndex = tokPtr.nextIndex();
				Token t;
				t = tokPtr.next();
				while(t != null && tester.ignore(t,st)) {
					t = tokPtr.next();
				}
				if(t != null && tester.test(t,st)) {
					st.token = t;
					template.addMatchedTemplate(st);
					if(lookingAt(template, tempPtr, tokPtr)) {
						return true;
					}
					{
						tempPtr.reset(tempIndex);
						tokPtr.reset(tokIndex);
						template.removeMatchedTemplate();
						return lookingAt(template, tempPtr, tokPtr);
					}
				}
				else {
					tokPtr.reset(tokIndex);
					return lookingAt(template, tempPtr, tokPtr);
				}
			}
			else {
				{
					CompoundTemplate ct = (CompoundTemplate) temp;
					ct.matchedElements = null;
					int tempIndex = tempPtr.nextIndex();
					int tokIndex = tokPtr.nextIndex();
					if(lookingAt(ct, tokPtr)) {
						template.addMatchedTemplate(ct);
						if(lookingAt(template, tempPtr, tokPtr)) {
							return true;
						}
						{
							tempPtr.reset(tempIndex);
							tokPtr.reset(tokIndex);
							template.removeMatchedTemplate();
							return lookingAt(template, tempPtr, tokPtr);
						}
					}
					else {
						tokPtr.reset(tokIndex);
						return lookingAt(template, tempPtr, tokPtr);
					}
				}
			}
		}
		else if(temp.quantifier == 2) {
			// zero or more: on a match the template is tried again
			if(temp instanceof SimpleTemplate) {
				SimpleTemplate st = (SimpleTemplate) temp;
				int tempIndex = tempPtr.nextIndex();
				int tokIndex = tokPtr.nextIndex();
				Token t;
				t = tokPtr.next();
				while(t != null && tester.ignore(t,st)) {
					t = tokPtr.next();
				}
				if(t != null && tester.test(t,st)) {
					// Stepping back makes the recursion retry the same element on the following
					// tokens, which is how repetition is expressed without a loop.
					tempPtr.previous();
					st.token = t;
					template.addMatchedTemplate(st);
					if(lookingAt(template, tempPtr, tokPtr)) {
						return true;
					}
					{
						tempPtr.reset(tempIndex);
						tokPtr.reset(tokIndex);
						template.removeMatchedTemplate();
						return lookingAt(template, tempPtr, tokPtr);
					}
				}
				else {
					tokPtr.reset(tokIndex);
					return lookingAt(template, tempPtr, tokPtr);
				}
			}
			else {
				{
					CompoundTemplate ct = (CompoundTemplate) temp;
					ct.matchedElements = null;
					int tempIndex = tempPtr.nextIndex();
					int tokIndex = tokPtr.nextIndex();
					if(lookingAt(ct, tokPtr)) {
						tempPtr.previous();
						template.addMatchedTemplate(ct);
						if(lookingAt(template, tempPtr, tokPtr)) {
							return true;
						}
						{
							tempPtr.reset(tempIndex);
							tokPtr.reset(tokIndex);
							template.removeMatchedTemplate();
							return lookingAt(template, tempPtr, tokPtr);
						}
					}
					else {
						tokPtr.reset(tokIndex);
						return lookingAt(template, tempPtr, tokPtr);
					}
				}
			}
		}
		else {
			// one or more: after the first match the rest is matched as zero or more
			if(temp instanceof SimpleTemplate) {
				SimpleTemplate st = (SimpleTemplate) temp;
				int tempIndex = tempPtr.nextIndex();
				int tokIndex = tokPtr.nextIndex();
				Token t;
				t = tokPtr.next();
				while(t != null && tester.ignore(t,st)) {
					t = tokPtr.next();
				}
				if(t != null && tester.test(t,st)) {
					// Switching to 2 lets the retry of the same element accept zero further
					// matches; the value is put back to 3 on both exits so the template is
					// unchanged for later calls.
					temp.quantifier = 2;
					tempPtr.previous();
					st.token = t;
					template.addMatchedTemplate(st);
					if(lookingAt(template, tempPtr, tokPtr)) {
						temp.quantifier = 3;
						return true;
					}
					{
						temp.quantifier = 3;
						tempPtr.reset(tempIndex);
						tokPtr.reset(tokIndex);
						template.removeMatchedTemplate();
						// Unlike the optional cases there is no skip fallback: without one
						// successful path the element fails.
						return false;
					}
				}
				else {
					return false;
				}
			}
			else {
				{
					CompoundTemplate ct = (CompoundTemplate) temp;
					ct.matchedElements = null;
					int tempIndex = tempPtr.nextIndex();
					int tokIndex = tokPtr.nextIndex();
					if(lookingAt(ct, tokPtr)) {
						temp.quantifier = 2;
						tempPtr.previous();
						template.addMatchedTemplate(ct);
						if(lookingAt(template, tempPtr, tokPtr)) {
							temp.quantifier = 3;
							return true;
						}
						else {
							temp.quantifier = 3;
							tempPtr.reset(tempIndex);
							tokPtr.reset(tokIndex);
							template.removeMatchedTemplate();
							return false;
						}
					}
					else {
						return false;
					}
				}
			}
		}
	}

	/**
	 * A def without tokenID joins a group's tokens (group 0 unless methodCall gives the group as
	 * args[0]), one with tokenID but no methodCall retypes matched tokens, and one with both is
	 * queued by id for split, which runs only after all joins and retypes.
	 */
	public LinkedList<Token> subst(LinkedList<TokenDef> tokenDefList) {

		HashMap<String,LinkedList<TokenDef>> map = null;
		newTokens = new LinkedList<Token>();

		for(TokenDef td : tokenDefList) {

			Integer group;
			if(td.tokenID == null) {
				if(td.methodCall == null) {
					group = 0;
				}
				else {
					group = (Integer) td.methodCall.args[0];
				}
				join(group, td.type);
			}
			else if(td.methodCall == null) {
				changeType(td.tokenID, td.type);
			}
			else {
				LinkedList<TokenDef> tokenDefs;
				// The first split def creates the map and its list; later defs with the same id
				// append to the stored list.
				if(map == null) {
					map = new HashMap<String,LinkedList<TokenDef>>();
					tokenDefs = new LinkedList<TokenDef>();
				}
				else {
					tokenDefs = map.get(td.tokenID);
					if(tokenDefs == null) {
						tokenDefs = new LinkedList<TokenDef>();
					}
				}
				tokenDefs.add(td);
				map.put(td.tokenID, tokenDefs);
			}
		}
		if(map != null) {
			split(map);
		}
		return newTokens;
	}

	/**
	 * Only group 0 is searched; every matched element with this id is retyped, so a repeated
	 * element changes all its tokens.
	 */
	public void changeType(String id, String type){

		CompoundTemplate t = (CompoundTemplate) template;

		LinkedList<SimpleTemplate> tempList = t.getGroup(0);
		for(SimpleTemplate st : tempList) {
			if(st.id.equals(id)) {
				changeType(st.token, type);
			}
		}
	}

	/**
	 * Tokens already of the target type are left out of newTokens, so the result lists only real
	 * changes.
	 */
	public void changeType(Token token, String type){

		if(!token.type.equals(type)) {
			token.type = type;
			newTokens.add(token);
		}
	}

	/**
	 * Replaces the tokens from the group's first matched token through its last, including ignored
	 * tokens between them, with one token of the given type whose text is their concatenation;
	 * lastTok must come after firstTok in the list. If the group has no list nothing happens.
	 */
	public void join(int group, String type){

		Token tok;
		CompoundTemplate t = (CompoundTemplate) template;

		LinkedList<SimpleTemplate> tempList = t.getGroup(group);

		if(tempList != null) {
			Token firstTok = tempList.getFirst().token;
			Token lastTok = tempList.getLast().token;

			if(firstTok == lastTok) {
				changeType(firstTok, type);
			}
			else {
				tokPtr.reset(firstTok);
				StringBuffer buffer = new StringBuffer();
				do {
					tok = tokPtr.next();
					buffer.append(tok.str);
					tokPtr.remove();
				} while(tok != lastTok);
				tok = new Token(buffer.toString(), type);
				newTokens.add(tok);
				tokPtr.add(tok);
			}
		}
	}

	/**
	 * Each matched simple element with split defs under its id has its token replaced by the
	 * pieces; a single piece replaces it only when its type differs.
	 */
	public void split(HashMap<String,LinkedList<TokenDef>> map){

		CompoundTemplate t = (CompoundTemplate) template;

		LinkedList<SimpleTemplate> tempList = t.getGroup();
		for(ListIterator<SimpleTemplate> iterator = tempList.listIterator();
																				iterator.hasNext();) {
			SimpleTemplate st = iterator.next();
			LinkedList<TokenDef> list = map.get(st.id);
			if(list != null) {
				LinkedList<Token> tokenList = split(st.token, list);
				tokPtr.reset(st.token);
				Token token = tokPtr.next();
				if(tokenList.size() == 1) {
					Token tok = tokenList.getFirst();
					if(!token.type.equals(tok.type)) {
						tokPtr.remove();
						newTokens.add(tok);
						tokPtr.add(tok);
					}
				}
				else {
					tokPtr.remove();
					for(Token tok : tokenList) {
						newTokens.add(tok);
						tokPtr.add(tok);
					}
				}
			}
		}
	}

	/**
	 * Cuts tok.str at the start and end of each def's regex group: text before a group becomes an
	 * untyped token, group text a token of the def's type, and any tail an untyped token; groups
	 * must be listed in ascending, non-overlapping order. E.g. "ab12cd" with groups at 2..4 (type
	 * A) and 4..6 (type B) gives "ab", "12" as A, "cd" as B.
	 */
	public LinkedList<Token> split(Token tok, LinkedList<TokenDef> list){

		LinkedList<Token> tlist = new LinkedList<Token>();
		// Two slots per def, holding its group's start and end.
		int[] div = new int[2*list.size()];
		String str;

		int s,e = 0;
		int i = 0;
		for(TokenDef td : list) {
			Integer group = (Integer) td.methodCall.args[0];
			div[i++] = tok.matcher.start(group.intValue());
			div[i++] = tok.matcher.end(group.intValue());
		}
		Token token;
		i = 0;
		s = 0;
		for(TokenDef td : list) {
			if(div[i] < 0) { // the group took no part in the match
				i += 2;
				continue;
			}
			e = div[i++];
			if(s<e) { // char non reconnu
				str = tok.str.substring(s, e);
				token = new Token(str);
				tlist.add(token);
				s = e;
				e = div[i++];
			}
			else {
				s = e;
				e = div[i++];
			}
			str = tok.str.substring(s, e);
			// An empty group produces no token.
			if(!str.isEmpty()) {
				token = new Token(str, td.type);
				tlist.add(token);
			}
			s = e;
		}
		if(e < tok.str.length()) {
			str = tok.str.substring(s);
			token = new Token(str);
			tlist.add(token);
		}
		return tlist;
	}
}
