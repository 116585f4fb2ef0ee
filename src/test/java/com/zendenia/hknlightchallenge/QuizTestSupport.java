/*
 * Base for the Robolectric tests. Before each test it fetches the application, gives the shadow
 * media player a ready clip and makes sure the quiz database exists. After each test it stops any
 * score server and clears the scores.server property. Settings and database rows go through the
 * game's own ReadWritePrefs and DatabaseHelper. The question screen runs on real time, so waitFor
 * and pass keep the main looper running between short sleeps, and answer and holdClock build on
 * them.
 */
package com.zendenia.hknlightchallenge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/** What the phone supplies under Robolectric, and ways to wait for the game's real-time clock. */
public abstract class QuizTestSupport {
	protected Application app;
	private Process scoreServer;

	@Before
	public void setUpPhone() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Every data source becomes a 100 ms clip that is ready without delay, so the game's
		// sounds can be set up and played under the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// This runs before every test, so every screen and query finds the quiz tables in place.
		new DatabaseHelper(app).createDataBase();
	}

	@After
	public void stopScoreServer() {
		if (scoreServer != null) scoreServer.destroy();
		// Cleared whether or not a server was started, since a test may point the property at a
		// closed port without one.
		System.clearProperty("scores.server");
	}

	protected String setting(String key) {
		// An unset key reads back as "", the default passed here.
		return new ReadWritePrefs().readWriteUserSetting(app, "Read", key, "");
	}

	protected void set(String key, String value) {
		new ReadWritePrefs().readWriteUserSetting(app, "Write", key, value);
	}

	/**
	 * Each call opens and closes its own helper. The result flattens every selected column of
	 * every row into one list, so selecting a single field gives one string per row.
	 */
	protected List<String> query(String table, String fields, String where, String... args) {
		DatabaseHelper db = new DatabaseHelper(app);
		db.openDataBase();
		List<String> rows = db.select(table, fields, where, "", args);
		db.close();
		return rows;
	}

	protected void update(String table, String set, String where) {
		DatabaseHelper db = new DatabaseHelper(app);
		db.openDataBase();
		// where must carry its own "Where", since UpdateRecord appends it unchanged.
		db.UpdateRecord(table, set, where);
		db.close();
	}

	/** Builds the screen that the activity started last, as the phone would. */
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity takes the intent off the queue, so each start can be consumed
		// only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + expected.getSimpleName() + " to start, got " + intent,
				intent != null && intent.getComponent().getClassName().equals(expected.getName()));
		// The screen is built with the started intent, so any extras the intent carries reach it.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static int image(Activity a, int id) {
		// Drawables are compared by the resource id the shadow recorded when they were created.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The score label that displayScore left visible. */
	protected static String shownScore(Activity a) {
		for (int id : new int[] {R.id.lblScore1, R.id.lblScore2, R.id.lblScore3, R.id.lblScore4})
			if (shown(a, id)) return text(a, id);
		// Returns null when none of the four labels is visible.
		return null;
	}

	/** Runs the main looper while real time passes, until done or the time is up. */
	protected static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		// The do-while checks at least once even if no time is left. Each pass idles the looper so
		// posted work runs, then sleeps 20 ms so the game's real clock moves on.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		// Fails the test rather than letting it hang.
		throw new AssertionError("still waiting after " + seconds + " s");
	}

	protected static void pass(int millis) throws InterruptedException {
		// Works like waitFor with no condition: it keeps the looper running until the given
		// wall-clock time has passed.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Waits for the next question; answers it right or wrong, or lets the clock run out (null). */
	protected void answer(QuestionScreen q, Boolean right) throws InterruptedException {
		// Waits up to 15 s for the next question: the Yes button enabled and the question text
		// filled in.
		waitFor(() -> q.findViewById(R.id.imgYes).isEnabled() && text(q, R.id.lblQuestion).length() > 0, 15);
		if (right == null) {
			// For a timeout nothing is clicked; the wait ends once the clock disables Yes.
			waitFor(() -> !q.findViewById(R.id.imgYes).isEnabled(), 15);
			return;
		}
		// The answer is looked up by the question's text, and "1" means Yes, so the text must
		// match a row. Yes is pressed when yes equals right; for example, a wrong answer to a Yes
		// question presses No.
		boolean yes = query("TrueFalse", "Answer", "Question = ?", text(q, R.id.lblQuestion)).get(0).equals("1");
		q.findViewById(yes == right ? R.id.imgYes : R.id.imgNo).performClick();
	}

	/** Holds the clock, as a covered screen does, and lets its last posts run on this screen. */
	protected static void holdClock(QuestionScreen q) throws InterruptedException {
		// The 4500 ms pass lets callbacks already posted run now, while this screen is still the
		// one they act on.
		q.onWindowFocusChanged(false);
		pass(4500);
	}

	/** A phone with its device details, a WIFI network (connected or not) and, if given, a Google account. */
	protected void phone(boolean online, String googleAccount) {
		// The permission comes first, so the game may read the device id, country and line number
		// set next.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
		telephony.setDeviceId("355000000000001");
		telephony.setNetworkCountryIso("us");
		telephony.setLine1Number("5550100");
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", online));
		// The mobile network is always disconnected, so online alone decides whether any network
		// is up.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
		if (googleAccount != null) shadowOf(AccountManager.get(app)).addAccount(new Account(googleAccount, "com.google"));
	}

	private static NetworkInfo network(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// newInstance sets no type name, so WIFI or MOBILE is written into the field directly.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	protected static int freePort() throws Exception {
		// Port 0 lets the system choose. The socket closes on return, so the port is free but not
		// held.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Starts stubs/ScoreServer.java on a free loopback port and points the game at it. */
	protected void startScoreServer() throws Exception {
		int port = freePort();
		// Launches the server's Java source with the running JDK's java binary, so the working
		// directory must contain stubs/ScoreServer.java.
		scoreServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", Integer.toString(port))
				.redirectErrorStream(true).start();
		// Blocks until the server prints its first line, which is taken as the sign that it is up;
		// with errors merged into the output, a failed start also ends the wait.
		new BufferedReader(new InputStreamReader(scoreServer.getInputStream())).readLine();
		System.setProperty("scores.server", "http://127.0.0.1:" + port);
	}
}
