package cat.lib.geometry;

/**
 * Vector
 * 
 */
public class LineVector {
	/**
	 * Constructor
	 * 
	 * @param modul
	 *        Mòdul
	 * @param angle
	 *        Angle
	 */
	public LineVector (double modul, double angle) {
		this.modul = modul;
		this.angle = angle;
	}

	/**
	 * Assigna la magnitud
	 * 
	 * @param value
	 *        Valor
	 */
	public void setModul (double value) {
		modul = value;
	}

	/**
	 * Assigna l'angle del vector
	 * 
	 * @param value
	 *        Graus
	 */
	public void setAngle (double value) {
		angle = value;
	}

	/**
	 * Obté la magnitud
	 * 
	 * @return double
	 */
	public double getModul () {
		return modul;
	}

	/**
	 * Obté l'angle del vector
	 * 
	 * @return double
	 */
	public double getAngle () {
		return angle;
	}

	/**
	 * Converteix el vector a línea
	 * 
	 * @param x1
	 *        Posició x de l'origen del vector
	 * @param y1
	 *        Posició y de l'origen del vector
	 * @return Line
	 */
	public Line toLine (double x1, double y1) {
		Line res = null;
		// Math.cos and Math.sin take radians, while toVector stores the angle in degrees.
		double x2 = x1 + modul * Math.cos(Math.toRadians(angle));
		double y2 = y1 + modul * Math.sin(Math.toRadians(angle));
		res = new Line(x1, y1, x2, y2);
		return res;
	}

	/**
	 * Converteis el vector a recta amb l'origen a Point(0,0)
	 * 
	 * @return Line
	 */
	public Line toLine () {
		// Example: modul 5 at angle 0 gives a line from (0,0) to (5,0).
		return toLine(0, 0);
	}

	// Mòdul del vector
	protected double modul;
	// Angle del vector
	protected double angle;
}
