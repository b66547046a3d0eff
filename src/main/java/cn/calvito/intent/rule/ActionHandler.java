/*
 * Callback that applies a matched command to one target object of type T.
 */
package cn.calvito.intent.rule;

public interface ActionHandler<T> {

    void handle(Command cmd, T target);

}
