/*
 * Producer side: a Subscriber of T, or of a supertype of T, attaches through subscribe.
 */
package reactive;

public interface Publisher<T> {
	void subscribe(Subscriber<? super T> s);
}
