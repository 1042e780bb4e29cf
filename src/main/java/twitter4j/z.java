/*
 * Bundles Serializable with interfaces a, twitter4j.a.b and twitter4j.auth.c into one type.
 */
package twitter4j;

import java.io.Serializable;

import twitter4j.a.a;

public interface z extends Serializable, a, twitter4j.a.b,
		twitter4j.auth.c {

}
