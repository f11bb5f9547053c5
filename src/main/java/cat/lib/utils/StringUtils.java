package cat.lib.utils;

import cat.lib.locale.LocaleUtils;
import cat.lib.math.MathEx;

import java.util.Locale;

/**
 * Clase de operaciones de Strings: binarias, formatos, convertores a string, etc
 * En la documentación las palabras "cadena" y "string" se utilizan indistintamente
 */

public class StringUtils
{


    /**
     * Estilos de relleno para fillString
     */
    public static final byte LEFT_FILL = 0;               // relleno por la izquierda
    public static final byte RIGHT_FILL = 1;              // relleno por la derecha

    /**
     * Estilo de sustitución para metodos como substString, substChar
     */
    public static final byte SUBST_ONE = 0;             // sustituir sólo la primera aparición
    public static final byte SUBST_ALL = 1;           // sustituir todas la apariciones

    /**
     * Forma de tratamiento (mayusculas, minusculas) para firstCharTo
     */
    public static final byte TO_UPPER_CASE = 0;
    public static final byte TO_LOWER_CASE = 1;

    //
    // Constantes para hacer más legible el programa
    //
    public static final boolean CASE_INSENSITIVE = false;
    public static final boolean CASE_SENSITIVE = true;

    public static final int FROM_BEGIN = 0;



    /**
     * Tabla de caracteres con y sin acentos
     */
    protected static char[] withoutTildeTABLE = null;


    /**
     * Converte el carácter a minuscula
     * @param caract El carácter a convertir
     * @param caseSensitive Si CASE_SENSITIVE no converte a minuscula
     * @return El carácter en minuscula
     */
    public static char lowerCase(char caract, boolean caseSensitive)
    {
        return !caseSensitive ? Character.toLowerCase(caract) : caract;
    }

    /**
     * Converte la cadena a minuscula
     * @param text es un string
     * @param caseSensitive: si es true, no se cambian los carecteres de la string pero si NO se converte a minuscula
     * @return Devuelve la cadena con los caracteres a minuscula
     */
    public static String lowerCase(String text, boolean caseSensitive)
    { String textNotNull = notNull(text);
        return !caseSensitive ? textNotNull.toLowerCase() : textNotNull;
    }


    /**
     * Sustituye el carácter acentuado por su equivalente sin acento
     */
    protected static char senseAccents(char caract)
    {
        return (caract < withoutTildeTABLE.length) ? withoutTildeTABLE[caract] : caract;
    }

    protected static char[] initWithoutTilde()
    {
        char[] tildeTable = new char[256];

        for (int cont1 = 0; cont1 < 256; cont1++) {
            char caract = ( char ) cont1;
            if (SetUtils.charIn(caract, CASE_SENSITIVE, '\300', '\301', '\304', '\302')) {
                caract = 'A';
            } else if (SetUtils.charIn(caract, CASE_SENSITIVE, '\310', '\311', '\313', '\312')) {
                caract = 'E';
            } else if (SetUtils.charIn(caract, CASE_SENSITIVE, '\314', '\315', '\317', '\316')) {
                caract = 'I';
            } else if (SetUtils.charIn(caract, CASE_SENSITIVE, '\322', '\323', '\326', '\324')) {
                caract = 'O';
            } else if (SetUtils.charIn(caract, CASE_SENSITIVE, '\331', '\332', '\334', '\333')) {
                caract = 'U';
            } else if (SetUtils.charIn(caract, CASE_SENSITIVE, '\340', '\341', '\344', '\342')) {
                caract = 'a';
            } else if (SetUtils.charIn(caract, CASE_SENSITIVE, '\350', '\351', '\353', '\352')) {
                caract = 'e';
            } else if (SetUtils.charIn(caract, CASE_SENSITIVE, '\354', '\355', '\357', '\356')) {
                caract = 'i';
            } else if (SetUtils.charIn(caract, CASE_SENSITIVE, '\362', '\363', '\366', '\364')) {
                caract = 'o';
            } else if (SetUtils.charIn(caract, CASE_SENSITIVE, '\371', '\372', '\374', '\373')) {
                caract = 'u';
            } else if (SetUtils.charIn(caract, CASE_SENSITIVE, '\307')) {
                caract = 'C';
            } else if (SetUtils.charIn(caract, CASE_SENSITIVE, '\347')) {
                caract = 'c';
            } else if (SetUtils.charIn(caract, CASE_SENSITIVE, '\321')) {
                caract = 'N';
            } else if (SetUtils.charIn(caract, CASE_SENSITIVE, '\361')) {
                caract = 'n';
            }
            tildeTable[cont1] = caract;
        }
        return tildeTable;
    }


    protected static byte validaFillStyle( byte fillStyle )
    {
        return ( fillStyle != LEFT_FILL && fillStyle != RIGHT_FILL ) ? LEFT_FILL : fillStyle;
    }

    protected static byte validaSubstStyle( byte substStyle )
    {
        return ( substStyle != SUBST_ONE   && substStyle != SUBST_ALL   ) ? SUBST_ALL  : substStyle;
    }

    protected static byte validaCaseStyle(byte caseStyle)
    {
        return ( caseStyle != TO_UPPER_CASE && caseStyle != TO_LOWER_CASE ) ? TO_UPPER_CASE : caseStyle;
    }

