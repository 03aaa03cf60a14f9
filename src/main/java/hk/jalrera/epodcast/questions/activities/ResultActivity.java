package hk.jalrera.epodcast.questions.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.model.databse.Questions;

import java.util.ArrayList;

/**
 * Dialog listing the episode's questions in order, each marked right or wrong (or not attempted),
 * and the score: the questions answered right out of all of them. The list must hold the same
 * Questions the question views update on Check and Reset.
 */
public class ResultActivity extends Dialog implements View.OnClickListener {

	public ResultActivity(Context context, ArrayList<Questions> questions) {

		super(context, android.R.style.Theme_Light_Panel);

		// Must come before setContentView, which would otherwise make requesting the window
		// feature throw.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.result_dialog);

		this.getWindow().getAttributes().windowAnimations = R.style.Animations_ResultDialog;

		LinearLayout list = (LinearLayout) findViewById(R.id.result_list);
		int correct = 0;
		for (int i = 0; i < questions.size(); i++) {
			Questions question = questions.get(i);
			TextView row = new TextView(context);
			row.setPadding(0, 8, 0, 8);
			row.setCompoundDrawablePadding(16);
			// An unattempted question still counts toward the total but never as right. For
			// example, 5 questions with 3 attempted and 2 right score 2 of 5.
			if (!question.isAttempted()) {
				// Questions are numbered from 1 in list order.
				row.setText(context.getString(R.string.RESULT_NOT_ATTEMPTED, i + 1));
			} else {
				row.setText(context.getString(R.string.RESULT_QUESTION, i + 1));
				// Counted only inside the attempted branch, so a leftover correct flag on an
				// unattempted question adds nothing.
				if (question.isCorrect()) {
					correct++;
				}
				row.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						question.isCorrect() ? R.drawable.ic_correct_answer : R.drawable.ic_wrong_answer, 0);
			}
			// An empty list shows no rows and a score of 0 of 0.
			list.addView(row);
		}

		((TextView) findViewById(R.id.result_score)).setText(context.getString(R.string.RESULT_SCORE, correct, questions.size()));

		findViewById(R.id.result_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		dismiss();
	}
}
