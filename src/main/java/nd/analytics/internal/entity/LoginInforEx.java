/*
 * Empty class with no fields or methods of its own.
 */
package nd.analytics.internal.entity;

public class LoginInforEx {
}
