package hk.jalrera.epodcast.purchase.listener;

/**
 * 
 * Interface contains purchase listener methods
 *
 */
public interface PurchaseListener {

	/**
	 * Called when a purchase succeeds.
	 */
	public void purchaseCompleted();

	/**
	 * Called when a purchase does not complete.
	 */
	public void purchaseFailed();

}
