package cat.lib.math;

/**
 * L'entorn programatic permet en certes situacons fer tractament de números
 * romans o tipologies similars,(per exemple idomes) En aquest cas es preten
 * donar un tractament únic a tots els possibles númsneros romans. Inicialment
 * l'objectiu es trobar una manera fàcil de codificar/decodificar els números en
 * notació romana a decimal i donat que a vegades goli no sigui recomanable fer
 * servir els formats integer/hexadecimal/octal/binari doncs el numero amb notació
 * romana necesitará un número elevat de caracters i por dificultar el
 * tractament. La funcionalitat es aplicable prèviament a la travessia del
 * fitxers en els que els números es trobin formatats i realitzar conversions
 * inicials. Aquesta classe conté el mínim sistema de conversió entre diferents
 * tipologies Nota.-Degut a la seva simplicitat existiran números romans que no
 * serán interpretables correctament: "IL",... (por ser traduit com a IL=49=XLIX)
 *
 */
public final class Roman extends Number implements Comparable<Roman> {

    /**
     * Màxim valor
     */
    public static final int MAX_VALUE = ((4 * 1000) - 1);

    /**
     * Minim valor
     */
    public static final int MIN_VALUE = 1;

    /**
     * La manera de formatar el número MARC XML (que no es l'estandar)
     */
    static String[][] lletres_MARC = {
        // Unitats
        {
            "", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX"
        },
        // Desenes
        {
            "", "X", "XX", "XXX", "XL", "L", "LX", "LXX", "LXXX", "XC"
        },
        // Centenes
        {
            "", "C", "CC", "CCC", "CD", "D", "DC", "DCC", "DCCC", "CM"
        },
        // Miler
        {
            "", "M", "MM", "MMM"
        }
    };

    /**
     * lletres
     */

    // Defineix les lletres amb un màxim de 4,  Z=10000,M=1000,R=5000
    private static String[] lletres = {
        "Z", "MZ", "R", "MR", "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X",
        "IX", "V", "IV", "I"
    };

    // Defineix els valors de cada lletra
    private static int[] valors = {
        10000, 10000 - 1000, 5000, 5000 - 1000, 1000, 1000 - 100, 500,
        500 - 100, 100, 100 - 10, 50, 50 - 10, 10, 10 - 1, 5, 5 - 1, 1
    };

    /**
     * Aquest es el tipus de la variable, java pel defecte fa el taping de les
     * variables primitives i donat que al ser del tipus Roman j traiede la
     * possiblitat de fer tipat continuarà sent int fins i tot en aquest cas.
     */
    public static final Class<Integer> TYPE = int.class;

    /**
     * Busca l'index de la lletra.
     *
     * @param lletra Caracter
     *
     * @return Index o -1 no trobat
     */
    private static int searchLletra(String lletra) {
        // trobat
        int trobat = -1;
        // usa la majuscula
        final String upperLletra = lletra.toUpperCase();

        // Sempre ha de tenir un valor
        for (int cont1 = 0; (trobat == -1) && (cont1 < lletres.length);
            cont1++) {
            // es la lletra
            if (lletres[cont1].equals(upperLletra)) {
                // valor del trobat
                trobat = cont1;
            }
        }

        // Matching is case-insensitive and returns the first match in lletres order, so larger
        // values are preferred.
        return (trobat);
    }

    /**
     * Busca l'index de la lletra.
     *
     * @param lletra Caracter
     *
     * @return Index o -1 no trobat
     */
    private static int searchLletra(char lletra) {
        // trobat
        int trobat = -1;
        // usa la majuscula
        final char upperLletra = Character.toUpperCase(lletra);

        // Sempre ha de tenir un valor
        for (int cont1 = 0; (trobat == -1) && (cont1 < lletres.length);
            cont1++) {
            // es la lletra
            if ((lletres[cont1].length() == 1) &&
                    (lletres[cont1].charAt(0) == upperLletra)) {
                // valor del trobat
                trobat = cont1;
            }
        }

        // Only single-letter entries can match here, so two-letter pairs such as "CM" are reached
        // only through the String overload.
        return (trobat);
    }

