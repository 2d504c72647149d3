/*
 * Empty interface with no methods; implementing it only tags a type.
 */
package app.task.api;

public interface Sentinel {
}
