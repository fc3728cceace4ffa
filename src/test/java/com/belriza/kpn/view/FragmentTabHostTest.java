/*
 * Drives a FragmentTabHost built in code inside a small FragmentActivity with two tabs, whose
 * fragments show their own tag as text. On launch only the first tab's fragment may be created.
 * Switching tabs must detach the old fragment and show the new one inside tabcontent, and
 * switching back must reuse the same fragment object. The main looper is idled after each switch,
 * so the queued fragment transaction runs before the checks.
 */
package com.belriza.kpn.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentTabHostTest {

	/**
	 * Public and static with no constructor arguments, so the fragment manager can create it from
	 * its class; its text is its tag, which is the tab's tag.
	 */
	public static class TextFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			TextView text = new TextView(getActivity());
			text.setText(getTag());
			return text;
		}
	}

	/** 像 MainActivity 那样：布局只有 FragmentTabHost，Fragment 放进 tabcontent */
	public static class TabActivity extends FragmentActivity {
		FragmentTabHost tabHost;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			tabHost = new FragmentTabHost(this);
			tabHost.setId(android.R.id.tabhost);
			setContentView(tabHost);
			// tabcontent is the container given here, and shown() checks it as the parent of each
			// fragment's view.
			tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
			String[] tags = { "loan", "invest" };
			for (int i = 0; i < tags.length; i++) {
				// Both tabs use the same fragment class and are told apart by tag; the indicator
				// is only the index.
				tabHost.addTab(tabHost.newTabSpec(tags[i]).setIndicator(String.valueOf(i)), TextFragment.class, null);
			}
		}
	}

	/**
	 * A fragment counts as shown only when it is added, not detached, has a view, and that view
	 * sits directly in the tabcontent container.
	 */
	private static boolean shown(Fragment fragment) {
		return fragment != null && fragment.isAdded() && !fragment.isDetached() && fragment.getView() != null
				&& fragment.getView().getParent() != null
				&& ((View) fragment.getView().getParent()).getId() == android.R.id.tabcontent;
	}

	@Test
	public void firstTabShownOnAttachAndSetCurrentTabSwapsFragments() {
		TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
		FragmentManager fm = activity.getSupportFragmentManager();
		Fragment loan = fm.findFragmentByTag("loan");
		assertTrue(shown(loan));
		assertNull("other tabs are created when first selected", fm.findFragmentByTag("invest"));

		activity.tabHost.setCurrentTab(1);
		// setCurrentTab queues the fragment change; idling the main looper runs it before the
		// lookups below.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment invest = fm.findFragmentByTag("invest");
		assertTrue(shown(invest));
		assertTrue(loan.isDetached());
		assertFalse(shown(loan));

		activity.tabHost.setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		// assertSame proves the first fragment is reattached, not created again.
		assertSame(loan, fm.findFragmentByTag("loan"));
		assertTrue(shown(loan));
		assertTrue(invest.isDetached());
	}
}
