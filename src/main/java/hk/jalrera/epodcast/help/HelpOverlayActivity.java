package hk.jalrera.epodcast.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import hk.jalrera.epodcast.R;
import hk.jalrera.epodcast.utils.Utils;

/**
 * Help over the player, shown before the first playback (and from the home menu). Once shown it
 * is recorded, so the audio player starts playing when it comes back.
 */
public class HelpOverlayActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_overlay);
        findViewById(R.id.help_overlay_close).setOnClickListener(this);
        // Recorded as soon as the overlay is created, so it counts as shown even when it is left
        // with Back.
        Utils.setOverlayScreenDisplayed(this, true);
    }

    @Override
    public void onClick(View v) {
        // Only the close view has this listener.
        finish();
    }
}
