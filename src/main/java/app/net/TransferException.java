/*
 * IOException subtype with no message, where only the no-argument constructor is public.
 */
package app.net;

import java.io.IOException;

public final class TransferException extends IOException {
	public TransferException() {
		super();
	}

	private TransferException(byte b) {
		super();
	}
}