    protected static int validaStartPos( String text, int startPos )
    {
        if ( startPos < 0 ) {
            startPos = 0;
        } else if ( isEmpty(text) ) {
            startPos = 0;
        } else if( startPos >= text.length() ) {
            startPos = text.length();
        }

        return startPos;
    }

    protected static int validaSize( int size )
    {
        return (  size < 0  ) ? 0 : size;
    }




    /**
     * Sustituye cercaText por nouText a partir de la posición inicial
     * @param text Texto a analizar
     * @param cercaText Texto a buscar
     * @param nouText Texto que reemplazará a texto
     * @param substStyle Valor que indica si se sustituye la primera aparación o todas
     * @param startPos Posición inicial
     * @return Devuelve el texto con los reemplazos
     */
    private static String substSensitiveString(String text, String cercaText, String nouText, byte substStyle, int startPos )
    { int validaStartPos = validaStartPos(text, startPos);
        byte validaSubstStyle = validaSubstStyle( substStyle );
        StringBuffer buffer;

        if (text != null) {
            int cercaTextSize = 0;
            if (cercaText != null) cercaTextSize = cercaText.length();

            String nouTextNotNull = notNull(nouText);
            buffer = new StringBuffer( text.length() );
            StringBuffer bufferTemp = new StringBuffer(text.length());

            int cont2 = 0;
            boolean completat = false;

            for (int cont1 = 0; cont1 < text.length(); cont1++) {
                char caract = text.charAt(cont1);

                if (!completat && cont1 >= validaStartPos && cercaTextSize > 0 && caract == cercaText.charAt(cont2)) {
                    bufferTemp.append(caract);
                    cont2++;
                    if (cont2 == cercaTextSize) {
                        bufferTemp.setLength(0);                      // por si cercaTextSize=1
                        buffer.append(nouTextNotNull);
                        cont2 = 0;
                        if (validaSubstStyle == SUBST_ONE) completat = true;
                    }
                } else {
                    if (bufferTemp.length() > 0) {
                        buffer.append( bufferTemp.charAt(0) );
                        bufferTemp.setLength(0);
                    } else {
                        buffer.append(caract);
                    }
                    cont1 -= cont2;                            // Volver al caracter siguiente al primero usado en cercaString (el siguiente de font)
                    cont2 = 0;
                }
            }
            if (bufferTemp.length() > 0) buffer.append(bufferTemp);

        } else {
            buffer = new StringBuffer("");
        }
        return buffer.toString();
    }

    private static String substInsensitiveString(String text, String cercaText, String nouText, byte substStyle, int startPos )
    { int validaStartPos = validaStartPos(text, startPos);
        byte validaSubstStyle = validaSubstStyle(substStyle);
        StringBuffer buffer;

        if (text != null) {
            int cercaTextSize = 0;
            if (cercaText != null) cercaTextSize = cercaText.length();

            String nouTextNotNull = notNull(nouText);
            buffer = new StringBuffer(text.length());
            StringBuffer bufferTemp = new StringBuffer(text.length());
            String cercaTextLower = toLowerCase(cercaText);

            int cont2 = 0;
            boolean completat = false;

            for (int cont1 = 0; cont1 < text.length(); cont1++) {
                char caract = text.charAt(cont1);

                if (!completat && cont1 >= validaStartPos && cercaTextSize > 0 && toLowerCase(caract) == cercaTextLower.charAt(cont2))
                {
                    bufferTemp.append(caract);
                    cont2++;
                    if (cont2 == cercaTextSize) {
                        bufferTemp.setLength(0);                      // Per si cercaTextSize=1
                        buffer.append(nouTextNotNull);
                        cont2 = 0;
                        if (validaSubstStyle == SUBST_ONE) completat = true;
                    }
                } else {
                    if (bufferTemp.length() > 0) {
                        buffer.append(bufferTemp.charAt(0));
                        bufferTemp.setLength(0);
                    } else {
                        buffer.append(caract);
                    }
                    cont1 -= cont2;                            // Torna al caracter seguent al primer usat en cercaString (el seguent de font)
                    cont2 = 0;
                }
            }
            if (bufferTemp.length() > 0) buffer.append(bufferTemp);

        } else {
            buffer = new StringBuffer("");
        }
        return buffer.toString();
    }






    public static String toLowerCase( String text )
    {
        return notNull( text ).toLowerCase();
    }

    public static String toUpperCase( String text )
    {
        return notNull( text ).toUpperCase();
    }


    public static char toLowerCase( char caract )
    {
        return Character.toLowerCase(caract);
    }

    public static char toUpperCase( char caract )
    {
        return Character.toUpperCase(caract);
    }



