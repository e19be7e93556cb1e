/*
 * Represents a boolean condition as a tree of nodes typed SIMPLE (leaf), NEG, AND, OR or COMP (a
 * parenthesised group), and turns it into conjunctive normal form. convertToCNF runs four
 * rebuilding passes in a fixed order, then flattens the result into Clause objects made of Literal
 * objects. Each pass builds new AND, OR and NEG nodes rather than editing the tree in place.
 * Redistribution reads only first() and second(), so it works on binary AND/OR nodes, and
 * flattening of same-type chains is left to the final pass.
 */
package tokenizer;

import java.util.LinkedList;

public class CompoundCondition extends Condition {
	/**
	 * Children in order; null after the int constructor until add or merge creates the list, and
	 * COMP and NEG nodes use only the first child.
	 */
	public LinkedList<Condition> elements;

	public CompoundCondition(int type) {
		super(type);
		elements = null;
	}

	/**
	 * Wraps one condition as a COMP group.
	 */
	public CompoundCondition(Condition condition) {
		super(COMP);
		elements = new LinkedList<Condition>();
		elements.add(condition);
	}

	public void add(Condition cond) {
		if (elements == null) {
			elements = new LinkedList<Condition>();
		}
		elements.add(cond);
	}

	// dolacza elementy condition do biezacego warunku
	public void merge(Condition condition) {
		if (condition.type == type && (type == AND || type == OR)) {
			CompoundCondition cc = (CompoundCondition) condition;
			if (elements == null) {
				elements = new LinkedList<Condition>();
			}
			elements.addAll(cc.elements);
		}
	}

	/**
	 * Throws when the list is null or too short.
	 */
	public Condition first() {
		return elements.get(0);
	}

	public Condition second() {
		return elements.get(1);
	}

	/**
	 * COMP is stripped first so later passes never meet it, and negations are pushed onto leaves
	 * before distributing. A top-level AND yields one clause per child, anything else a single
	 * clause.
	 */
	public LinkedList<Clause> convertToCNF() {
		LinkedList<Clause> clauses = new LinkedList<Clause>();
		Condition condition = this;
		condition = remove_comp(condition);
		condition = move_not_inwards(condition);
		condition = redistribute_and_over_or(condition);
		condition = simplyfy(condition);
		if (condition.type == AND) {
			CompoundCondition cc = (CompoundCondition) condition;
			for (Condition c : cc.elements) {
				clauses.add(makeClause(c));
			}
		} else {
			clauses.add(makeClause(condition));
		}
		return clauses;
	}

	public Clause makeClause(Condition condition) {
		Clause clause = new Clause();
		if (condition.type == OR) {
			CompoundCondition cc = (CompoundCondition) condition;
			LinkedList<Condition> elements = cc.elements;
			for (Condition c : elements) {
				clause.add(makeLiteral(c));
			}
		} else {
			clause.add(makeLiteral(condition));
		}
		return clause;
	}

	/**
	 * After move_not_inwards a non-SIMPLE node here is NEG over a leaf, so its first child gives
	 * the negated literal.
	 */
	public Literal makeLiteral(Condition condition) {
		Literal lit;
		if (condition.type == SIMPLE) {
			SimpleCondition sc = (SimpleCondition) condition;
			lit = new Literal(sc.term, true);
		} else {
			CompoundCondition cc = (CompoundCondition) condition;
			SimpleCondition sc = (SimpleCondition) cc.first();
			lit = new Literal(sc.term, false);
		}
		return lit;
	}

	// usuwa wezly COMP - zastepuje je ich pierwszym dzieckiem
	public Condition remove_comp(Condition condition) {
		if (condition.type == SIMPLE)
			return condition;
		CompoundCondition cc = (CompoundCondition) condition;
		LinkedList<Condition> elements = cc.elements;
		if (condition.type == COMP) { // jesli compound to zwroc dziecko
			return remove_comp(elements.getFirst());
		} else { // inaczej dla dzieci remove_comp(dziecko)
			cc = new CompoundCondition(condition.type);
			for (Condition c : elements) {
				cc.add(remove_comp(c));
			}
			return cc;
		}
	}

	// przesuwa negacje do wewnatrz
	public Condition move_not_inwards(Condition condition) {
		if (condition.type == SIMPLE)
			return condition;
		CompoundCondition cc = (CompoundCondition) condition;
		LinkedList<Condition> elements = cc.elements;
		if (condition.type == NEG) {
			return neg(elements.getFirst());
		} else {
			cc = new CompoundCondition(condition.type);
			for (Condition c : elements) {
				cc.add(move_not_inwards(c));
			}
			return cc;
		}
	}

