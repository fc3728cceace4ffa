/*
 * Checks DeleteEmojiTextWatcher on an EditText that starts each test holding "abcd". Text typed or
 * pasted into the field loses its emoji and keeps its other characters, and the cursor ends where
 * the kept text puts it.
 */
package com.belriza.kpn;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the check needs no app state
@Config(application = Application.class)
public class DeleteEmojiTextWatcherTest {
	private EditText edit;

	@Before
	public void setUp() {
		// The text is set before the watcher is added, so the starting "abcd" is never filtered.
		edit = new EditText(RuntimeEnvironment.getApplication());
		edit.setText("abcd");
		edit.addTextChangedListener(new DeleteEmojiTextWatcher(edit));
	}

	@Test
	public void typedEmojiIsRemovedAndCursorStays() {
		edit.setSelection(2);
		// 😀 是代理对，插入后光标在其后
		edit.getText().insert(2, "\uD83D\uDE00");
		assertEquals("abcd", edit.getText().toString());
		assertEquals(2, edit.getSelectionEnd());
	}

	@Test
	public void pastedMixRemovesOnlyEmojiBeforeAndAfterCursor() {
		edit.setSelection(4);
		// ☀ 带变体选择符、中文、👍、字母、👨‍👩 组合（零宽连接符）
		edit.getText().insert(4, "\u2600\uFE0F好\uD83D\uDC4Dx\uD83D\uDC68\u200D\uD83D\uDC69");
		// Only the Chinese character and the x of the pasted text stay, so the cursor moves from 4
		// to 4 + 2 = 6.
		assertEquals("abcd好x", edit.getText().toString());
		assertEquals(6, edit.getSelectionEnd());

		edit.setSelection(1);
		// This insert lands at 6 while the cursor sits at 1, so the removal of text after the
		// cursor must leave the cursor where it is.
		edit.getText().insert(6, "\uD83C\uDF89");
		assertEquals("abcd好x", edit.getText().toString());
		assertEquals(1, edit.getSelectionEnd());
	}
}
