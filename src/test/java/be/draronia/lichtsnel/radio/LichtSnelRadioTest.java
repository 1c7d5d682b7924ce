/*
 * Robolectric tests for the LichtSnelRadio activity. Each test builds and sets up a fresh
 * activity, finds its WebView and the JavaScript interface registered under the name "android",
 * and registers the stream source with the shadow media player. The tests check the loaded page,
 * check that the three menu entries start view intents, and check that bridge calls drive player
 * state, toasts and browser intents. The shared assertOpened helper takes started intents in
 * order, so calls to it must follow the order the intents were fired.
 */
package be.draronia.lichtsnel.radio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.webkit.WebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LichtSnelRadioTest {
	private static final DataSource STREAM = DataSource.toDataSource("http://station.example:1234/radio");
	private LichtSnelRadio activity;
	private WebView web;
	private LichtSnelRadio.JavaScriptInterface bridge;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(LichtSnelRadio.class).setup().get();
		web = activity.findViewById(R.id.web);
		bridge = (LichtSnelRadio.JavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
		// The shadow player only accepts a data source that has media info registered for it, and
		// an empty MediaInfo is enough.
		ShadowMediaPlayer.addMediaInfo(STREAM, new MediaInfo());
	}

	@Test
	public void startLoadsPageWithBridge() {
		assertEquals("file:///android_asset/main.htm", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertNotNull(bridge);
	}

	@Test
	public void menuItemsOpenTheirSites() {
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(3, menu.size());
		int[] ids = {R.id.menuLichtSnel, R.id.menuDeveloper, R.id.menuLSR};
		String[] urls = {"http://www.station.example/", "http://www.developer.example/", "http://radio.station.example/"};
		for (int i = 0; i < ids.length; i++) {
			assertTrue(shadowOf(activity).clickMenuItem(ids[i]));
			assertOpened(urls[i]);
		}
		// An id that is not in the menu must report that it was not handled.
		assertFalse(shadowOf(activity).clickMenuItem(12345));
		// With activity checking on, starting an intent that no activity resolves fails, so the
		// same click is now expected to return false.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertFalse(shadowOf(activity).clickMenuItem(R.id.menuLSR));
	}

	@Test
	public void bridgeDrivesPlayerToastAndBrowser() throws Exception {
		// A single shadow is read after each call, so every assertion observes the same player
		// instance.
		ShadowMediaPlayer player = shadowOf(bridge.getMediaPlayer());
		bridge.play();
		assertEquals(STREAM, player.getDataSource());
		assertEquals(State.STARTED, player.getState());
		bridge.pause();
		assertEquals(State.PAUSED, player.getState());
		bridge.stop();
		assertEquals(State.STOPPED, player.getState());
		bridge.showToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		bridge.openInBrowser("http://radio.station.example/");
		assertOpened("http://radio.station.example/");
		// Destroying the activity is expected to release the player, leaving it in END.
		activity.onDestroy();
		assertEquals(State.END, player.getState());
	}

	@Test
	public void playWorksAgainAfterStop() throws Exception {
		MediaPlayer player = bridge.getMediaPlayer();
		// With EMULATE, a call that is invalid in the current state moves the player to ERROR
		// instead of being ignored. Reaching STARTED here therefore shows that playing after a
		// stop goes through a valid sequence again.
		shadowOf(player).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		bridge.play();
		bridge.stop();
		bridge.play();
		assertEquals(State.STARTED, shadowOf(player).getState());
	}

	/**
	 * Consumes the next started intent, and a missing intent fails the test through the null
	 * dereference.
	 */
	private void assertOpened(String url) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}
}
