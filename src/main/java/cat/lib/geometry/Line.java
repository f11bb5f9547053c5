package cat.lib.geometry;

import cat.lib.math.MathEx;

/**
 * Recta
 * 
 */
public class Line {
	/**
	 * Constructor
	 * 
	 * @param x1
	 *        Coordenada x primer punt
	 * @param y1
	 *        Coordenada y primer punt
	 * @param x2
	 *        Coordenada x darrer punt
	 * @param y2
	 *        Coordenada y darrer punt
	 */
	public Line (double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		calculaRecta();
	}

	/**
	 * Constructor
	 * 
	 * @param point1
	 *        Primer punt de la recta
	 * @param point2
	 *        Darrer punt
	 */
	public Line (Point point1, Point point2) {
		this.x1 = point1.x;
		this.y1 = point1.y;
		this.x2 = point2.x;
		this.y2 = point2.y;
		calculaRecta();
	}

	/**
	 * Calcula la recta (y = a * x + b)
	 * 
	 */
	private void calculaRecta () {
		// For a vertical segment the denominator is zero, so a becomes infinite and b is NaN or
		// infinite; lineIntersection checks for an infinite a.
		double numerador = y2 - y1;
		double denominador = x2 - x1;
		// Example: points (0,0) and (2,4) give a = 4 / 2 = 2 and b = 0 - 2 * 0 = 0.
		a = numerador / denominador;
		b = y1 - a * x1;
	}

	/**
	 * Assigna la coordenada x del primer punt
	 * 
	 * @param value
	 *        Coordenada
	 */
	public void setX1 (double value) {
		x1 = value;
		calculaRecta();
	}

	/**
	 * Assigna la coordenada y del primer punt
	 * 
	 * @param value
	 *        Coordenada
	 */
	public void setY1 (double value) {
		y1 = value;
		calculaRecta();
	}

	/**
	 * Assigna la coordenada x del darrer punt
	 * 
	 * @param value
	 *        Coordenada
	 */
	public void setX2 (double value) {
		x2 = value;
		calculaRecta();
	}

	/**
	 * Assigna la coordenada y del darrer punt
	 * 
	 * @param value
	 *        Coordenada
	 */
	public void setY2 (double value) {
		y2 = value;
		calculaRecta();
	}

	/**
	 * Obté la coordenada x del primer punt
	 * 
	 * @return double
	 */
	public double getX1 () {
		return x1;
	}

	/**
	 * Obté la coordenada y del primer punt
	 * 
	 * @return double
	 */
	public double getY1 () {
		return y1;
	}

	/**
	 * Obté la coordenada x del darrer punt
	 * 
	 * @return double
	 */
	public double getX2 () {
		return x2;
	}

	/**
	 * Obté la coordenada y del darrer punt
	 * 
	 * @return double
	 */
	public double getY2 () {
		return y2;
	}

	/**
	 * Longitud en pixels de la recta
	 * 
	 * @return double
	 */
	public double getLength () {
		// This is the Euclidean distance between the end points, so swapping the two points gives
		// the same length.
		double base = x1 - x2;
		double altura = y1 - y2;
		return Math.sqrt(base * base + altura * altura);
	}

	/**
	 * Indica si un valor es troba dintre d'un rang
	 * 
	 * @param min
	 *        Mínim
	 * @param max
	 *        Màxim
	 * @param value
	 *        Valor
	 * @return boolean
	 */
	private boolean inRange (double min, double max, double value) {
		boolean res = false;
		// Rounding to hundredths stops floating point noise from rejecting a point that lies on an
		// end of the segment.
		min = Math.round(ROUND_PRECISION * min);
		max = Math.round(ROUND_PRECISION * max);
		value = Math.round(ROUND_PRECISION * value);
		// The end points may come in either order, so the bounds are swapped to make the test work
		// both ways.
		if (max < min) {
			double aux = min;
			min = max;
			max = aux;
		}
		if (value >= min && value <= max)
			res = true;
		return res;
	}

	/**
	 * Converteis la recta a vector
	 * 
	 * @return LineVector
	 */
	public LineVector toVector () {
		// The angle is the direction from point 1 to point 2, counter-clockwise from the x axis,
		// as LineVector.toLine reads it.
		double base = x1 - x2;
		double altura = y2 - y1;

		double modul = Math.sqrt(base * base + altura * altura);
		double angle = 0;
		// A zero-length line keeps angle 0 so that the division cannot produce NaN.
		if (modul != 0)
			angle = Math.asin(base / modul) + Math.PI / 2;
		// asin only covers a half turn, so when altura is negative the angle is mirrored into the
		// other half.
		if (altura < 0)
			angle = Math.PI - angle + Math.PI;
		angle = MathEx.radiansToGraus(angle);
		return new LineVector(modul, angle);
	}

	/**
	 * Converteix la recta an Àerea
	 * 
	 * @return Area
	 */
	public Area toArea () {
		return new Area(x1, y1, x2, y2);
	}

	/**
	 * Interseca la recta amb una altra
	 * 
	 * @param line
	 *        Recta
	 * @return Point
	 */
	public Point lineIntersection (Line line) {
		Point res = null;
		if (Double.isInfinite(line.a) && !Double.isInfinite(a))
			return line.lineIntersection(this);

		// A finite slope means this line is not vertical and the two line equations can be solved
		// for x.
		if (!Double.isInfinite(a)) {
			// If the lines are parallel the divisor is zero and x is infinite or NaN; the range
			// checks then reject it and null is returned.
			double x = (line.b - b) / (a - line.a);
			double y = a * x + b;
			if (inRange(x1, x2, x) && inRange(y1, y2, y) &&
					inRange(line.x1, line.x2, x) && inRange(line.y1, line.y2, y))
				res = new Point(x, y);
		}
		else {
			// La recta1 és vertical
			double x = x1;
			// Only this line is vertical here, so y comes from the other line's equation at this
			// line's x.
			double y = line.a * x1 + line.b;
			if (inRange(x1, x2, x) && inRange(y1, y2, y) &&
					inRange(line.x1, line.x2, x) && inRange(line.y1, line.y2, y))
				res = new Point(x, y);
		}
		// The result is null unless the point lies within both segments, allowing the rounded
		// tolerance.
		return res;
	}

	// Precisió dels números decimals
	private int ROUND_PRECISION = 100;

	// Pendent de la recta
	protected double a = 0;
	// Interceptació de la recta
	protected double b = 0;
	// Coordenada x del primer punt de la recta
	protected double x1;
	// Coordenada y del primer punt de la recta
	protected double y1;
	// Coordenada x del darere punt de la recta
	protected double x2;
	// Coordenada y del darrer punt de la recta
	protected double y2;
}
