/*
 * Returns its argument unless it is null; null throws NullPointerException with err.
 */
package util;

import java.util.Objects;

public final class Preconditions {

	public static <T> T nonNull(T in, String err) {
		Objects.requireNonNull(in, err);
		return in;
	}

}