    /**
     * Convierte a mayusculas o minusculas el primer carácter de las palabras separadas por espacios
     * (sólo la primera o todas, según substStyle). Salvo la primera, las palabras de un solo carácter no se modifican
     */
    private static String firstCharTo(String text, byte substStyle, byte caseStyle)
    { byte validaSubstStyle = validaSubstStyle(substStyle);
        byte validaCaseStyle = validaCaseStyle(caseStyle);
        StringBuilder res;

        if (text != null) {
            res = new StringBuilder(text);

            char lastChar = ' ';
            boolean completat = false;
            boolean firstWord = true;                     // la primera palabra se procesa aunque tenga un solo carácter

            for (int cont1 = 0; !completat && cont1 < res.length(); cont1++) {
                char caract = res.charAt(cont1);

                if (caract != ' ' && lastChar == ' ') {     // es primer caracter de la palabra

                    if (firstWord || cont1 + 1 < res.length() && res.charAt(cont1 + 1) != ' ') {  // Procesar
                        if (validaCaseStyle == TO_UPPER_CASE)
                            caract = Character.toUpperCase(caract);
                        else
                            caract = Character.toLowerCase(caract);

                        res.setCharAt(cont1, caract);
                        if (validaSubstStyle == SUBST_ONE) completat = true;
                    }
                    firstWord = false;
                }
                lastChar = caract;
            }
        } else {
            res = new StringBuilder("");
        }
        return res.toString();
    }



    public static String firstCharToUpperCase( String text, byte substStyle )
    {
        return firstCharTo( text, substStyle, TO_UPPER_CASE );
    }

    public static String firstCharToLowerCase( String text, byte substStyle )
    {
        return firstCharTo( text, substStyle, TO_LOWER_CASE );
    }


    public static String firstCharToUpperCase(String text ) { return firstCharToUpperCase(text, SUBST_ONE); }
    public static String firstCharToLowerCase(String text ) { return firstCharToLowerCase(text, SUBST_ONE); }




    public static boolean isEmpty( String text )
    {
        return text == null || text.length() == 0 || text.trim().length() == 0;
    }


    public static boolean isNotEmpty( String text )
    {
        return text != null && text.length() > 0 && text.trim().length() > 0;
    }



    /**
     * Devuelve la posición de cercaText dentro de text
     * @param text String a buscar
     * @param cercaText String a encontrar
     * @param startPos posición inicial
     * @param caseSensitive si es true, se diferencia entre mayusculas y minusculas
     * @return la posición de la cadena
     */
    public static int stringPos(String text, String cercaText, int startPos, boolean caseSensitive)
    {
        int cont1 = validaStartPos(text, startPos);
        int trobat = -1;

        if (text != null && cercaText != null) {
            int cercaTextSize = cercaText.length();
            String cercaTextNormalized = lowerCase(cercaText, caseSensitive);

            int cont2 = 0;
            while (cont1 < text.length() - cercaTextSize + cont2 + 1 && cont2 < cercaTextSize) {
                if (lowerCase(text.charAt(cont1), caseSensitive) == cercaTextNormalized.charAt(cont2)) {
                    cont2++;
                } else {
                    cont1 -= cont2;                               // Torna al posicion del primer caracter que concordava
                    cont2 = 0;
                }
                cont1++;
            }

            if (cont2 == cercaTextSize && cercaTextSize > 0) trobat = cont1 - cont2;

        }

        return trobat;
    }

    public static int stringPos(String text, String cercaText, int startPos)
    {
        return stringPos(text, cercaText, startPos, CASE_SENSITIVE);
    }

    public static int stringPos(String text, String cercaText)
    {
        return stringPos(text, cercaText, 0, CASE_SENSITIVE);
    }


    public static int charPos( String text, char caract, int startPos, boolean caseSensitive )
    {
        int cont1 = validaStartPos(text, startPos);
        int trobat = -1;

        if (text != null) {
            if (caseSensitive) {
                while (trobat == -1 && cont1 < text.length()) {
                    if (text.charAt(cont1) == caract) {
                        trobat = cont1;
                    }
                    cont1++;
                }
            } else {
                char lowerCaract = toLowerCase(caract);
                while (trobat == -1 && cont1 < text.length()) {
                    if (toLowerCase(text.charAt(cont1)) == lowerCaract) {
                        trobat = cont1;
                    }
                    cont1++;
                }
            }
        }
        return trobat;
    }



    /**
     * Devuelve la posición inversa (empezando de la cola hacia atras)
     * @param text String a analizar
     * @param caract Carácter a buscar
     * @param startPos posición dónde empezar
     * @param caseSensitive si se diferencia entre mayusculas y minusculas
     * @return posición del carácter de atras
     */
    public static int charInversePos(String text, char caract, int startPos, boolean caseSensitive)
    { int cont1 = validaStartPos(text, startPos);

        int trobat = -1;

        if (text != null) {
            if (cont1 >= text.length()) cont1 = text.length() - 1;

            if (caseSensitive) {
                while (trobat == -1 && cont1 >= 0) {
                    if (text.charAt(cont1) == caract) trobat = cont1;
                    cont1--;
                }
            } else {
                char lowerCaract = toLowerCase(caract);
                while (trobat == -1 && cont1 >= 0) {
                    if (toLowerCase(text.charAt(cont1)) == lowerCaract) trobat = cont1;
                    cont1--;
                }
            }
        }
        return trobat;
    }


    public static int charPos(String text, char caract, int startPos)
    {
        return charPos(text, caract, startPos, CASE_SENSITIVE);
    }

    public static int charPos(String text, char caract)
    {
        return charPos(text, caract, 0, CASE_SENSITIVE);
    }



