/*
 * Contract for an object that supplies two integer values on request.
 */
package app.net;

public interface PairSource {
	public int getFirstValue();
	public int getSecondValue();
}
