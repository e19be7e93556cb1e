package tokenizer;

import java.util.LinkedList;

// A cursor over a list; it may stand past the end, so that previous() comes back
public class ListPointer<T> {
	private LinkedList<T> list;
	private int index = 0;
	private int last = -1;

	public ListPointer(LinkedList<T> list) {
		this.list = list;
	}

	public T next() {
		last = index++;
		return last < list.size() ? list.get(last) : null;
	}

	public T previous() {
		if (index > 0)
			index--;
		return index < list.size() ? list.get(index) : null;
	}

	public boolean hasNext() {
		return index < list.size();
	}

	public int nextIndex() {
		return index;
	}

	public int size() {
		return list.size();
	}

	public void reset(int index) {
		this.index = index;
	}

	public void reset(T element) {
		index = list.indexOf(element);
	}

	// removes the element that next() returned
	public void remove() {
		list.remove(last);
		index = last;
	}

	public void add(T element) {
		list.add(index++, element);
	}
}
