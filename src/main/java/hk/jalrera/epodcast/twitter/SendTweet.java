/*
 * Untitled dialog that only inflates the twitter_layout compose screen and adds no listeners or
 * behaviour of its own.
 */
package hk.jalrera.epodcast.twitter;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import hk.jalrera.epodcast.R;

public class SendTweet extends Dialog {
	
	public SendTweet(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.twitter_layout);
		
	}
	
}