    /**
     * Devuelve el número de una letra en una cadena
     *
     * @param text cadena a buscar
     * @param caract caracter
     * @param startPos posición inicial de inicio
     * @param caseSensitive si es case sensitive, diferecia mayusculas y minusculas
     * @return número de caracteres
     */
    public static int countChar( String text, char caract, int startPos, boolean caseSensitive )
    {
        int cont1 = validaStartPos(text, startPos);
        int res = 0;

        if (text != null) {
            if (caseSensitive) {
                while (cont1 < text.length()) {
                    if (text.charAt(cont1) == caract) res++;
                    cont1++;
                }
            } else {
                char lowerCaract = toLowerCase(caract);
                while (cont1 < text.length()) {
                    if (toLowerCase(text.charAt(cont1)) == lowerCaract) res++;
                    cont1++;
                }
            }
        }
        return res;
    }

    public static int countChar(String text, char caract, int startPos)
    {
        return countChar(text, caract, startPos, CASE_SENSITIVE);
    }
    public static int countChar(String text, char caract)
    {
        return countChar(text, caract, 0, CASE_SENSITIVE);
    }


    public static boolean containsChar(String text, char caract, boolean caseSensitive) {
        return (charPos(text, caract, 0, caseSensitive) != -1);
    }

    /**
     * Devuelve el n-esimo parametro de la cadena
     * @param text es el texto
     * @param separador es el separador como una coma
     * @param numParam es el número de parámetro que se requiere
     * @return el parámetro pedido, o una cadena vacía si no existe
     */
    public static String getParam(String text, char separador, int numParam)
    {
        String cadena = text;
        if (separador == ' ') cadena = blank(text);

        StringBuilder res = new StringBuilder();
        int contParams = 0;
        int cont1 = 0;

        while (contParams <= numParam && cont1 < cadena.length()) {
            char caract = cadena.charAt(cont1);
            if (caract == separador) {
                contParams++;
            } else if (numParam == contParams) {
                res.append(caract);
            }
            cont1++;
        }
        return res.toString();
    }

    public static int getNumParams(String text, char separador)
    {
        String cadena = text;
        if (separador == ' ') cadena = blank(text);

        int contParams = 0;
        int cont1 = 0;

        if (!isEmpty(cadena)) {
            contParams = 1;
            while (cont1 < cadena.length()) {
                if (cadena.charAt(cont1) == separador) {
                    contParams++;
                }
                cont1++;
            }
        }
        return contParams;
    }




    /**
     * Reemplaza cercaText por el paràmetro nouText, a partir de la posición especificada en startPos
     *
     * @param text Texto a analizar
     * @param cercaText Texto que buscamos
     * @param nouText Texto que reemplazará a texto
     * @param substStyle Valor que indica si se sustituye la primera aparación o todas
     * @param startPos Posición inicial
     * @param caseSensitive Valor que indica si diferenciamos entre mayusculas y minusculas
     * @return El texto reemplazado
     */
    public static String substString(String text, String cercaText, String nouText, byte substStyle, int startPos, boolean caseSensitive)
    {
        String res;

        if (caseSensitive) {
            res = substSensitiveString(text, cercaText, nouText, substStyle, startPos);
        } else {
            res = substInsensitiveString(text, cercaText, nouText, substStyle, startPos);
        }
        return res;
    }


    public static String substString(String text, String cercaText, String nouText, byte substStyle, int startPos)
    {
        return substString(text, cercaText, nouText, substStyle, startPos, CASE_SENSITIVE);
    }

    public static String substString(String text, String cercaText, String nouText, byte substStyle)
    {
        return substString(text, cercaText, nouText, substStyle, 0, CASE_SENSITIVE);
    }

    public static String substString(String text, String cercaText, String nouText)
    {
        return substString(text, cercaText, nouText, SUBST_ALL, 0, CASE_SENSITIVE);
    }


    /**
     * Substitu&iuml;r la lletra cercaCaract per nouCaract
     * @param text text a cambiar
     * @param cercaCaract caráacter a cambiar
     * @param nouCaract caracter nou
     * @param substStyle estiol per substituir un o tots els caráacters
     * @param startPos inicio
     * @param caseSensitive si majus i minus i diferent
     * @return el text amb les substitucions
     */
    public static String substChar( String text, char cercaCaract, char nouCaract,
                                    byte substStyle, int startPos, boolean caseSensitive )
    { int validaStartPos = validaStartPos( text, startPos );
        byte validaSubstStyle = validaSubstStyle( substStyle );

        StringBuffer buffer;
        if (text != null) {
            buffer = new StringBuffer( text.length() );

            int cont1 = 0;
            boolean completat = false;

            if (caseSensitive) {
                while (cont1 < text.length()) {

                    if (!completat && cont1 >= validaStartPos && text.charAt(cont1) == cercaCaract) {
                        buffer.append( nouCaract );
                        if (validaSubstStyle == SUBST_ONE) completat = true;
                    } else {
                        buffer.append( text.charAt(cont1) );
                    }
                    cont1++;
                }
            } else {
                char lowerCercaCaract = toLowerCase(cercaCaract);
                while (cont1 < text.length()) {
                    if (!completat && cont1 >= validaStartPos && toLowerCase(text.charAt(cont1)) == lowerCercaCaract) {
                        buffer.append(nouCaract);
                        if (validaSubstStyle == SUBST_ONE) completat = true;
                    } else {
                        buffer.append( text.charAt(cont1) );
                    }
                    cont1++;
                }
            }
        } else {
            buffer = new StringBuffer("");
        }

        return buffer.toString();
    }



