/*
 * Builds one shared set of fuzzy vertex operators and a multiplying edge operator when the class
 * loads, each built on the "confidence" property and given a display color. The static block
 * freezes the fourteen vertex operators into an unmodifiable list in a fixed order, which every
 * lookup method scans first to last. Each instance sets property defaults and wires fuzzy OR as
 * primary, fuzzy AND as secondary and the edge operator as its edge operator. The resolve methods
 * map a stored class name back to a shared instance, falling back to those defaults, and helpers
 * add, test and strip a "user." prefix on names.
 */
package com.lannetia.decisiongraph;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graphics.ColorRGB;
import com.lannetia.logicgraph.operator.AverageVertexOperator;
import com.lannetia.logicgraph.operator.ComplementVertexOperator;
import com.lannetia.logicgraph.operator.DistributorVertexOperator;
import com.lannetia.logicgraph.operator.EdgeOperator;
import com.lannetia.logicgraph.operator.FuzzyAndVertexOperator;
import com.lannetia.logicgraph.operator.FuzzyOrVertexOperator;
import com.lannetia.logicgraph.operator.FuzzyXorVertexOperator;
import com.lannetia.logicgraph.operator.MaxVertexOperator;
import com.lannetia.logicgraph.operator.MinVertexOperator;
import com.lannetia.logicgraph.operator.MultiplyEdgeOperator;
import com.lannetia.logicgraph.operator.NegateVertexOperator;
import com.lannetia.logicgraph.operator.OperatorFamily;
import com.lannetia.logicgraph.operator.ProductVertexOperator;
import com.lannetia.logicgraph.operator.ProportionVertexOperator;
import com.lannetia.logicgraph.operator.ReciprocalVertexOperator;
import com.lannetia.logicgraph.operator.SumProbabilitiesVertexOperator;
import com.lannetia.logicgraph.operator.SumVertexOperator;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DecisionGraphOperatorFamily extends OperatorFamily {
    /**
     * These fields are static, so every family instance hands out the same operator objects, and a
     * change to one, such as a new color, is seen by all of them.
     */
    private static VertexOperator fuzzyAndOperator;
    private static VertexOperator fuzzyOrOperator;
    private static VertexOperator fuzzyXorOperator;
    private static VertexOperator proportionOperator;
    private static VertexOperator sumProbabilitiesOperator;
    private static VertexOperator sumOperator;
    private static VertexOperator productOperator;
    private static VertexOperator reciprocalOperator;
    private static VertexOperator negateOperator;
    private static VertexOperator complementOperator;
    private static VertexOperator minOperator;
    private static VertexOperator maxOperator;
    private static VertexOperator averageOperator;
    private static VertexOperator distributorOperator;
    private static EdgeOperator multiplyEdgeOperator;

    /**
     * Raw list holding only VertexOperator objects, so callers must cast elements; it is
     * unmodifiable, and an add or remove throws UnsupportedOperationException.
     */
    public static final List operators;

    /**
     * Some pairs share a color (fuzzy AND and min, fuzzy OR and max, fuzzy XOR and complement), so
     * color alone does not tell those operators apart.
     */
    private static final ColorRGB fuzzyAndColor                    = ColorRGB.CYAN.brighten(0.9);
    private static final ColorRGB fuzzyOrColor                     = ColorRGB.GREEN.brighten(0.6);
    private static final ColorRGB fuzzyXorColor                    = ColorRGB.YELLOW.brighten(0.5);
    private static final ColorRGB proportionColor                  = ColorRGB.MAGENTA.brighten(0.7);
    private static final ColorRGB sumProbabilitiesColor            = ColorRGB.ORANGE.brighten(0.8);
    private static final ColorRGB sumColor                         = ColorRGB.BLUE.brighten(0.7);
    private static final ColorRGB productColor                     = ColorRGB.ROSE.brighten(0.8);
    private static final ColorRGB reciprocalColor                  = ColorRGB.CYAN.brighten(0.8);
    private static final ColorRGB negateColor                      = ColorRGB.ORANGE.brighten(0.7);
    private static final ColorRGB complementColor                  = ColorRGB.YELLOW.brighten(0.5);
    private static final ColorRGB maxColor                         = ColorRGB.GREEN.brighten(0.6);
    private static final ColorRGB minColor                         = ColorRGB.CYAN.brighten(0.9);
    private static final ColorRGB averageColor                     = ColorRGB.MAGENTA.brighten(0.9);
    private static final ColorRGB distributorColor                 = ColorRGB.WHITE;
     
    static {
        fuzzyAndOperator = new FuzzyAndVertexOperator("confidence", "confidence", false);
        fuzzyAndOperator.setColor(fuzzyAndColor);
        
        fuzzyOrOperator = new FuzzyOrVertexOperator("confidence", "confidence", false);
        fuzzyOrOperator.setColor(fuzzyOrColor);
                
        fuzzyXorOperator = new FuzzyXorVertexOperator("confidence", "confidence", false);
        fuzzyXorOperator.setColor(fuzzyXorColor);
                
        // Proportion and the edge operator also take "weight", the edge property the constructor
        // defaults to 1.0.
        proportionOperator = new ProportionVertexOperator("confidence", "weight", "confidence", false);
        proportionOperator.setColor(proportionColor);
        
        sumProbabilitiesOperator = new SumProbabilitiesVertexOperator("confidence", "confidence", false);
        sumProbabilitiesOperator.setColor(sumProbabilitiesColor);
        
        sumOperator = new SumVertexOperator("confidence", "confidence", false);
        sumOperator.setColor(sumColor);

        productOperator = new ProductVertexOperator("confidence", "confidence", false);
        productOperator.setColor(productColor);

        reciprocalOperator = new ReciprocalVertexOperator("confidence", "confidence", false);
        reciprocalOperator.setColor(reciprocalColor);

        negateOperator = new NegateVertexOperator("confidence", "confidence", false);
        negateOperator.setColor(negateColor);

        complementOperator = new ComplementVertexOperator("confidence", "confidence", false);
        complementOperator.setColor(complementColor);

        minOperator = new MinVertexOperator("confidence", "confidence", false);
        minOperator.setColor(minColor);

        maxOperator = new MaxVertexOperator("confidence", "confidence", false);
        maxOperator.setColor(maxColor);

        averageOperator = new AverageVertexOperator("confidence", "confidence", false);
        averageOperator.setColor(averageColor);

        distributorOperator = new DistributorVertexOperator("confidence", "confidence", false);
        distributorOperator.setColor(distributorColor);

        // The edge operator is left out of the list below, so none of the find or resolve lookups
        // can return it.
        multiplyEdgeOperator = new MultiplyEdgeOperator("confidence", "weight", "confidence", false);
        
        // The list is filled from the already built operators and then wrapped, which is the only
        // assignment of the final operators field.
        ArrayList<VertexOperator> tempOperators = new ArrayList<VertexOperator>();
        tempOperators.add(fuzzyAndOperator);
        tempOperators.add(fuzzyOrOperator);
        tempOperators.add(fuzzyXorOperator);
        tempOperators.add(proportionOperator);
        tempOperators.add(sumProbabilitiesOperator);
        tempOperators.add(sumOperator);
        tempOperators.add(productOperator);
        tempOperators.add(reciprocalOperator);
        tempOperators.add(negateOperator);
        tempOperators.add(complementOperator);
        tempOperators.add(minOperator);
        tempOperators.add(maxOperator);
        tempOperators.add(averageOperator);
        tempOperators.add(distributorOperator);
        operators = Collections.unmodifiableList(tempOperators);
    }
   
    /**
     * Every instance starts vertices at FuzzyBoolean.UNKNOWN confidence and edges at weight 1.0,
     * and these defaults are also what the resolve methods fall back to.
     */
    public DecisionGraphOperatorFamily() {
        setVertexPropertyDefault("confidence", FuzzyBoolean.UNKNOWN);
        setEdgePropertyDefault("weight", Double.valueOf(1.0));
        setPrimaryVertexOperator(fuzzyOrOperator);
        setSecondaryVertexOperator(fuzzyAndOperator);
        setEdgeOperator(multiplyEdgeOperator);
    }
    
    /**
     * Compares the fully qualified runtime class name, so
     * "com.lannetia.logicgraph.operator.MaxVertexOperator" finds the max operator but the simple
     * name "MaxVertexOperator" does not; a null className cannot throw here because it is only the
     * argument to equals, and it yields null.
     */
    private static VertexOperator findByClassName(String className) {
        for (Iterator it = operators.iterator(); it.hasNext();) {
            VertexOperator operator = (VertexOperator)it.next();
            if (operator.getClass().getName().equals(className)) {
                return operator;
            }
        }
        return null;
    }

    @Override
    public final VertexOperator resolvePrimaryVertexOperator(String operatorClassName, boolean debug) {
        VertexOperator operator = null;
        operator = findByClassName(operatorClassName);
        if (operator == null) {
            operator = getPrimaryVertexOperator();
        }
        return operator;
    }

    @Override
    public final VertexOperator resolveSecondaryVertexOperator(String operatorClassName, boolean debug) {
        VertexOperator operator = null;
        operator = findByClassName(operatorClassName);
        if (operator == null) {
            operator = getSecondaryVertexOperator();
        }
        return operator;
    }
    
    /**
     * Exact, case-sensitive match on getName, returning the first hit in list order; a null or
     * unknown name returns null, so callers must check the result.
     */
    public static VertexOperator findByName(String name, boolean debug) {
        for (Iterator it = operators.iterator(); it.hasNext();) {
            VertexOperator operator = (VertexOperator)it.next();
            if (operator.getName().equals(name)) {
                return operator;
            }
        }
        return null;
    }
    
    /**
     * Accepts either the display name or the abbreviation, so one search string serves both forms;
     * the first operator in list order that matches either one wins.
     */
    public static VertexOperator findByNameOrAbbreviation(String name, boolean debug) {
        for (Iterator it = operators.iterator(); it.hasNext();) {
            VertexOperator operator = (VertexOperator)it.next();
            if (operator.getDisplayName().equals(name) || operator.getAbbreviation().equals(name)) {
                return operator;
            }
        }
        return null;
    }
    
    // User-defined operator names carry a "user." prefix.
    public static boolean isUserOperatorName(String userOperatorName) {
        // Case-sensitive, so "User.x" is not treated as a user name; a null argument throws
        // NullPointerException.
        return userOperatorName.startsWith("user.");
    }

    // User attribute names carry the same prefix.
    public static boolean isUserAttributeName(String userAttributeName) {
        return isUserOperatorName(userAttributeName);
    }

    public static String stripUserPrefix(String userOperatorName) {
        // Drops exactly the five characters of "user." without checking them, so "user.myOp"
        // becomes "myOp"; callers should test isUserOperatorName first, since a name shorter than
        // five characters throws StringIndexOutOfBoundsException.
        return userOperatorName.substring(5);
    }
    
    public static String addUserPrefix(String rawOperatorName) {
        // Inverse of stripUserPrefix, so stripUserPrefix(addUserPrefix("x")) gives "x"; a name
        // that already has the prefix becomes "user.user.x".
        return "user." + rawOperatorName;
    }

       
}
