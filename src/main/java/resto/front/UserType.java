/*
 * Kinds of user: employee, supplier or client.
 */
package resto.front;

public enum UserType {
    EMPLOYEE,
    SUPPLIER,
    CLIENT
}
