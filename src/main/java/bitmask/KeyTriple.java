/*
 * Holds two zxing DataCharacter values and a FinderPattern behind final fields, with equality and
 * hashing based on all three values, so triples can be compared or used as set or map keys.
 */
package bitmask;

import java.util.Objects;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

public final class KeyTriple {
	public final DataCharacter first, second;
	public final FinderPattern third;

	public KeyTriple(DataCharacter first, DataCharacter second, FinderPattern third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public FinderPattern getThird() {
		return third;
	}

	public DataCharacter getFirst() {
		return first;
	}

	public DataCharacter getSecond() {
		return second;
	}

	public boolean isSecondEmpty() {
		return second == null;
	}

	@Override
	public boolean equals(Object obj) {
		// Each field is compared with Objects.equals, so a null field, such as a missing second,
		// matches only another null.
		if (!(obj instanceof KeyTriple))
			return false;
		KeyTriple alt = (KeyTriple) obj;
		return Objects.equals(first, alt.first) && Objects.equals(second, alt.second) && Objects.equals(third, alt.third);
	}

	@Override
	public int hashCode() {
		// XOR of the three null-safe hashes, so triples that are equal under equals always hash
		// alike.
		return Objects.hashCode(first) ^ Objects.hashCode(second) ^ Objects.hashCode(third);
	}

	@Override
	public String toString() {
		// A null third prints as "null" without calling getValue().
		return "[ " + first + " , " + second + " : " + (third == null ? "null" : third.getValue()) + " ]";
	}
}
