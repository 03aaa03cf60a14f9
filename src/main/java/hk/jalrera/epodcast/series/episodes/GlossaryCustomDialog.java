/*
 * Fills a Dialog supplied by the caller with one glossary entry and shows it, extending View only
 * to get a Context and resources. The constructor inflates glossary_dialog_view into the dialog
 * and shows it. It then loads the entry for the series id and key from GlossaryDao and fills the
 * title, an optional translated word, the definition and the example. The close icon dismisses the
 * dialog, and the dismiss listener restyles the passed TextView back to its button look.
 */
package hk.jalrera.epodcast.series.episodes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.database.dao.GlossaryDao;
import hk.jalrera.epodcast.model.databse.Glossary;

import java.util.Locale;

import org.json.JSONObject;

public class GlossaryCustomDialog extends View implements View.OnClickListener{

    private static final String TAG = GlossaryCustomDialog.class.getSimpleName();
    private Context _context;
    private Dialog _dialog = null;
    /**
     * The TextView passed by the caller, restyled when the dialog is dismissed.
     */
    TextView _glossaryTextView = null;
    String locale = null;

    public GlossaryCustomDialog(TextView glossaryTextView, Dialog _popDialog, Activity ctx, Context context, String seriesID, String glossaryTitle, int viewIdForTitle, String glossaryString) {
        super(context);
        _context = context;
        _dialog = _popDialog;
        this._glossaryTextView = glossaryTextView;
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.glossary_dialog_view, null);
        // The dialog is configured and shown before its content loads, so a failed load still
        // leaves a visible dialog with the layout's default texts.
        _popDialog.setContentView(view);
        ImageView closeImageView = (ImageView) view.findViewById(R.id.dialog_close);
        closeImageView.setOnClickListener(this);
        // Configure the dialog and set the view
        Window window = _popDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        _popDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_GlossaryDialog;
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        _popDialog.setTitle(null);
        _popDialog.setCancelable(true);
        _popDialog.show();
        // The device's ISO 639-2 language picks the key read from the word JSON; any language
        // other than Spanish or Japanese falls back to English, which shows no translated word.
        String language = Locale.getDefault().getISO3Language();
        locale = "english";
        if (language.equalsIgnoreCase("eng")) {
            locale = "english";
        } else if (language.equalsIgnoreCase("spa")) {
            locale = "spanish";
        } else if (language.equalsIgnoreCase("jpn")) {
            locale = "japanese";
        }

        // Also sets the glossary animation on the host activity's window attributes.
        ctx.getWindow().getAttributes().windowAnimations = R.style.Animations_GlossaryDialog;
        try {
            GlossaryDao gd = new GlossaryDao(_context);
            // A null result makes getDef throw; the catch prints it and the dialog stays open
            // without its dismiss listener.
            Glossary glossary = gd.getGlossaryList(seriesID, glossaryString);
            TextView title = (TextView) view.findViewById(R.id.glossary_title);
            title.setText(glossaryTitle);
            String defString = glossary.getDef();
            String exampleString = glossary.getExample();

            // The word column holds JSON keyed by locale name. A non-English locale whose key is
            // missing, or no glossary row, shows no translated word.
            JSONObject jObj = glossary.getWord() == null ? new JSONObject() : new JSONObject(glossary.getWord());
            if(!locale.equalsIgnoreCase("english") && jObj.has(locale)) {
                String localeWord = jObj.getString(locale);
                TextView localeWordView = (TextView)view.findViewById(R.id.glossary_title_locale);
                localeWordView.setVisibility(View.VISIBLE);
                localeWordView.setText(localeWord);
            }

            Log.i(TAG, "GlossaryDialogActivity def=" + defString + " , examp=" + exampleString);
            // When both fields are absent (Java null or the literal string "null") the "coming
            // soon" view stays visible.
            if ((defString == null || defString.equalsIgnoreCase("null")) && (exampleString == null || exampleString.equalsIgnoreCase("null"))) {
                Log.i(TAG, "GlossaryDialogActivity both definition and example are null");
                // nothing to show, hide both definition and example
                TextView definitionLabelView = (TextView) view.findViewById(R.id.definition_label);
                definitionLabelView.setVisibility(View.GONE);
                TextView commingSondefinitionView = (TextView) view.findViewById(R.id.definition_value);
                commingSondefinitionView.setVisibility(View.GONE);
                TextView exampleLabelView = (TextView) view.findViewById(R.id.example_label);
                exampleLabelView.setVisibility(View.GONE);
                TextView commingSoonexampleView = (TextView) view.findViewById(R.id.example_value);
                commingSoonexampleView.setVisibility(View.GONE);
            } else {
                // With only one field present, the missing one's label and value are hidden, and
                // the "coming soon" view is hidden below.
                if(defString !=null && !defString.equalsIgnoreCase("null")){
                    TextView definitionValueView = (TextView) view.findViewById(R.id.definition_value);
                    definitionValueView.setText(defString);
                } else {
                    TextView definitionLabelView = (TextView) view.findViewById(R.id.definition_label);
                    definitionLabelView.setVisibility(View.GONE);
                    TextView commingSondefinitionView = (TextView) view.findViewById(R.id.definition_value);
                    commingSondefinitionView.setVisibility(View.GONE);
                }

                if(exampleString != null && !exampleString.equalsIgnoreCase("null")){
                    TextView exampleView = (TextView) view.findViewById(R.id.example_value);
                    exampleView.setText(exampleString);
                } else {
                    TextView exampleLabelView = (TextView) view.findViewById(R.id.example_label);
                    exampleLabelView.setVisibility(View.GONE);
                    TextView commingSoonexampleView = (TextView) view.findViewById(R.id.example_value);
                    commingSoonexampleView.setVisibility(View.GONE);
                }
                TextView commingSoon = (TextView) view.findViewById(R.id.glossary_comming_soon);
                commingSoon.setVisibility(View.GONE);
            }
            // Registered only after a successful load. The restyle sets fixed 10-pixel side
            // margins, 20-pixel horizontal padding, a minimum width of 150 and the glossary_btn
            // background.
            _dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(10, 0, 10, 0);
                    params.gravity = Gravity.LEFT;
                    _glossaryTextView.setLayoutParams(params);
                    _glossaryTextView.setGravity(Gravity.CENTER);
                    _glossaryTextView.setTextSize(getResources().getInteger(R.dimen.glossary_buttons_text_size));
                    _glossaryTextView.setTextColor(getResources().getColor(R.color.CLR_TAPESCRIPT_CHILD_TEXT));
                    _glossaryTextView.setMinWidth(150);
                    _glossaryTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.glossary_btn));
                    _glossaryTextView.setPadding(20, getResources().getInteger(R.dimen.glossary_buttons_margin), 20, getResources().getInteger(R.dimen.glossary_buttons_margin));
                    _dialog.dismiss();
                }
        });
        } catch (Exception catchingNullPointerException) {
            catchingNullPointerException.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close icon uses this listener; its dismiss triggers the dismiss listener when
        // the constructor registered one.
        switch (view.getId()){
            case R.id.dialog_close:
                _dialog.dismiss();
                break;
        }
    }
}
