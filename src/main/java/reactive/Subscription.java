/*
 * Handle a subscriber uses to ask for a count of items, as a long, or to cancel.
 */
package reactive;

public interface Subscription {
	public void request(long n); 

	public void cancel(); 
}
