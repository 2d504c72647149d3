package app.net;

import java.io.IOException;

/**
 * A connection that ConnectionFactory opens by its URL.
 */
public interface Connection {
	void close() throws IOException;
}
