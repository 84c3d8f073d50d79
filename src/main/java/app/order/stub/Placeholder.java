/*
 * Declares an empty class with no fields or methods.
 */
package app.order.stub;

public class Placeholder {

}
