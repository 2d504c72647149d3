/*
 * Same address and subject handling as Envelope, with no interface; both fields start empty and
 * getTimestamp reads the clock on each call.
 */
package app.mail;

import java.util.Calendar;
import java.util.Date;

public final class EnvelopeData {

	private String address;
	private String subject;

	public EnvelopeData() {
		this.address = "";
		this.subject = "";
	}

	public final void setSubject(final String subject) {
		this.subject = subject;
	}

	public final String getAddress() {
		return this.address;
	}

	public final Date getTimestamp() {
		return Calendar.getInstance().getTime();
	}

	public final String getSubject() {
		return this.subject;
	}

	public final void setAddress(final String address) {
		// With no slash, lastIndexOf gives -1, so the whole address is kept; a null address throws
		// NullPointerException.
		this.address = address.substring(address.lastIndexOf("/") + 1);
	}
}
