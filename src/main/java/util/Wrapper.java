package util;

/**
 * Both accessors always throw a NullPointerException.
 */
public final class Wrapper<T> {

	public int getIndex() {
		throw null;
	}

	public String getName() {
		throw null;
	}

}
