package cat.lib.math;

import java.util.Random;

/**
 * Conjunt d'utilitats random
 *
 */
public class RandomEx {
    /**
     * Inicialitza el generador de nombre al atzar
     */
    public static void randomize() {
        // Agafa el valor de temps(i el passa de long a int)
        final int value = (int) (System.currentTimeMillis() % 10);

        // Genera tants valors aleatoris com indica el valor anterior (de 0 a 9)
        for (int cont1 = 0; cont1 < value; cont1++) {
            // Only advances throwaway Random instances; each call to random creates its own
            // generator, so these calls do not change later results.
            random(1.0);
        }
    }

    /**
     * retorna un random del 0 al 1, per exemple si li donem el valor de 20 :
     * retornará un número aleatori del 0 al 20
     *
     * @param rang límit superior del rang a d'esser generat el número aleatori
     *
     * @return número al atzar del 0 al valor(no el conté)
     */
    public static double random(final double rang) {
        // Inicialitza el random
        final Random randomObj = new Random();

        // Agafa el valor aleatori de zero a un de resultat
        final double valor = randomObj.nextDouble();

        // Retorna el valor del aleatori de zero i el que l'hi pasis (ex 0-20)
        return (valor * rang);
    }

    /**
     * retorna un random del 0 a un número enter, per exemple si li donem el
     * valor de 23: retornará un número aleatori del 0 al 23
     *
     * @param rang rang de numeros al atzar
     *
     * @return número al atzar del 0 al rangValue(no el contè)
     */
    public static int random(int rang) {
        // Inicialitza el random
        final Random randomObj = new Random();

        // Agafa el valor aleatori de zero a rang
        final int valor = randomObj.nextInt(rang);

        // Retorna el valor aleatori
        return (valor);
    }

    /**
     * retorna un valor aleatori de distribució normal (mitjana 0, desviació 1)
     * multiplicat per 'rang'
     *
     * @param rang factor multiplicador
     *
     * @return número al atzar
     */
    public static double gaussianRandom(double rang) {
        // Inicialitza el random
        final Random randomObj = new Random();

        // Agafa el valor aleatori gaussià
        final double valor = randomObj.nextGaussian();

        // Retorna el valor aleatori multiplicat pel rang
        return (valor * rang);
    }
}
