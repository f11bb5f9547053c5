package cat.lib.geometry;

/**
 * Utilitats geomètriques
 * 
 */
public class GeometryUtils {

	/**
	 * Indica si un punt de localitza dins d'una àrea
	 * 
	 * @param point
	 *        Punt
	 * @param area
	 *        Àrea
	 * @return boolean
	 */
	static public boolean pointInArea (Point point, Area area) {
		// Delegates to Point.pointInArea, so it needs a non-null point and treats top as the
		// smaller y and bottom as the larger.
		return point.pointInArea(area);
	}

	/**
	 * Indica si una àrea es troba dins d'un altra
	 * 
	 * @param area1
	 *        Àrea1
	 * @param area2
	 *        Àrea2
	 * @return boolean
	 */
	static public boolean AreaInArea (Area area1, Area area2) {
		// Delegates to Area.areaInArea; area1 must not be null.
		return area1.areaInArea(area2);
	}
}
