/*
 * Holds the OAuth consumer credentials, the Twitter OAuth endpoint addresses that
 * PrepareRequestTokenActivity's provider uses, and the callback scheme and host that make up the
 * redirect address.
 */
package hk.jalrera.epodcast.twitter;

public class TwitterConstants {

	// Update as per your twitter App
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	// Twitter supported Urls

	public static final String REQUEST_URL = "https://api.twitter.com/oauth/request_token";
	public static final String ACCESS_URL = "https://api.twitter.com/oauth/access_token";
	public static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";
	public static final String AUTHENTICATION_URL = "https://api.twitter.com/oauth/authenticate";
	
	

	// Update callback scheme
	public static final String OAUTH_CALLBACK_SCHEME = "x-oauthflow-twitter";
	public static final String OAUTH_CALLBACK_HOST = "callbackpodcast";
	
	// Scheme + Host
	public static final String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://"
			+ OAUTH_CALLBACK_HOST;
	
	

}
