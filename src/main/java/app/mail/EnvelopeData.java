package app.mail;

import java.util.Calendar;
import java.util.Date;

public final class EnvelopeData {

	private String address;
	private String subject;

	public EnvelopeData() {
		((Envelope) (Object) this).address = "";
		((Envelope) (Object) this).subject = "";
	}

	public final void setSubject(final String subject) {
		((Envelope) (Object) this).subject = subject;
	}

	public final String getAddress() {
		return ((Envelope) (Object) this).address;
	}

	public final Date getTimestamp() {
		return Calendar.getInstance().getTime();
	}

	public final String getSubject() {
		return ((Envelope) (Object) this).subject;
	}

	public final void setAddress(final String address) {
		((Envelope) (Object) this).address = address.substring(address.lastIndexOf("/") + 1);
	}
}