    public static String substChar(String text, char cercaCaract, char nouCaract, byte substStyle, int startPos)
    {
        return substString(text, Character.toString( cercaCaract ), Character.toString( nouCaract ), substStyle, startPos, CASE_SENSITIVE);
    }

    public static String substChar(String text, char cercaCaract, char nouCaract, byte substStyle)
    {
        return substString(text, Character.toString( cercaCaract ), Character.toString( nouCaract ), substStyle, 0, CASE_SENSITIVE);
    }

    public static String substChar(String text, char cercaCaract, char nouCaract)
    {
        return substString(text, Character.toString( cercaCaract ), Character.toString( nouCaract ), SUBST_ALL, 0, CASE_SENSITIVE);
    }



    /**
     * Eliminem la cadena cercaText trobada a partir de startPos
     */
    public static String noString(String text, String cercaText, byte substStyle, int startPos, boolean caseSensitive)
    {
        return substString(text, cercaText, null, substStyle, startPos, caseSensitive);
    }


    public static String noString(String text, String cercaText, byte substStyle, int startPos)
    {
        return substString(text, cercaText, null, substStyle, startPos, CASE_SENSITIVE);
    }

    public static String noString(String text, String cercaText, byte substStyle)
    {
        return substString(text, cercaText, null, substStyle, 0, CASE_SENSITIVE);
    }

    public static String noString(String text, String cercaText)
    {
        return substString(text, cercaText, null, SUBST_ALL, 0, CASE_SENSITIVE);
    }






    public static String noChars(String text, char[] caracts, byte substStyle, int startPos, boolean caseSensitive)
    { int cont1 = validaStartPos(text, startPos);
        byte validaSubstStyle = validaSubstStyle(substStyle);
        StringBuilder res;

        if (text != null) {
            res = new StringBuilder(text.length());
            res.append(text, 0, cont1);

            int numCharsSubst = 0;

            while (cont1 < text.length()) {
                if (!SetUtils.charInArray(text.charAt(cont1), caseSensitive, caracts) ||
                        !(validaSubstStyle == SUBST_ALL || numCharsSubst == 0))
                    res.append(text.charAt(cont1));
                else
                    numCharsSubst++;
                cont1++;
            }
        } else {
            res = new StringBuilder("");
        }
        return res.toString();
    }


    public static String noChars(String text, char[] caracts, byte substStyle, int startPos)
    {
        return noChars(text, caracts, substStyle, startPos, CASE_SENSITIVE);
    }

    public static String noChars(String text, char[] caracts, byte substStyle)
    {
        return noChars(text, caracts, substStyle, 0, CASE_SENSITIVE);
    }

    public static String noChars(String text, char[] caracts)
    {
        return noChars(text, caracts, SUBST_ALL, 0, CASE_SENSITIVE);
    }



    /**
     * Eliminem la lletra caracter
     * @param text text a cambiar
     * @param caracter caracter a esborrar
     * @param substStyle estil de substitució (una o totes les aparicions)
     * @param startPos punt de start
     * @return el text sense el caracter
     */
    public static String noChar(String text, char caracter, byte substStyle, int startPos, boolean caseSensitive)
    {
        return noChars(text, new char[] { caracter }, substStyle, startPos, caseSensitive );
    }

    public static String noChar(String text, char caracter, byte substStyle, int startPos) { return noChar(text, caracter, substStyle, startPos, CASE_SENSITIVE); }
    public static String noChar(String text, char caracter, byte substStyle) { return noChar(text, caracter, substStyle, 0, CASE_SENSITIVE); }
    public static String noChar(String text, char caracter) { return noChar(text, caracter, SUBST_ALL, 0, CASE_SENSITIVE); }



    /**
     * Elimina los espacios de una String a parir d'una posición particular o bé del començament del text
     */
    public static String noSpaces(String text, int startPos)
    {
        return noChar( text, ' ', SUBST_ALL, startPos, CASE_INSENSITIVE );
    }

    /**
     * Elimina todos los espacios del texto
     */
    public static String noSpaces(String text)
    {
        return noChar( text, ' ', SUBST_ALL, 0, CASE_INSENSITIVE );
    }

    /**
     * @param text es el texto
     * @return sólo las letras ('a' a 'z') y los espacios del texto
     */

    public static String noEspecialChars(String text)
    { StringBuilder res = new StringBuilder(text.length());

        for (int cont1 = 0; cont1 < text.length(); cont1++) {
            boolean validChar = false;
            char caract = toLowerCase(text.charAt(cont1));
            if (caract >= 'a' && caract <= 'z') validChar = true;
            if (caract == ' ') validChar = true;

            if (validChar ) res.append(text.charAt(cont1));
        }

        return res.toString();
    }

    /**
     * Sustituye las comillas dobles rectas por caract
     */
    public static String noCometesDobles(String text, char caract ) {
        return substChar( text, '"', caract, SUBST_ALL, 0, CASE_SENSITIVE );
    }

    public static String noCometesDobles(String text) {
        return noCometesDobles( text, '\'' );
    }

    public static String noCometesSimples(String text, char caract ) {
        return substChar( text, '\'', caract, SUBST_ALL, 0, CASE_SENSITIVE );
    }

    public static String noCometesSimples(String text) {
        return noCometesSimples( text, '\"' );
    }


    /**
     * Elimina els salts de línia \r\n i \n
     */
    public static String useBR( String text )
    {
        return substString( substString(text, "\r\n", ""), "\n", "");
    }