    /**
     * Converteix un enter en un número romà
     *
     * @param value Valor
     *
     * @return Número romà
     *
     * @exception NumberFormatException Si existeixen error en la conversió
     */
    private static String intToRoman_Marc(int value)
        throws NumberFormatException {
        String res = "";

        if ((value >= MIN_VALUE) && (value <= MAX_VALUE)) {
            // Values are limited to MIN_VALUE..MAX_VALUE, which keeps the thousands index within
            // 0..3 and the other indexes within 0..9.
            res = lletres_MARC[3][(value / 1000)] +
                lletres_MARC[2][(((value % 1000) / 100))] +
                lletres_MARC[1][(((value % 100) / 10))] +
                lletres_MARC[0][(value % 10)];
        } else if (value == 0) {
            // Zero is checked before the negative case so that it gets its own message.
            throw new NumberFormatException(
                "Número fuera de rango, los números romanos no pueden codificar el número cero");
        } else if (value < MIN_VALUE) {
            throw new NumberFormatException(
                "Número fuera de rango, los números romanos no pueden codificar números negativos");
        } else if (value > MAX_VALUE) {
            throw new NumberFormatException(
                "Número fuera de rango, los números romanos no pueden codificar núeros superiores a \"" +
                MAX_VALUE + "\"");
        }

        return (res);
    }

    /**
     * Converteix un enter en un número romà
     *
     * @param value Valor
     *
     * @return Número romà
     *
     * @exception NumberFormatException Si existeixen error en la conversió
     */
    private static String intToRoman(int value)
        throws NumberFormatException {
        StringBuffer res = new StringBuffer(10);

        if ((value >= MIN_VALUE) && (value <= MAX_VALUE)) {
            int index = 0;

            // Greedy decomposition: index only moves forward, so the largest symbol is taken
            // repeatedly, e.g. 1994 gives M, CM, XC, IV. In range, the Z and R entries (10000 and
            // 5000) are never reached.
            while (value > 0) {
                boolean trobat = false;

                while (!trobat && (index < lletres.length)) {
                    // Tenim el trobat  agafem la lletra de temporal
                    if (value >= valors[index]) {
                        // Agafe la primera lletra
                        res.append(lletres[index]);
                        value -= valors[index];
                        // Rompe el cicle
                        trobat = true;
                    } else {
                        // The outer loop always ends because valors ends with 1, so while value is
                        // positive some entry always fits.
                        index++;
                    }
                }
            }

        } else if (value == 0) {
            throw new NumberFormatException(
                "Número fuera de rango, los números romanos no pueden codificar el número cero");
        } else if (value < MIN_VALUE) {
            throw new NumberFormatException(
                "Número fuera de rango, los números romanos no pueden codificar números negativos");
        } else if (value > MAX_VALUE) {
            throw new NumberFormatException(
                "Número fuera de rango, los números romanos no pueden codificar núeros superiores a \"" +
                MAX_VALUE + "\"");
        }

        return (res.toString());
    }

