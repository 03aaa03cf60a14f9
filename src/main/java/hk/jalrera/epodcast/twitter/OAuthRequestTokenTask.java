package hk.jalrera.epodcast.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.series.episodes.ShareDialog;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

/**
 * Gets an OAuth request token off the main thread and opens the browser at the authorize URL; the
 * browser later returns through OAUTH_CALLBACK_URL.
 */
public class OAuthRequestTokenTask extends AsyncTask<Void, Void, Void> {

    final String TAG = getClass().getName();
    private Context context;
    private OAuthProvider provider;
    private OAuthConsumer consumer;
    private Activity activity;
  
    /**
     * Created on the thread that builds the task, so posted runnables run there rather than on the
     * background thread.
     */
    private final Handler mTwitterHandler = new Handler();
    
    /**
     * We pass the OAuth consumer and provider.
     * 
     * @param context
     *            Required to be able to start the intent to launch the browser.
     * @param provider
     *            The OAuthProvider object
     * @param consumer
     *            The OAuthConsumer object
     * @param activity 
     * 				The Activity object
     */
    public OAuthRequestTokenTask(Context context, OAuthConsumer consumer,OAuthProvider provider,Activity activity) {
        this.context = context;
        this.consumer = consumer;
        this.provider = provider;
        this.activity = activity;
    }

    /**
     * Retrieve the OAuth Request Token and present a browser to the user to
     * authorize the token.
     */
    @Override
    protected Void doInBackground(Void... params) {
        try {
            Log.i(TAG, "Retrieving request token from Google servers");
            final String url = provider.retrieveRequestToken(consumer, TwitterConstants.OAUTH_CALLBACK_URL);
            Log.i(TAG, "Popping a browser with the authorize URL : " + url);
            // NO_HISTORY keeps the browser page off the back stack once the callback returns to
            // the app.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
            									.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_FROM_BACKGROUND);
            this.context.startActivity(intent);
            // The shared progress dialog is dismissed on both success and failure so it never
            // stays on screen.
            ShareDialog.twitterPd.dismiss();
        } catch (Exception e) {
        	 ShareDialog.twitterPd.dismiss();
            Log.e(TAG, "Error during OAUth retrieve request token", e);
            activity.finish();
            // A Toast cannot be shown from the background thread, so the failure message is posted
            // to the handler.
            mTwitterHandler.post(mUpdateTwitterNotificationError);
        }

        return null;
    }
    
    final Runnable mUpdateTwitterNotificationError = new Runnable() {
        public void run() {
            Toast.makeText(context, context.getResources().getString(R.string.TWITTER_FAILURE_MSG),
            		Toast.LENGTH_LONG).show();
        }
    };
    
   
}
