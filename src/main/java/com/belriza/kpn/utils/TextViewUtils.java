/*
 * Styles TextView text in two ways. Some helpers change the view's Paint, which affects all of its
 * text. The others wrap the given text in a SpannableString with one span over a range and set
 * that back as the view's text.
 */
package com.belriza.kpn.utils;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import com.belriza.kpn.R;

public class TextViewUtils {

	/**
	 * 指定范围，文字颜色为透明
	 * 
	 * @param textView
	 * */
	public static void hidePartText(TextView textView, int start, int end) {
		// Hides the characters from start (inclusive) to end (exclusive) by colouring them
		// transparent, so they still take up their space in the layout.
		setForegroundColor(textView, textView.getText(), textView.getContext().getResources().getColor(R.color.transparent), start, end);
	}

	public static void setUnderline(TextView textView) {
		// ORs the underline flag into the current paint flags, so flags that are already set are
		// kept.
		textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	public static void setBold(TextView textView) {
		textView.getPaint().setFakeBoldText(true);
	}

	public static void setStrikethrough(TextView textView) {
		// Trims leading and trailing whitespace before striking through, so the view's text is
		// replaced by the trimmed version.
		setStrikethrough(textView, textView.getText().toString().trim());
	}

	/**
	 * 设置删除线
	 * */
	public static void setStrikethrough(TextView textView, CharSequence text) {
		SpannableString spanString = new SpannableString(text);
		StrikethroughSpan span = new StrikethroughSpan();
		// The span covers the whole text; EXCLUSIVE_EXCLUSIVE means text inserted later at either
		// edge is not struck through.
		spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spanString);
	}

	/**
	 * 设置前景颜色
	 * */
	public static void setForegroundColor(TextView textView, CharSequence text, int color, int start, int end) {
		SpannableString spanString = new SpannableString(text);
		ForegroundColorSpan span = new ForegroundColorSpan(color);
		spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spanString);
	}

	/**
	 * 设置文字大小
	 * */
	public static void setRelativeSize(TextView textView, CharSequence text, float proportion, int start, int end) {
		SpannableString spanString = new SpannableString(text);
		// proportion scales the range's font size relative to the view's text size; for example,
		// 1.5f makes it half again as large.
		RelativeSizeSpan span = new RelativeSizeSpan(proportion);
		spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spanString);
	}

}
