package app.task.api;

/*
 * A named [action] that can be [execute]d.
 */
public interface Action {

	void execute();

	String getName();
}
