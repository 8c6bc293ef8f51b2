package com.selvirix.ledong.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child of an adapter row and caches it in the row's tag, so a recycled row does not
 * search again. A row whose tag holds something else is searched each time.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		Object tag = view.getTag();
		SparseArray<View> holder;
		if (tag == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		} else if (tag instanceof SparseArray) {
			holder = (SparseArray<View>) tag;
		} else {
			return (T) view.findViewById(id);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
