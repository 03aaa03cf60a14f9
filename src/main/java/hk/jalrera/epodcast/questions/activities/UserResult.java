package hk.jalrera.epodcast.questions.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import hk.jalrera.epodcast.R;

/**
 * Dialog showing whether a checked answer is right or wrong, by the image it is given
 * (R.drawable.ic_correct_answer or R.drawable.ic_wrong_answer); tapping the image or outside the
 * dialog closes it.
 */
public class UserResult extends Dialog implements View.OnClickListener {

	public UserResult(Context context, int image) {

		super(context, android.R.style.Theme_Light_Panel);

		// Requested before setContentView below, because the platform refuses window features once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		ImageView img = new ImageView(context);
		img.setImageResource(image);
		img.setOnClickListener(this);
		setContentView(img);

		setCanceledOnTouchOutside(true);

		// Set on the window's attributes so the dialog uses this style's enter and exit
		// animations.
		this.getWindow().getAttributes().windowAnimations = R.style.Animations_ResultDialog;
	}

	@Override
	public void onClick(View v) {

		dismiss();
	}
}
