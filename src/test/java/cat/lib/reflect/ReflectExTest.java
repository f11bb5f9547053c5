/*
 * Exercises ReflectEx expression evaluation against a plain bean and against a DataSourceProvider,
 * with failures returned as codes in an ErrorEx instead of thrown. Item supplies a field, a getter
 * and setter pair, a two-argument method and a nested array. Provider hands out one shared Item,
 * both under the name "item" and as its default source. A test reuses one ErrorEx across calls
 * only while it expects no error before its last assertion.
 */
package cat.lib.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cat.lib.errors.ErrorEx;
import org.junit.Test;

public class ReflectExTest {
	public static class Item {
		private String name = "ball";
		/**
		 * Nested array read by the expression grid[1][1], which picks the 4 in the second row.
		 */
		private int[][] grid = { { 1, 2 }, { 3, 4 } };

		public int add(Integer a, Integer b) {
			return a + b;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	private static class Provider implements DataSourceProvider {
		private final Item item = new Item();

		/**
		 * Returns the shared item only for the name "item", and null for any other name;
		 * expressions without that prefix, such as add(2, 3), are expected to resolve against the
		 * no-argument source.
		 */
		public Object getDataSource(String name) {
			return name.equals("item") ? item : null;
		}

		public Object getDataSource() {
			return item;
		}
	}

	@Test
	public void evaluatesExpressionsFromAProvider() {
		ReflectEx reflect = new ReflectEx();
		ErrorEx error = new ErrorEx();
		assertEquals("ball", reflect.executeExpression(new Provider(), "item.name", error));
		assertEquals(5, reflect.executeExpression(new Provider(), "add(2, 3)", error));
		assertEquals(4, reflect.executeExpression(new Provider(), "grid[1][1]", error));
		// Calls are chained on the value before the dot: name is "ball", so length() gives 4.
		assertEquals(4, reflect.executeExpression(new Provider(), "name.length()", error));
		assertNull(error.getError());
	}

	@Test
	public void castsTheResult() {
		ReflectEx reflect = new ReflectEx();
		ErrorEx error = new ErrorEx();
		// The cast prefix converts the result: (string) turns the Integer 5 into "5", (long) turns
		// 7 into a Long, and (char) takes the first character of "ball".
		assertEquals("5", reflect.executeExpression(new Provider(), "(string)add(2,3)", error));
		assertEquals(7L, reflect.executeExpression(new Provider(), "(long)add(3, 4)", error));
		assertEquals('b', reflect.executeExpression(new Provider(), "(char)name", error));
		assertEquals(2.5, reflect.executeExpression(new Provider(), "(double)2.5", error));
		// A bare literal evaluates to itself, here Boolean.TRUE.
		assertEquals(Boolean.TRUE, reflect.executeExpression(new Provider(), "true", error));
		assertNull(error.getError());
		// An unknown cast type leaves CAST_ERROR in the shared error object.
		reflect.executeExpression(new Provider(), "(foo)name", error);
		assertEquals("CAST_ERROR", error.getError());
	}

	@Test
	public void reportsBadExpressions() {
		ReflectEx reflect = new ReflectEx();
		ErrorEx error = new ErrorEx();
		// These cases pass the Item itself as the target; "missing" names no member of it and
		// gives INVOKE_ERROR.
		reflect.executeExpression(new Item(), "missing", error);
		assertEquals("INVOKE_ERROR", error.getError());
		// A new ErrorEx before each case, so each assertion reads only the code set by its own
		// call.
		error = new ErrorEx();
		// The quote after the dot is never closed, so the text fails to parse and gives
		// EXPRESSION_ERROR.
		reflect.executeExpression(new Item(), "name.\"x", error);
		assertEquals("EXPRESSION_ERROR", error.getError());
		error = new ErrorEx();
		// An array index that is a string literal is rejected with INVALID_ARRAY_INDEX.
		reflect.executeExpression(new Item(), "grid[\"a\"]", error);
		assertEquals("INVALID_ARRAY_INDEX", error.getError());
		error = new ErrorEx();
		// The cast to Object picks the overload that takes a target object; a null target gives
		// EXECUTE_ERROR.
		reflect.executeExpression((Object) null, "name", error);
		assertEquals("EXECUTE_ERROR", error.getError());
	}

	@Test
	public void callsCamelCaseAccessors() {
		ReflectEx reflect = new ReflectEx();
		ErrorEx error = new ErrorEx();
		Item item = new Item();
		// The accessor is found from the attribute name, so "name" reaches setName and getName;
		// set takes its arguments as an Object array and get accepts null when there are none.
		reflect.setCamelCaseAttribute(item, "name", new Object[] { "cube" }, error);
		assertEquals("cube", reflect.getCamelCaseAttribute(item, "name", null, error));
		// The comma and parentheses inside the quoted argument must stay part of the string
		// instead of splitting the argument list.
		reflect.executeExpression(item, "setName(\"a,(b)\")", error);
		assertEquals("a,(b)", item.getName());
		assertNull(error.getError());
	}
}
