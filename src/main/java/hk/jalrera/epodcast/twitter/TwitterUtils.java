/*
 * Declares an empty utility class that has no fields or methods.
 */
package hk.jalrera.epodcast.twitter;

public class TwitterUtils {

}
