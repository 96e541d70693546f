package com.garrenia.baseUtils;

import android.util.SparseArray;
import android.view.View;

/**
 * View holder for adapter rows: finds a child of a row once and keeps it in a SparseArray set as
 * the row's tag, so a recycled row returns it without another search.
 */
public class ViewHolderUtils {

    /**
     * Returns the child of view with the given id. A row whose tag is already used for something
     * else keeps that tag, and its children are looked up each time.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        Object tag = view.getTag();
        if (tag != null && !(tag instanceof SparseArray)) {
            return (T) view.findViewById(id);
        }
        SparseArray<View> viewHolder = (SparseArray<View>) tag;
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
