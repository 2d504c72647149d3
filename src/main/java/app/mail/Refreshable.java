package app.mail;

/*
 * Something that can be [refresh]ed.
 */
public interface Refreshable {

	void refresh();
}
