package cat.lib.properties;

import cat.lib.errors.ErrorEx;
import cat.lib.files.FileUtils;
import cat.lib.utils.StringToNumber;
import cat.lib.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Gestion de un fichero de propiedades
 *
 */
public class PropertiesEx {
    // Propiedades
    private Properties properties = null;
    private String fileName = null;
    private boolean caseSensitive;

    /**
     * Carga las propiedades desde un stream
     *
     * @param in Gestor de reading
     * @param caseSensitive true -> case sensitive, false -> Sin destacar entre
     * mayusculas o minusculas
     * @param error Descripcion un problema
     */
    public PropertiesEx(InputStream in, boolean caseSensitive, ErrorEx error) {
        this.caseSensitive = caseSensitive;
        // Inicializa
        this.properties = new Properties();
        // No file is involved when loading from a stream, so save(ErrorEx) would have no name to
        // use.
        this.fileName = null;

        // Carga
        if (in != null) {
            // Reading tabla
            try {
                this.properties.load(in);
            } catch (IOException e) {
                // Load errors go to the error object instead of being thrown, so the instance
                // stays usable with whatever was loaded.
                error.setError("PROPERTYS_ERROR",
                    "DESCRIPTION: No s'ha pogut carregar el fitxer de propietats",
                    "FILENAME: " + fileName, "EXCEPTION: " + e.getMessage());
            }
        } else {
            error.setError("PROPERTYS_ERROR",
                "DESCRIPTION: No s'ha pogut carregar el fitxer de propietats",
                "STREAM: Null");
        }
    }

    /**
     * Carga las propiedades desde un fichero
     *
     * @param fileName Nombre del fichero
     * @param caseSensitive true -> case sensitive, false -> Sin destacar entre
     * mayusculas o minusculas
     * @param error Descripcion un problema
     */
    public PropertiesEx(String fileName, boolean caseSensitive, ErrorEx error) {
        this.caseSensitive = caseSensitive;
        // Inicializa
        this.properties = new Properties();
        this.fileName = fileName;

        // Carga
        try (InputStream in = new FileInputStream(fileName)) {
            // Reading tabla
            this.properties.load(in);
        } catch (IOException e) {
            error.setError("PROPERTYS_ERROR",
                "DESCRIPTION: No s'ha pogut carregar el fitxer de propietats",
                "FILENAME: " + fileName, "EXCEPTION: " + e.getMessage());
        }
    }

    /**
     * Busca un key
     *
     * @param key Key a ser buscado
     *
     * @return Key existente o null si no existe
     */
    protected String searchKey(String key) {
        String trobat = null;

        if (!this.caseSensitive) {
            // Without case sensitivity this is a linear scan that returns the first key that
            // matches ignoring case; if several keys differ only in case, which one is found
            // depends on iteration order.
            Iterator i = getPropertiesList();

            while ((trobat == null) && (i.hasNext())) {
                Map.Entry e = (Map.Entry) i.next();
                String realkey = (String) e.getKey();

                if (StringUtils.equals(realkey, key, false)) {
                    trobat = realkey;
                }
            }
        } else {
            // Case sensitive
            if (this.properties.containsKey(key)) {
                trobat = key;
            }
        }

        return (trobat);
    }

    /**
     * Busque los key correspondiente a un valor
     *
     * @param value Valor a ser buscado
     * @param caseSensitive true -> case sensitive, false -> Sin destacar entre
     * mayusculas o minusculas
     *
     * @return Mapa con los keys buscadas
     */
    protected Map searchValueKeys(String value, boolean caseSensitive) {
        Map trobat = new HashMap();
        Iterator i = getPropertiesList();

        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            String key = (String) e.getKey();
            String keyValue = (String) e.getValue();

            if (StringUtils.equals(keyValue, value, caseSensitive)) {
                // The map stores the searched value rather than the stored one, so with
                // case-insensitive matching the values may differ in case.
                trobat.put(key, value);
            }
        }

