/*
 * Contract for a mail message: read, sent, deleted, flagged and draft status, recipients, body
 * text, preview and attachments as ByteContent, plus send, archive, save and discard actions.
 */
package app.mail;

public interface MailMessage {

	boolean isRead();

	void markRead();

	String[] getRecipients();

	String getBodyText();

	ByteContent getAttachment();

	ByteContent[] getAttachments();

	String getPreview();

	boolean isSent();

	void send();

	void delete();

	boolean isDeleted();

	boolean isFlagged();

	boolean isDraft();

	void archive();

	void save();

	void discard();

	String getAddress();

	String getSubject();

	void setAddress(final String address);
}
