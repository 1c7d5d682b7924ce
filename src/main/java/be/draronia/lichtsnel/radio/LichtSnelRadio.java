/*
 * Hosts a radio player whose user interface is a local HTML page shown in a WebView. The page
 * calls back into Java through a bridge object registered under the name "android". The bridge
 * owns the MediaPlayer that play, pause and stop drive, and the activity releases it on destroy.
 * The menu items and the page can both open external URLs in a full browser.
 */
package be.draronia.lichtsnel.radio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.IOException;

public class LichtSnelRadio extends Activity {
	private MediaPlayer mediaPlayer;
	private JavaScriptInterface jsInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_licht_snel_radio);

		mediaPlayer = new MediaPlayer();

		WebView web = findViewById(R.id.web);
		WebSettings webSettings = web.getSettings();
		// JavaScript must be enabled before the page loads, or the page's script could not reach
		// the bridge.
		webSettings.setJavaScriptEnabled(true);
		web.setWebChromeClient(new WebChromeClient());

		jsInterface = new JavaScriptInterface(this);
		// Page script reaches the bridge as window.android, for example android.play(). Only
		// methods marked @JavascriptInterface are exposed to it.
		web.addJavascriptInterface(jsInterface, "android");

		web.loadUrl("file:///android_asset/main.htm");
	}

	@Override
	protected void onDestroy() {
		// Two players are released here: the activity's own and the bridge's. Each holds native
		// resources until it is released.
		mediaPlayer.release();
		jsInterface.mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_licht_snel_radio, menu);
		return true;
	}

	/**
	 * android menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays false for unknown item ids. It is also reset to false if starting the browser
		// throws, for example when no app can view the URL, so the system handles the item
		// instead.
		boolean itemClickHandled = false;

		try {
			if (item.getItemId() == R.id.menuLichtSnel) {
				itemClickHandled = true;
				openInBrowser("http://www.station.example/");
			} else if (item.getItemId() == R.id.menuDeveloper) {
				itemClickHandled = true;
				openInBrowser("http://www.developer.example/");
			} else if (item.getItemId() == R.id.menuLSR) {
				itemClickHandled = true;
				openInBrowser("http://radio.station.example/");
			}
		} catch (Exception e) {
			itemClickHandled = false;
		}

		return itemClickHandled;
	}

	/**
	 * Opens a complete (not embedded) browser and visits the given url.
	 * 
	 * @param url
	 */
	public void openInBrowser(String url) {
		// ACTION_VIEW with an http URI lets the system choose a browser app rather than the
		// embedded WebView.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	/**
	 * Bind HTML and Java using this class.
	 * 
	 */
	public class JavaScriptInterface {
		Context mContext;
		public MediaPlayer mediaPlayer = new MediaPlayer();

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		/** Show a toast from the web page */
		@JavascriptInterface
		@SuppressWarnings("unused")
		public void showToast(String toast) {
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}

		/** Opens a complete (not embedded) browser and visits the given url */
		@JavascriptInterface
		@SuppressWarnings("unused")
		public void openInBrowser(String url) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);
		}

		@JavascriptInterface
		@SuppressWarnings("unused")
		public void play() throws IllegalArgumentException, SecurityException,
				IllegalStateException, IOException {

			// Reset returns the player to its idle state, so setDataSource is allowed after an
			// earlier play or stop. Without it, a second play would throw IllegalStateException.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource("http://station.example:1234/radio");
			// Prepare blocks until the stream is ready. If it fails it throws, and start is never
			// reached.
			mediaPlayer.prepare();
			mediaPlayer.start();
		}

		@JavascriptInterface
		@SuppressWarnings("unused")
		public void stop() {
			// After stop the player cannot start again until it is reset and prepared, which play
			// does each time.
			mediaPlayer.stop();
		}

		@JavascriptInterface
		@SuppressWarnings("unused")
		public void pause() {
			// Pause keeps the prepared state, but no method shown here resumes it. Calling play
			// again restarts the stream with a fresh prepare.
			mediaPlayer.pause();
		}

		public MediaPlayer getMediaPlayer() {
			return mediaPlayer;
		}

	}
}
