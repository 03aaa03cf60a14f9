/*
 * Compose-and-post dialog for a tweet of up to 200 characters, sent through Twitter Kit's statuses
 * service. The constructor fills the box from tweetMsg, wires the live counter and the three click
 * targets, sizes the window and closes ShareDialog's progress dialog. Send stores the text and
 * sends message 1 to handler, which calls executeAfterAccessTokenRetrieval. That method queues the
 * tweet through postATweet and finishes ShareDialog.activity straight away. The request's
 * callbacks later post a success or failure toast through mTwitterHandler, while cancel logs a GTM
 * event and also finishes ShareDialog.activity.
 */
package hk.jalrera.epodcast.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.series.episodes.ShareDialog;
import hk.jalrera.epodcast.series.episodes.TSBaseActivity;
import hk.jalrera.epodcast.tagmanager.GTMUtility;
import hk.jalrera.epodcast.utils.Constants;

import retrofit2.Call;

public class TwitterShareDialog extends Dialog implements android.view.View.OnClickListener {

	String finalMessage = null;
	EditText userInput = null;
	String episodeName,episodeId, tweetMsg;
	Activity activity;
	Context ctx;

	/**
	 * tweetMsg must not be null, because its length is read to prefill the box; the back key
	 * cannot cancel the dialog.
	 */
	public TwitterShareDialog(Context context,Activity act,String episodeName,String episodeId,String tweetMsg) {

		super(context, android.R.style.Theme_Light_Panel);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.twitter_layout);
		this.setCancelable(false);

		this.activity = act;
		this.ctx = context;
		this.episodeName = episodeName;
		this.episodeId = episodeId;
		this.tweetMsg = tweetMsg ; 

		userInput = (EditText) findViewById(R.id.twitterMessage);
		final TextView count = (TextView) findViewById(R.id.tweet_word_count);

		final Button btnLeft = (Button) findViewById(R.id.leftIcon);
		btnLeft.setOnClickListener(this);
		final Button btnRight = (Button) findViewById(R.id.rightIcon);
		btnRight.setOnClickListener(this);

		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(200);
		userInput.setFilters(FilterArray);
		
		
		// Worked case: a 250-character message is cut to its first 199 characters and the counter
		// starts at 1; a 200-character one is set whole and shows 0.
		if ((tweetMsg).length() <= 200)
			userInput.setText(tweetMsg);
		else
			userInput.setText((tweetMsg).toCharArray(), 0, 199);
		userInput.setSelection(userInput.getText().length());
		

		count.setText(Integer.toString(200 - userInput.getText().length()));
		
		// The dialog itself handles taps on the text box, which land in the twitterMessage case of
		// onClick.
		userInput.setOnClickListener(this);

		userInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int changed) {
				count.setText(Integer.toString(200 - userInput.getText().length()));
				// Send stays disabled while the box is empty, so the button cannot submit an empty
				// tweet; typing turns it back on.
				if(userInput.getText().length()==0){
					btnRight.setClickable(false);
					btnRight.setEnabled(false);
					btnRight.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.fb_share));
					btnRight.setEnabled(false);
				}else{
					btnRight.setClickable(true);
					btnRight.setEnabled(true);
					btnRight.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.fb_share));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int changed,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		Display display = ((WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int width = display.getWidth();
		// Same width rule as elsewhere: SCREEN_WIDTH unless it is -1, else the display width,
		// times 6/7 with integer division.
		if (Constants.SCREEN_WIDTH != -1) {
			getWindow().setLayout((Constants.SCREEN_WIDTH * 6) / 7,
					LayoutParams.WRAP_CONTENT);
		} else {

			getWindow().setLayout((width * 6) / 7, LayoutParams.WRAP_CONTENT);
		}
		ShareDialog.twitterPd.dismiss();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.rightIcon:
			finalMessage = userInput.getText().toString();
			// handler belongs to the looper of the thread that built the dialog, so message 1 is
			// handled after this click returns.
			this.cancel();
			handler.sendEmptyMessage(1);
			TSBaseActivity.bottomFooterVisible();
			break;

		case R.id.leftIcon:
			this.dismiss();
			TSBaseActivity.bottomFooterVisible();
			ShareDialog.isTwitter = false;
			// The cancel event is tagged with episodeId, and ShareDialog.activity is then finished
			// as well.
			GTMUtility.addShareEvent(getContext(), "Twitter_Cancel", episodeId);
			ShareDialog.activity.finish();

			break;

		case R.id.twitterMessage:
			TSBaseActivity.bottomFooterGone();
			break;
		}
	}


	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				executeAfterAccessTokenRetrieval();
				// The send event is logged right after the request is queued, before its outcome
				// is known.
				GTMUtility.addShareEvent(getContext(), "Twitter_SendtoTwitter", episodeId);
			}
		}
	};

	void executeAfterAccessTokenRetrieval() {
		try {

			PreferenceManager.getDefaultSharedPreferences(ctx);
			// postATweet only enqueues the request; its callbacks post the success or error toast.
			postATweet(finalMessage);
			// ShareDialog.activity finishes as soon as the request is queued; the result toast
			// arrives later from the callback.
			ShareDialog.activity.finish();
		} catch (Exception e) {
			ShareDialog.activity.finish();
			TSBaseActivity.bottomFooterVisible();
			e.printStackTrace();
			String msg = e.getLocalizedMessage();
			System.out.println("==== error msg is ==== " + msg);
			mTwitterHandler.post(mUpdateTwitterNotificationError);
		}
		// Runs on both paths, so isTwitter is false after any send attempt.
		ShareDialog.isTwitter = false;
	}

	/**
	 * Created on the constructing thread; both toast Runnables and the request callbacks go
	 * through it.
	 */
	private final Handler mTwitterHandler = new Handler();
	/**
	 * Success also logs a Firebase share event with content type twitter before showing the toast.
	 */
	final Runnable mUpdateTwitterNotificationSucess = new Runnable() {
		public void run() {
			postShareAppFirebaseEvent();
			Toast.makeText(
					activity.getBaseContext(),
					ctx.getResources().getString(R.string.TWITTER_SUCESS_MSG),
					Toast.LENGTH_LONG).show();

		}
	};

	final Runnable mUpdateTwitterNotificationError = new Runnable() {
		public void run() {
			Toast.makeText(
					activity.getBaseContext(),
					ctx.getResources().getString(R.string.TWITTER_FAILURE_MSG),
					Toast.LENGTH_LONG).show();

		}
	};

	/**
	 * Builds a status update that carries only the text, with every optional argument null, and
	 * enqueues it; the method returns at once, and each callback only posts a Runnable.
	 */
	public final void postATweet(String msg) {

		StatusesService service = TwitterCore.getInstance().getApiClient().getStatusesService();

		Call<Tweet> call = service.update(msg, null, null, null, null, null, null, null, null);

		call.enqueue(new Callback<Tweet>() {
			@Override
			public void success(Result<Tweet> result) {
				mTwitterHandler.post(mUpdateTwitterNotificationSucess);
			}

			@Override
			public void failure(TwitterException e) {
				mTwitterHandler.post(mUpdateTwitterNotificationError);
			}
		});
	}

	private void postShareAppFirebaseEvent() {
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "twitter");
		params.putString(FirebaseAnalytics.Param.ITEM_ID, "");
		FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SHARE, params);
	}

}
