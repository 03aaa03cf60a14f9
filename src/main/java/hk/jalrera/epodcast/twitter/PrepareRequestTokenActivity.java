/*
 * Runs Twitter OAuth sign-in inside an activity and offers a 140-character compose dialog.
 * onCreate saves the device language to settings if it changed, builds one OAuth consumer and
 * provider, and starts OAuthRequestTokenTask, which opens the browser at the authorize page. When
 * the browser returns, onNewIntent shows a progress dialog. For an accepted callback it runs
 * RetrieveAccessTokenTask, which trades the verifier for an access token, saves it in default
 * shared preferences and sends message 2 to close the dialog. twitterDialog's send button sends
 * message 1, which posts the success toast and finishes the activity.
 */
package hk.jalrera.epodcast.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.SettingsDao;
import hk.jalrera.epodcast.model.databse.Settings;
import hk.jalrera.epodcast.series.episodes.ShareDialog;
import hk.jalrera.epodcast.series.episodes.VideoTSActivity;
import hk.jalrera.epodcast.utils.Constants;

import java.util.Locale;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

public class PrepareRequestTokenActivity extends Activity {

	final String TAG = getClass().getName();

	public static boolean isFromSyncAndShare;
	Dialog dialog = null;
	private final Handler mTwitterHandler = new Handler();
	String finalMessage = null;
	private String episodeName,episodeId;
	public static Activity activity;
	Context ctx;

	private ProgressDialog progressDialog = null;
	private OAuthConsumer consumer;
	private OAuthProvider provider;
	/**
	 * True once onNewIntent has accepted an OAuth callback; onResume keeps the activity open only
	 * while this is true.
	 */
	private boolean flag = false;
	/**
	 * Lets the first onResume, which comes straight after onCreate, pass without finishing the
	 * activity.
	 */
	private boolean first = true;
	private SharedPreferences prefs;
	String locale = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both extras must be present: getExtras() returns null for an intent with no extras, and
		// the chained getString would then throw.
		episodeName = getIntent().getExtras().getString("episode_name");
		episodeId = getIntent().getExtras().getString("episode_id");

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		isFromSyncAndShare = true;
		activity = this;
		ctx = this;

		ShareDialog.isTwitter = true;

		// getISO3Language gives three-letter codes such as eng, spa or jpn; any other language
		// keeps the english default set just below.
		String langName = Locale.getDefault().getISO3Language();
		locale = "english";

		if (langName.equalsIgnoreCase("eng")) {
			locale = "english";
		} else if (langName.equalsIgnoreCase("spa")) {
			locale = "spanish";
		} else if (langName.equalsIgnoreCase("jpn")) {
			locale = "japanese";
		}

