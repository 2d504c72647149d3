/*
 * The first forSymbol call fills the static cache with the three known symbols. Later calls return
 * the cached object, so two requests for "Celsius" yield the same instance. An unknown or null
 * symbol yields null.
 */
package app.sensor;

import java.util.HashMap;

public final class Unit {

    private static HashMap cache = new HashMap(); // <String, Unit>

    private String symbol;

    private static String[] unitSymbols = new String[] { "m/s^2", "Celsius", "degree" };

    public static Unit forSymbol(String symbol) {
        if (cache.isEmpty()) {
            for (int i = 0; i < unitSymbols.length; ++i) {
                Unit unit = new Unit();
                unit.symbol = unitSymbols[i];
                cache.put(unitSymbols[i], unit);
            }
        }
        return (Unit) cache.get(symbol);
    }

    @Override
    public final String toString() {
        return symbol;
    }
}
