/*
 * Contract whose one method handles variables with two Specs and a Completion.
 */
package app.request;

import java.util.Map;

import coroutine.Completion;
import function.Spec;

public interface RequestHandler {
    Object handle(Map variables, Spec strategy, Spec schema, Completion $completion);
}
