/*
 * Checks CIF, NIF and NIE codes, e-mail addresses and 20-digit account numbers, recording each
 * failure on an ErrorEx that the caller passes in. The identifier checks upper-case and trim the
 * input, reject characters outside a set for each format, drop separators, then recompute the
 * control character and compare it with the last one. validNIF_NIE_CIF chooses between the two
 * identifier checks by the first character. The identifier methods return at once on an empty code
 * or when the ErrorEx already holds an error, so one ErrorEx can be shared across several of these
 * checks.
 */
package cat.lib.utils;

import cat.lib.errors.ErrorEx;

/**
 * Agrupa un conjunt d'utils de validació de dades.
 *
 */
public class ValidaUtils {

    // ============================================================================
    private static String nifCharSet = "TRWAGMYFPDXBNJZSQVHLCKE";
    /**
     * Letters allowed as the first character of a CIF; validNIF_NIE_CIF also uses this set to send
     * a code to validCIF.
     */
    private static String cifCharSet = "ABCDEFGHJNPQRSUVW";
    /**
     * For a CIF starting with one of these letters the control may be the letter taken from
     * cifLlletraTable or the digit; for other first letters only the digit is accepted.
     */
    private static String idCifCharSet = "NPQRSW";
    /**
     * Indexed by the computed control value minus one, and that value runs from 1 to 10, so the
     * index runs from 0 to 9 and every result has a letter here.
     */
    private static String cifLlletraTable = "ABCDEFGHIJ";
    /**
     * Letters that may start a NIE; a leading one is stripped before the number is checked, and Y
     * or Z also add an offset to that number.
     */
    private static String nieCharSet = "XTYZ";
    /**
     * The digits 0 to 9, used both to validate characters and to accept a NIF that starts directly
     * with its number.
     */
    private static String dniCharSet = "0123456789";
    /**
     * Looked up by the number modulo 23, which always gives an index from 0 to 22 within its 23
     * letters; it holds the same letters as nifCharSet.
     */
    private static String nifNieLletraTable = "TRWAGMYFPDXBNJZSQVHLCKE";
// ============================================================================

    //==========================================================================
    // Valida un String de Charset
    private static void validChars(String s, String charSet, ErrorEx error) {
        // The condition re-reads error.getError() on every pass, so nothing is checked when an
        // error is already set, and once setError makes it non-null the loop stops after the first
        // bad character.
        for (int cont1 = 0; (cont1 < s.length() && error.getError() == null); ++cont1) {
            if (!SetUtils.charIn(s.charAt(cont1), false, charSet)) {
                error.setError("VALIDATE_ERROR", "El código tiene caràcteres no válidos");
            }
        }
    }
//==========================================================================

