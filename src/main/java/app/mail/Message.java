package app.mail;

import java.util.Date;

/**
 * A message of a MimePart connection: the address it goes to, and when it was made.
 */
public interface Message {

	String getAddress();

	Date getTimestamp();

	void setAddress(final String address);
}
