/*
 * Holds one stored answer: the question and episode ids, the response text, and a correctness flag
 * kept as an int rather than a boolean.
 */
package hk.jalrera.epodcast.model.databse;

/**
 * The user's answer to one question; isCorrect is stored as 1 (right) or 0 (wrong); any non-zero value counts as right.
 */
public class UserResponse {

	private String questionId, episodeId, responseData;
	private int isCorrect;

	/**
	 * Leaves the ids and response null and isCorrect at 0, so getIsCorrect returns false until the
	 * flag is set.
	 */
	public UserResponse() {
	}

	/**
	 * Copies the four values as given; isCorrect is not narrowed, so passing 2 or -1 later reads
	 * as right.
	 */
	public UserResponse(String questionId, String episodeId, String responseData, int isCorrect) {
		this.questionId = questionId;
		this.episodeId = episodeId;
		this.responseData = responseData;
		this.isCorrect = isCorrect;
	}

	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getEpisodeId() {
		return episodeId;
	}
	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}
	public String getResponseData() {
		return responseData;
	}
	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
	public boolean getIsCorrect() {
		return isCorrect != 0;
	}
	public void setIsCorrect(int isCorrect) {
		this.isCorrect = isCorrect;
	}
}
