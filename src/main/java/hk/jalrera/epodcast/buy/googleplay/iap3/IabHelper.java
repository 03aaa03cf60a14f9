package hk.jalrera.epodcast.buy.googleplay.iap3;

import android.app.Activity;

import hk.jalrera.epodcast.purchase.listener.PurchaseListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Google Play in-app billing helper. Stands in for Play billing, which cannot be reached here: it
 * knows no purchase, and every purchase flow fails, so nothing is unlocked.
 */
public class IabHelper {
    /**
     * The products (series ids) bought; only a test's own call adds to it.
     */
    private static final Set<String> purchased = new HashSet<>();

    /**
     * True only for a product passed to setPurchased. The set is static, so every instance shares
     * it for the life of the process.
     */
    public boolean isPurchased(String sku) {
        return purchased.contains(sku);
    }

    /**
     * Asks Play to sell the product: no store is reachable, so the listener hears that it failed.
     */
    public void launchPurchaseFlow(Activity activity, String sku, PurchaseListener listener) {
        // Fails at once on the calling thread, before this method returns.
        listener.purchaseFailed();
    }

    /**
     * For tests only: records the product as bought.
     */
    public static void setPurchased(String sku) {
        purchased.add(sku);
    }
}
