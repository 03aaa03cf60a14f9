/*
 * Checked throwable carrying a message, a numeric error code and the failing URL, which are
 * readable only through package-private getters.
 */
package hk.jalrera.epodcast.facebook;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;
	private int mErrorCode;

	private String mFailingUrl;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
		mErrorCode = errorCode;
		mFailingUrl = failingUrl;
	}

	int getErrorCode() {
		return mErrorCode;
	}

	String getFailingUrl() {
		return mFailingUrl;
	}
}
