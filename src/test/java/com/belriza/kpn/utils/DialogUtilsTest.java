/*
 * Shows two DialogUtils dialogs in a Robolectric activity and clicks one button on each. Each
 * click must reach the shared listener and close its dialog. The listener records calls into one
 * builder, so the second check expects both clicks in the order they happened.
 */
package com.belriza.kpn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.belriza.kpn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the check needs no app state
@Config(application = Application.class)
public class DialogUtilsTest {
	private Activity activity;
	/**
	 * Collects the listener's calls across both dialogs of the test, so their order can be read
	 * back as one string.
	 */
	private final StringBuilder calls = new StringBuilder();

	private final DialogUtils.OnDialogButtonClickListener listener = new DialogUtils.OnDialogButtonClickListener() {
		@Override
		public void onSubmitClick() {
			calls.append("submit;");
		}

		@Override
		public void onCancelClick() {
			calls.append("cancel;");
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void buttonsReachListenerAndDismiss() {
		DialogUtils.showNoticeDialog(activity, false, -1, "内容", "副内容", R.string.dialog_cancel,
				R.string.dialog_delete, listener);
		// getLatestDialog returns the most recently shown dialog, so it is read right after each
		// show call.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("内容", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		assertEquals("删除", ((TextView) dialog.findViewById(R.id.dialog_ok)).getText().toString());
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertEquals("submit;", calls.toString());
		assertFalse(dialog.isShowing());

		DialogUtils.showDeleteWorkDialog(activity, listener);
		dialog = ShadowDialog.getLatestDialog();
		// Cancel on the delete dialog appends to the same builder, so the expected text still
		// holds the earlier submit.
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertEquals("submit;cancel;", calls.toString());
		assertFalse(dialog.isShowing());
	}
}
