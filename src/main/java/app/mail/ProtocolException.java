/*
 * Checked IOException subtype that adds no members of its own.
 */
package app.mail;

import java.io.IOException;

public final class ProtocolException extends IOException {
}
