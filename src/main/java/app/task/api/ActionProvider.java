package app.task.api;

/*
 * Provides an [action].
 */
public interface ActionProvider {

	Action getAction();

	Action[] getActions();
}
