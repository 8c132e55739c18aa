/*
 * A one-method contract: an implementing style reports its placement cost through getCost.
 */
package unnamed;

/**
 * A label style that gives a cost from 0 to 1 for a label placed with it.
 */
public interface CostedStyle {
	double getCost();
}
