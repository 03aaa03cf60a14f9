package hk.jalrera.epodcast.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;

/**
 * Facebook login, logout and wall posts for the share screens. The session is the access token
 * saved in the "facebook-session" preferences, which the launch screens check to log out. The
 * old wall-post service these calls were made for is gone, so a login without a saved session
 * and every post fail.
 */
public class FacebookConnector {
	private static final String TAG = FacebookConnector.class.getSimpleName();
	private static final String NO_SERVICE = "No Facebook service is reachable";

	private final Facebook facebook;

	/**
	 * Cheap: no network; the share screen builds one each time it opens.
	 */
	public FacebookConnector(String appId, Activity activity, Context context, String[] permissions) {
		// Only the app id and context are kept. The session is read again on every call.
		this.facebook = new Facebook(appId, context);
	}

	public Facebook getFacebook() {
		return facebook;
	}

	/**
	 * Reports the result to the SessionEvents auth listeners.
	 */
	public void login() {
		// Succeeds only when a token is already saved, and never uses the network.
		if (facebook.isSessionValid()) {
			SessionEvents.onLoginSuccess();
		} else {
			Log.i(TAG, "login: " + NO_SERVICE);
			// The listeners run on the calling thread before login returns.
			SessionEvents.onLoginError(NO_SERVICE);
		}
	}

	public String postMessageOnWall(String message, String pictureUrl) throws IOException {
		// Always throws, so callers must handle the IOException.
		throw new IOException(NO_SERVICE);
	}

	/**
	 * The saved session of one app id.
	 */
	public static class Facebook {
		private static final String SESSION_PREFERENCES = "facebook-session";
		private static final String ACCESS_TOKEN = "access_token";
		private final String appId;
		private final Context context;

		Facebook(String appId, Context context) {
			this.appId = appId;
			this.context = context;
		}

		public boolean isSessionValid() {
			// A session counts as valid whenever any token string is saved.
			return context.getSharedPreferences(SESSION_PREFERENCES, Context.MODE_PRIVATE)
					.getString(ACCESS_TOKEN, null) != null;
		}

		/**
		 * Forgets the saved session.
		 */
		public void logout(Context context) {
			// Clears the whole preferences file, not just the token; commit writes it before
			// returning.
			context.getSharedPreferences(SESSION_PREFERENCES, Context.MODE_PRIVATE).edit().clear().commit();
			Log.i(TAG, "logged out of " + appId);
		}
	}
}
