/*
 * Text box that, on every back key event (press and release both arrive here), tells
 * VideoTSActivity to show its bottom footer before the input method sees the key, then passes the
 * event on to EditText's usual pre-IME handling.
 */
package hk.jalrera.epodcast.twitter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import hk.jalrera.epodcast.series.episodes.VideoTSActivity;

public class EditBox extends EditText {

	public EditBox(Context context) {
		super(context);
	}

	public EditBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == event.getKeyCode()){
			VideoTSActivity.bottomFooterVisible();
		}
			return super.dispatchKeyEventPreIme(event);
	}
	
	
}
