package twitter4j.a;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.TwitterException;

public interface b {

	/**
	 * Updates the authenticating user's status, with the media the update carries
	 * 
	 * @return the status as posted
	 * @throws TwitterException
	 */
	public Status updateStatus(StatusUpdate latestStatus) throws TwitterException;
}
