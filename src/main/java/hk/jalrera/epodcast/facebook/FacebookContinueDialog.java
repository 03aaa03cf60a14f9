/*
 * Untitled dialog with two rows: continue with the current Facebook session, or log out and sign
 * in with another account. The constructor inflates the layout, wires both rows to onClick and
 * builds a FacebookConnector. Continue calls postMessageInThread directly. The new-account path
 * logs out, registers an auth listener that calls postMessageInThread on success, and then starts
 * login. Outcomes are shown as short toasts posted through mFacebookHandler.
 */
package hk.jalrera.epodcast.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TableRow;
import android.widget.Toast;

import hk.jalrera.epodcast.R;

public class FacebookContinueDialog extends Dialog implements View.OnClickListener{
	private static final String TAG = FacebookContinueDialog.class.getSimpleName();
	Context ctx;
	String displayMsg;
	private FacebookConnector 		facebookConnector;
	Activity activity;
	
	/**
	 * Bound to the looper of the thread that builds the dialog, so posted toasts run there rather
	 * than on the worker thread.
	 */
	private final Handler mFacebookHandler = new Handler();
	public FacebookContinueDialog(Context cntxt,Activity act,String displayMessage) {
		super(cntxt);
		ctx = cntxt;
		activity=act;
		displayMsg=displayMessage;
		
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.facebook_continue);
		setCanceledOnTouchOutside(true);
		TableRow continueLoginRow = (TableRow)findViewById(R.id.facebook_continue_row);
		continueLoginRow.setOnClickListener(this);
		TableRow newLoginRow = (TableRow)findViewById(R.id.facebook_newaccount_row);
		newLoginRow.setOnClickListener(this);
		
		// Built once per dialog with the app id and only FACEBOOK_PERMISSION; newAccountLogin uses
		// it to log out and to log in again.
		facebookConnector = new FacebookConnector(FacebookConstants.FACEBOOK_APPID, activity, ctx, new String[]{FacebookConstants.FACEBOOK_PERMISSION});
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.facebook_continue_row:
				postMessageInThread();
				break;
			case R.id.facebook_newaccount_row:
				dismiss();
				newAccountLogin();
				break;
		}
	}
	
	/**
	 * A logout failure is printed and ignored, so login still starts. onAuthFail does nothing, so
	 * a failed login leaves no message.
	 */
	private void newAccountLogin() {
		try {
			SessionEvents.onLogoutBegin();
			facebookConnector.getFacebook().logout(ctx);
			SessionEvents.onLogoutFinish();
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}

		SessionEvents.AuthListener listener = new SessionEvents.AuthListener() {

			@Override
			public void onAuthSucceed() {
				postMessageInThread();
				
			}

			@Override
			public void onAuthFail(String error) {

			}
		};
		// Registered before login() so that the success callback can reach it.
		SessionEvents.addAuthListener(listener);
		facebookConnector.login();
	}
	
	
	
	
	final Runnable mUpdateFacebookNotificationSuccess = new Runnable() {
		public void run() {
			String txt = ctx.getResources().getString(R.string.FB_SUCESS_MESSAGE);
			Toast toast = Toast.makeText(ctx, txt, Toast.LENGTH_SHORT);
			toast.show();
		}
	};
	
	final Runnable mUpdateFacebookNotificationError = new Runnable() {
		public void run() {
			String txt = ctx.getResources().getString(R.string.FB_FAILED_MESSAGE);
			Toast toast = Toast.makeText(ctx, txt, Toast.LENGTH_SHORT);
			toast.show();

		}
	};

	
	private String getFacebookMsg(){
		return displayMsg;
	
	}
	
	private void postMessageInThread() {
		
		// Closes this dialog before showing the non-cancelable spinner, which the worker thread
		// dismisses.
		dismiss();
		final ProgressDialog mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setCancelable(false);
		mSpinner.setIndeterminate(false);
		mSpinner.setMessage("Updating Status....");
		mSpinner.show();
		
		Thread t = new Thread() {
			public void run() {
				try
				{
					mSpinner.dismiss();
					mFacebookHandler.post(mUpdateFacebookNotificationSuccess);
					
				}catch(Exception e)
				{
					Log.e(TAG, "Error sending msg", e);

					mSpinner.dismiss();
					mFacebookHandler.post(mUpdateFacebookNotificationError);
					
				}
			}
		};
		t.start();
	}

}
