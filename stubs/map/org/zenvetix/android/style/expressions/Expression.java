/*
 * Stand-in for the org.zenvetix.android map SDK: a style expression kept as its operator and
 * arguments, for the interpolate, linear, zoom and stop forms that the project writes.
 */
package org.zenvetix.android.style.expressions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Expression {
    private final String operator;
    private final List<Object> arguments;

    public Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = Arrays.asList(arguments);
    }

    public static Expression zoom() {
        return new Expression("zoom");
    }

    public static Expression linear() {
        return new Expression("linear");
    }

    public static Stop stop(Object input, Object output) {
        return new Stop(input, output);
    }

    public static Expression interpolate(Expression interpolation, Expression input, Stop... stops) {
        List<Object> arguments = new ArrayList<>(Arrays.asList(interpolation, input));
        for (Stop stop : stops) {
            arguments.add(stop.input);
            arguments.add(stop.output);
        }
        return new Expression("interpolate", arguments.toArray());
    }

    public static class Stop {
        public final Object input;
        public final Object output;

        public Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }
    }
}
