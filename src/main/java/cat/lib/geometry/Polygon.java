package cat.lib.geometry;

/**
 * Polígon
 * 
 */
public class Polygon {
	/**
	 * Constructor
	 * 
	 * @param points
	 *        Punts del polígon
	 */
	public Polygon (Point[] points) {
		generateLines(points);
	}

	/**
	 * Genera les rectes que formen el polígon
	 * 
	 * @param points
	 *        Punts que forme el polígon
	 */
	private void generateLines (Point[] points) {
		this.points = points;
		// Fewer than three points cannot close a polygon, so lines stays null and pointInPolygon
		// always returns false.
		if (points != null && points.length > 2) {
			lines = new Line[points.length];
			for (int c = 1; c < points.length; c++) {
				Point pSt = points[c - 1];
				Point pEd = points[c];
				Line line = new Line(pSt, pEd);
				lines[c - 1] = line;
			}
			// This closing edge joins the last point back to the first point.
			Point pSt = points[points.length - 1];
			Point pEd = points[0];
			Line line = new Line(pSt, pEd);
			lines[points.length - 1] = line;
		}
		else
			lines = null;
	}

	/**
	 * Assigna els punts que formen el polígon
	 * 
	 * @param points
	 *        Punts
	 */
	public void setPoints (Point[] points) {
		generateLines(points);
	}

	/**
	 * Obté els punts que formen el polígon
	 * 
	 * @return Point[]
	 */
	public Point[] getPoints () {
		return points;
	}

	/**
	 * Obté les línies que formen el polígon
	 * 
	 * @return Line[]
	 */
	public Line[] getLines () {
		return lines;
	}

	/**
	 * Indica si un punt es troba dins del polígon
	 * 
	 * @param point
	 *        Punt
	 * @return boolean
	 */
	public boolean pointInPolygon (Point point) {
		int interseccions = 0;
		if (point != null && lines != null) {
			// A ray is cast to the right; an odd number of crossings means the point lies inside.
			Line line = new Line(point.x, point.y, Double.MAX_VALUE, point.y);
			for (int c = 0; c < lines.length; c++) {
				Line pLine = lines[c];
				// A ray that passes through a shared vertex can be counted once for each edge that
				// meets at that vertex.
				Point intersecc = pLine.lineIntersection(line);
				if (intersecc != null) {
					interseccions++;
				}
			}
		}
		return (interseccions % 2) == 1;
	}

	// Rectes que forme el polígon
	private Line[] lines = null;
	// Punts que formen el polígon
	private Point[] points = null;
}