    /**
     * Converteix un número romà en un enter
     *
     * @param value Valor
     *
     * @return Número
     *
     * @exception NumberFormatException Si existeixen error en la conversió
     */
    private static int romanToInt(String value)
        throws NumberFormatException {
        int res = 0;
        int error = 0;

        if (value != null) {
            value = value.trim().toUpperCase();

            if (value.length() > 0) {
                // The starting value sits above every entry so that the first symbol is never
                // rejected by the combination check.
                int lastValor = (valors[0] + 1);
                int lastIndex = -1;
                int incr;

                for (int cont1 = 0; (error == 0) && (cont1 < value.length());
                        cont1 += incr) {
                    // Busca 2 posiciones i agafe la primera que trobe
                    incr = 1;
                    int index;

                    // Agafe el segent si i hi ha
                    if (value.length() > (cont1 + 1)) {
                        // Verifica si toca darrera opció(amb precedents)
                        index = searchLletra(value.substring(cont1,
                                    (cont1 + 2)));
                    } else {
                        index = -1;
                    }

                    // Verifica si toca darrera opció(sense precedents)
                    if (index == -1) {
                        // A two-character pair is tried first so that subtractive forms like "IX"
                        // are taken as a single unit of 9.
                        index = searchLletra(value.charAt(cont1));
                    } else {
                        incr = 2;
                    }

                    // Si el valor trobat
                    if (index != -1) {
                        // Agafe el valor(es el mateix, sigui X o XX)
                        int valor = valors[index];

                        // Nota.- Limitació de aquesta simplificació de nombres romans
                        // 'IL' no és interpretable, s'ha d'escriure XLIX
                        if (lastIndex > 0) {
                            // Rejects a run whose total reaches the next larger symbol, e.g.
                            // "IIIII" or "VV"; the check runs before lastValor is updated with the
                            // current symbol.
                            if ((valor + lastValor) >= valors[lastIndex - 1]) {
                                error = 3;
                            }
                        }

                        // El yactual com al y anterior son iguals
                        if (index == lastIndex) {
                            // Repeats of the same symbol accumulate, so the check above compares
                            // the running total of the run.
                            lastValor = (lastValor + valor);
                        } else {
                            // Es el primer
                            lastValor = valor;
                        }

                        // Agafe (actual index)
                        lastIndex = index;
                        // Afegeis el valor
                        res += valor;
                    } else {
                        // caracter desconegut
                        error = 4;
                    }
                }
            } else {
                // cadena en blanc
                error = 2;
            }
        } else {
            // null...
            error = 1;
        }

        // The error codes are: 1 null, 2 blank, 3 invalid combination, 4 unknown character; any
        // other value returns the sum.
        switch (error) {
            case 1:
                throw new NumberFormatException(
                    "Número fuera de rango, un puntero nulo no és un valor codificable");

            case 2:
                throw new NumberFormatException(
                    "Número fuera de rango, la cadena en blanco no és un valor codificable");

            case 3:
                throw new NumberFormatException("Combinación incorrecta \"" +
                    value + "\"");

            case 4:
                throw new NumberFormatException(
                    "Caracter no reconocido \"" + value + "\"");

            default:
                return (res);
        }
    }

    /**
     * Retorna una cadena
     *
     * @return Número
     *
     * @exception NumberFormatException Si existeixen error en la conversió
     */
    public static String toString(String value)
        throws NumberFormatException {
        // Only validates: it throws if the text does not parse, and otherwise returns the input
        // exactly as given, untrimmed and in its original case.
        romanToInt(value);

        return (value);
    }

    /**
     * Retorna un decimal
     *
     * @return Número
     *
     * @exception NumberFormatException Si existeixen error en la conversió
     */
    public static String toDecimanString(String value)
        throws NumberFormatException {
        return (Integer.toString(romanToInt(value)));
    }

    /**
     * Retorna un hexadecimal
     *
     * @return Número
     *
     * @exception NumberFormatException Si existeixen error en la conversió
     */
    public static String toHexString(String value)
        throws NumberFormatException {
        return (Integer.toHexString(romanToInt(value)));
    }

    /**
     * Retorna un octal
     *
     * @return Número
     *
     * @exception NumberFormatException Si existeixen error en la conversió
     */
    public static String toOctalString(String value)
        throws NumberFormatException {
        return (Integer.toOctalString(romanToInt(value)));
    }

    /**
     * Retorna un binari
     *
     * @return Número
     *
     * @exception NumberFormatException Si existeixen error en la conversió
     */
    public static String toBinaryString(String value)
        throws NumberFormatException {
        return (Integer.toBinaryString(romanToInt(value)));
    }

    /**
     * Converteix un número romà
     *
     * @param value Valor
     *
     * @return Valor romà
     *
     * @exception NumberFormatException Si existeixen error en la conversió
     */
    public static String parseRoman(String value)
        throws NumberFormatException {
        int number;

        try {
            // Decimal text is parsed and then converted to Roman numerals, so "12" gives "XII".
            number = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new NumberFormatException("Numero invalido \"" + value +
                "\"");
        }

        return (intToRoman(number));
    }

