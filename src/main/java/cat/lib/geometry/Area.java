package cat.lib.geometry;

/**
 * Àrea rectangular
 * 
 */
public class Area {
	public double left, top, right, bottom;

	/**
	 * Constructor; els extrems poden venir en qualsevol ordre
	 */
	public Area (double x1, double y1, double x2, double y2) {
		// Sorting each pair keeps left <= right and top <= bottom, so areaInArea can compare edges
		// directly.
		left = Math.min(x1, x2);
		right = Math.max(x1, x2);
		top = Math.min(y1, y2);
		bottom = Math.max(y1, y2);
	}

	/**
	 * Indica si aquesta àrea es troba dins d'un altra
	 * 
	 * @param area
	 *        Àrea
	 * @return boolean
	 */
	public boolean areaInArea (Area area) {
		return left >= area.left && right <= area.right && top >= area.top && bottom <= area.bottom;
	}
}
