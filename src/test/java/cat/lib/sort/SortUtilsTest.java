/*
 * Checks SortUtils and the comparators that order objects by the values their getters return.
 * Player has a String, an Integer and a Double getter, and its toString joins name and score, so a
 * sorted list can be checked against one string.
 */
package cat.lib.sort;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class SortUtilsTest {
	public static class Player {
		private final String name;
		private final int score;

		public Player(String name, int score) {
			this.name = name;
			this.score = score;
		}

		public String getName() {
			return name;
		}

		public Integer getScore() {
			return score;
		}

		public Double getRatio() {
			return score / 10.0;
		}

		@Override
		public String toString() {
			return name + score;
		}
	}

	private static List<Player> players() {
		return new ArrayList<Player>(Arrays.asList(new Player("bo", 3), new Player("Al", 5), new Player("al", 1), new Player("Cy", 3)));
	}

	@Test
	public void sortsByGettersInOrder() {
		List<Player> list = players();
		// Getters apply in order: score first, then name breaks the tie between bo3 and Cy3, and
		// bo before Cy shows the names are compared ignoring case.
		SortUtils.sort(list, new String[] { "getScore", "getName" });
		assertEquals("[al1, bo3, Cy3, Al5]", list.toString());
		// Sorting by the "name" field with prefix "get": al1 and Al5 compare equal ignoring case
		// and stay in their previous order.
		SortUtils.sort(list, "name", "get");
		assertEquals("[al1, Al5, bo3, Cy3]", list.toString());
		// A getter that does not exist leaves the order unchanged instead of failing.
		SortUtils.sort(list, "getMissing");
		assertEquals("[al1, Al5, bo3, Cy3]", list.toString());
	}

	@Test
	public void comparesOneField() {
		List<Player> list = players();
		// Ratios 0.1, 0.3, 0.3 and 0.5: bo3 and Cy3 tie and keep the order they had in players().
		Collections.sort(list, new FieldComparator("ratio", "get"));
		assertEquals("[al1, bo3, Cy3, Al5]", list.toString());
		FieldComparator comparator = new FieldComparator("score", "get");
		// An object lacking the getter compares as equal, returning 0.
		assertEquals(0, comparator.compare(new Player("a", 1), "other"));
		comparator.setFieldName("name", "get");
		// After switching to the name field, AB and ab tie, again a comparison that ignores case.
		assertEquals(0, comparator.compare(new Player("AB", 1), new Player("ab", 2)));
		// A null field list makes every pair equal.
		assertEquals(0, new MultiFieldComparator(null).compare(new Player("a", 1), new Player("b", 2)));
	}
}