		SettingsDao settingsDao = new SettingsDao(ctx);
		String previousLang = settingsDao.getCurrentLanguage();
		// The settings row with id 1 is rewritten only when the stored language differs; a failed
		// update is printed and ignored, so sign-in still starts.
		if (!locale.equalsIgnoreCase(previousLang)) {
			Settings settings = new Settings();
			settings.setId(1);
			settings.setCurrentLanguage(locale);
			try {
				settingsDao.updateCurrentLanguage(settings);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The same consumer and provider get the request token here and the access token in
		// onNewIntent, when the browser returns to the callback.
		consumer = new DefaultOAuthConsumer(TwitterConstants.CONSUMER_KEY, TwitterConstants.CONSUMER_SECRET);
		provider = new DefaultOAuthProvider(TwitterConstants.REQUEST_URL, TwitterConstants.ACCESS_URL, TwitterConstants.AUTHORIZE_URL);
		// The activity is passed as both context and activity, so the task can open the browser
		// from it and finish it if the request token cannot be fetched.
		new OAuthRequestTokenTask(this, consumer, provider, this).execute();
	}

	/**
	 * Resume the Activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Trace: onCreate, then onResume with first true, which only clears it. A returning
		// callback runs onNewIntent before the next onResume and sets flag; a return without a
		// callback leaves flag false and finishes the activity.
		if (first) {
			first = false;
		} else {
			if (flag) {
			} else
				finish();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The rejected branch closes this progress dialog at once; the accepted branch leaves it
		// open for handler message 2 or the task's error path.
		this.progressDialog = ProgressDialog.show(this, null,
				getResources().getString(R.string.LOADING_MSG), true);
		progressDialog.setCancelable(false);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Uri uri = intent.getData();
		// Accepts only a URI whose scheme is OAUTH_CALLBACK_SCHEME and whose text has no denied=
		// part; a URI carrying denied= falls to the else branch.
		if (uri != null && uri.getScheme().equals(TwitterConstants.OAUTH_CALLBACK_SCHEME) && !uri.toString().contains("denied=")) {
			Log.i(TAG, "Callback received : " + uri);
			Log.i(TAG, "Retrieving Access Token");
			flag = true;
			new RetrieveAccessTokenTask(this, consumer, provider, prefs).execute(uri);
		} else {
			progressDialog.dismiss();
			

			flag = false;

		}
	}

	/**
	 * Retrieve the oauth_verifier, and store the oauth and
	 * oauth_token_secret for future API calls.
	 */
	public class RetrieveAccessTokenTask extends AsyncTask<Uri, Void, Void> {

		private Context context;
		private OAuthProvider provider;
		private OAuthConsumer consumer;
		private SharedPreferences prefs;

		public RetrieveAccessTokenTask(Context context, OAuthConsumer consumer,
				OAuthProvider provider, SharedPreferences prefs) {
			this.context = context;
			this.consumer = consumer;
			this.provider = provider;
			this.prefs = prefs;
		}

		@Override
		protected Void doInBackground(Uri... params) {
			// params[0] is the callback URI from onNewIntent; its oauth_verifier query parameter
			// is handed to the provider to exchange the request token.
			final Uri uri = params[0];
			final String oauth_verifier = uri
					.getQueryParameter(oauth.signpost.OAuth.OAUTH_VERIFIER);

			try {
				// On success the provider puts the access token and secret into the same consumer
				// that got the request token, which is why they are read from consumer next.
				provider.retrieveAccessToken(consumer, oauth_verifier);

				final SharedPreferences.Editor edit = prefs.edit();
				edit.putString(oauth.signpost.OAuth.OAUTH_TOKEN,
						consumer.getToken());
				edit.putString(oauth.signpost.OAuth.OAUTH_TOKEN_SECRET,
						consumer.getTokenSecret());
				edit.commit();

				String token = prefs.getString(oauth.signpost.OAuth.OAUTH_TOKEN, "");
				String secret = prefs.getString(oauth.signpost.OAuth.OAUTH_TOKEN_SECRET, "");

				consumer.setTokenWithSecret(token, secret);
			 	// handler was created on the main thread along with the activity, so message 2
			 	// dismisses the progress dialog there, not on this worker thread.
			 	handler.sendEmptyMessage(2);
				Log.i(TAG, "OAuth - Access Token Retrieved");
			} catch (Exception e) {
				Log.e(TAG, "OAuth - Access Token Retrieval Error", e);
				progressDialog.dismiss();
				mTwitterHandler.post(mUpdateTwitterNotificationError);
			}

			return null;
		}

	}

	/**
	 * Builds and shows the compose dialog, prefilled from the tweet_msg extra, which must be
	 * present; cancel ends the activity, and send goes through handler message 1.
	 */
	public void twitterDialog() {

		isFromSyncAndShare = true;

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.twitter_layout);
		dialog.setCancelable(false);
		EditText userInput = (EditText) dialog.findViewById(R.id.twitterMessage);
		final TextView count = (TextView) dialog.findViewById(R.id.tweet_word_count);
		Button btnLeft = (Button) dialog.findViewById(R.id.leftIcon);
		Button btnRight = (Button) dialog.findViewById(R.id.rightIcon);

		userInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });

		// A message of up to 140 characters is set whole; a longer one, say 150 characters, is cut
		// to its first 139.
		if (getIntent().getExtras().getString("tweet_msg").length() <= 140)
			userInput.setText(getIntent().getExtras().getString("tweet_msg"));
		else
			 userInput.setText((getIntent().getExtras().getString("tweet_msg"))
					.toCharArray(), 0, 139);
		userInput.setSelection(userInput.getText().length());
		// The counter is taken from the text in the box, so a cut message starts at 1.
		count.setText(Integer.toString(140 - userInput.getText().length()));

		userInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VideoTSActivity.bottomFooterGone();
			}
		});

		userInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int changed) {

				count.setText(Integer.toString(140 - userInput.getText().length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int changed, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		// SCREEN_WIDTH is used unless it is -1, otherwise the display width; the dialog takes 6/7
		// of it with integer division, e.g. 720 px gives 617 px.
		if (Constants.SCREEN_WIDTH != -1) {
			dialog.getWindow().setLayout((Constants.SCREEN_WIDTH * 6) / 7, LayoutParams.WRAP_CONTENT);

		} else {
			dialog.getWindow().setLayout((width * 6) / 7, LayoutParams.WRAP_CONTENT);

		}
		ShareDialog.twitterPd.dismiss();
		dialog.show();

		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the dialog, shows the video footer, finishes this activity and
				// clears ShareDialog.isTwitter.
				dialog.cancel();
				VideoTSActivity.videoFooter.setVisibility(View.VISIBLE);
				finish();
				ShareDialog.isTwitter = false;
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finalMessage = userInput.getText().toString();
				dialog.cancel();
				handler.sendEmptyMessage(1);
				VideoTSActivity.bottomFooterVisible();
			}
		});

	}

	/**
	 * Message 1 comes from the send button, message 2 from RetrieveAccessTokenTask once the access
	 * token is stored; any other value is ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage()");

			if (msg.what == 1) {
				executeAfterAccessTokenRetrieval();
			}
			if (msg.what == 2) {
				progressDialog.dismiss();
			}
		}
	};

	void executeAfterAccessTokenRetrieval() {
		try {

			mTwitterHandler.post(mUpdateTwitterNotificationSucess);
			finish();
			ShareDialog.isTwitter = false;
		} catch (Exception e) {
			finish();
			VideoTSActivity.bottomFooterVisible();
			Log.e(TAG, "OAuth - Error sending to Twitter", e);
			mTwitterHandler.post(mUpdateTwitterNotificationError);
			ShareDialog.isTwitter = false;
		}
	}

	final Runnable mUpdateTwitterNotificationSucess = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(),
					ctx.getResources().getString(R.string.TWITTER_SUCESS_MSG),
					Toast.LENGTH_LONG).show();

		}
	};

	final Runnable mUpdateTwitterNotificationError = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(),
					ctx.getResources().getString(R.string.TWITTER_FAILURE_MSG),
					Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Each start opens an analytics session that onStop closes, so each session spans one
		// visible period.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
