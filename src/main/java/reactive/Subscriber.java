/*
 * Consumer side: callbacks for the subscription, for each item, for an error and for completion.
 */
package reactive;

public interface Subscriber<T> {

	public void onSubscribe(Subscription s);

	public void onNext(T t);

	public void onError(Throwable t);

	public void onComplete();

}