    //==========================================================================
    // Mètode que valida un CIF
    public static void validCIF(String cif, ErrorEx error) {
        // Upper-casing first lets lower-case letters pass, because every character set in this
        // class holds upper-case letters only.
        cif = StringUtils.trim(StringUtils.toUpperCase(cif));
        String cadena;
        int c1, d, dp;
        char idCIF;
        int control;

        // An empty code, or an error left by an earlier check, makes the method return without
        // touching error.
        if (!StringUtils.isEmpty(cif) && (error.getError() == null)) {
            // Comprova si la cadena te caràcters no valids
            validChars(StringUtils.copy(cif, 1, -1), dniCharSet + cifCharSet + cifLlletraTable + ".-", error);
            // The first character is left out of the character check above and tested on its own
            // below; when the check failed, the else branch calls setError again with CIF_ERROR
            // 12.
            if (error.getError() == null) {
                // Comprova que el primer caràcter es correcte
                if (SetUtils.charIn(cif.charAt(0), false, cifCharSet)) {

                    // The first letter is kept in idCIF because it decides which control rule
                    // applies at the end.
                    idCIF = cif.charAt(0);
                    cadena = StringUtils.copy(cif, 1, -1);

                    // Obte nomes els caràcters valids de la cadena
                    cif = "";
                    // Keeps only digits and letters, so the '.' and '-' separators allowed earlier
                    // are dropped; for example B-1234567.4 leaves the eight characters 12345674.
                    for (c1 = 0; c1 < cadena.length(); ++c1) {
                        if (SetUtils.charIn(cadena.charAt(c1), false, dniCharSet + nieCharSet + nifCharSet + cifLlletraTable)) {
                            cif = cif + cadena.charAt(c1);
                        }
                    }

                    // Comprova la longitud del CIF
                    if (cif.length() != 8) {
                        // Once separators are gone exactly eight characters must remain: seven
                        // data characters and one control.
                        error.setError("CIF_ERROR", "2");
                    }
                    if (error.getError() == null) {
                        // Separa l'ultim caracter
                        control = cif.charAt(cif.length() - 1);
                        // control holds the character code of the last character, not its digit
                        // value; it is turned into a number for d below and is also compared
                        // directly with a letter.
                        cif = StringUtils.copy(cif, 0, cif.length() - 1);

                        // Suma les posicions
                        c1 = 0;
                        d = 0;
                        dp = 0;
                        // Worked example with data 1234567: positions 0, 2, 4 and 6 hold 1, 3, 5
                        // and 7, doubled to 2, 6, 10 and 14 and digit-summed to 2, 6, 1 and 5, so
                        // d is 14; positions 1, 3 and 5 give dp 12.
                        for (int ca = 0; ca < cif.length(); ca++) // loop through the digits
                        {
                            c1 = cif.charAt(ca) - 48; // convert character into a number
                            if (ca % 2 == 0) {
                                c1 = c1 * 2; // odd positions (counting from 1) are doubled
                                c1 = c1 / 10 + c1 % 10; // add the digits of the doubled value
                                d = d + c1; // keep sum of odd positions separately
                            } else {
                                dp = dp + c1; // keep sum of even positions separately
                            }
                        }
                        c1 = d + dp; // add even and odd sums together
                        c1 = c1 - (c1 / 10) * 10; // calculate remainder of the total mod 10
                        // With the example total 26 the remainder is 6 and c1 becomes 4; c1 always
                        // ends between 1 and 10, and it is 10 when the total is a multiple of 10.
                        c1 = 10 - c1;
                        // d is the numeric value of the control when the control is a digit.
                        d = control - 48;
                        // Comprova el digit de control
                        if (!SetUtils.charIn(idCIF, false, idCifCharSet)) {
                            // Taking c1 modulo 10 turns 10 into 0, so a total that is a multiple
                            // of 10 needs control digit 0; in the example the control must be 4.
                            if ((c1 - c1 / 10 * 10) != d) {
                                error.setError("CIF_ERROR", "8");
                            }
                        } else if ((control != cifLlletraTable.charAt(c1 - 1)) && (c1 != d)) {
                            // For first letters in idCifCharSet the code fails only when the
                            // control matches neither the letter at c1 - 1 nor the digit c1, so in
                            // the example either D or 4 passes; when c1 is 10 no digit gives d
                            // equal to 10, so only J passes.
                            error.setError("CIF_ERROR", "9");
                        }
                    }
                } else {
                    // A first character outside cifCharSet, such as a digit, is rejected with code
                    // 10.
                    error.setError("CIF_ERROR", "10");
                }
            } else {
                // Reached when the character check failed, after it has already called setError
                // with VALIDATE_ERROR.
                error.setError("CIF_ERROR", "12");
            }
        }
    }
//==========================================================================

