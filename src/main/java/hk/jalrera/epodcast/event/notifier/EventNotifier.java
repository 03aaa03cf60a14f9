/*
 * Relays each notify call to one listener held in a static field, so every instance shares the
 * listener set last; with no listener set, calls do nothing.
 */
package hk.jalrera.epodcast.event.notifier;

public class EventNotifier {

	public static ILisner lisner;

	public EventNotifier(ILisner lisner) {
		// Assigning here replaces the listener for all instances, including ones built earlier
		// with the no-argument constructor.
		EventNotifier.lisner = lisner;
	}

	public EventNotifier() {

	}
	public void notifyEventReset() {
		if (lisner != null) {
			lisner.notifyEventReset();
		}
	}

	public void notifyEventCheck() {
		if (lisner != null) {
			lisner.notifyEventCheck();
		}
	}

	public void notifyEventAnswer() {
		if (lisner != null) {
			lisner.notifyEventAnswer();
		}
	}

	public void notifyEventNext () {
		if(lisner != null) {
			lisner.notifyEventNext();
		}
	}
	
	public void notifyEventPrevious () {
		if(lisner != null) {
			lisner.notifyEventPrevious();
		}
	}
	
	public void notifyEventDone(){
		if (lisner != null)
			lisner.notifyEventDone();
	}
}
