/*
 * Message holding an address and subject, both empty until set; setAddress keeps only the text
 * after the last slash, so "a/b/c" becomes "c", and getTimestamp returns the current time.
 */
package app.mail;

import java.util.Calendar;
import java.util.Date;

public class Envelope implements Message {

	String address = "";
	String subject = "";

	public void setSubject(final String subject) {
		this.subject = subject;
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public Date getTimestamp() {
		return Calendar.getInstance().getTime();
	}

	public String getSubject() {
		return subject;
	}

	@Override
	public void setAddress(final String address) {
		this.address = address.substring(address.lastIndexOf("/") + 1);
	}
}