    /**
     * Les paraules de text estan separades d'un o mes caracters en blanc. Aquest mètode elimina tots aquests caracters deixant
     * només un carater en blanc
     * @param text Texto a analizar
     * @return Los caracteres en blanco reemplazados por un espacio en blanco
     */
    public static String blank( String text )
    {
        StringBuilder buffer = new StringBuilder("");

        if(text != null) {
            char lastChar = ' ';
            char caract;

            for (int cont1 = 0; cont1 < text.length(); cont1++) {
                caract = text.charAt(cont1);

                if (caract != ' ') {
                    if (lastChar == ' ' && buffer.length() != 0) buffer.append(lastChar);
                    buffer.append(caract);
                }
                lastChar = caract;
            }
        }
        return buffer.toString();
    }

    /**
     * Com blank, però manté intactes els espais dins dels literals entre cometes simples o dobles
     * @return Text amb els espais en blanc compactats fora dels literals
     */
    public static String blankAdv( String text )
    {
        StringBuffer buffer;

        if(text != null) {
            int  textSize = text.length();
            buffer = new StringBuffer ( textSize  );

            char lastChar = ' ';
            char caract;
            char literalChar = '\0';
            boolean onLiteral = false;

            for (int cont1 = 0; cont1 < textSize; cont1++) {
                caract = text.charAt(cont1);

                if (!onLiteral) {
                    if (caract == '\'' || caract == '"')
                        if (charPos(text, caract, cont1 + 1) != -1) {
                            onLiteral = true;
                            literalChar = caract;
                        }

                    if (caract != ' ') {
                        if (lastChar == ' ' && buffer.length() != 0) buffer.append(lastChar);
                        buffer.append(caract);
                    }
                    lastChar = caract;
                } else {
                    if (caract == literalChar) onLiteral = false;
                    buffer.append(caract);
                }
            }
        } else {
            buffer = new StringBuffer("");
        }
        return buffer.toString();
    }


    /**
     * @return La cadena sense espais en blanc a l'inici i al final, o null si text és null
     */
    public static String trim(String text) { return (text != null) ? text.trim() : text; }





    /**
     * @param text text en el que voldriem treure la tilde
     * @return Devuelve la cadena sin acentos (en ISO-8859-1)
     */
    public static String senseAccents(String text)
    {
        if (withoutTildeTABLE == null) withoutTildeTABLE = initWithoutTilde();


        StringBuffer res;
        if (text != null) {
            int textSize = text.length();
            res = new StringBuffer(text.length());

            for (int cont1 = 0; cont1 < textSize; cont1++) {
                res.append(senseAccents(text.charAt(cont1)));
            }
        } else {
            res = new StringBuffer("");
        }

        return res.toString();
    }



    /**
     * Duplica la aparición de duplicateCaract en +text+
     * @param text Texto a analizar
     * @param duplicateCaract Carácter que se duplicará
     * @param caseSensitive Si se diferencia entre mayusculas y minusculas
     * @return El texto con el carácter duplicado
     */
    public static String duplicateChar(String text, char duplicateCaract, boolean caseSensitive )
    { String textOrig  = Character.toString( duplicateCaract );
        String textDesti = textOrig + textOrig;
        return substString(text, textOrig, textDesti, SUBST_ALL, 0, caseSensitive);
    }

    public static String duplicateChar(String text, char duplicateCaract )
    { String textOrig  = Character.toString( duplicateCaract );
        String textDesti = textOrig + textOrig;
        return substString(text, textOrig, textDesti, SUBST_ALL, 0, CASE_SENSITIVE);
    }


    public static String duplicaCometesDobles(String text)
    {
        return substString(text, "\"", "\"\"", SUBST_ALL, 0);
    }


    public static String duplicaCometesSimples( String text )
    {
        return substString(text, "'", "''", SUBST_ALL, 0);
    }


    /**
     * Si text no és null, retorna la cadena de text. En canvi, si és null, retorna la cadena defaultValue
     */
    public static String notNull( String text, String defaultValue )
    {
        return (text != null) ? text : defaultValue;
    }

    public static String notNull( String text )
    {
        return ( text == null ) ? "" : text;
    }


    /**
     * Si la cadena de text no és buida, et retorna la cadena de text. En canvi, si és buida,
     * retorna la cadena defaultValue
     */
    public static String notEmpty( String text, String defaultValue )
    {
        return ! isEmpty(text) ? text : defaultValue;
    }

    public static String notEmpty( String text )
    {
        return (  isEmpty( text ) ) ? null : text;
    }


    /**
     * @param text cadena de text
     * @param value valor a sumar
     * @param minValue valor mínimo vàlid
     * @param maxValue valor màxim vàlid
     * @return El resultat és la cadena de text amb el camp o camps numèrics sumats el valor i rangejats entre els valors minValue i maxValue
     */
    public static String addNumericValue( String text, int value, int minValue, int maxValue )
    {
        if ( text == null ) text = "0";

        String res ="";
        String numeric = "";

        for (int cont1 = 0; cont1 < text.length(); cont1++) {
            char caract = text.charAt(cont1);

            if (caract >= '0' && caract <= '9') {
                numeric += caract;
            } else {
                if (numeric.length() > 0) {
                    int num = MathEx.rang(StringToNumber.intValue(numeric, 0) + value, minValue, maxValue);
                    res += NumberToString.toString(num);
                    numeric = "";
                }
                res += caract;

            }
        }

        if (numeric.length() > 0) {
            int num = MathEx.rang(StringToNumber.intValue(numeric, 0) + value, minValue, maxValue);
            res += NumberToString.toString(num);
        }
        return res;
    }




