package bitmask;

import java.util.Objects;

import k6.b_2;
import k6.c_2;

/**
 * Equality and hash cover all three fields, and any of them may be null.
 */
public final class KeyTriple {
	public final b_2 first, second;
	public final c_2 third;

	public KeyTriple(b_2 first, b_2 second, c_2 third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public c_2 getThird() {
		return third;
	}

	public b_2 getFirst() {
		return first;
	}

	public b_2 getSecond() {
		return second;
	}

	public boolean isSecondEmpty() {
		return second == null;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof KeyTriple))
			return false;
		KeyTriple alt = (KeyTriple) obj;
		return Objects.equals(first, alt.first) && Objects.equals(second, alt.second) && Objects.equals(third, alt.third);
	}

	@Override
	public int hashCode() {
		// XOR means equal hashes in two fields cancel out, so such triples share hash bits.
		return Objects.hashCode(first) ^ Objects.hashCode(second) ^ Objects.hashCode(third);
	}

	@Override
	public String toString() {
		// A null third prints as "null" without calling c().
		return "[ " + first + " , " + second + " : " + (third == null ? "null" : third.c()) + " ]";
	}
}
