package hk.jalrera.epodcast.questions.activities;

import android.app.Dialog;
import android.content.Context;

import hk.jalrera.epodcast.model.databse.Questions;

import java.util.ArrayList;

public class ResultActivity extends Dialog {
    public ResultActivity(Context context, ArrayList<Questions> questions) {
        super(context);
    }
}
