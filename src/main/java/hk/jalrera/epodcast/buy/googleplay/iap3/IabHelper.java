package hk.jalrera.epodcast.buy.googleplay.iap3;

/**
 * Google Play in-app billing helper.
 */
public class IabHelper {
}
