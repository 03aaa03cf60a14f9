/*
 * Keeps one static list of auth listeners for the process and passes each login result to all of
 * them, while the logout calls only log. Adding a listener and taking the snapshot both lock on
 * the class. No method removes a listener, so each one added stays for the life of the process.
 */
package hk.jalrera.epodcast.facebook;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook session events: FacebookConnector reports each login to the registered auth
 * listeners.
 */
public class SessionEvents {
	private static final String TAG = SessionEvents.class.getSimpleName();
	private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public static synchronized void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	/**
	 * Package-private, so only code in this package, such as FacebookConnector.login, can report a
	 * result.
	 */
	static void onLoginSuccess() {
		for (AuthListener listener : listeners()) {
			listener.onAuthSucceed();
		}
	}

	static void onLoginError(String error) {
		for (AuthListener listener : listeners()) {
			listener.onAuthFail(error);
		}
	}

	public static void onLogoutBegin() {
		Log.i(TAG, "logout begins");
	}

	public static void onLogoutFinish() {
		Log.i(TAG, "logout finished");
	}

	/**
	 * Iterates over a copy taken under the class lock, so a listener that registers another
	 * listener during its callback does not break the loops above.
	 */
	private static synchronized List<AuthListener> listeners() {
		return new ArrayList<AuthListener>(authListeners);
	}
}
