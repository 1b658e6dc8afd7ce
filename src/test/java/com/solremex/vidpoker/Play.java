/*
 * Runs the app inside Robolectric from the command line: it opens the launcher activity, clicks
 * each view id listed in the taps property in turn, and prints the visible text and cards of the
 * front screen after every step. Activities opened for a result are stacked in m_Screens and their
 * start records in m_Starts; when the front one finishes, back() pops both and hands the result to
 * the screen below it. At the end the front window is rendered to a PNG.
 */
package com.solremex.vidpoker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The start command, with Robolectric as the Android host: it launches the manifest's launcher
 * activity, taps the views named in -Dtaps (R.id names, or MENU for the menu key), prints the
 * screen in front after each tap and draws the last one into target/screen.png. -Dqualifiers sets
 * the screen, e.g. w320dp-h240dp-land for the QVGA layout. It holds no game logic.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	/**
	 * A stack of screen controllers with the front screen at the head; the launcher screen stays
	 * at the bottom.
	 */
	private final Deque<ActivityController<? extends Activity>> m_Screens = new ArrayDeque<>();
	/**
	 * A stack of start records, each pushed together with the screen it opened, so the two stacks
	 * are popped as a pair.
	 */
	private final Deque<IntentForResult> m_Starts = new ArrayDeque<>();

	@Test
	public void play() throws Exception {
		// Qualifiers have to be set before the first activity is built for that activity to pick
		// its layout from them.
		if (System.getProperty("qualifiers") != null)
			RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		open(launch);
		print("start");

		// An empty or missing property splits into a single empty string, which the next line
		// skips.
		for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
			if (tap.isEmpty())
				continue;
			Activity front = m_Screens.peek().get();
			if (tap.equals("MENU")) {
				front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			} else {
				// Each name must be a view id on the front screen, looked up by name through the
				// resources at run time.
				front.findViewById(front.getResources().getIdentifier(tap, "id", front.getPackageName())).performClick();
			}
			idle();
			// Activity.startActivity goes through startActivityForResult with code −1, so plain
			// starts show up here as well.
			IntentForResult started = shadowOf(front).getNextStartedActivityForResult();
			if (started != null) {
				// Pauses the old front before the new screen is built; open() then stops it,
				// following Android's order.
				m_Screens.peek().pause();
				m_Starts.push(started);
				open(started.intent);
			} else if (front.isFinishing()) {
				back();
			}
			print(tap);
		}

		View decor = m_Screens.peek().get().getWindow().getDecorView();
		// The decor view must already be laid out; its measured width and height set the size of
		// the picture.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		// Writes relative to the working directory, so target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws Exception {
		// Only the component class name is used, so every intent must name its activity class
		// explicitly.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (!m_Screens.isEmpty())
			m_Screens.peek().stop();
		m_Screens.push(Robolectric.buildActivity(screen, intent).setup());
		idle();
	}

	/** The finished screen hands its result to the one that started it, which comes to the front. */
	private void back() {
		ActivityController<? extends Activity> finished = m_Screens.pop();
		IntentForResult start = m_Starts.pop();
		finished.pause();
		ActivityController<? extends Activity> front = m_Screens.peek();
		// The lower screen is restarted first, and the result is delivered before resume, in the
		// order Android uses.
		front.restart();
		// A screen opened with plain startActivity carries request code −1 and gets no result.
		if (start.requestCode >= 0)
			shadowOf(front.get()).callOnActivityResult(start.requestCode,
					shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
		front.resume();
		// The finished screen is torn down only after the lower screen has come back to the front.
		finished.stop().destroy();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void print(String tap) {
		Activity front = m_Screens.peek().get();
		// Each block begins with the tap's name and the front activity's class name.
		StringBuilder screen = new StringBuilder("[" + tap + "] " + front.getClass().getSimpleName() + ":");
		texts(front.getWindow().getDecorView(), screen);
		if (front instanceof MainView) {
			screen.append("\n  cards:");
			for (int i = 1; i <= 5; i++) {
				ImageView card = front.findViewById(front.getResources().getIdentifier("card" + i, "id", front.getPackageName()));
				View mask = front.findViewById(front.getResources().getIdentifier("hold_mask" + i, "id", front.getPackageName()));
				// Each card is printed by its drawable resource name, with "(held)" added when its
				// hold mask is visible.
				screen.append(" ").append(front.getResources().getResourceEntryName(
						shadowOf(card.getDrawable()).getCreatedFromResId()));
				if (mask.getVisibility() == View.VISIBLE)
					screen.append("(held)");
			}
		}
		System.out.println(screen);
	}

	private static void texts(View view, StringBuilder screen) {
		// A hidden view and everything below it is skipped, so only text the player can see is
		// printed, in depth-first order.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			screen.append("\n  ").append(((TextView) view).getText().toString().trim());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), screen);
	}
}
