package cat.lib.math;

/**
 * Conjunt de operacions matemàtiques complementaries
 *
 */
public class MathEx {
    // Constant de gravitació universal
    public static final double CONST_GRAVITACIONAL = 6.67e-11;

    /**
     * Arrodoneix un valor al número de decimals indicat
     *
     * @param valor  Valor
     * @param numDecimals Número de decimals
     *
     * @return Valor arrodonit
     */
    public static double round(final double valor, final int numDecimals) {
        // Signe del valor
        int signe = 1;
        // Rounding works on the absolute value so that negative inputs round symmetrically, e.g.
        // -2.5 with 0 decimals gives -3 and not the -2 that Math.round would give.
        if (valor < 0.0) {
            signe = -1;
        }

        // Valor absolut
        final double d = valor * signe;



        // Factor segons els decimals
        final double factor = Math.pow(10.0, numDecimals);

        // Arrodoneix i recupera el signe
        return (((Math.round(d * factor) / factor) * signe));

    }







    /**
     * Arrodoneix un valor a 2 decimals
     *
     * @param valor  Valor
     *
     * @return Valor arrodonit
     */
    public static double round2Dec(double valor) {
        // Unlike round, this uses Math.round directly, so halves go towards positive infinity:
        // -0.125 becomes -0.12, while 0.125 becomes 0.13 (before binary representation error).
        return (Math.round(valor * 100) / 100.0);

    }


    /**
     * Rang
     *
     * @param valor Valor
     * @param min minim(-1:sense límit)
     * @param max màxim(-1:sense límit)
     *
     * @return Valor dins el rang
     */
    public static byte rang(final byte valor, final byte min, final byte max) {
        byte res = valor;

        // -1 is the "no limit" sentinel, so a real bound of -1 cannot be expressed; the upper
        // bound is applied before the lower one, so if min > max the result is min.
        if (max != -1) {
            if (res > max) {
                res = max;
            }
        }

        // The lower bound is applied last, so when the bounds cross it wins, e.g. rang(5, 8, 3)
        // returns 8.
        if (min != -1) {
            if (res < min) {
                res = min;
            }
        }

        return (res);
    }

    /**
     * Rang
     *
     * @param valor Valor
     * @param min minim(-1:sense límit)
     * @param max màxim(-1:sense límit)
     *
     * @return Valor dins el rang
     */
    public static short rang(final short valor, final short min, final short max) {
        short res = valor;

        // Same rules as the byte version: -1 disables a bound and min overrides max when they
        // cross.
        if (max != -1) {
            if (res > max) {
                res = max;
            }
        }

        if (min != -1) {
            if (res < min) {
                res = min;
            }
        }

        return (res);
    }

    /**
     * Rang
     *
     * @param valor Valor
     * @param min minim(-1:sense límit)
     * @param max màxim(-1:sense límit)
     *
     * @return Valor dins el rang
     */
    public static int rang(final int valor, final int min, final int max) {
        int res = valor;

        // Same rules as the byte version: -1 disables a bound and min overrides max when they
        // cross.
        if (max != -1) {
            if (res > max) {
                res = max;
            }
        }

        if (min != -1) {
            if (res < min) {
                res = min;
            }
        }

        return (res);
    }

    /**
     * Rang
     *
     * @param valor Valor
     * @param min minim(-1:sense límit)
     * @param max màxim(-1:sense límit)
     *
     * @return Valor dins el rang
     */
    public static long rang(final long valor, final long min, final long max) {
        long res = valor;

        // Same rules as the byte version: -1 disables a bound and min overrides max when they
        // cross.
        if (max != -1) {
            if (res > max) {
                res = max;
            }
        }

        if (min != -1) {
            if (res < min) {
                res = min;
            }
        }

        return (res);
    }

    /**
     * Rang
     *
     * @param valor Valor
     * @param min minim
     * @param max màxim
     *
     * @return Valor dins el rang
     */
    public static float rang(final float valor, final float min, final float max) {

        float res = valor;
        // The bounds are applied max first and then min, so min wins if the bounds cross; a NaN
        // bound compares false and leaves the value unchanged.
        if (max != Float.NaN) {
            if (res > max) {
                res = max;
            }
        }

        if (max != Float.NaN) {
            if (res < min) {
                res = min;
            }
        }

        return (res);
    }

    /**
     * Rang
     *
     * @param valor Valor
     * @param min minim
     * @param max màxim
     *
     * @return Valor dins el rang
     */
    public static double rang(final double valor, final double min, final double max) {
        double res = valor;

        // A NaN bound makes the comparison below false, so that bound leaves the value as it is;
        // min is applied last and wins if the bounds cross.
        if (max != Double.NaN) {
            if (res > max) {
                res = max;
            }
        }

        if (min != Double.NaN) {
            if (res < min) {
                res = min;
            }
        }

        return (res);
    }

    /**
     * Divisió entera
     *
     * @param divisor
     * @param divident
     *
     * @return divisor/divident
     */
    public static long divisio(final long divisor, final long divident) {
        // Integer division truncates toward zero (-7 / 2 = -3) and throws ArithmeticException when
        // the second argument is 0.
        long res = divisor / divident;

        return (res);
    }

    /**
     * Residu de la divisió entera
     *
     * @param divisor
     * @param divident
     *
     * @return divisor%divident
     */
    public static long resta(final long divisor, final long divident) {
        // The remainder takes the sign of the first argument (-7 % 2 = -1) and throws
        // ArithmeticException when the second argument is 0.
        long res = divisor % divident;

        return (res);
    }