	/**
	 * Applies De Morgan recursively: neg(AND(a, NEG(b))) gives OR(NEG(a), b), since a doubled
	 * negation cancels.
	 */
	public Condition neg(Condition condition) {
		CompoundCondition cc;
		switch (condition.type) {
		case SIMPLE:
			cc = new CompoundCondition(NEG);
			cc.add(condition);
			return cc;
		case OR:
			cc = new CompoundCondition(AND);
			break;
		case AND:
			cc = new CompoundCondition(OR);
			break;
		case NEG:
			cc = (CompoundCondition) condition;
			return move_not_inwards(cc.elements.getFirst());
		default:
			cc = new CompoundCondition(COMP);
			break;
		}
		LinkedList<Condition> elements = ((CompoundCondition) condition).elements;
		for (Condition c : elements) {
			cc.add(neg(c));
		}
		return cc;
	}

	/**
	 * Example: OR(AND(a,b), c) becomes AND(OR(a,c), OR(b,c)), each new OR redistributed again.
	 * When neither side comes back as AND, both sides are unchanged, so the original node is
	 * returned.
	 */
	public Condition redistribute_and_over_or(Condition condition) {
		if (condition.type == SIMPLE || condition.type == NEG)
			return condition;
		CompoundCondition cc = (CompoundCondition) condition;
		if (condition.type == AND) {
			CompoundCondition c = new CompoundCondition(AND);
			c.add(redistribute_and_over_or(cc.first()));
			c.add(redistribute_and_over_or(cc.second()));
			return c;
		} else { //c jest OR(x,y)
			Condition c1 = redistribute_and_over_or(cc.first());
			Condition c2 = redistribute_and_over_or(cc.second());
			if (c1.type == AND) { // (a and b) or c
				CompoundCondition cc1 = (CompoundCondition) c1;
				CompoundCondition andCond = new CompoundCondition(AND);
				CompoundCondition orCond = new CompoundCondition(OR);
				orCond.add(cc1.first());
				orCond.add(c2);
				andCond.add(redistribute_and_over_or(orCond)); // (a or c) and
				orCond = new CompoundCondition(OR);
				orCond.add(cc1.second());
				orCond.add(c2);
				andCond.add(redistribute_and_over_or(orCond)); // (b or c)
				return andCond;
			} else if (c2.type == AND) { // c or (a and b)
				CompoundCondition cc2 = (CompoundCondition) c2;
				CompoundCondition andCond = new CompoundCondition(AND);
				CompoundCondition orCond = new CompoundCondition(OR);
				orCond.add(c1);
				orCond.add(cc2.first());
				andCond.add(redistribute_and_over_or(orCond)); // (c or a) and
				orCond = new CompoundCondition(OR);
				orCond.add(c1);
				orCond.add(cc2.second());
				andCond.add(redistribute_and_over_or(orCond)); // (c or b)
				return andCond;
			} else {
				return condition;
			}
		}
	}

	// wpina w ojca dzieci tego samego typu
	public Condition simplyfy(Condition condition) {
		if (condition.type == SIMPLE || condition.type == NEG)
			return condition;
		CompoundCondition cc = (CompoundCondition) condition;
		CompoundCondition sc;
		sc = new CompoundCondition(condition.type);
		LinkedList<Condition> elements = cc.elements;
		for (Condition c : elements) {
			c = simplyfy(c);
			if (c.type == cc.type) { // jezeli dziecko jest tego samego typu
				sc.merge(c); // wtedy wbuduj w ojca
			} else
				sc.add(c);
		}
		return sc;
	}

	/**
	 * Types other than AND, OR, NEG and COMP leave the buffer empty.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		boolean op = false;
		switch (type) {
		case OR:
			for (Condition cond : elements) {
				if (op)
					buffer.append(" or ");
				buffer.append(cond);
				op = true;
			}
			break;
		case AND:
			for (Condition cond : elements) {
				if (op)
					buffer.append(" and ");
				buffer.append(cond);
				op = true;
			}
			break;
		case NEG:
			buffer.append("not ");
			buffer.append(elements.getFirst());
			break;
		case COMP:
			buffer.append("(");
			buffer.append(elements.getFirst());
			buffer.append(")");
			break;
		}
		return buffer.toString();
	}
}
