/*
 * Declares an empty class with no fields, methods or constructor parameters.
 */
package syvinor.duyquang.com.thonguyen

class Utils
