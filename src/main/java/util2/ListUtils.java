/*
 * Swaps the elements at two indices of a list in place with get and set calls.
 */
package util2;

import java.util.List;

public abstract class ListUtils {
	

	public static final void swap(List list, int i, int j) {
		swapElements(list, i, j);
	}

	private static final void swapElements(List list, int i, int j) {
		Object tmp = list.get(i);
		list.set(i, list.get(j));
		list.set(j, tmp);
	}
}
