package cat.lib.geometry;

import cat.lib.utils.StringToNumber;
import cat.lib.utils.StringUtils;

/**
 * Punt
 * 
 */
public class Point {
	/**
	 * Constructor
	 * 
	 * @param x
	 *        Coordinada x
	 * @param y
	 *        Coordinada y
	 */
	public Point (double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Constructor
	 * 
	 * @param punts
	 *        Coordenades del punt "x,y"
	 */

	public Point (String punts) {
		// The string is split on the comma; index 0 is x and index 1 is y, so "3.5,7" gives x 3.5
		// and y 7.
		String sX = StringUtils.getParam(punts, ',', 0);
		String sY = StringUtils.getParam(punts, ',', 1);
		x = StringToNumber.doubleValue(sX);
		y = StringToNumber.doubleValue(sY);
	}

	/**
	 * Assigna la coordinada x
	 * 
	 * @param value
	 *        Coordinada x
	 */
	public void setX (double value) {
		x = value;
	}

	/**
	 * Assigna la coordinada y
	 * 
	 * @param value
	 *        Coordinada y
	 */
	public void setY (double value) {
		y = value;
	}

	/**
	 * Obté la coordinada x
	 * 
	 * @return double
	 */
	public double getX () {
		return x;
	}

	/**
	 * Obté la coordinada y
	 * 
	 * @return double
	 */
	public double getY () {
		return y;
	}

	/**
	 * Indica si un punt es troba dins d'una àrea
	 * 
	 * @param area
	 *        Àrea
	 * @return boolean
	 */
	public boolean pointInArea (Area area) {
		// Both bounds are inclusive, and y must lie between top and bottom, with top the smaller
		// value.
		return x >= area.left && x <= area.right &&
				y >= area.top && y <= area.bottom;
	}

	/**
	 * Distància a un altre punt
	 * 
	 * @param point
	 *        Punt
	 * @return double
	 */
	public double distance (Point point) {
		double res;
		if (point != null) {
			double distX = point.getX() - x;
			double distY = point.getY() - y;
			// The distance is cut to a whole number, so a distance of 2.9 returns 2.0.
			res = (int) Math.sqrt(distX * distX + distY * distY);
		}
		else
			res = Double.MAX_VALUE;
		return res;
	}

	/**
	 * Obté punt situat a una mateixa distància entre aquest i el que es passa com paràmetre
	 * 
	 * @param point
	 *        Punt
	 * @return Point
	 */
	public Point getEquidistantPoint (Point point) {
		Point res;
		if (point != null) {
			double distX = (point.getX() - x) / 2;
			double distY = (point.getY() - y) / 2;
			// This is the midpoint: (0,0) and (4,2) give (2,1).
			res = new Point(x + distX, y + distY);
		}
		else
			res = null;
		return res;
	}

	/**
	 * Indica si dos punts son iguals amb una precisió de enter
	 * 
	 * @param point
	 *        Punt a comparar
	 * @return boolean
	 */
	public boolean intEqual (Point point) {
		boolean res = false;
		// The cast truncates toward zero, so -0.5 and 0.5 both become 0 and count as equal.
		int x1 = (int) x;
		int y1 = (int) y;
		// A null point throws NullPointerException here.
		int x2 = (int) point.x;
		int y2 = (int) point.y;

		if (x1 == x2 && y1 == y2)
			res = true;
		return res;
	}

	// Coordenada x del punt
	protected double x;
	// Coordenada y del punt
	protected double y;
}
