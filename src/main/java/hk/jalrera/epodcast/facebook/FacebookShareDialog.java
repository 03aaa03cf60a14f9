/*
 * Panel dialog where the user edits and posts a share message about an episode to Facebook. The
 * constructor fills the text box from getFacebookMsg, which reads titles from per-locale JSON
 * strings. It keeps Send enabled only while the box has text and hides the activity footer
 * whenever the box is tapped or edited. Cancel and Send both log a share event through GTMUtility.
 * Send runs postMessage, which posts the text on a worker thread through the static connector in
 * ShareDialog and reports the outcome with long toasts run on mFacebookHandler.
 */
package hk.jalrera.epodcast.facebook;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.series.episodes.ShareDialog;
import hk.jalrera.epodcast.series.episodes.TSBaseActivity;
import hk.jalrera.epodcast.tagmanager.GTMUtility;
import hk.jalrera.epodcast.utils.Constants;
import hk.jalrera.epodcast.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FacebookShareDialog extends  Dialog implements View.OnClickListener{


	Context ctx;
	/**
	 * Bound to the looper of the constructing thread; the worker in postMessage posts its toasts
	 * here.
	 */
	private final Handler mFacebookHandler = new Handler();
	boolean isVideo;
	String seriesName;
	String episodeName;
	String iconUrl;
	String seriesId;
	EditText textBox;
	/**
	 * Key used to pick titles out of the episode and series JSON objects; it must be present in
	 * both, or the message builders fall back to an empty string.
	 */
	String locale=null;
	String episodeId;
	
	public FacebookShareDialog(Context context, boolean isVideo ,String seriesName, String episodeName, String iconUrl, String seriesId,String localeStr,String episodeId) {
		super(context,android.R.style.Theme_Light_Panel);
		ctx = context;
		this.isVideo = isVideo;
		this.seriesName = seriesName;
		this.episodeName = episodeName;
		this.iconUrl = iconUrl;
		this.seriesId = seriesId;
		this.locale = localeStr;
		this.episodeId=episodeId;
		
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fb_share_layout);
		// Neither outside touches nor Back close the dialog; only Cancel or a send does.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		Button close = (Button)findViewById(R.id.leftIcon);
		close.setOnClickListener(this);
		
		final Button send = (Button)findViewById(R.id.rightIcon);
		send.setOnClickListener(this);
		textBox=((EditText) findViewById(R.id.twitterMessage));
		textBox.setText(getFacebookMsg());
		
		// Tapping the box hides the activity footer, as does every text change handled below.
		textBox.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TSBaseActivity.bottomFooterGone();
				
			}
		});
		// Places the cursor at the end of the generated text. getFacebookMsg is called a second
		// time here and rebuilds the same string.
		textBox.setSelection(getFacebookMsg().length());
		textBox.addTextChangedListener(new TextWatcher() {
			
			// Send is disabled as soon as an edit leaves the box empty, for example after every
			// character is deleted, and it is enabled again on the next typed character.
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				TSBaseActivity.bottomFooterGone();
				if(textBox.getText().length()==0){
					send.setClickable(false);
					send.setEnabled(false);
				}
				else {
					send.setClickable(true);
					send.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				TSBaseActivity.bottomFooterGone();
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				TSBaseActivity.bottomFooterGone();
				
			}
		});
		// Width is 95% of Constants.SCREEN_WIDTH when that has been set (not -1), or else of the
		// default display width; height wraps the content.
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
		int width=display.getWidth();
		
		if (Constants.SCREEN_WIDTH != -1) {
			getWindow().setLayout(Constants.SCREEN_WIDTH * 95 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			// Multiplying before dividing keeps the integer result: 1080 * 95 = 102600, and 102600
			// / 100 = 1026 px.
			getWindow().setLayout(width * 95/ 100, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	
	/**
	 * Builds a longer, locale-dependent message. Two fixed series ids get a fixed resource text
	 * plus the link prefix. Otherwise the locale's episode title is parsed. If it starts with a
	 * digit, as in "12. Hello", digits, dots, quotes and U+FFFD characters are stripped, and the
	 * remainder is trimmed and quoted to give "Hello". If it does not, as in "Lesson 12", playTime
	 * becomes true and only the digits "12" are kept. Any failure, such as an empty title making
	 * charAt(0) throw, is printed, and the method returns whatever text was built so far.
	 */
	private String getFacebookMsg1(){
		String facebookMsg="";
		if(seriesId.equalsIgnoreCase("EP10001")){
			facebookMsg=ctx.getResources().getString(R.string.FB_FREE_MSG)+" http://deeplink.example/content_live/deeplink.html?seriesid=";
		}else if(seriesId.equalsIgnoreCase("EP10002")){
			facebookMsg=ctx.getResources().getString(R.string.FB_FREE_MSG2)+" http://deeplink.example/content_live/deeplink.html?seriesid=";
		}else{
		JSONObject ename=null;
		JSONObject sname=null;
		String episodePlayTime=null;
		String seriesTitle=null;
		Boolean playTime=false;
		try {
			ename = new JSONObject(episodeName);
			String uname=ename.getString(locale);
			try
			{
			// a leading digit means the title carries an episode number
			Integer.parseInt(String.valueOf(uname.charAt(0)));
			episodePlayTime=ename.getString(locale).replaceAll("[0-9]", "");
			episodePlayTime=episodePlayTime.replace(".", "");
			episodePlayTime=episodePlayTime.replace("\""	, "").replace("\ufffd", "").replace("\ufffd", "").trim();
			episodePlayTime="\""+episodePlayTime+"\"";
			
			// For Spanish and Japanese a digit-led title also keeps only its digits, so "12. Hola"
			// yields "12".
			if(locale.equalsIgnoreCase("spanish") || locale.equalsIgnoreCase("japanese")){
				StringBuffer sb = new StringBuffer();
				Pattern p = Pattern.compile("[0-9]+");
				Matcher m = p.matcher(ename.getString(locale));
				while (m.find()) {
				sb.append(m.group());
				}
				episodePlayTime=sb.toString();
			}
			
			}catch (NumberFormatException e) {
				playTime=true;
				StringBuffer sb = new StringBuffer();
				Pattern p = Pattern.compile("[0-9]+");
				Matcher m = p.matcher(uname);
				while (m.find()) {
				sb.append(m.group());
				}
				episodePlayTime=sb.toString();
			}
			StringUtils.getTokens(episodePlayTime, " ", false);
			
			sname = new JSONObject(seriesName);
			seriesTitle=sname.getString(locale).replace("\"", "").replace("\ufffd", "").replace("\ufffd", "").trim();
			
			// Japanese uses one layout whatever isVideo and playTime are: the quoted series title
			// comes first, then the episode text.
			if(locale.equalsIgnoreCase("japanese")){
				
				if(isVideo){
					//part1
					facebookMsg=ctx.getResources().getString(R.string.FB_MSG1)+" \""+seriesTitle+"\" "+ctx.getResources().getString(R.string.FB_MSG4)+" "+episodePlayTime+" "+ctx.getResources().getString(R.string.FB_MSG5)+ " http://deeplink.example/content_live/deeplink.html?seriesid=";
				}else{
					//part2
					facebookMsg=ctx.getResources().getString(R.string.FB_MSG1)+" \""+seriesTitle+"\" "+ctx.getResources().getString(R.string.FB_MSG4)+" "+episodePlayTime+" "+ctx.getResources().getString(R.string.FB_MSG5)+ " http://deeplink.example/content_live/deeplink.html?seriesid=";
				}
				
			}else if(locale.equalsIgnoreCase("english")){
				// English separates every part with spaces. playTime inserts FB_MSG2 before the
				// episode text. Video ends with FB_MSG5, and other content ends with FB_MSG6.
				if(playTime){
					if(isVideo){
						//part1
						
						facebookMsg=ctx.getResources().getString(R.string.FB_MSG1)+" "+ctx.getResources().getString(R.string.FB_MSG2)+" "+episodePlayTime+" "+ctx.getResources().getString(R.string.FB_MSG4)+ " \""+seriesTitle+"\" "+ctx.getResources().getString(R.string.FB_MSG5)+ " http://deeplink.example/content_live/deeplink.html?seriesid=";
				}else{
					//part2
					facebookMsg=ctx.getResources().getString(R.string.FB_MSG1)+" "+ctx.getResources().getString(R.string.FB_MSG2)+" "+episodePlayTime+" "+ctx.getResources().getString(R.string.FB_MSG4)+ " \""+seriesTitle+"\" "+ctx.getResources().getString(R.string.FB_MSG6)+ " http://deeplink.example/content_live/deeplink.html?seriesid=";
				}
				}else{
					//part3
					if(isVideo){
						facebookMsg=ctx.getResources().getString(R.string.FB_MSG1)+" "+episodePlayTime+" "+ctx.getResources().getString(R.string.FB_MSG4)+ " \""+seriesTitle+"\" "+ctx.getResources().getString(R.string.FB_MSG5)+ " http://deeplink.example/content_live/deeplink.html?seriesid=";
					}else{
					//part4
					facebookMsg=ctx.getResources().getString(R.string.FB_MSG1)+" "+episodePlayTime+" "+ctx.getResources().getString(R.string.FB_MSG4)+ " \""+seriesTitle+"\" "+ctx.getResources().getString(R.string.FB_MSG6)+ " http://deeplink.example/content_live/deeplink.html?seriesid=";
					}
				}
			}else{
				// Other locales join FB_MSG1 to the next string with no space. Video uses FB_MSG2
				// and FB_MSG5, and other content uses FB_MSG3 and FB_MSG6, whatever playTime is.
				if(playTime){
					if(isVideo){
						//part5
						facebookMsg=ctx.getResources().getString(R.string.FB_MSG1)+ctx.getResources().getString(R.string.FB_MSG2)+" "+episodePlayTime+" "+ctx.getResources().getString(R.string.FB_MSG4)+ " \""+seriesTitle+"\" "+ctx.getResources().getString(R.string.FB_MSG5)+ " http://deeplink.example/content_live/deeplink.html?seriesid=";
				}else{
					//part6
					facebookMsg=ctx.getResources().getString(R.string.FB_MSG1)+ctx.getResources().getString(R.string.FB_MSG3)+" "+episodePlayTime+" "+ctx.getResources().getString(R.string.FB_MSG4)+ " \""+seriesTitle+"\" "+ctx.getResources().getString(R.string.FB_MSG6)+ " http://deeplink.example/content_live/deeplink.html?seriesid=";
				}
				}else{
					//part7
					if(isVideo){
						facebookMsg=ctx.getResources().getString(R.string.FB_MSG1)+ctx.getResources().getString(R.string.FB_MSG2)+" "+episodePlayTime+" "+ctx.getResources().getString(R.string.FB_MSG4)+ " \""+seriesTitle+"\" "+ctx.getResources().getString(R.string.FB_MSG5)+ " http://deeplink.example/content_live/deeplink.html?seriesid=";
					}else{
					//part8
						facebookMsg=ctx.getResources().getString(R.string.FB_MSG1)+ctx.getResources().getString(R.string.FB_MSG3)+" "+episodePlayTime+" "+ctx.getResources().getString(R.string.FB_MSG4)+ " \""+seriesTitle+"\" "+ctx.getResources().getString(R.string.FB_MSG6)+ " http://deeplink.example/content_live/deeplink.html?seriesid=";
					}
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		}
		return facebookMsg;
	}
	/**
	 * Builds the default text: FB_MSG, the locale's episode title in quotes, two spaces, a dash
	 * and the deep-link address ending in seriesId. With title Intro and series id S1, the end
	 * reads "Intro"  - …=S1. Both JSON strings must parse and contain the locale key; otherwise
	 * the exception is printed and an empty string is returned, which leaves the box empty.
	 */
	private String getFacebookMsg(){
		String facebookMsg="";
		JSONObject ename=null;
		JSONObject sname=null;
		String seriesTitle=null;
		try {
			ename = new JSONObject(episodeName);
			String episodeTitle=ename.getString(locale);
			
			sname = new JSONObject(seriesName);
			seriesTitle=sname.getString(locale).replace("\"", "").trim();
			
			facebookMsg=ctx.getResources().getString(R.string.FB_MSG)+episodeTitle+"\"  - http://deeplink.example/content_live/deeplink.html?seriesid=";
			facebookMsg=ctx.getResources().getString(R.string.FB_MSG)+" \""+episodeTitle+"\"  - http://deeplink.example/content_live/deeplink.html?seriesid="+seriesId;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return facebookMsg;
	}
	
	
	/**
	 * Cancel closes the dialog without sending and restores the footer. Send posts only when there
	 * is text. Both log a share event with the episode id, and Send logs it even when nothing was
	 * posted.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.leftIcon:
			cancel();
			TSBaseActivity.bottomFooterVisible();
			GTMUtility.addShareEvent(getContext(), "Facebook_Cancel",episodeId);
			break;
		case R.id.rightIcon:
			// Needed because the watcher disables Send only after an edit, so an empty initial
			// message would otherwise leave Send active.
			if(textBox.getText().toString().length()!=0)
			{
				postMessage();
			}
			GTMUtility.addShareEvent(getContext(), "Facebook_SendtoFacebook",episodeId);
			break;
		}
	}
	
	/**
	 * Closes the dialog and shows a non-cancelable spinner before the worker starts; the worker
	 * dismisses the spinner on both the success and the failure path.
	 */
	private void postMessage() {
		
		cancel();
		final ProgressDialog mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage(ctx.getResources().getString(R.string.FB_wait));
		mSpinner.setCancelable(false);
		mSpinner.setIndeterminate(false);
		
		mSpinner.show();
		Thread t = new Thread() {
			public void run() {
				try
				{
					
					// actual request----------------
					ShareDialog.facebookConnector.postMessageOnWall(textBox.getText().toString(),"https://fbcdn-photos-e-a.akamaihd.net/hphotos-ak-ash3/t39.2081-0/10333104_566632050117714_907527573_n.png");
					
					// Reached only if posting returned without throwing. Any exception, including
					// one caused by a null ShareDialog.facebookConnector, takes the failure path
					// instead.
					mSpinner.dismiss();
					// The toast is handed to mFacebookHandler because this code runs on the worker
					// thread.
					mFacebookHandler.post(mUpdateFacebookNotificationSuccess);
					
				}catch(Exception e)
				{
					
					e.printStackTrace();
					Log.i("Facebook", "Facebook error "+e.getMessage());
					mSpinner.dismiss();
					mFacebookHandler.post(mUpdateFacebookNotificationFailed);
					
				}
				
				// Restores the footer after either outcome, inside its own try so that a failure
				// here is only logged.
				try {
					TSBaseActivity.bottomFooterVisible();
				} catch (Exception e) {
					Log.i("Facebook", "Facebook error "+e.getMessage());
					e.printStackTrace();
				}
			}
		};
		t.start();
		
	}
	
	/**
	 * Uses long toasts, unlike the short ones in FacebookContinueDialog.
	 */
	final Runnable mUpdateFacebookNotificationSuccess = new Runnable() {
		public void run() {
			String txt = ctx.getResources().getString(R.string.FB_SUCESS_MESSAGE);
			int duration = Toast.LENGTH_LONG;
			
			Toast toast = Toast.makeText(ctx, txt, duration);
			toast.show();
			
		}
	};
	
	final Runnable mUpdateFacebookNotificationFailed = new Runnable() {
		public void run() {
			String txt = ctx.getResources().getString(R.string.FB_FAILED_MESSAGE);
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(ctx, txt, duration);
			toast.show();
			
		}
	};

}