    /**
     * Arrel enèsima
     *
     * @param valor
     * @param base
     * @return
     */
    public static double sqrN(final double valor, final double base) {
        double res;
        // e^(ln(valor)/base) is the base-th root only for valor > 0; zero gives 0, a negative
        // value gives NaN, e.g. sqrN(27, 3) = 3.
        res = Math.pow(Math.E, (Math.log(valor) / base));

        return (res);
    }

    /**
     * Hipotenusa d'un triangle rectangle
     *
     * @param a Catet
     * @param b Catet
     *
     * @return Hipotenusa
     */
    public static double hipotenusa(final double a, final double b) {
        return (Math.hypot(a, b));
    }

    /**
     * Percentatge enter
     *
     * @param total Total
     * @param percent Percentatge
     *
     * @return Part del total
     */
    public static int percentInteger(final int total, final int percent) {
        // The int product can overflow before the division, and the result truncates toward zero,
        // e.g. 7 * 15 / 100 = 1.
        int res = (total * percent) / 100;

        return (res);
    }

    /**
     * Percentatge
     *
     * @param total Total
     * @param percent Percentatge
     *
     * @return Part del total
     */
    public static double percent(double total, double percent) {
        double res = (total * percent) / 100;

        return (res);
    }

    /**
     * Converteix graus a radians (dins una volta)
     *
     * @param graus Graus
     *
     * @return Radians
     */
    public static double grausToRadians(final double graus) {
        // Removes whole turns before converting, so 450 degrees gives the radians of 90; a
        // negative input keeps its sign, so -450 gives the radians of -90.
        int grausEnter = ((int) (graus / 360.0)) * 360;
        double radians = (Math.PI * 2.0 * (graus - grausEnter)) / 360.0;

        return (radians);
    }

    /**
     * Converteix radians a graus
     *
     * @param radians Radians
     *
     * @return Graus
     */
    public static double radiansToGraus(final double radians) {
        return ((180.0 * radians) / Math.PI);
    }

    /**
     * Factor de lluminositat d'una magnitud
     *
     * @param magnitud Magnitud
     *
     * @return Lluminositat
     */
    public static double lluminositat(double magnitud) {
        // 2.512 raised to the magnitude, e.g. magnitude 5 gives about 100.
        return (Math.pow(2.512, magnitud));
    }

    /**
     * Calcula la superfície d'un cercle
     *
     * @param radi Radi
     *
     * @return Superfície
     */
    public static double superficieCercle(double radi) {
        return (Math.PI * radi * radi);
    }

    /**
     * Calcula la superfície d'una esfera
     *
     * @param radi Radi
     *
     * @return Superfície
     */
    public static double superficieEsfera(double radi) {
        return (4 * Math.PI * radi * radi);
    }

    /**
     * Calcula el volum
     *
     * @param masa Massa
     * @param densitat Densitat
     *
     * @return Volum
     */
    public static double volum(final double masa, final double densitat) {
        return (masa / densitat);
    }

    /**
     * Calcula la densitat
     *
     * @param masa Massa
     * @param volum Volum
     *
     * @return Densitat
     */
    public static double densitat(final double masa, final double volum) {
        return (masa / volum);
    }

    /**
     * Converteix gr/cm3=>Kg/m3
     *
     * @param densitat Densitat(gr/cm3)
     *
     * @return Densitat(Kg/m3)
     */
    public static double grCm3_to_KgM3(final double densitat) {
        return (1000 * densitat);
    }

    /**
     * Calcula la massa
     *
     * @param densitat Densitat
     * @param volum Volum
     *
     * @return Massa
     */
    public static double masa(final double densitat, final double volum) {
        return (densitat * volum);
    }

    /**
     * Calcula el diàmetre d'una esfera
     *
     * @param masa Massa
     * @param densitat Densitat
     *
     * @return Diàmetre
     */
    public static double diametre(final double masa, final double densitat) {
        // 0.238732414637843 = 3/(4*PI)
        return (2 * Math.pow(volum(masa, densitat) * 0.238732414637843,
                (1 / 3.0)));
    }

    /**
     * Calcula el diàmetre
     *
     * @param radi Radi
     *
     * @return Diàmetre
     */
    public static double diametre(double radi) {
        return (radi*2);
    }

    /**
     * Calcula el radi
     *
     * @param diametre Diàmetre
     *
     * @return Radi
     */
    public static double radi(double diametre) {
        return (diametre/2);
    }

    /**
     * Calcula el perímetre d'un cercle
     *
     * @param radi Radi
     *
     * @return Perímetre
     */
    public static double perimetre(final double radi) {
        return (2.0 * Math.PI * radi);
    }

    /**
     * Calcula la gravetat superficial
     *
     * @param masa Massa
     * @param distancia Distància al centre
     *
     * @return Gravetat superficial
     */
    public static double gravetatSuperficial(final double masa,
        final double distancia) {
        // Returns Infinity when the distance is 0 and NaN when the mass is also 0.
        return ((CONST_GRAVITACIONAL * masa) / Math.pow(distancia, 2.0));
    }

    /**
     * Calcula el factorial
     *
     * @param valor Valor
     *
     * @return Factorial
     */
    public static double factorial(final int valor) {
        // Inputs of 0, 1 or less return 1; a double is used so the result reaches larger values
        // before overflowing to Infinity (past 170).
        double res = 1;

        for (int cont1 = 2; cont1 <= valor; cont1++) {
            res *= cont1;
        }

        return (res);
    }
}
