package com.zendenia.hknlightchallenge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game the way the phone would, with Robolectric as the phone: SplashScreen first,
 * then, after its 3 seconds, the screen that its intent names. Run it with the README's start
 * command; `mvn -B test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		System.out.println("Up: SplashScreen");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Intent next = shadowOf(splash).getNextStartedActivity();
		String name = splash.getPackageManager().resolveActivity(next, 0).activityInfo.name;
		Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
		System.out.println("Up: " + screen.getClass().getSimpleName());
	}
}
