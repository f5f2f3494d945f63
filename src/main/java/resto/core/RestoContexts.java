/*
 * The contexts a type can be marked with through ServiceContext.
 */
package resto.core;

public enum RestoContexts {
    AEM
}
