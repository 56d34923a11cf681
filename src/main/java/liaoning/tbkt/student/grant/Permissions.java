/*
 * Three possible outcomes of a permission check: granted, denied or not found.
 */
package liaoning.tbkt.student.grant;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND,
}
