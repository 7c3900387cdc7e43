/*
 * Decides whether a div, given its view and resolver, is accepted.
 */
package app.layout.action;

import core.DivView;
import expression.ExpressionResolver;
import model.Div;

public interface ItemPredicate {
    boolean accept(Div div, DivView divView, ExpressionResolver resolver);
}
