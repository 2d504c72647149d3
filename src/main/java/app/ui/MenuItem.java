package app.ui;

public final class MenuItem {
    private static int STATE_IDLE = 1;
    private static int STATE_START = 2;
    private static int STATE_PAUSE = 3;
    private static int STATE_RESUME = 4;
    private static int STATE_BUSY = 5;
    private static int STOP = 6;
    private static int STATE_DONE = 7;
    private static int STATE_ERROR = 8;
    public int index = 0;
    public String label;
    private int groupId;
    private int priority;


    public MenuItem(String label, int groupId, int defPriority) {
        this.label = label;
        this.groupId = groupId;
        this.priority = defPriority;
    }

    private MenuItem(String label, int groupId, int defPriority, byte b) {
        this(label, groupId, defPriority);
    }

    /**
     * Returns the priority of this item.
     */
    private int getPriority() {
        return priority;
    }

    /**
     * Returns the label of this item.
     *
     * @return The label of this item
     */
    private String getLabelText() {
        return label;
    }

    /**
     * Equal when group id and priority match and the label is the same instance.
     */
    @Override
    public final boolean equals(Object groupId) {
        if(groupId == null)
            return false;

        if(!(groupId instanceof MenuItem))
            return false;

        MenuItem item = (MenuItem) groupId;
        if(item.groupId != this.groupId)
            return false;

        if(item.priority != this.priority)
            return false;

        // Labels are compared by reference, so equal text in two String instances does not match.
        // An item with a null label never equals anything, not even itself. GameCanvas.removeItem
        // relies on this rule.
        if(item.label == null || item.label != this.label)
            return false;

        return true;
    }

    public final String getLabel() {
        return label;
    }

    public final int getGroupId() {
        return groupId;
    }
}
