package util2;

import java.util.List;

public abstract class ListUtils {
	

	public static final void swap(List list, int p1, int p2) {
		swapElements(list, p1, p2);
	}

	/**
	 * Indices out of range throw; equal indices leave the list unchanged.
	 */
	private static final void swapElements(List list, int p1, int p2) {
		Object tmp = list.get(p1);
		list.set(p1, list.get(p2));
		list.set(p2, tmp);
	}
}
