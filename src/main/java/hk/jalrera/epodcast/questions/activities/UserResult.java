package hk.jalrera.epodcast.questions.activities;

import android.app.Dialog;
import android.content.Context;

public class UserResult extends Dialog {
    public UserResult(Context context, int image) {
        super(context);
    }
}
