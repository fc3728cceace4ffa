/*
 * Strips emoji code points from an EditText's content after every edit and restores the cursor.
 * afterTextChanged rebuilds the text without the code points isEmoji matches and writes it back
 * only when something was removed. The cursor is then moved left by however many chars were
 * removed before it.
 */
package com.belriza.kpn;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 删除输入框中输入的表情符号，光标停在原来的位置
 */
public class DeleteEmojiTextWatcher implements TextWatcher {
	private EditText mEditText;

	public DeleteEmojiTextWatcher(EditText editText) {
		mEditText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int cursor = mEditText.getSelectionEnd();
		StringBuilder text = new StringBuilder(s.length());
		int removedBeforeCursor = 0;
		// The loop advances by code point, not by char, so a surrogate pair such as U+1F600 is
		// tested and skipped as one unit (count 2). A BMP symbol such as U+2600 has count 1.
		for (int i = 0; i < s.length();) {
			int codePoint = Character.codePointAt(s, i);
			int count = Character.charCount(codePoint);
			if (isEmoji(codePoint)) {
				// Only removals left of the cursor move it. For example, with the cursor at 5 and
				// a two-char emoji at index 1, the cursor ends at 3.
				if (i < cursor) {
					removedBeforeCursor += count;
				}
			} else {
				text.appendCodePoint(codePoint);
			}
			i += count;
		}
		// Equal length means nothing was removed. Returning here is what ends the re-entry that
		// the replace below triggers.
		if (text.length() == s.length()) {
			return;
		}
		// 整体替换只触发一次重入，重入时已没有表情
		s.replace(0, s.length(), text);
		// A negative selection end means there is no cursor, so none is set. Math.min keeps the
		// position inside the shortened text.
		if (cursor >= 0) {
			mEditText.setSelection(Math.min(cursor - removedBeforeCursor, s.length()));
		}
	}

	/**
	 * The joiner, variation selector, keycap and tag code points are matched too, so removing a
	 * sequence leaves none of its invisible parts behind.
	 */
	private static boolean isEmoji(int codePoint) {
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) // 表情、符号与图形、国旗
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号、装饰符号
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // 星形、箭头等
				|| (codePoint >= 0xE0000 && codePoint <= 0xE007F) // 标签字符
				|| codePoint == 0xFE0F // 表情变体选择符
				|| codePoint == 0x200D // 零宽连接符
				|| codePoint == 0x20E3; // 键帽组合符
	}
}
