/*
 * Checks segment intersection, line and vector conversion, area and polygon containment, and point
 * measures in the geometry package.
 */
package cat.lib.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeometryTest {
	private static final double EPS = 1e-9;

	@Test
	public void intersectsSegments() {
		Point p = new Line(0, 0, 4, 4).lineIntersection(new Line(0, 4, 4, 0));
		assertEquals(2, p.getX(), EPS);
		assertEquals(2, p.getY(), EPS);
		// A vertical segment, whose slope is infinite, must be handled in either order of the
		// pair.
		p = new Line(1, -5, 1, 5).lineIntersection(new Line(0, 2, 4, 2));
		assertEquals(1, p.getX(), EPS);
		assertEquals(2, p.getY(), EPS);
		p = new Line(0, 2, 4, 2).lineIntersection(new Line(1, -5, 1, 5));
		assertEquals(1, p.getX(), EPS);
		assertEquals(2, p.getY(), EPS);
		// The lines y = x and y = 3 - x meet at (1.5, 1.5), beyond the first segment's end at (1,
		// 1), so there is no crossing.
		assertNull(new Line(0, 0, 1, 1).lineIntersection(new Line(3, 0, 4, -1)));
		assertNull(new Line(0, 0, 4, 0).lineIntersection(new Line(0, 1, 4, 1)));
		// Moving the ends gives (0, 4) to (4, -4), the line y = 4 - 2x, which meets the x axis at
		// x = 2.
		Line moved = new Line(0, 0, 4, 0);
		moved.setY1(4);
		moved.setX2(4);
		moved.setY2(-4);
		p = moved.lineIntersection(new Line(0, 0, 4, 0));
		assertEquals(2, p.getX(), EPS);
		assertEquals(0, p.getY(), EPS);
		assertEquals(5, new Line(new Point(0, 0), new Point(3, 4)).getLength(), EPS);
	}

	@Test
	public void convertsBetweenLinesAndVectors() {
		LineVector v = new Line(0, 0, 5, 0).toVector();
		assertEquals(5, v.getModul(), EPS);
		assertEquals(0, v.getAngle(), EPS);
		// Angles are in degrees: the 3-4 direction is atan(4/3), about 53.13.
		assertEquals(53.13, new Line(0, 0, 3, 4).toVector().getAngle(), 0.01);
		Line back = new Line(5, 5, 2, 1).toVector().toLine(5, 5);
		assertEquals(2, back.getX2(), EPS);
		assertEquals(1, back.getY2(), EPS);
		// Angle 90 points along +y, so length 2 from (1, 1) ends at (1, 3); without an origin the
		// line starts at (0, 0).
		Line l = new LineVector(2, 90).toLine(1, 1);
		assertEquals(1, l.getX2(), EPS);
		assertEquals(3, l.getY2(), EPS);
		l = new LineVector(5, 180).toLine();
		assertEquals(-5, l.getX2(), EPS);
		assertEquals(0, l.getY2(), EPS);
	}

	@Test
	public void findsPointsInAreasAndPolygons() {
		// The corners come in reverse and an edge point such as (0, 4) counts as inside.
		Area area = new Line(4, 4, 0, 0).toArea();
		assertTrue(GeometryUtils.pointInArea(new Point(0, 4), area));
		assertFalse(GeometryUtils.pointInArea(new Point(2, 5), area));
		assertTrue(GeometryUtils.AreaInArea(new Area(1, 1, 4, 3), area));
		assertFalse(GeometryUtils.AreaInArea(new Area(1, 1, 5, 3), area));

		Polygon triangle = new Polygon(new Point[] { new Point(0, 0), new Point(10, 0), new Point(0, 10) });
		assertTrue(triangle.pointInPolygon(new Point(2, 3)));
		// (8, 8) lies past the edge x + y = 10 (8 + 8 = 16), and (-1, 3) lies left of x = 0.
		assertFalse(triangle.pointInPolygon(new Point(8, 8)));
		assertFalse(triangle.pointInPolygon(new Point(-1, 3)));
		// Two points enclose no region, so nothing lies inside.
		assertFalse(new Polygon(new Point[] { new Point(0, 0), new Point(9, 9) }).pointInPolygon(new Point(1, 1)));
	}

	@Test
	public void measuresPoints() {
		// A point parses from "x,y" text.
		Point p = new Point("3.5,7");
		assertEquals(3.5, p.getX(), EPS);
		assertEquals(7, p.getY(), EPS);
		assertEquals(2, new Point(0, 0).distance(new Point(2, 2)), EPS);
		assertEquals(Double.MAX_VALUE, p.distance(null), EPS);
		Point m = new Point(0, 0).getEquidistantPoint(new Point(4, 2));
		assertEquals(2, m.getX(), EPS);
		assertEquals(1, m.getY(), EPS);
		// Truncating toward zero gives (1, 0) for both points, while rounding would give 2 and 1
		// for x.
		assertTrue(new Point(1.9, -0.5).intEqual(new Point(1.1, 0.5)));
		assertFalse(new Point(1, 1).intEqual(new Point(2, 1)));
	}
}
