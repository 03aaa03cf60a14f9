/*
 * Unchecked error with an optional type string and numeric code; the message-only constructor
 * leaves the code at 0 and the type null.
 */
package hk.jalrera.epodcast.facebook;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private int mErrorCode = 0;
	private String mErrorType;

	public FacebookError(String message) {
		super(message);
	}

	public FacebookError(String message, String type, int code) {
		super(message);
		mErrorType = type;
		mErrorCode = code;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorType() {
		return mErrorType;
	}
}
