/*
 * A light-panel Dialog that shows one glossary entry and fills itself in the constructor from
 * GlossaryDao with the title, a translated word for Spanish or Japanese devices, the definition
 * and the example. Unlike GlossaryCustomDialog, it uses the video_player_tapescript_dialog layout,
 * has no close handler or dismiss restyling, and does not show itself, so the caller must call
 * show().
 */
package hk.jalrera.epodcast.series.episodes;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.GlossaryDao;
import hk.jalrera.epodcast.model.databse.Glossary;

import java.util.Locale;

import org.json.JSONObject;

public class GlossaryDialogActivity extends Dialog {

	private static final String TAG = GlossaryDialogActivity.class.getSimpleName();
	private Context _context;
	String locale = null;

	public GlossaryDialogActivity(Context context, String seriesID, String glossaryTitle, int viewIdForTitle, String glossaryString) {
		super(context, android.R.style.Theme_Light_Panel);
		_context = context;
		setContentView(R.layout.video_player_tapescript_dialog);
		String language = Locale.getDefault().getISO3Language();
		locale = "english";
		// eng, spa and jpn are ISO 639-2 codes; any other language is treated as English, and no
		// translated word appears.
		if (language.equalsIgnoreCase("eng")) {
			locale = "english";
		} else if (language.equalsIgnoreCase("spa")) {
			locale = "spanish";
		} else if (language.equalsIgnoreCase("jpn")) {
			locale = "japanese";
		}

		// Only the dialog's own window gets the glossary animation.
		getWindow().getAttributes().windowAnimations = R.style.Animations_GlossaryDialog;
		try {
			GlossaryDao gd = new GlossaryDao(_context);
			// If no entry comes back, getDef throws and is caught, leaving the title set and every
			// other view as the layout defines it.
			Glossary glossary = gd.getGlossaryList(seriesID, glossaryString);
			TextView title = (TextView) findViewById(R.id.glossary_title);
			title.setText(glossaryTitle);
			String defString = glossary.getDef();
			String exampleString = glossary.getExample();

			// Word JSON is keyed by locale name. A missing key for a non-English locale, or no
			// glossary row, shows no translated word.
			JSONObject jObj = glossary.getWord() == null ? new JSONObject() : new JSONObject(glossary.getWord());
			if(!locale.equalsIgnoreCase("english") && jObj.has(locale)) {
				String localeWord = jObj.getString(locale);
				TextView localeWordView = (TextView)findViewById(R.id.glossary_title_locale);
				localeWordView.setVisibility(View.VISIBLE);
				localeWordView.setText(localeWord);
			}

			Log.i(TAG, "GlossaryDialogActivity def=" + defString + " , examp=" + exampleString);
			// The "coming soon" view remains when both fields are absent (Java null or the string
			// "null"); otherwise each absent one is hidden below.
			if ((defString == null || defString.equalsIgnoreCase("null")) && (exampleString == null || exampleString.equalsIgnoreCase("null"))) {
				Log.i(TAG, "GlossaryDialogActivity both definition and example are null");
				// nothing to show, hide both definition and example
				TextView definitionLabelView = (TextView) findViewById(R.id.definition_label);
				definitionLabelView.setVisibility(View.GONE);
				TextView commingSondefinitionView = (TextView) findViewById(R.id.definition_value);
				commingSondefinitionView.setVisibility(View.GONE);
				TextView exampleLabelView = (TextView) findViewById(R.id.example_label);
				exampleLabelView.setVisibility(View.GONE);
				TextView commingSoonexampleView = (TextView) findViewById(R.id.example_value);
				commingSoonexampleView.setVisibility(View.GONE);
			} else {
				// When just one field is present, only the missing one is hidden, and the "coming
				// soon" view is hidden after both checks.
				if(defString !=null && !defString.equalsIgnoreCase("null")){
					TextView definitionValueView = (TextView) findViewById(R.id.definition_value);
					definitionValueView.setText(defString);
				} else {
					TextView definitionLabelView = (TextView) findViewById(R.id.definition_label);
					definitionLabelView.setVisibility(View.GONE);
					TextView commingSondefinitionView = (TextView) findViewById(R.id.definition_value);
					commingSondefinitionView.setVisibility(View.GONE);
				}

				if(exampleString != null && !exampleString.equalsIgnoreCase("null")){
					TextView exampleView = (TextView) findViewById(R.id.example_value);
					exampleView.setText(exampleString);
				} else {
					TextView exampleLabelView = (TextView) findViewById(R.id.example_label);
					exampleLabelView.setVisibility(View.GONE);
					TextView commingSoonexampleView = (TextView) findViewById(R.id.example_value);
					commingSoonexampleView.setVisibility(View.GONE);
				}
				TextView commingSoon = (TextView) findViewById(R.id.glossary_comming_soon);
				commingSoon.setVisibility(View.GONE);
			}
		} catch (Exception catchingNullPointerException) {
			catchingNullPointerException.printStackTrace();
		}
	}
}
