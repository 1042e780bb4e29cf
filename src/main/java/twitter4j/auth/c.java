package twitter4j.auth;

import twitter4j.TwitterException;

public interface c {

	/**
	 * Asks for a request token that sends the sign-in back to callbackURL
	 */
	public RequestToken getOAuthRequestToken(String callbackURL)
			throws TwitterException;

	/**
	 * Exchanges the request token and the verifier of its sign-in for an access token
	 */
	public AccessToken getOAuthAccessToken(RequestToken requestToken,
			String oauthVerifier) throws TwitterException;

	/**
	 * Uses a stored access token for the calls that follow
	 */
	public void setOAuthAccessToken(AccessToken accessToken);
}
