package hk.jalrera.epodcast.help;

import android.app.Activity;

public class HelpOverlayActivity extends Activity {
}
