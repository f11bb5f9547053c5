/*
 * Checks rounding, range clamping, formula helpers and bounded random numbers in MathEx and
 * RandomEx.
 */
package cat.lib.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathExTest {
	@Test
	public void roundsSymmetrically() {
		// Halves round away from zero, so -2.5 gives -3 and 1.235 gives 1.24.
		assertEquals(-3.0, MathEx.round(-2.5, 0), 0.0);
		assertEquals(1.24, MathEx.round(1.235, 2), 1e-9);
		assertEquals(0.13, MathEx.round2Dec(0.126), 1e-9);
	}

	@Test
	public void clampsToTheRange() {
		assertEquals(9, MathEx.rang(12, 0, 9));
		// A maximum below the minimum (-1) leaves the value unchanged, while a minimum above the
		// maximum still applies: 5 with min 8 gives 8.
		assertEquals(12, MathEx.rang(12, 0, -1));
		assertEquals(8, MathEx.rang(5, 8, 3));
		assertEquals((byte) 3, MathEx.rang((byte) 1, (byte) 3, (byte) 5));
		assertEquals(2.5, MathEx.rang(7.0, 0.0, 2.5), 0.0);
		assertEquals(1f, MathEx.rang(-4f, 1f, 2f), 0f);
	}

	@Test
	public void computesFormulas() {
		assertEquals(3.0, MathEx.sqrN(27, 3), 1e-9);
		assertEquals(5.0, MathEx.hipotenusa(3, 4), 0.0);
		// 7 percent of 15 is 1.05, truncated to 1.
		assertEquals(1, MathEx.percentInteger(7, 15));
		// 450 degrees wraps to 90, which is pi/2.
		assertEquals(Math.PI / 2, MathEx.grausToRadians(450), 1e-9);
		assertEquals(180.0, MathEx.radiansToGraus(Math.PI), 1e-9);
		assertEquals(120.0, MathEx.factorial(5), 0.0);
		assertEquals(2.0, MathEx.diametre(4 * Math.PI / 3, 1.0), 1e-9);
		// The remainder takes the dividend's sign and the quotient truncates toward zero: -7 gives
		// -1 and -3.
		assertEquals(-1, MathEx.resta(-7, 2));
		assertEquals(-3, MathEx.divisio(-7, 2));
	}

	@Test
	public void drawsRandomNumbersInRange() {
		RandomEx.randomize();
		for (int cont1 = 0; cont1 < 200; cont1++) {
			int n = RandomEx.random(3);
			double d = RandomEx.random(2.0);
			assertTrue(n >= 0 && n < 3);
			assertTrue(d >= 0.0 && d < 2.0);
		}
		// A spread of 0 makes the gaussian value exactly 0.
		assertEquals(0.0, RandomEx.gaussianRandom(0.0), 0.0);
	}
}