    /**
     * Converteix un número int a un romà
     *
     * @param value Valor
     *
     * @return Número romà
     *
     * @exception NumberFormatException Si existeixen error en la conversió
     */
    public static String parseRoman(int value)
        throws NumberFormatException {
        return (intToRoman(value));
    }
    
    /**
     * Convert a integer
     *
     * @param value Valor
     *
     * @return Integer
     *
     * @exception NumberFormatException Si existeixen error en la conversió
     */
    public static int parseInt(String value)
        throws NumberFormatException {
        return (romanToInt(value));
    }
    
    /**
     * Convert a string
     *
     * @param value Valor
     *
     * @return Roman
     *
     * @exception NumberFormatException Si existeixen error en la conversió
     */
    public static Roman valueOf(String value)
        throws NumberFormatException {
        return (new Roman(value));
    }
    
    /**
     * Convert a integer
     *
     * @param value Valor
     *
     * @return Roman
     *
     * @exception NumberFormatException Si existeixen error en la conversió
     */
    public static Roman valueOf(int value)
        throws NumberFormatException {
        return (new Roman(value));
    }
    
    /**
     * Variable para mantener el significado de la lletra
     */
    private final String romanValue;
    private final int value;


    /**
     * Elaboración de la clase
     *
     * @param value Valor
     *
     * @exception NumberFormatException Si existeixen error
     */
    public Roman(int value)
        throws NumberFormatException {
        // Converting here throws for values outside 1..MAX_VALUE, so no instance can exist with
        // such a value.
        this.romanValue = intToRoman(value);
        this.value = value;
    }
    
    /**
     * Elaboración de la clase
     *
     * @param value Valor romà
     *
     * @exception NumberFormatException Si existeixen error
     */
    public Roman(String value)
        throws NumberFormatException {
        // Keeps the text exactly as given, so toString can differ in case or spacing from the
        // canonical form while equals and compareTo use only the value.
        this.romanValue = value;
        this.value = romanToInt(value);
    }
    
    /**
     * Retorna un byte 
     *
     * @return byte
     */
    public byte byteValue() {
        // Values above 127 wrap around when narrowed to byte.
        return ((byte) this.value);
    }

    /**
     * Retorna un short
     *
     * @return short
     */
    public short shortValue() {
        return ((short) this.value);
    }

    /**
     * Retorna un int
     *
     * @return int
     */
    public int intValue() {
        return (this.value);
    }

    /**
     * Retorna un long
     *
     * @return long
     */
    public long longValue() {
        return (this.value);
    }

    /**
     * Retorna un float
     *
     * @return float
     */
    public float floatValue() {
        return (this.value);
    }

    /**
     * Retorna un double
     *
     * @return double
     */
    public double doubleValue() {
        return (this.value);
    }

    /**
     * Retorna el número
     *
     * @return Número
     */
    public String toString() {
        return (this.romanValue);
    }

    /**
     * Retorna el hascode
     *
     * @return Hashcode
     */
    public int hashCode() {
        // The hash uses the numeric value only, which keeps it consistent with equals.
        return (this.value);
    }

    /**
     * Conmpara si es igual
     *
     * @return true -> Mateix valor
     */
    public boolean equals(Object obj) {
        boolean res = false;

        if (obj instanceof Roman) {
            if (intValue() == ((Roman) obj).intValue()) {
                res = true;
            } else {
                res = false;
            }
        }

        return (res);
    }

    /**
     * Comparar numericamente(numero natural)
     *
     * @param anotherRoman Objecte roman a comparar
     *
     * @return 0:Similar, -1:Menor, 1:Major
     */
    public int compareTo(Roman anotherRoman) {
        // A null argument throws NullPointerException.
        final int anotherValue = anotherRoman.intValue();
        int res = 0;

        if (this.value < anotherValue) {
            res = -1;
        } else if (this.value > anotherValue) {
            res = 1;
        }

        return (res);
    }
}
