/*
 * A mutable bean for one exercise question: its content as stored strings, plus the user's
 * response and two flags. The attempted and correct flags start false, so a new question counts as
 * not attempted and not right until they are set. The result dialog reads these flags, in list
 * order, to build its rows and score.
 */
package hk.jalrera.epodcast.model.databse;

/**
 * One exercise question of an episode, with the user's stored answer once attempted.
 */
public class Questions {

	/**
	 * Options, answers and the layout fields are kept as raw strings; any structure inside them is
	 * parsed by the code that reads them, not here.
	 */
	private String id, episodeId, questionType, questionRubric, questionBody, optionLayout, responseType, options, answers, modelParagraph, questionLayout, userResponse;
	/**
	 * correct only counts together with attempted: the result dialog adds to the score only when a
	 * question is attempted and correct, and it shows no mark for an unattempted one.
	 */
	private boolean attempted, correct;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEpisodeId() {
		return episodeId;
	}
	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}
	public String getQuestionType() {
		return questionType;
	}
	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
	public String getQuestionRubric() {
		return questionRubric;
	}
	public void setQuestionRubric(String questionRubric) {
		this.questionRubric = questionRubric;
	}
	public String getQuestionBody() {
		return questionBody;
	}
	public void setQuestionBody(String questionBody) {
		this.questionBody = questionBody;
	}
	public String getOptionLayout() {
		return optionLayout;
	}
	public void setOptionLayout(String optionLayout) {
		this.optionLayout = optionLayout;
	}
	public String getResponseType() {
		return responseType;
	}
	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}
	public String getOptions() {
		return options;
	}
	public void setOptions(String options) {
		this.options = options;
	}
	public String getAnswers() {
		return answers;
	}
	public void setAnswers(String answers) {
		this.answers = answers;
	}
	public String getModelParagraph() {
		return modelParagraph;
	}
	public void setModelParagraph(String modelParagraph) {
		this.modelParagraph = modelParagraph;
	}
	public String getQuestionLayout() {
		return questionLayout;
	}
	public void setQuestionLayout(String questionLayout) {
		this.questionLayout = questionLayout;
	}
	public String getUserResponse() {
		return userResponse;
	}
	public void setUserResponse(String userResponse) {
		this.userResponse = userResponse;
	}
	public boolean isAttempted() {
		return attempted;
	}
	public void setAttempted(boolean attempted) {
		this.attempted = attempted;
	}
	public boolean isCorrect() {
		return correct;
	}
	public void setCorrect(boolean correct) {
		this.correct = correct;
	}
}