    //==========================================================================
    // Valida un NIF i un NIE
    // En el cas del NIE no es pot introduir la lletra X, Y o Z inicial
    public static void validNIF_NIE(String nif, ErrorEx error) {
        nif = StringUtils.trim(StringUtils.toUpperCase(nif));
        String cadena;
        int c1;
        char lletraValida;
        char idNIF;
        char lletra;

        if (!StringUtils.isEmpty(nif) && (error.getError() == null)) {
            // Comprova si la cadena te caràcters no valids
            validChars(nif, dniCharSet + nifCharSet + nieCharSet + ".-", error);
            if (error.getError() == null) {
                // Comprova que el primer caracter te un valor correcte
                if (SetUtils.charIn(nif.charAt(0), false, nieCharSet) || SetUtils.charIn(nif.charAt(0), false, dniCharSet)) {

                    // At this point the first character is a NIE letter or a digit; separators are
                    // stripped next so that the positions of the prefix and final letter are
                    // counted on the bare code.
                    cadena = "";

                    // Obte nomes els caràcters valids
                    for (c1 = 0; c1 < nif.length(); c1++) {
                        if (SetUtils.charIn(nif.charAt(c1), false, dniCharSet + nieCharSet + nifCharSet)) {
                            cadena = cadena + nif.charAt(c1);
                        }
                    }

                    // 0 marks a plain NIF; it becomes the NIE letter when the bare code starts
                    // with one.
                    idNIF = 0;

                    // Tracta el NIE
                    if (SetUtils.charIn(cadena.charAt(0), false, nieCharSet)) {
                        // T is in both nieCharSet and nifCharSet, so a leading T is handled as a
                        // NIE prefix and, like X, adds nothing to the number.
                        idNIF = cadena.charAt(0);
                        cadena = StringUtils.copy(cadena, 1, -1);
                    }

                    // Obte la posicio de la lletra
                    c1 = cadena.length() - 1;
                    // At least one character must come before the final letter; a code that does
                    // not end in a letter from nifCharSet goes to NIF_ERROR 3.
                    if ((c1 > 0) && SetUtils.charIn(cadena.charAt(c1), false, nifCharSet)) {

                        nif = StringUtils.copy(cadena, 0, c1);
                        lletra = cadena.charAt(c1);

                        // Without the prefix and the final letter the number must be 7 or 8
                        // characters long, so X1234567L and 12345678Z both pass this length test.
                        if (nif.length() < 7 || nif.length() > 8) {
                            error.setError("NIF_ERROR", "2");
                        }
                        if (!SetUtils.charIn(lletra, false, nifCharSet)) {
                            error.setError("NIF_ERROR", "3");
                        }
                        if (error.getError() == null) {
                            // Worked example: 12345678 modulo 23 is 14 and nifNieLletraTable at
                            // index 14 is Z, so 12345678Z is accepted.
                            c1 = StringToNumber.intValue(nif);
                            // For seven digits the Y and Z offsets act as a leading 1 or 2:
                            // Y1234567 is checked as 11234567, which modulo 23 is 10, giving X.
                            if (idNIF == 'Y') {
                                c1 += 10000000;
                            }
                            if (idNIF == 'Z') {
                                c1 += 20000000;
                            }
                            c1 = c1 % 23;
                            lletraValida = nifNieLletraTable.charAt(c1);
                            if (lletra != lletraValida) {
                                error.setError("NIF_ERROR", "4");
                            }
                        }
                    } else {
                        // Reached when the bare code has a single character or its last character
                        // is not a letter from nifCharSet.
                        error.setError("NIF_ERROR", "3");
                    }
                } else {
                    // No letter apart from the NIE prefixes may start the code here.
                    error.setError("NIF_ERROR", "10");
                }
            } else {
                error.setError("NIF_ERROR", "12");
            }
        }
    }
//==========================================================================

    //==========================================================================
    // Valida un NIF, un NIE i un CIF intel·ligentment
    public static void validNIF_NIE_CIF(String nif, ErrorEx error) {
        nif = StringUtils.trim(StringUtils.toUpperCase(nif));
        if (!StringUtils.isEmpty(nif) && (error.getError() == null)) {
            // cifCharSet holds no digits and none of X, T, Y or Z, so every code that starts with
            // a digit or a NIE letter goes to validNIF_NIE.
            if (SetUtils.charIn(nif.charAt(0), false, cifCharSet)) {
                validCIF(nif, error);
            } else {
                validNIF_NIE(nif, error);
            }
        }
    }
//==========================================================================

    //==========================================================================
    // Valida una adreça email
    public static boolean validaEmail(String e, ErrorEx error) {
        // A null address returns false without recording anything in error.
        boolean result = false;
        if (e != null) {
            int arrobaPos = StringUtils.charPos(e, '@', 0, true);
            int serverPos = StringUtils.charPos(e, '.', arrobaPos, true);
            if ((arrobaPos == -1) || (serverPos == -1) || (serverPos <= arrobaPos + 1) || (serverPos >= e.length() - 1)) {
                error.setError("EMAIL_ERROR", "DESCRIPTION: El email indicat no és vàlid.", "EMAIL: " + e);
            } else {
                result = true;
            }
        }
        return result;
    }
//==========================================================================

