/*
 * Function type that also exposes its arity, meaning its number of parameters.
 */
package runtime

public interface FunctionBase<out R> : Function<R> {
    public val arity: Int
}
