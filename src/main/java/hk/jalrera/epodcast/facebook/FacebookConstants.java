/*
 * Shared string constants for Facebook access: two profile ids, the app id, two permission names
 * and an image address for shared posts.
 */
package hk.jalrera.epodcast.facebook;

public class FacebookConstants {
	public static final String KNOWLEDGEISGREAT_PROFILEID = "PROFILE_ID_B";
	public static final String BRITISHCOUNCIL_PROFILEID = "PROFILE_ID_A";
	public static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";
	public static final String FACEBOOK_PERMISSION="publish_stream"; // post to wall
	
	public static final String FACEBOOK_PERMISSION1="publish_actions"; // post to wall
	public static final String FACEBOOK_SHARE_MESSAGE_PIC = "http://images.example/logo/app.png";
}
