/*
 * Checks how MySectionIndexer, built from section names and per-section item counts, maps list
 * positions to sections and sections to their first position. It covers positions out of range,
 * the section past the last, and a section with no items.
 */
package com.belriza.kpn.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MySectionIndexerTest {

	// 2015-03 有 3 项（位置 0-2），2015-02 有 1 项（3），2015-01 有 2 项（4-5）
	private final MySectionIndexer indexer = new MySectionIndexer(
			new String[] { "2015-03", "2015-02", "2015-01" }, new int[] { 3, 1, 2 });

	@Test
	public void findsSectionOfEachPosition() {
		int[] expected = { 0, 0, 0, 1, 2, 2 };
		for (int position = 0; position < expected.length; position++) {
			assertEquals("position " + position, expected[position], indexer.getSectionForPosition(position));
		}
		// Position 6 is one past the six items and -1 is before the first, so both give -1.
		assertEquals(-1, indexer.getSectionForPosition(6));
		assertEquals(-1, indexer.getSectionForPosition(-1));
	}

	@Test
	public void firstPositionOfSectionAndNoneAfterLast() {
		assertEquals(0, indexer.getPositionForSection(0));
		assertEquals(3, indexer.getPositionForSection(1));
		assertEquals(4, indexer.getPositionForSection(2));
		// 调用者用 getPositionForSection(section + 1) == -1 判断没有下一组
		assertEquals(-1, indexer.getPositionForSection(3));
	}

	@Test
	public void emptySectionIsSkipped() {
		MySectionIndexer withEmpty = new MySectionIndexer(new String[] { "A", "B", "C" }, new int[] { 1, 0, 2 });
		assertEquals(0, withEmpty.getSectionForPosition(0));
		// Section B has no items, so position 1 falls straight into C, whose items are positions 1
		// and 2.
		assertEquals(2, withEmpty.getSectionForPosition(1));
		assertEquals(2, withEmpty.getSectionForPosition(2));
	}
}