    //==========================================================================
    // Converteix un caracter en un enter
    private static int charToInt(char c, ErrorEx error) {
        // Returns the digit value 0 to 9, or -1 after calling setError with NOT_NUMERIC_ERROR;
        // validaCc adds the result to its sums without testing it.
        int n = -1;
        if (c >= '0' && c <= '9') {
            n = c - '0';
        } else {
            error.setError("NOT_NUMERIC_ERROR", "DESCRIPTION: El caràcter no és dígit numéric", "CHAR: " + c);
        }
        return n;
    }
//==========================================================================

    //==========================================================================
    // Valida una compte corrent
    // El format és: 20 dígits sense separadors, EEEEOOOODDNNNNNNNNNN
    // on EEEE=entitat, OOOO=oficina, DD=els dos digits de control
    // i NNNNNNNNNN=numero de compte
    public static boolean validaCc(String cc, ErrorEx error) {
        // Returns true only for a 20-character string whose characters 8 and 9 equal the control
        // values computed from characters 0 to 7 and from characters 10 to 19; each failing branch
        // below calls setError with COMPTE_BANCARIA_ERROR.
        boolean result = false;
        int d1d2 = 0, d3d4 = 0;
        int D = 0;
        if (cc != null) {
            if (cc.length() == 20) {
                // Validació del primer digit de control
                D = 0;
                // The eight entity and office digits get the weights 7, 3, 6, 1, 2, 4, 8 and 5;
                // for 00000001 the sum is 5, so the first control must be 5.
                D += charToInt(cc.charAt(0), error) * 7;
                D += charToInt(cc.charAt(1), error) * 3;
                D += charToInt(cc.charAt(2), error) * 6;
                D += charToInt(cc.charAt(3), error) * 1;
                D += charToInt(cc.charAt(4), error) * 2;
                D += charToInt(cc.charAt(5), error) * 4;
                D += charToInt(cc.charAt(6), error) * 8;
                D += charToInt(cc.charAt(7), error) * 5;
                // A remainder of 11 runs from 0 to 10, and 10 does not fit in one digit, so it is
                // replaced by 1.
                d1d2 = D % 11;
                if (d1d2 == 10) {
                    d1d2 = 1;
                }
                // Validació del segon digit de control
                D = 0;
                // The ten account digits get the weights 10, 9, 7, 3, 6, 1, 2, 4, 8 and 5;
                // characters 8 and 9 are skipped because they are the controls under test.
                D += charToInt(cc.charAt(10), error) * 10;
                D += charToInt(cc.charAt(11), error) * 9;
                D += charToInt(cc.charAt(12), error) * 7;
                D += charToInt(cc.charAt(13), error) * 3;
                D += charToInt(cc.charAt(14), error) * 6;
                D += charToInt(cc.charAt(15), error) * 1;
                D += charToInt(cc.charAt(16), error) * 2;
                D += charToInt(cc.charAt(17), error) * 4;
                D += charToInt(cc.charAt(18), error) * 8;
                D += charToInt(cc.charAt(19), error) * 5;
                d3d4 = D % 11;
                if (d3d4 == 10) {
                    d3d4 = 1;
                }
                // Comprova els digits de control
                if ((charToInt(cc.charAt(8), error) == d1d2) && (charToInt(cc.charAt(9), error) == d3d4)) {
                    // For an all-zero input both sums are 0, so both controls must be 0 and the
                    // method returns true.
                    result = true;
                } else {
                    error.setError("COMPTE_BANCARIA_ERROR", "DESCRIPTION: El dígit de control de la compte bancària no és vàlid", "CC: " + cc);
                }
            } else {
                // The length is checked before any character is read, so a shorter string never
                // reaches the charAt calls.
                error.setError("COMPTE_BANCARIA_ERROR", "DESCRIPTION: La compte bancària no és vàlida (no té 20 dígits).", "CC: " + cc);
            }
        } else {
            error.setError("COMPTE_BANCARIA_ERROR", "DESCRIPTION: La compte bancària no és vàlida.", "CC: NULL");
        }
        return result;
    }
//==========================================================================
}
