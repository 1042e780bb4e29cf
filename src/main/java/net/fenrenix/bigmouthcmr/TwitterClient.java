/*
 * Forwards each call unchanged to one twitter4j Twitter made by TwitterFactory. TweetClickListener
 * builds a new TwitterClient for each press and uses that same object first to set the token and
 * then to post, or to ask for a request token.
 */
package net.fenrenix.bigmouthcmr;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.z;

/**
 * The app's z: hands every call to twitter4j's own Twitter, configured by twitter4j's settings
 * (twitter4j.properties or twitter4j.* system properties).
 */
final class TwitterClient implements z {
  /**
   * One Twitter per TwitterClient: the access token given to setOAuthAccessToken stays on this
   * object, so later calls must go through the same instance.
   */
  private final Twitter twitter = new TwitterFactory().getInstance();

  @Override
  public User verifyCredentials() throws TwitterException {
    return this.twitter.verifyCredentials();
  }

  @Override
  public Status updateStatus(StatusUpdate latestStatus) throws TwitterException {
    return this.twitter.updateStatus(latestStatus);
  }

  @Override
  public RequestToken getOAuthRequestToken(String callbackURL) throws TwitterException {
    return this.twitter.getOAuthRequestToken(callbackURL);
  }

  @Override
  public AccessToken getOAuthAccessToken(RequestToken requestToken, String oauthVerifier)
      throws TwitterException {
    return this.twitter.getOAuthAccessToken(requestToken, oauthVerifier);
  }

  @Override
  public void setOAuthAccessToken(AccessToken accessToken) {
    this.twitter.setOAuthAccessToken(accessToken);
  }
}
