/*
 * Holds string constants used as event, screen, link and error labels, along with the keys and
 * function names that tag-manager callbacks are matched on. It also holds mutable static fields
 * that act as app-wide shared state. FunctionCallTagCallbackListener writes the interstitial
 * delay, the series-episode mapping and the episode watch count here from remote function calls.
 * Nothing here persists the mutable fields, so their values last only for the process and return
 * to the initializers shown when the class is loaded again.
 */
package hk.jalrera.epodcast.tagmanager;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GTMConstants {
    /********************************************************
     * Static Fields
     ********************************************************/
    public static final String GOOGLEANALYTICS_ID = "UA-XXXXXXXX-X";
    /**
     * Callers receive the value, not the field name, so editing a value changes the text they send
     * without any compile error.
     */
    public static final String FBButtonClicked = "Facebook";
    public static final String TwitterButtonClicked = "Twitter";
    public static final String EmailButtonClicked = "Email";
    public static final String ShareButtonCancelled = "Share_Cancel";
    public static final String FBButtonCancelClicked = "Facebook_Cancel";
    public static final String TwitterCancelButtonClicked = "Twitter_Cancel";
    public static final String GlossaryWordButtonClicked = "Glossary Word Button Clicked";
    public static final String GlossaryButtonClicked = "Glossary";
    public static final String AudioscriptButtonClicked = "Audioscript";
    public static final String BackButtonClicked = "Back";
    public static final String ResetButtonClicked = "Reset Clicked";
    public static final String CheckButtonClicked = "Exercise_CheckButton";
    public static final String AnswerButtonClicked = "Exercise_AnswerButton";
    public static final String PreviousButtonClicked = "Previous Clicked";
    public static final String NextButtonClicked = "Next Clicked";
    public static final String ProgressButtonClicked = "Progress";
    public static final String PinchButtonClicked = "Pitch Toggle";
    public static final String ExerciseButtonClicked = "Exercises";
    public static final String ShareButtonClicked = "Share";
    public static final String PlayButtonClicked = "Play";
    public static final String PauseButtonClicked = "Pause";
    public static final String TIMETRACKING = "Time Spent";
    /**
     * Mutable counter shared across the app; it starts at 0 and changes only where other code
     * assigns it.
     */
    public static int WatchedFreeEpisodesBeforeDownloading = 0;
    /**
     * A HashSet, so adding the same string twice leaves its size unchanged.
     */
    public static Set<String> WatchedFreeEpisodesBeforeDownloadingSet = new HashSet<>();
    public static final String CopyButtonClicked = "Copy";
    public static final String TwitterSendButtonClicked = "Twitter_SendtoTwitter";
    public static final String FBSendButtonClicked = "Facebook_SendtoFacebook";
    public static final String FeedBackAndSupportButtonClicked = "FeedBack & Support";
    public static final String RatetheAppButtonClicked = "Rate the App";
    public static final String HelpButtonClicked = "Help Clicked";

    public static final String AudioVideoScreenPortrait = "Audio Player";
    public static final String HelpScreen = "Help";
    public static final String ProgressPopUpScreen = "Progress PopUp Screen";
    public static final String ExerciseScreen = "Exercise Screen";
    public static final String ProgressOnBackButtonClicked = "Progress On Back";
    public static final String InstructionImageClicked = "Help_info_button";

    public static final String MyContentScreen = "Home/Series_List";
    public static final String MyContentEpisodeScreen = "Episode List";

    /**
     * Short identifiers for the About Us links, separate from the longer display titles further
     * down.
     */
    public static final String AboutUsBtnGooglePlayLink = "about_moreapps";
    public static final String AboutUsBtnRateTheAppLink = "about_rate";
    public static final String AboutUsBtnVistitTheBritishCouncilLink = "about_aboutbritishcouncil";
    public static final String AboutUsBtnLearnEnglishOnlineLink = "about_learnenglishonline";
    public static final String AboutUsBtnJoinUsOnFacebookLink = "about_facebook";

    public static final String noThanks = "No, Thanks";
    public static final String rateItNow = "Rate it Now";
    public static final String remindMeLater = "Remind Me Later";

    public static final String backButton = "Back button";

    public static final String AboutUsScreen = "About Us";

    public static final String AUDIO = "Audio";
    public static final String VIDEO = "Video";

    //AboutUs
    public static final String learnEnglishOnlineLink = "LearnEnglish Online";
    public static final String learnEnglishAudioVideoLink = "LearnEnglish Audio & Video";
    public static final String learnEnglishGrammerUKLink = "LearnEnglish Grammar (UK edition)";
    public static final String learnEnglishGrammerUSLink = "LearnEnglish Grammar (US edition)";
    public static final String bigCitySmallWorldLink = "Big City Small World Podcasts";
    public static final String learnEnglishElementaryPodcastsLink = "LearnEnglish Podcasts";
    public static final String leVideosLink = "LearnEnglish Videos";
    public static final String legGreatVideosLink = "LearnEnglish GREAT Videos";
    public static final String learnEnglishSportsWorldLink = "LearnEnglish Sports World";
    public static final String myWordBookLink = "MyWordBook 2";
    public static final String learnEnglishSoundsRight = "LearnEnglish Sounds Right";
    public static final String johnnyGrammarWordChallengeLink = "Johnny Grammar's Word Challenge";
    public static final String rateTheAppLink = "Rate the app";
    public static final String vistitTheBritishCouncilLink = "Visit the British Council website";
    public static final String joinUsOnFacebookLink = "Join us on Facebook";

    //in-app purchase constants
    public static final String purchaseCanceled = "canceled";
    /**
     * Purchase and buy-popup labels, used the same way as the button labels above.
     */
    public static final String purchaseBuy = "Buy";
    public static final String purchaseAndroidBack = "AndroidBack";
    public static final String BuyPopupYesClicked = "Yes";
    public static final String BuyPopupLaterClicked = "Later";
    public static final String SERIES_LIST = "series_list";
    /**
     * Parameter key under which the deprecation function call passes the version number as a
     * string.
     */
    public static final String VERSION_CODE = "version";
    public static final String USER_ID = "userid";
    public static final String TOTAL_EPISODES_WATCHED = "total_episodes_watched";
    /**
     * Parameter key the listener reads for the episode watch count; TOTAL_EPISODES_WATCHED is a
     * different key that the listener does not read.
     */
    public static final String TOTAL_EPISODE_WATCH_COUNT = "totalEpisodesWatchCount";

    /**
     * Mutable flags and a timer value shared app-wide; being static, they persist across screens
     * until reassigned or until the process ends.
     */
    public static boolean isFirstEventAfterWatchingVideo = false;
    public static long timeSpentOnMediaBeforePurchase = 0;
    public static boolean MailOrFBOrTwitterLaunched = false;

    /**
     * Function names are compared with equals, so they must match the container's names exactly,
     * including case and spelling.
     */
    public static final String INTERSTITIAL_TIME_FUNCTION_NAME = "getInterestitialConfig";
    /**
     * Key whose string value is a number of minutes.
     */
    public static final String INTERSTITIAL_TIME_KEY = "time";

    public static final String SERIES_EPISODE_MAPPING_FUNCTION_NAME = "getSeriesEpisodeMapping";
    public static final String USER_WATCHED_X_NUMBER_OF_EPISODES_FUNCTION_NAME = "getEpisodeWatchCountToShowInAppMessage";
    public static final String APP_DEPRECATION_VERSION = "appDeprecationVersion";

    /**
     * Held in seconds. The default 240 is 4 minutes, and a remote time of 5 minutes overwrites it
     * with 300.
     */
    public static int TIME_SPENT_ON_AUDIO_BEFORE_INTERSTITIAL = 240;
    /**
     * Starts empty and is replaced by the parameter map of the mapping function call.
     */
    public static Map<String, Object> SERIES_EPISODE_MAPPING = new HashMap<>();
    /**
     * Stays 0 until the watch-count function call supplies a value.
     */
    public static int USER_WATCHED_X_NUMBER_OF_EPISODES_VALUE = 0;

    /**
     * Error message texts.
     */
    public static final String NO_INTERNET_CONNECTION = "No internet connection";
    public static final String INVALID_JSON = "invalid json";
    public static final String ERROR_IN_GETTING_DATA = "Error in getting data from server";
    public static final String ERROR_IN_FILE_ACCESS = "Error in file access";
    public static final String ERROR_IN_DOWNLOAD = "Error in episode download";
    public static final String ERROR_IN_AUDIO_PLAYER = "Error in audio player";

    /**
     * Null until some code assigns a tracker, so a read before that gets null.
     */
    public static Tracker exceptionTracker = null;
}
