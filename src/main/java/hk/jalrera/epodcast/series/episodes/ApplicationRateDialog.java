/*
 * Shows an untitled rating prompt whose heading is taken from a JSON title by device language,
 * with three rows: rate now, remind later and no thanks. Any row click dismisses the dialog. Rate
 * now opens a view intent for a rating page, and no thanks records through Utils that the current
 * version was rated. Remind later only closes the dialog.
 */
package hk.jalrera.epodcast.series.episodes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TableRow;
import android.widget.TextView;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.utils.Utils;

import java.util.Locale;

import org.json.JSONObject;

public class ApplicationRateDialog extends Dialog implements View.OnClickListener{
	private static final String TAG =ApplicationRateDialog.class.getSimpleName();
	private Context context = null;
	public ApplicationRateDialog(Context context, String title) {
		super(context, android.R.style.Theme_Light_Panel);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		setContentView(R.layout.application_rate_dialog);
		this.setCanceledOnTouchOutside(false);
		// The three-letter device language picks the JSON key: "eng", "spa" and "jpn" map to
		// english, spanish and japanese, and any other, such as "fra", falls back to english.
		String iso3Lang = Locale.getDefault().getISO3Language();
		String locale = "";
		if(iso3Lang.equalsIgnoreCase("eng")){
			locale = "english";
		}else if(iso3Lang.equalsIgnoreCase("spa")){
			locale = "spanish";
		}else if(iso3Lang.equalsIgnoreCase("jpn")){
			locale = "japanese";
		}else{
			locale = "english";
		}
		TextView applicationRateDialogTitle = (TextView)
				findViewById(R.id.application_rate_dialog_title);
		try {
			JSONObject titleObj = new JSONObject(title);
			// The localized title goes into the title view. A parse error is only logged.
			applicationRateDialogTitle.setText(titleObj.getString(locale));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		
		
		TableRow rateNow = (TableRow) findViewById(R.id.rate_it_now);
		TableRow remindLater = (TableRow) findViewById(R.id.remind_me_later);
		TableRow noThanks = (TableRow) findViewById(R.id.no_thanks);

		rateNow.setOnClickListener(this);
		remindLater.setOnClickListener(this);
		noThanks.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {



		switch (v.getId()) {
		case R.id.rate_it_now:
			try{
				// A failure to start the view, such as no app to handle it, is only logged, and
				// the dialog still closes.
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://rate.example/app"));
				context.startActivity(intent);
			}catch(Exception e)
			{
				e.printStackTrace();
			}

			break;

		case R.id.no_thanks:
			Utils.setCurrentVerisonApplicationRated(context);
			break;
		}
		dismiss();
	}

	@Override
	public void onBackPressed() {
		// Ignoring back, with canceled-on-touch-outside off, leaves the three rows as the only way
		// to close the dialog.
		return;
	}

}
