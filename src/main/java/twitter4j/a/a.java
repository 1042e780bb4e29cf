package twitter4j.a;

import twitter4j.TwitterException;
import twitter4j.User;

public interface a {

	/**
	 * Gets currently authenticated users information
	 * 
	 * @return currently authenticated user's information
	 * @throws TwitterException
	 */
	public User verifyCredentials() throws TwitterException;
}
