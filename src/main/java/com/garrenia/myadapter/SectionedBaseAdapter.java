/*
 * Subclasses describe their data per section through the six abstract methods. The final overrides
 * map each flat ListView position onto a section and an index within it. Each mapping walks the
 * sections from the first on every call, so a lookup makes one getCountForSection call per section
 * up to the target. Header and item rows get separate view types, so ListView only hands a
 * convertView back to the same kind of row.
 */
package com.garrenia.myadapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的Adapter：每组先是一个组头，再是该组的条目。子类按组和组内位置提供数据和视图，
 * 这里把它们排成ListView的一维位置。例如两组各有2条和1条时，位置0是组0的组头，1、2是组0的条目，
 * 3是组1的组头，4是组1的条目。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// The extra one per section counts its header; with counts 2 and 1 the total is 3 + 2
			// = 5.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	/**
	 * A header position gives null.
	 */
	@Override
	public final Object getItem(int position) {
		if (isSectionHeader(position)) {
			return null;
		}
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	/**
	 * A header position gives -1.
	 */
	@Override
	public final long getItemId(int position) {
		if (isSectionHeader(position)) {
			return -1;
		}
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The section is found before the header check because both kinds of row need it.
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay above both type values, since ListView requires each view type to be less than
		// this count.
		return 2;
	}

	/**
	 * 位置所在的组；超出末尾的位置算作最后一组
	 */
	public final int getSectionForPosition(int position) {
		int start = 0;
		int sectionCount = getSectionCount();
		for (int i = 0; i < sectionCount; i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				return i;
			}
			start = end;
		}
		// Also covers zero sections, which gives 0 rather than -1.
		return Math.max(0, sectionCount - 1);
	}

	/**
	 * 位置在所在组内的序号；组头为-1
	 */
	public final int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				// With counts 2 and 1, position 4 passes section 0 (end 3), then in section 1
				// gives 4 - 3 - 1 = 0; the header at 3 gives 3 - 3 - 1 = -1.
				return position - start - 1;
			}
			start = end;
		}
		return -1;
	}

	public final boolean isSectionHeader(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			if (position == start) {
				return true;
			}
			if (position < start) {
				return false;
			}
			start += getCountForSection(i) + 1;
		}
		return false;
	}
}
