/*
 * Maps between section numbers and list positions using per-section item counts. It computes each
 * section's start once and binary-searches those starts.
 */
package com.belriza.kpn.view;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * 分组索引：sections[i] 组有 counts[i] 项，各组依次排在列表里。
 */
public class MySectionIndexer implements SectionIndexer {
	private final String[] mSections;
	/** 每组第一项的位置 */
	private final int[] mPositions;
	private final int mCount;

	public MySectionIndexer(String[] sections, int[] counts) {
		mSections = sections;
		mPositions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			// Counts {2,0,3} give starts {0,2,2}; an empty section shares its start with the next
			// one.
			mPositions[i] = position;
			position += counts[i];
		}
		// The total item count bounds the valid positions in getSectionForPosition.
		mCount = position;
	}

	@Override
	public String[] getSections() {
		return mSections;
	}

	/** 第 section 组第一项的位置，没有这一组时为 -1 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mPositions.length) {
			return -1;
		}
		return mPositions[section];
	}

	/** position 所在的组，超出列表时为 -1 */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		// The starts must ascend, which holds while no count is negative. With starts {0,2,2},
		// position 4 is not found, so binarySearch returns -4 and the result is 2. Position 2 may
		// match index 1 or 2, and the loop moves on to 2, skipping the empty section.
		int index = Arrays.binarySearch(mPositions, position);
		if (index < 0) {
			// 插入点的前一组
			return -index - 2;
		}
		// 空组与下一组起点相同，取最后一个起点相同的组
		while (index < mPositions.length - 1 && mPositions[index + 1] == position) {
			index++;
		}
		return index;
	}
}