    /**
     * @param text cadena de text
     * @param value valor a sumar
     * @return El resultat és la cadena de text amb el camp o camps numèrics sumats el valor
     */
    public static String addNumericValue( String text, int value )
    {
        return addNumericValue( text, value, 0, -1 );
    }



    public static String fillString(String text, char caract, byte fillStyle, int size)
    {
        byte validaFillStyle = validaFillStyle(fillStyle);
        int validaSize = validaSize( size );

        String textNotNull = notNull(text);
        StringBuilder buffer = new StringBuilder(textNotNull);


        if (validaFillStyle == LEFT_FILL) {
            while (buffer.length() < validaSize) buffer.insert(0, caract);
        } else {
            while (buffer.length() < validaSize) buffer.append(caract);
        }
        return buffer.toString();
    }


    public static String fillString(String text, char caract, int size)
    {
        return fillString(text, caract, RIGHT_FILL, size);
    }



    public static String fillLeftZeros(String text, int size)
    {
        return fillString(text, '0', LEFT_FILL, size );
    }


    public static String fillLeftSpaces(String text, int size)
    {
        return fillString(text, ' ', LEFT_FILL, size );
    }

    public static String fillRightSpaces(String text, int size)
    {
        return fillString(text, ' ', RIGHT_FILL, size );
    }

    /**
     * Extrae la primera palabra de la cadena
     * @param text Texto a analizar
     * @param endOfWordChars Carácteres que son el final de una palabra, si es null implica que es el espacio en blanco
     * @return La primera palabra de la cadena
     */
    public static String firstWord(String text, final char[] endOfWordChars) {
        char[] endOfWordCharsRegister = endOfWordChars;
        if (endOfWordCharsRegister == null) endOfWordCharsRegister = new char[]{ ' ' };

        StringBuilder res = new StringBuilder(text.length());
        boolean trobat = false;
        boolean onSpaces = true;                      // se saltan los separadores iniciales; se para al final de la primera palabra

        for (int cont1 = 0; !trobat && cont1 < text.length(); cont1++) {
            if (SetUtils.charIn(text.charAt(cont1), CASE_INSENSITIVE, endOfWordCharsRegister)) {
                if (!onSpaces) trobat = true;
            } else {
                onSpaces = false;
                res.append(text.charAt(cont1));
            }
        }
        return res.toString();
    }


    /**
     * Extrae la primera palabra de la cadena (considera espacio en blanco como final de palabra)
     * @param text Texto a analizar
     * @return La primera palabra de la cadena
     */
    public static String firstWord(String text)
    {
        return firstWord(text, null);
    }



    /**
     * Extrae una string del texto desde +startPos+ con lo máximo de +len+ caracteres
     * @param text es el texto
     * @param startPos inicio
     * @param len es la cantidad de caracteres a obtener, -1 si se quieren obtener lo restante
     * @return el resultado de la extracción
     */
    public static String copy( String text, int startPos, int len ) {
        int cont1 = validaStartPos( text, startPos );
        StringBuilder res;

        if( text != null ) {
            if( len == -1 ) len = text.length() - cont1;
            len = validaSize(len);

            res = new StringBuilder(text.length());
            int numChars = 0;

            while (cont1 < text.length() && numChars < len) {
                res.append(text.charAt(cont1));
                numChars++;
                cont1++;
            }
        } else {
            res = new StringBuilder(0);
        }
        return res.toString();
    }


    /**
     * Extrae una copia del texto desde el principio con lo máximo de +len+ caracteres
     * @param text Texto a analizar
     * @param len es la cantidad de caracteres a obtener, -1 si se quieren obtener lo restante
     * @return el resultado de la extracción
     */
    public static String copy( String text, int len )
    {
        return copy( text, 0, len );
    }


    public static String copy( String text, char fromChar, char untilChar, boolean caseSensitive, boolean inclusive )
    { String res = null;
        int incr = 0;
        if( ! inclusive ) incr = 1;

        int startPos = charPos( text, fromChar, 0, caseSensitive );
        if( startPos != -1 ){
            int endPos = charPos( text, untilChar, startPos + 1, caseSensitive );
            if( endPos != -1 ){
                res = copy( text, startPos + incr, endPos - startPos + 1 - 2 * incr );
            }
        }
        return notNull( res );
    }

    public static String copy( String text, int startPos, char untilChar, boolean caseSensitive, boolean inclusive )
    { int incr = 0;
        if( inclusive ) incr = 1;

        int endPos = charPos( text, untilChar, startPos, caseSensitive );
        String res;
        if( endPos != -1 ){
            res = copy( text, startPos, endPos - startPos + incr );
        }else{
            res = copy( text, startPos, -1 );
        }
        return notNull( res );
    }

    public static String copy( String text, char untilChar, boolean caseSensitive, boolean inclusive ) {
        return copy( text, 0, untilChar, caseSensitive, inclusive );
    }

