package app.messaging;

import android.telephony.SmsManager;

import app.mail.Envelope;
import app.mail.Message;
import app.mail.MimePart;

/**
 * The connection of an "sms:<number>" URL: it makes text messages to the number and sends them
 * through the device's SMS service.
 */
public class SmsConnection implements MimePart {

	private String address;
	/** The messages sent since the last clearParts. */
	private int parts;

	public SmsConnection(final String url) {
		address = url.substring(url.indexOf(':') + 1);
	}

	/**
	 * Sends the text message to its address.
	 */
	@Override
	public void addPart(final Message part) {
		SmsManager.getDefault().sendTextMessage(part.getAddress(), null, ((Envelope) part).getSubject(), null, null);
		parts++;
	}

	/**
	 * A new text message to this connection's number.
	 */
	@Override
	public Message getHeader(final String name) {
		Envelope message = new Envelope();
		message.setAddress(address);
		return message;
	}

	/**
	 * Messages to the device go to the SMS app, not to this connection: there is none to read.
	 */
	@Override
	public Message getBody() {
		return null;
	}

	@Override
	public Message getRawBody() {
		return getBody();
	}

	@Override
	public void clearParts() {
		parts = 0;
	}

	@Override
	public int getPartCount() {
		return parts;
	}

	@Override
	public void close() {
	}
}
