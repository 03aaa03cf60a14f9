/*
 * Shows a share menu for one podcast episode and sends the user's choice on to Facebook, Twitter
 * or email. onCreate reads the episode data from the Intent extras, picks a layout by locale and
 * wires each row. The row handlers log analytics events and then build the share text from the
 * episode and series names, which arrive as JSON objects keyed by locale. Twitter needs a login
 * first: a click on the Twitter row presses a login button, and its result comes back through
 * onActivityResult to the login callback, which then opens the tweet dialog. Static fields hold
 * the latest instance, its context and the Twitter progress dialog, and each onCreate overwrites
 * them.
 */
package hk.jalrera.epodcast.series.episodes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.facebook.FacebookConnector;
import hk.jalrera.epodcast.facebook.FacebookShareDialog;
import hk.jalrera.epodcast.facebook.SessionEvents;
import hk.jalrera.epodcast.tagmanager.GTMConstants;
import hk.jalrera.epodcast.tagmanager.GTMUtility;
import hk.jalrera.epodcast.twitter.TwitterShareDialog;
import hk.jalrera.epodcast.utils.StringUtils;
import hk.jalrera.epodcast.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ShareDialog extends Activity implements View.OnClickListener {

    private static final String TAG = "ShareDialog";
    /**
     * Set to the running instance in onCreate. The message builders, the analytics calls and the
     * Twitter callback read resources and the context through ctx and activity, so they hold only
     * the most recently created instance.
     */
    static Context ctx;
    public static Activity activity;
    LinearLayout dialoglayout;
    /**
     * The UI handler.
     */
    private final Handler mFacebookHandler = new Handler();
    private final Handler mTwitterHandler = new Handler();
    ProgressDialog mSpinner;
    String episodeName = null;
    String seriesName = null;
    String seriesId = null;
    String episodeId=null;
    String icon;
    String locale = null;
    private SharedPreferences prefs;
    /**
     * Built at the end of onCreate. postMessageToFacebook checks its session and logs in through
     * it.
     */
    public static FacebookConnector facebookConnector;
    TSBaseActivity playerController;
    /**
     * Assigned on first use by postFacebookMessageInThread and not cleared here, so at most one
     * Facebook dialog is created per instance.
     */
    FacebookShareDialog fbShareDialog;
    boolean isVideo;
    TwitterLoginButton twitterLoginButton;
    CallbackManager callbackManager;
    /**
     * Set true when the Twitter login succeeds and the tweet dialog opens. It is static and this
     * class never resets it.
     */
    public static boolean isTwitter;
    /**
     * Shown as a non-cancelable spinner by the Twitter login callback. This class never dismisses
     * it.
     */
    public static ProgressDialog twitterPd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Twitter is initialized before setContentView inflates the TwitterLoginButton and before
        // the login callback reads the session from TwitterCore, because both depend on the
        // initialized Twitter kit.
        Twitter.initialize(new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(getResources().getString(R.string.Twitter_CONSUMER_KEY),
                        getResources().getString(R.string.Twitter_CONSUMER_SECRET)))
                .debug(true)
                .build());
        // Receives the activity results that onActivityResult forwards.
        callbackManager = CallbackManager.Factory.create();

        mSpinner = new ProgressDialog(this);
        ctx = this;
        activity = this;
        episodeId=episodeId;
        twitterPd=new ProgressDialog(ctx);
        this.episodeName = episodeName;
        this.seriesName = seriesName;
        this.seriesId = seriesId;
        this.episodeId=episodeId;
        this.icon = icon;
        this.isVideo = isVideo;
        // Every input comes from the launching Intent's extras, which must exist because
        // getExtras() is used unchecked. The Locale string is compared below to choose a layout,
        // and the message builders use the same string as the key into the episode and series JSON
        // names.
        locale = (String) getIntent().getExtras().get("Locale");
        episodeName = (String) getIntent().getExtras().get("episodeName");
        seriesName = (String) getIntent().getExtras().get("seriesName");
        seriesId = (String) getIntent().getExtras().get("seriesId");
        episodeId = (String) getIntent().getExtras().get("episodeId");
        icon = (String) getIntent().getExtras().get("icon");
        isVideo = getIntent().getExtras().getBoolean("isVideo");
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Must run before setContentView; the platform rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Only english, spanish and japanese load a layout, ignoring case, and every view lookup
        // below needs one of these layouts to be set.
        if (locale.equalsIgnoreCase("english")) {
            setContentView(R.layout.share_options);
        } else if (locale.equalsIgnoreCase("spanish")) {
            setContentView(R.layout.share_options_sp);
        } else if (locale.equalsIgnoreCase("japanese")) {
            setContentView(R.layout.share_options_jp);
        }
        dialoglayout = (LinearLayout) findViewById(R.id.dialogLayout);

        // Clicking the shareDialogBackground view finishes the activity without sharing.
        RelativeLayout layout_MainMenu = (RelativeLayout) findViewById(R.id.shareDialogBackground);
        layout_MainMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        TableRow facebookRow = (TableRow) findViewById(R.id.facebookrow);
        facebookRow.setOnClickListener(this);
        TableRow twitterRow = (TableRow) findViewById(R.id.twitterrow1);
        // The visible Twitter row is twitterrow1. The login button sits under the id twitterrow,
        // and clicks on the row are passed on to it.
        twitterLoginButton = (TwitterLoginButton) findViewById(R.id.twitterrow);

        twitterRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The connection is checked first, so no login flow starts while offline. In that
                // case a toast is shown and the menu closes.
                if (Utils.isOnline(activity)) {
                    Bundle fbEventBundle = new Bundle();
                    fbEventBundle.putString("episode_id", episodeId);
                    FirebaseAnalytics.getInstance(activity).logEvent("twitter_share_clicked", fbEventBundle);
                    // Starts the Twitter login. The outcome arrives through onActivityResult,
                    // which hands it to the button and then to the callback set below.
                    twitterLoginButton.performClick();
                } else {
                    Utils.showToastMessage(activity, activity.getString(R.string.NO_CONNECTION), Toast.LENGTH_LONG);
                    finish();
                }
            }
        });
        twitterLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // The session comes from TwitterCore's session manager, not from result.
                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                TwitterAuthToken authToken = session.getAuthToken();
                Log.d("TweetSuccess", "Twitter Success");
                // The tweet text is built before any UI change. It comes back empty if either JSON
                // name fails to parse.
                String tweetMessage=getTweetMsg();
                GTMConstants.MailOrFBOrTwitterLaunched=true;
                twitterPd.setMessage(ctx.getResources().getString(R.string.LOADING_MSG));
                twitterPd.setCancelable(false);
                twitterPd.setIndeterminate(false);
                twitterPd.show();
                isTwitter=true;
                // Hiding the menu leaves the progress dialog and the tweet dialog as the visible
                // UI while the activity stays open.
                dialoglayout.setVisibility(View.GONE);
                // The raw episodeName JSON string is passed here, not the localized title.
                TwitterShareDialog twitterShareDialog=new TwitterShareDialog(ctx, ShareDialog.this, ShareDialog.this.episodeName,episodeId,tweetMessage);
                twitterShareDialog.show();
                GTMUtility.addShareEvent(ctx, "Twitter", episodeId);
            }

            @Override
            public void failure(TwitterException e) {
                // A failed login closes the menu after the toast, so the user must open the share
                // menu again to retry.
                Toast.makeText(ShareDialog.this, "Failed to authenticate. Please try again.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        TableRow emailRow = (TableRow) findViewById(R.id.emailrow);
        emailRow.setOnClickListener(this);

        TableRow cancelRow = (TableRow) findViewById(R.id.cancelrow);
        cancelRow.setOnClickListener(this);

        // Built from the static activity and ctx that were assigned earlier in onCreate.
        facebookConnector = new FacebookConnector("YOUR_FACEBOOK_APP_ID", ShareDialog.activity, ShareDialog.ctx,
                new String[]
                 {"publish_stream"});
    }

    /**
     * finish() only schedules the close, so the selected case still runs afterwards. cancelrow has
     * no case, so a click on it just closes the menu.
     */
    public void onClick(View v) {
        finish();

        switch (v.getId()) {
            case R.id.facebookrow:
                GTMConstants.MailOrFBOrTwitterLaunched=true;
                Bundle fbEventBundle = new Bundle();
                fbEventBundle.putString("episode_id", episodeId);
                FirebaseAnalytics.getInstance(activity).logEvent("facebook_share_clicked", fbEventBundle);
                // shareWithFacebook runs its own connection check and shows a toast when offline.
                shareWithFacebook();
                GTMUtility.addShareEvent(ctx, "Facebook", episodeId);
                break;

            case R.id.emailrow:
                GTMConstants.MailOrFBOrTwitterLaunched=true;
                Bundle eventBundle = new Bundle();
                eventBundle.putString("episode_id", episodeId);
                FirebaseAnalytics.getInstance(activity).logEvent("email_share_clicked", eventBundle);
                sendEmail();
                // Email logs both the email_share_clicked event and the generic share event. For
                // Facebook, the generic share event is logged inside shareWithFacebook.
                postShareAppFirebaseEvent("email");
                GTMUtility.addShareEvent(ctx, "Email", episodeId);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both SDKs receive every result. The login button completes the Twitter OAuth flow and
        // fires the callback registered in onCreate.
        twitterLoginButton.onActivityResult(requestCode,resultCode,data);
        callbackManager.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * The message/rfc822 type steers the chooser toward email apps. The subject comes from
     * resources and the body from getEmailMsg.
     */
    private void sendEmail() {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_SUBJECT, ctx.getResources().getString(R.string.email_subject));
        email.putExtra(Intent.EXTRA_TEXT, getEmailMsg());
        email.setType("message/rfc822");
        startActivity(Intent.createChooser(email, "Share by Email"));
    }

    /**
     * With a valid session the dialog opens at once. Otherwise an auth listener is registered
     * first and login starts after it, so a successful login opens the same dialog.
     */
    public void postMessageToFacebook() {
        if (facebookConnector.getFacebook().isSessionValid()) {
            postFacebookMessageInThread();
        } else {
            try {
                SessionEvents.addAuthListener(new SessionEvents.AuthListener() {
                    public void onAuthSucceed() {
                        postFacebookMessageInThread();
                    }

                    // A failed login is ignored: nothing is shown and no dialog opens.
                    public void onAuthFail(String error) {
                    }
                });
                facebookConnector.login();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the quote text for the Facebook link share. Two fixed series ids get fixed resource
     * texts. Every other series is built from the locale entries of the episode and series JSON
     * names. Any parse or index failure is caught and returns an empty string.
     */
    private String getFacebookMsg() {
        String msg = "";
        if (seriesId.equalsIgnoreCase("EP10001")) {
            msg = ctx.getResources().getString(R.string.FB_FREE_MSG);
        } else if (seriesId.equalsIgnoreCase("EP10002")) {
            msg = ctx.getResources().getString(R.string.FB_FREE_MSG2);
        } else {
            try {
                JSONObject episodeJSONStr = new JSONObject(episodeName);
                String title = episodeJSONStr.getString(locale);
                String[] severalParts = StringUtils.getTokens(title, " ", false);
                JSONObject seriesJSONStr = new JSONObject(seriesName);
                String seriesTitle = seriesJSONStr.getString(locale);
                if (locale.equalsIgnoreCase("japanese")) {
                    if (isVideo) {
                        // Japanese uses the second token of the title from StringUtils.getTokens
                        // and gives the same text for video and audio. A title with fewer than two
                        // tokens throws, and the catch returns an empty message.
                        msg = ctx.getResources().getString(R.string.FB_MSG1) + " " + seriesTitle + ctx.getResources().getString(R.string.FB_MSG4) + " " + severalParts[1]
                                + " " + ctx.getResources().getString(R.string.FB_MSG5);
                    } else {
                        msg = ctx.getResources().getString(R.string.FB_MSG1) + " " + seriesTitle + ctx.getResources().getString(R.string.FB_MSG4) + " " + severalParts[1]
                                + " " + ctx.getResources().getString(R.string.FB_MSG5);
                    }
                } else {
                    if (isVideo) {
                        // Other locales strip double quotes from the title. Video uses FB_MSG2 and
                        // FB_MSG5, and audio uses FB_MSG3 and FB_MSG6.
                        msg = ctx.getResources().getString(R.string.FB_MSG1) + ctx.getResources().getString(R.string.FB_MSG2) + " " + title.replace("\"", "")
                                + " " + ctx.getResources().getString(R.string.FB_MSG4) + " " + seriesTitle + " " + ctx.getResources().getString(R.string.FB_MSG5);
                    } else {
                        msg = ctx.getResources().getString(R.string.FB_MSG1) + ctx.getResources().getString(R.string.FB_MSG3) + " " + title.replace("\"", "")
                                + " " + ctx.getResources().getString(R.string.FB_MSG4) + " " + seriesTitle + " " + ctx.getResources().getString(R.string.FB_MSG6);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * Builds an email body with the same locale and video split as getFacebookMsg, but first
     * reshapes the title depending on whether it starts with a digit. Each branch ends with the
     * deeplink prefix.
     */
    private String getEmailMsg1() {
        String msg = "";
        if (seriesId.equalsIgnoreCase("EP10001")) {
            msg = ctx.getResources().getString(R.string.EMAIL_FREE_MSG)+
                    " http://media-host.example/content_live/deeplink.html?seriesid=";
        } else if (seriesId.equalsIgnoreCase("EP10002")) {
            msg = ctx.getResources().getString(R.string.EMAIL_FREE_MSG2)+
                    " http://media-host.example/content_live/deeplink.html?seriesid=";
        } else {
            try {
                JSONObject episodeJSONStr = new JSONObject(episodeName);
                String title = episodeJSONStr.getString(locale);
                Boolean isTitleNumeric = false;

                try {
                	Log.i("debugtag",title);
                    // Probes the first character. parseInt throws NumberFormatException unless
                    // that character is a digit, which sends control to the catch below. An empty
                    // title throws StringIndexOutOfBoundsException instead, so the outer catch
                    // returns an empty message.
                    Integer.parseInt(String.valueOf(title.charAt(0)));
                    // For a title starting with a digit, every digit, dot and U+FFFD character is
                    // removed and the rest is trimmed. For example, "12. Greetings" becomes
                    // "Greetings" and is then wrapped in quotes.
                    title = episodeJSONStr.getString(locale).replaceAll("[0-9]", "")
                            .replace(".", "").replace("\uFFFD", "").replace("\uFFFD", "").trim();
                    title = "\"" + title + "\"";

                    // Spanish and Japanese keep only the digits of the original title, so "12.
                    // Greetings" becomes 12.
                    if (locale.equalsIgnoreCase("spanish") || locale.equalsIgnoreCase("japanese")) {
                        StringBuffer sb = new StringBuffer();
                        Pattern pattern_my = Pattern.compile("[0-9]+");
                        Matcher matcher_my = pattern_my.matcher(episodeJSONStr.getString(locale));
                        while (matcher_my.find()) {
                            sb.append(matcher_my.group());
                        }
                        title = sb.toString();
                    }
                } catch (NumberFormatException ex) {
                    // Reached when the first character is not a digit. The title becomes all its
                    // digits joined together, so "Episode 7 part 2" becomes 72, and a title with
                    // no digits becomes empty.
                    isTitleNumeric = true;
                    StringBuffer sb = new StringBuffer();
                    Pattern pattern_my = Pattern.compile("[0-9]+");
                    Matcher matcher_my = pattern_my.matcher(title);
                    while (matcher_my.find()) {
                        sb.append(matcher_my.group());
                    }
                    title = sb.toString();
                }
                String[] severalParts = StringUtils.getTokens(title, " ", false);

                JSONObject seriesJSONStr = new JSONObject(seriesName);
                // Quotes are stripped here because the templates below add their own quotes around
                // the series title.
                String seriesTitle = seriesJSONStr.getString(locale).replace("\"", "").trim();
                if (locale.equalsIgnoreCase("japanese")) {
                    if (isVideo) {
                        msg = ctx.getResources().getString(R.string.FB_MSG1) + " \"" + seriesTitle + "\" " + ctx.getResources().getString(R.string.FB_MSG4) + " " + title
                                + " " + ctx.getResources().getString(R.string.FB_MSG5) + " http://media-host.example/content_live/deeplink.html?seriesid=";
                    } else {
                        msg = ctx.getResources().getString(R.string.FB_MSG1) + " \"" + seriesTitle + "\" " + ctx.getResources().getString(R.string.FB_MSG4) + " " + title
                                + " " + ctx.getResources().getString(R.string.FB_MSG5) + " http://media-host.example/content_live/deeplink.html?seriesid=";
                    }
                } else if (locale.equalsIgnoreCase("english")) {
                    // English adds FB_MSG2 before the title when the title came from the
                    // digit-only path, and leaves it out when the title is the quoted text.
                    if (isTitleNumeric) {
                        if (isVideo) {
                            msg = ctx.getResources().getString(R.string.FB_MSG1) + " " + ctx.getResources().getString(R.string.FB_MSG2) + " " + title
                                    + " " + ctx.getResources().getString(R.string.FB_MSG4) + " \"" + seriesTitle + "\" " +
                                    ctx.getResources().getString(R.string.FB_MSG5) + " http://media-host.example/content_live/deeplink.html?seriesid=";
                        } else {
                            msg = ctx.getResources().getString(R.string.FB_MSG1) + " " + ctx.getResources().getString(R.string.FB_MSG2) + " " + title
                                    + " " + ctx.getResources().getString(R.string.FB_MSG4) + " \"" + seriesTitle + "\" " +
                                    ctx.getResources().getString(R.string.FB_MSG6) + " http://media-host.example/content_live/deeplink.html?seriesid=";
                        }
                    } else {
                        if (isVideo) {
                            msg = ctx.getResources().getString(R.string.FB_MSG1) + " " + title +
                                    " " + ctx.getResources().getString(R.string.FB_MSG4) + " \"" + seriesTitle + "\" " +
                                    ctx.getResources().getString(R.string.FB_MSG5) + " http://media-host.example/content_live/deeplink.html?seriesid=";
                        } else {
                            msg = ctx.getResources().getString(R.string.FB_MSG1) + " " + title +
                                    " " + ctx.getResources().getString(R.string.FB_MSG4) + " \"" + seriesTitle + "\" " +
                                    ctx.getResources().getString(R.string.FB_MSG6) + " http://media-host.example/content_live/deeplink.html?seriesid=";
                        }
                    }
                } else {
                    if (isVideo) {
                        msg = ctx.getResources().getString(R.string.FB_MSG1) + ctx.getResources().getString(R.string.FB_MSG2) + " " + title +
                                " " + ctx.getResources().getString(R.string.FB_MSG4) + " \"" + seriesTitle + "\" " +
                                ctx.getResources().getString(R.string.FB_MSG5) + " http://media-host.example/content_live/deeplink.html?seriesid=";
                    } else {
                        msg = ctx.getResources().getString(R.string.FB_MSG1) + ctx.getResources().getString(R.string.FB_MSG3) + " " + title +
                                " " + ctx.getResources().getString(R.string.FB_MSG4) + " \"" + seriesTitle + "\" " +
                                ctx.getResources().getString(R.string.FB_MSG6) + " http://media-host.example/content_live/deeplink.html?seriesid=";
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return msg;
    }
    /**
     * Builds the email body from FB_MSG, the quoted title for the locale and the deeplink ending
     * in seriesId. Both JSON names must parse and contain the locale key; otherwise the exception
     * is caught before msg is set and the body is empty. Quotes inside the title are kept.
     */
    private String getEmailMsg() {
        String msg = "";

            try {
                JSONObject episodeJSONStr = new JSONObject(episodeName);
                String title = episodeJSONStr.getString(locale);
                Boolean isTitleNumeric = false; JSONObject seriesJSONStr = new JSONObject(seriesName);
                String seriesTitle = seriesJSONStr.getString(locale).replace("\"", "").trim();
                    msg = ctx.getResources().getString(R.string.FB_MSG)+" \""+ title+ "\"" +" "+
                            " - http://media-host.example/content_live/deeplink.html?seriesid=" + seriesId;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        return msg;
    }



    /**
     * Runs on the caller's thread. It creates and shows the Facebook dialog only while
     * fbShareDialog is null, so later calls do nothing.
     */
    private void postFacebookMessageInThread() {
        if(fbShareDialog==null){
            fbShareDialog=new FacebookShareDialog(ctx, isVideo, seriesName, episodeName, icon, seriesId, locale,episodeId);
            fbShareDialog.show();
        }
    }

    /**
     * Builds tweet text in the same way as getEmailMsg1, but with TWITTER_MSG resources and a
     * different title reduction.
     */
    private String getTweetMsg1() {
        String msg = "";
        if (seriesId.equalsIgnoreCase("EP10001")) {
            msg = ctx.getResources().getString(R.string.TWITTER_FREE_MSG1)+" http://media-host.example/content_live/deeplink.html?seriesid=";
        } else if (seriesId.equalsIgnoreCase("EP10002")) {
            msg = ctx.getResources().getString(R.string.TWITTER_FREE_MSG2)+ " http://media-host.example/content_live/deeplink.html?seriesid=";
        } else {
            try {
                JSONObject episodeJSONStr = new JSONObject(episodeName);
                StringBuffer sb = new StringBuffer();
                String title = episodeJSONStr.getString(locale);
                try {
                    // A title starting with a digit is reduced to its first token from
                    // StringUtils.getTokens, with dots removed.
                    Integer.parseInt(String.valueOf(title.charAt(0)));
                    String[] severalParts = StringUtils.getTokens(title, " ", false);
                    title = severalParts[0].replace(".","");
                } catch (NumberFormatException ex) {
                    // Any other title keeps only its digits joined together, so "Episode 7"
                    // becomes 7.
                    Pattern pattern_my = Pattern.compile("[0-9]+");
                    Matcher matcher_my = pattern_my.matcher(title);
                    while (matcher_my.find()) {
                        sb.append(matcher_my.group());
                    }
                    title = sb.toString();
                }


                JSONObject seriesJSONStr = new JSONObject(seriesName);
                String seriesTitle = seriesJSONStr.getString(locale).replace("\"", "").replace("\uFFFD","").trim();
                if (locale.equalsIgnoreCase("japanese")) {
                    msg = ctx.getResources().getString(R.string.TWITTER_MSG1) + " \"" + seriesTitle+ "\" " + ctx.getResources().getString(R.string.TWITTER_MSG2) +" "+title+" "
                            +ctx.getResources().getString(R.string.TWITTER_MSG3)+" http://media-host.example/content_live/deeplink.html?seriesid=";
                } else {
                    msg = ctx.getResources().getString(R.string.TWITTER_MSG1) + " " + title
                            + " " + ctx.getResources().getString(R.string.TWITTER_MSG2) + " \"" + seriesTitle+ "\" " + ctx.getResources().getString(R.string.TWITTER_MSG3)+
                            " http://media-host.example/content_live/deeplink.html?seriesid=";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Text is cut to 140 characters from the start. A 150-character message keeps its first
        // 140, which can cut into the trailing link.
        if (msg.length() > 140) {
            msg = msg.substring(0, 140);
        }
        return msg;
    }
    /**
     * Tweet text has the same shape as the email body. Both locale branches differ only in the
     * spaces before the link. Over 200 characters, the title is cut so that the seriesId link
     * stays whole.
     */
    private String getTweetMsg() {
        String msg = "";

            try {
                JSONObject episodeJSONStr = new JSONObject(episodeName);
                String title = episodeJSONStr.getString(locale);
                JSONObject seriesJSONStr = new JSONObject(seriesName);
                // Only the spaces before the link differ between the two branches, so lastIndexOf
                // below still finds " - " in either one.
                if (locale.equalsIgnoreCase("japanese")) {
                    msg = ctx.getResources().getString(R.string.FB_MSG)+" \""+ title+ "\"" +" "+
                            " - http://media-host.example/content_live/deeplink.html?seriesid=" + seriesId;
                } else {
                    msg = ctx.getResources().getString(R.string.FB_MSG)+" \""+ title+ "\"" +" "+
                    " -  http://media-host.example/content_live/deeplink.html?seriesid=" + seriesId;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        // Cuts exactly the excess from the end of the text before " - ", so the result is 200
        // characters. For example, with 230 characters and the link marker at index 150, the
        // excess is 30: characters 0 to 119 are kept and then everything from index 150, giving
        // 120 + 80 = 200.
        if (msg.length() > 200) {
            int link = msg.lastIndexOf(" - ");
            msg = msg.substring(0, link - (msg.length() - 200)) + msg.substring(link);
        }
        return msg;
    }


    /**
     * Shares the series deeplink through the Facebook SDK share dialog, with the text from
     * getFacebookMsg as its quote.
     */
    public void shareWithFacebook(){
               try{
            com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(this);
            // Requires a connected Wi-Fi or mobile data network. Otherwise the FB_FAILED_MESSAGE
            // toast is shown and nothing is shared.
            if ((Utils.checkWifiState(this) != null && Utils.checkWifiState(this).isConnected())||(Utils.checkMobileDataState(this) != null && ((Utils.checkMobileDataState(this)).isConnected()))) {

                // When the SDK cannot show a link share, the method returns without any message
                // and without logging the share event.
                if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse("http://media-host.example/content_live/deeplink.html?seriesid=" + seriesId))
                            .setQuote(getFacebookMsg())
                            .build();
                    // The generic share event is logged just before the dialog opens, not after
                    // the user posts.
                    postShareAppFirebaseEvent("facebook");
                    shareDialog.show(linkContent);
                }
            } else {
               Toast.makeText(activity, activity.getResources().getString(R.string.FB_FAILED_MESSAGE), Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
             // Any exception from building or showing the dialog is only logged at debug level.
             Log.d("e", "exceptio==============" + e.getMessage());
        }
    }

    /**
     * Logs Firebase's share event with the given channel as content_type and an empty item_id,
     * using the static activity as the context.
     */
    private void postShareAppFirebaseEvent(String contentType) {
        Bundle fbEventBundle = new Bundle();
        fbEventBundle.putString("content_type", contentType);
        fbEventBundle.putString("item_id","");
        FirebaseAnalytics.getInstance(activity).logEvent("share", fbEventBundle);
    }

    /**
     * Stores the player activity in playerController, which nothing else in this class reads.
     */
    public void setTSActivityInstance(TSBaseActivity parentTSActivity) {
        this.playerController=parentTSActivity;
    }
}
