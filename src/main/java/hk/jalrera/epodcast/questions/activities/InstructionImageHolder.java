/*
 * Shows one drawable resource in a light-panel dialog with no title bar and a custom window
 * animation. The dialog closes when the image is tapped or the user touches outside it.
 */
package hk.jalrera.epodcast.questions.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import hk.jalrera.epodcast.R;

public class InstructionImageHolder extends Dialog implements View.OnClickListener {

	Context ctx;

	public InstructionImageHolder(Context context, int imageId) {

		super(context, android.R.style.Theme_Light_Panel);

		ctx = context;

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.instruction_image_layout);

		setCanceledOnTouchOutside(true);

		ImageView img = (ImageView) findViewById(R.id.instruction_image);

		// imageId must be a drawable resource id. It is applied as the view's background, so it
		// fills the view's bounds.
		img.setBackgroundResource(imageId);

		this.getWindow().getAttributes().windowAnimations = R.style.Animations_ResultDialog;

		img.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		dismiss();
	}
}
