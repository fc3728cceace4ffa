/*
 * Starts the app the way a home-screen launcher would and checks the first-run path. It finds the
 * one launcher activity declared for the package, starts it, pages the guide to its end and taps
 * the button that is showing, then checks the main screen's tabs and its visible loan fragment. It
 * draws the screen into a PNG, then sends the same launch intent again, which must land on the
 * main screen directly.
 */
package com.belriza.kpn.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belriza.kpn.AppTestCase;
import com.belriza.kpn.activity.LoanFragment;
import com.belriza.kpn.R;
import com.belriza.kpn.activity.GuideActivity;
import com.belriza.kpn.activity.NewMainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start command: the launcher from the manifest, the guide on a first run, the main
 * screen on the loan tab (pictured in target/main-screen.png); a second start skips the guide.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestCase {

	@Test
	public void firstStartGoesThroughGuideToMainScreenAndSecondSkipsIt() throws Exception {
		// Limiting the query to this package keeps other installed launchers out, so the count of
		// 1 checks only the manifest.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(1, launchers.size());
		launch.setClassName(app, launchers.get(0).activityInfo.name);
		// The class is loaded from the resolved name, so start receives whichever activity the
		// manifest marks as the launcher.
		Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);

		GuideActivity guide = follow(start(launcher, launch), GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// Passing false jumps straight to the last page with no scroll animation still running
		// when the buttons are checked.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		View enter = null;
		// A ViewPager's child order need not match its page order, so every child is checked and
		// the last one whose button is visible is kept.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.button);
			if (button.getVisibility() == View.VISIBLE) {
				enter = button;
			}
		}
		enter.performClick();
		NewMainActivity main = follow(guide, NewMainActivity.class);
		settle(1500);

		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radiogroup);
		assertEquals(5, tabs.getChildCount());
		assertTrue(((RadioButton) main.findViewById(R.id.loan)).isChecked());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("loan") instanceof LoanFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("loan").isVisible());

		View screen = main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The target directory must already exist, or the FileOutputStream constructor throws
		// FileNotFoundException.
		FileOutputStream out = new FileOutputStream(new File("target", "main-screen.png"));
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// The guide is done: the next start goes straight to the main screen.
		follow(start(launcher, launch), NewMainActivity.class);
	}
}
