/*
 * Packs data characters from a list of KeyTriple objects into one zxing BitArray of 12-bit fields.
 * The first triple contributes only its second character; each later triple contributes its first
 * and, when present, its second.
 */
package bitmask;

import java.util.List;

import com.google.zxing.common.BitArray;

public abstract class BitmaskEncoder {
	// Writes each value as 12 bits, most significant bit first
	public static BitArray encode(List<KeyTriple> keys) {
		// Field count is two per triple, minus the unused first field of triple 0, minus one more
		// when the last second is null. For example, 3 full triples give 5 fields, which is 60
		// bits. Requires a non-empty list whose first triple has a non-null second.
		int order = (keys.size() * 2);
		if (keys.get(keys.size() - 1).getSecond() == null)
			order -= 2;
		else
			order--;

		BitArray mask = new BitArray(12 * order);

		boolean bit;

		int index = 0;

		int group = keys.get(0).getSecond().getValue();

		for (int i = 0; i < 12; i++) {
			bit = ((1 << (11 - i)) & group) != 0;

			if (bit)
				mask.set(index);

			index++;
		}

		for (int i = 1; i < keys.size(); i ++) {
			KeyTriple triple = keys.get(i);
			group = triple.getFirst().getValue();

			for (int j = 0; j < 12; j++) {
				bit = ((1 << (11 - j)) & group) != 0;

				if (bit)
					mask.set(index);

				index++;
			}

			if (triple.getSecond() != null) {
				group = triple.getSecond().getValue();

				for (int j = 0; j < 12; j++) {
					bit = ((1 << (11 - j)) & group) != 0;

					if (bit)
						mask.set(index);

					index++;
				}
			}
		}

		return mask;
	}


}
