/*
 * Condition contract: negation and satisfaction queries plus short comparison operator codes.
 */
package app.sensor;

public interface Condition {

    String OP_LT = "lt";
    String OP_GT = "gt";
    String OP_LE = "le";
    String OP_GE = "ge";
    String OP_EQ = "eq";

    boolean isNegated();

    boolean isSatisfied();
}
