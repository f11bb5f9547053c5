package cat.lib.reflect;

/**
 * Proveeix les fonts de dades de les expressions de ReflectEx
 */
public interface DataSourceProvider {
	Object getDataSource(String name);

	/**
	 * Overload without a name; what it returns is left to each implementation.
	 */
	Object getDataSource();
}
