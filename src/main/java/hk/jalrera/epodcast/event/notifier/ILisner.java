/*
 * Callback contract that EventNotifier forwards each of its six notify calls to.
 */
package hk.jalrera.epodcast.event.notifier;

public interface ILisner {

	void notifyEventReset();
	void notifyEventCheck();
	void notifyEventAnswer();
	void notifyEventNext();
	void notifyEventPrevious();
	void notifyEventDone();
}
