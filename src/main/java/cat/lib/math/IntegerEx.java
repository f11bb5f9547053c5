package cat.lib.math;

/**
 * Enter mutable, per passar un índex per referència
 */
public class IntegerEx {
	private int value;

	public IntegerEx (int value) {
		this.value = value;
	}

	public int getValue () {
		return value;
	}

	/**
	 * Changes the value in place, so every holder of this object sees it.
	 */
	public void inc () {
		value++;
	}
}
