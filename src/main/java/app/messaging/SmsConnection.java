package app.messaging;

import android.telephony.SmsManager;

import app.mail.Envelope;
import app.mail.Message;
import app.mail.MimePart;

import java.util.ArrayList;

/**
 * The connection of an "sms:<number>" URL: it makes text messages to the number and sends them
 * through the device's SMS service.
 */
public class SmsConnection implements MimePart {

	private String address;
	/** The SMS parts that the last message sent took. */
	private int parts;

	public SmsConnection(final String url) {
		address = url.substring(url.indexOf(':') + 1);
	}

	/**
	 * Sends the text message to its address.
	 */
	@Override
	public void addPart(final Message part) {
		SmsManager manager = SmsManager.getDefault();
		ArrayList texts = manager.divideMessage(((Envelope) part).getSubject());
		parts = texts.size();
		manager.sendMultipartTextMessage(part.getAddress(), null, texts, null, null);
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
