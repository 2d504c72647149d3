package com.solsatra.android.GAND.GloftASC3;

import java.security.Permission;

/**
 * Turns System.exit into an ExitTrap.Exit exception while installed, so that a test sees the exit
 * instead of its JVM ending.
 */
final class ExitTrap extends SecurityManager {
    static final class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    private final SecurityManager previous = System.getSecurityManager();

    static ExitTrap install() {
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        return trap;
    }

    void remove() {
        System.setSecurityManager(previous);
    }

    @Override
    public void checkExit(int status) {
        throw new Exit(status);
    }

    @Override
    public void checkPermission(Permission perm) {
    }
}
