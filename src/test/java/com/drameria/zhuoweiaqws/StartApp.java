/*
 * Builds each screen of the app under Robolectric one after another, treating the first explicit
 * intent a screen starts as the next screen to build, until a screen starts none. Nothing is
 * asserted, so the run passes whenever every screen can be built and printed.
 */
package com.drameria.zhuoweiaqws;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host: resolves the launcher activity from the manifest, starts it, follows
 * each activity it starts and prints the texts each screen shows. Run with
 * {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// If no activity in the manifest matches the launcher intent, resolveActivity returns null
		// and the next line throws a NullPointerException.
		ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
		// Copying the launcher intent keeps ACTION_MAIN and the launcher category on the intent
		// the first screen receives.
		Intent next = new Intent(launcher).setClassName(context, info.activityInfo.name);
		while (next != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class
					.forName(next.getComponent().getClassName());
			// setup() runs create, start, postCreate, resume and visible, so the view tree is
			// attached before it is printed.
			Activity activity = Robolectric.buildActivity(screen, next).setup().get();
			// Runs the tasks already posted to the main looper, such as callbacks posted during
			// construction, so their effects show up in the printed tree.
			ShadowLooper.idleMainLooper();
			System.out.println("== " + screen.getSimpleName());
			print(activity.getWindow().getDecorView());
			// Intents without a component cannot be turned into a class and are skipped. Only the
			// first explicit intent is followed, and any later ones from the same screen are never
			// read.
			next = shadowOf(activity).getNextStartedActivity();
			while (next != null && next.getComponent() == null) {
				next = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	/**
	 * Walks the tree depth first and prints the non-empty text of each TextView, which covers
	 * Buttons and EditTexts because they are TextViews too.
	 */
	private static void print(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