        return (trobat);
    }

    /**
     * Salve las propiedades modificadas
     *
     * @param fileName Nombre del fichero
     * @param encode Codificacion del fichero
     * @param error Descripcion un problema
     */
    public void save(String fileName, String encode, ErrorEx error) {
        try {
            // Verifica/crea el directorio
            FileUtils.createFolder(FileUtils.extractFilePath(fileName), FileUtils.RECURSIVE_METHOD,
                false, error);

            // Saves; a missing name fails here as FileNotFoundException
            try (OutputStream file = new FileOutputStream(StringUtils.notNull(fileName));
                    Writer out = new BufferedWriter(new OutputStreamWriter(file, encode))) {
                // The header comment is null, so only the timestamp line is written. In ISO-8859-1
                // store(OutputStream) writes the characters beyond it as \\uXXXX escapes, which
                // store(Writer) leaves to the encoder.
                if ("ISO-8859-1".equalsIgnoreCase(encode))
                    this.properties.store(file, null);
                else
                    this.properties.store(out,
                        // No hi han descripcions
                        null);
            }

            // The name is remembered only after a successful write, so save(ErrorEx) reuses it.
            this.fileName = fileName;
        } catch (FileNotFoundException ex) {
            error.setError("IOEXCEPTION", "ACTION: SAVE",
                "TRACE:PropertiesEx.save", "DESCRIPTION: " + ex.getMessage(),
                "FILENAME: " + fileName);
        } catch (IOException ex) {
            error.setError("IOEXCEPTION", "ACTION: SAVE",
                "TRACE:PropertiesEx.save", "DESCRIPTION: " + ex.getMessage(),
                "FILENAME: " + fileName);
        }
    }

    /**
     * Salve las propiedades modificadas
     *
     * @param fileName Nombre del fichero
     * @param error Descripcion un problema
     */
    public void save(String fileName, ErrorEx error) {
        // ISO-8859-1 matches the encoding Properties.load(InputStream) uses when reading back.
        save(fileName, "ISO-8859-1", error);
    }

    /**
     * Salve las propiedades modificadas(usando el mismo nombre del fichero)
     *
     * @param error Descripcion un problema
     */
    public void save(ErrorEx error) {
        save(this.fileName, "ISO-8859-1", error);
    }

    /**
     * Devuelve el listado de propiedades
     *
     * @return Iterador
     */
    public Iterator getPropertiesList() {
        return (this.properties.entrySet().iterator());
    }

    /**
     * Devuelve el valor de una key de tipo string
     *
     * @param key Key
     * @param defaultValue Valor base
     *
     * @return Propiedad
     */
    public String getProperty(String key, String defaultValue) {
        String foundKey = searchKey(key);
        String res;

        if (foundKey != null) {
            // If the key exists this returns notNull of its value; the default is used only when
            // the key is absent.
            res = StringUtils.notNull(this.properties.getProperty(foundKey));
        } else {
            res = defaultValue;
        }

        return (res);
    }

    /**
     * Devuelve el valor de una key de tipo string
     *
     * @param key Key
     *
     * @return Propiedad
     */
    public String getProperty(String key) {
        return (getProperty(key, null));
    }

    /**
     * Devuelve el valor de una key de tipo byte
     *
     * @param key Key
     *
     * @return Valor de la propiedad
     */
    public byte getPropertyAsByte(String key) {
        return (StringToNumber.byteValue(getProperty(key, null)));
    }

    /**
     * Devuelve el valor de una key de tipo short
     *
     * @param key Key
     *
     * @return Valor de la propiedad
     */
    public short getPropertyAsShort(String key) {
        return (StringToNumber.shortValue(getProperty(key, null)));
    }

    /**
     * Devuelve el valor de una key de tipo int
     *
     * @param key Key
     *
     * @return Valor de la propiedad
     */
    public int getPropertyAsInteger(String key) {
        return (StringToNumber.intValue(getProperty(key, null)));
    }

    /**
     * Devuelve el valor de una key de tipo float
     *
     * @param key Key
     *
     * @return Valor de la propiedad
     */
    public float getPropertyAsFloat(String key) {
        return (StringToNumber.floatValue(getProperty(key, null)));
    }

    /**
     * Devuelve el valor de una key de tipo double
     *
     * @param key Key
     *
     * @return Valor de la propiedad
     */
    public double getPropertyAsDouble(String key) {
        return (StringToNumber.doubleValue(getProperty(key, null)));
    }

    /**
     * Devuelve el valor de una key de tipo date
     *
     * @param key Key
     *
     * @return Valor de la propiedad
     */
    public Date getPropertyAsDate(String key) {
        return (StringToNumber.dateValue(getProperty(key, null)));
    }

    /**
     * Devuelve el valor de una key de tipo boolean
     *
     * @param key Key
     *
     * @return Valor de la propiedad
     */
    public boolean getPropertyAsBoolean(String key) {
        return (StringToNumber.booleanValue(getProperty(key, null)));
    }

    /**
     * Asigna el valor de una key de tipo string
     *
     * @param key Key
     * @param value Valor de la propiedad
     */
    public void setProperty(String key, String value) {
        if (key != null) {
            // The key is stored exactly as given, so with case-insensitive lookup a key differing
            // only in case is added beside the existing one instead of replacing it.
            this.properties.setProperty(key, StringUtils.notNull(value));
        }
    }

    /**
     * Comprueba si existe un key
     *
     * @param key Key a buscar
     *
     * @return true -> Existe el key
     */
    public boolean containsKey(String key) {
        return (searchKey(key) != null);
    }

    /**
     * Comprueba si a un key le corresponde el valor
     *
     * @param value Valor a comparar
     * @param caseSensitive true -> case sensitive, false -> Sin destacar entre
     * mayusculas o minusculas
     *
     * @return true -> Contiene el valor
     */
    public boolean containsValue(String value, boolean caseSensitive) {
        boolean res;

        if (!caseSensitive) {
            Map keys = searchValueKeys(value, caseSensitive);

            if (keys.size() != 0) {
                res = true;
            } else {
                res = false;
            }
        } else {
            // The case-sensitive path uses the exact-match lookup of Properties instead of
            // scanning.
            res = this.properties.containsValue(value);
        }

        return (res);
    }

    /**
     * Comprueba si a un key le corresponde el valor(Insensitive Case)
     *
     * @param value Valor a comparar
     *
     * @return true -> Contiene el valor
     */
    public boolean containsValue(String value) {
        return (containsValue(value, false));
    }

    /**
     * Devuelve el listado de keys asociados a un valor
     *
     * @param value Valor a comparar
     * @param caseSensitive true -> case sensitive, false -> Sin destacar entre
     * mayusculas o minusculas
     *
     * @return Mapa de propiedades
     */
    public Map getPropertyKeys(String value, boolean caseSensitive) {
        return (searchValueKeys(value, caseSensitive));
    }

    /**
     * Devuelve el listado de keys asociados a un valor(Insensitive Case)
     *
     * @param value Valor a comparar
     *
     * @return Mapa de propiedades
     */
    public Map getPropertyKeys(String value) {
        return (getPropertyKeys(value, false));
    }

    /**
     * Devuelve el primer key corresponde a un value
     *
     * @param value Valor a comparar
     * @param caseSensitive true -> case sensitive, false -> Sin destacar entre
     * mayusculas o minusculas
     *
     * @return Primer key
     */
    public String getPropertyKey(String value, boolean caseSensitive) {
        String res = null;
        // Pot tenir més de un
        Map keys = searchValueKeys(value, caseSensitive);
        // The keys come from a HashMap, so when several match, which one is "first" is not
        // defined.
        Iterator iterator = keys.entrySet().iterator();

        // agafe el primer, si no hi ha val a null
        if (iterator.hasNext()) {
            Map.Entry e = (Map.Entry) iterator.next();
            res = (String) e.getKey();
        }

        return (res);
    }

    /**
     * Devuelve el primer key corresponde a un value(Insensitive Case)
     *
     * @param value Valor a comparar
     *
     * @return Primer key
     */
    public String getPropertyKey(String value) {
        return (getPropertyKey(value, false));
    }
}
