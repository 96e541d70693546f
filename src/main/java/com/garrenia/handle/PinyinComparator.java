/*
 * Sorts brands by sortLetters, with every "#" entry after all others, e.g. "B" < "Z" < "#".
 * sortLetters must not be null.
 */
package com.garrenia.handle;

import com.garrenia.car.CarModel;

import java.util.Comparator;

/**
 * 按拼音排序品牌：按sortLetters的字母顺序，"#"组排在最后
 */
public class PinyinComparator implements Comparator<CarModel> {

	@Override
	public int compare(CarModel o1, CarModel o2) {
		boolean other1 = o1.getSortLetters().equals("#");
		boolean other2 = o2.getSortLetters().equals("#");
		if (other1 || other2) {
			// Equal when both are "#"; otherwise the "#" one goes after.
			return (other1 ? 1 : 0) - (other2 ? 1 : 0);
		}
		// compareTo is case-sensitive, so "a" sorts after "Z".
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