    public static String copy( String text, String fromStr, String untilStr, boolean caseSensitive, boolean inclusive )
    { String res = null;
        if ( fromStr != null && untilStr != null )
        {
            int fromLen = fromStr.length();
            int untilLen = untilStr.length();

            int startPos = stringPos( text, fromStr, 0, caseSensitive );

            if ( startPos != -1 ) {

                int endPos = stringPos(text, untilStr, startPos + fromLen, caseSensitive);

                if ( ! inclusive ) {
                    startPos = startPos + fromLen;
                    if ( endPos != -1 )  endPos = endPos - untilLen;
                }

                int len = -1;
                if ( endPos != -1 )  len = endPos - startPos + untilLen;

                res = copy( text, startPos, len );

            }
        }

        return notNull( res );
    }


    public static String concat(String text, String joinText, String concatText)
    {
        int numChars = 0;

        if(text != null)       numChars += text.length();
        if(joinText != null)   numChars += joinText.length();
        if(concatText != null) numChars += concatText.length();
        StringBuilder res = new StringBuilder(numChars);

        if (text != null && text.length() > 0) {
            res.append(text);
            if (concatText != null && concatText.length() > 0) {
                if (joinText != null) res.append(joinText);
            }
        }

        if (concatText != null) res.append(concatText);

        return res.toString();
    }

    public static String concat(String text, char joinChar)
    {
        boolean join = true;

        if (!isEmpty(text) && text.charAt(text.length() - 1) == joinChar) {
            join = false;
        }
        return join ? text + joinChar : text;
    }

    public static String concat(String text, String concatText)
    {
        return (text != null) ? (concatText != null ? text + concatText : text) : concatText;
    }



    public static String extractText(String text) {
        StringBuilder res = new StringBuilder();
        if (text != null) {
            for (int cont1 = 0; cont1 < text.length(); cont1++)
                if (text.charAt(cont1) < '0' || text.charAt(cont1) > '9')
                    res.append(text.charAt(cont1));
        }
        return res.toString();
    }


    public static String extractNumber(String text)
    {
        StringBuilder res = new StringBuilder();
        if (text != null) {
            for (int cont1 = 0; cont1 < text.length(); cont1++)
                if (text.charAt(cont1) >= '0' && text.charAt(cont1) <= '9')
                    res.append(text.charAt(cont1));
        }
        return res.toString();
    }


    public static boolean equals(String text1, String text2, boolean caseSensitive)
    {
        return lowerCase(text1, caseSensitive).equals(lowerCase(text2, caseSensitive));
    }


    public static int compare(String text1, String text2, boolean caseSensitive)
    {
        return (lowerCase(text1, caseSensitive).compareTo(lowerCase(text2, caseSensitive)));
    }


    public static boolean equals(char caract1, char caract2, boolean caseSensitive)
    {
        return lowerCase(caract1, caseSensitive) == lowerCase(caract2, caseSensitive);
    }


    public static boolean startsWidth(String text, String textInicial, boolean caseSensitive ) {
        String textNotNull = notNull( text );
        String textInicialNotNull = notNull( textInicial );

        return ! caseSensitive ?
            equals( copy( textNotNull, textInicialNotNull.length() ), textInicialNotNull, caseSensitive ) :

            notNull( textNotNull ).startsWith( notNull( textInicialNotNull ) );
    }

    public static boolean endsWidth( String text, String textFinal, boolean caseSensitive ) {
        String textNotNull = notNull( text );
        String textFinalNotNull = notNull( textFinal );
        return ! caseSensitive ?

                equals( copy(textNotNull, textNotNull.length() - textFinalNotNull.length(), -1 ),
                        textFinalNotNull, caseSensitive ) :

                notNull( textNotNull ).endsWith( notNull( textFinalNotNull ) );
    }


    /**
     * Extrae el text de idioma pertinente (suposa nomes dos idiomes com a molt)
     * @param text text a analitzar
     * @param language idioma princial. Si es buit, no es considera
     * @param alternativeLanguage idioma alternatiu. Si es buit, no es considera
     * @return el text de la casella nomes amb el idioma proposat. Com és nomes dos idiomes, Es suposa que si no és un, és l'altre
     */
    public static String extractLanguageText(String text, String language, String alternativeLanguage)
    { String res = null;

        if ( text != null ) {              // text = null ==> return null
            if ( text.length() > 0 && ( text.charAt( 0 ) == '=' || text.charAt(0) == '#' ) ) {
                if ( !isEmpty(language) )               res = copy( text, "#" + language + ":", "#", CASE_INSENSITIVE, false );    // Miram el particular
                if ( isEmpty(res) && !isEmpty(alternativeLanguage) ) res = copy( text, "#" + alternativeLanguage + ":", "#", CASE_INSENSITIVE, false );    // Miram l'alternatiu
                if ( isEmpty(res) )                     res = copy( text, "", "#", CASE_INSENSITIVE, false );
                if ( isEmpty(res) ) res = text;
            } else {
                res = text;
            }
        }
        return res;
    }
    public static String extractLanguageText(String text, Locale locale)
    {
        return extractLanguageText( text, LocaleUtils.getISO1Language( locale ), null );
    }
    public static String extractLanguageText(String text, Locale locale, Locale alternativeLocale)
    {
        return extractLanguageText( text, LocaleUtils.getISO1Language( locale ), LocaleUtils.getISO1Language( alternativeLocale ) );
    }


}
