/*
 * Holds a pattern of nested simple and compound templates plus the clones recorded while matching
 * it. contains, getIdentifiers and toString walk the pattern in elements, while group lookups walk
 * matchedElements. Group 0 is this template, and later numbers go to compound matches in
 * depth-first order.
 */
package tokenizer;

import java.util.HashSet;
import java.util.LinkedList;

public class CompoundTemplate extends Template {
	public LinkedList<Template> elements;
	public LinkedList<Template> matchedElements;
	private int group = 0; //potrzebne do pobierania grup

	public CompoundTemplate() {
		elements = new LinkedList<Template>();
	}

	public void add(Template template) {
		elements.add(template);
	}

	public Template addMatchedTemplate(Template template) {
		// The stored clone is returned instead of the argument, so later changes by the caller
		// reach the recorded copy.
		template = (Template) template.clone();
		if (matchedElements == null) {
			matchedElements = new LinkedList<Template>();
		}
		matchedElements.add(template);
		return template;
	}

	public Template removeMatchedTemplate() {
		// Undoes the latest addMatchedTemplate, stack fashion.
		return matchedElements.removeLast();
	}

	public boolean contains(String id) {
		return contains(id, elements);
	}

	public boolean contains(String id, LinkedList<Template> elements) {
		for (Template template : elements) {
			if (template instanceof SimpleTemplate) {
				SimpleTemplate st = (SimpleTemplate) template;
				if (st.id.equals(id))
					return true;
			} else {
				CompoundTemplate ct = (CompoundTemplate) template;
				if (ct.contains(id))
					return true;
			}
		}
		return false;
	}

	public CompoundTemplate get(int group) {
		if (matchedElements == null) {
			return null;
		} else {
			// The counter is a field so every recursive get can decrement it.
			this.group = group;
			return get(this);
		}
	}

	public CompoundTemplate get(CompoundTemplate template) {
		if (group == 0)
			return template;
		for (Template t : template.matchedElements) {
			if (t instanceof CompoundTemplate) {
				CompoundTemplate ct = (CompoundTemplate) t;
				// Each compound child uses up one number before its children are searched, so with
				// matches [A[C], B], group 1 is A, group 2 is C and group 3 is B.
				group--;
				ct = get(ct);
				if (ct != null)
					return ct;
			}
		}
		return null;
	}

	public LinkedList<SimpleTemplate> getGroup(int group) {
		CompoundTemplate template = get(group);
		if (template == null)
			return null;
		return template.getGroup();
	}

	public LinkedList<SimpleTemplate> getGroup() {
		LinkedList<SimpleTemplate> list = new LinkedList<SimpleTemplate>();
		return getGroup(this, list);
	}

	/**
	 * Appends the simple templates under matchedElements left to right, so the list keeps matched
	 * order.
	 */
	public LinkedList<SimpleTemplate> getGroup(Template template,
			LinkedList<SimpleTemplate> list) {
		if (template instanceof SimpleTemplate) {
			SimpleTemplate st = (SimpleTemplate) template;
			list.add(st);
		} else {
			CompoundTemplate ct = (CompoundTemplate) template;
			for (Template t : ct.matchedElements) {
				getGroup(t, list);
			}
		}
		return list;
	}

	public HashSet<String> getIdentifiers() {
		HashSet<String> set = new HashSet<String>();
		getIdentifiers(this, set);
		return set;
	}

	public void getIdentifiers(CompoundTemplate template, HashSet<String> set) {
		for (Template t : template.elements) {
			if (t instanceof SimpleTemplate) {
				SimpleTemplate st = (SimpleTemplate) t;
				set.add(st.id);
			} else {
				CompoundTemplate ct = (CompoundTemplate) t;
				getIdentifiers(ct, set);
			}
		}
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		boolean append = false;
		for (Template template : elements) {
			if (append)
				buffer.append(" ");
			else
				append = true;
			if (template instanceof SimpleTemplate) {
				buffer.append(template.toString());
			} else {
				// Only nested compounds get parentheses and a suffix (1 gives ?, 2 gives *, 3
				// gives +, other values give none), so the outermost template prints bare.
				buffer.append("(");
				buffer.append(template.toString());
				buffer.append(")");
				switch (template.quantifier) {
				case 1:
					buffer.append("?");
					break;
				case 2:
					buffer.append("*");
					break;
				case 3:
					buffer.append("+");
					break;
				}
			}
		}
		return buffer.toString();
	}

}
