/*
 * Holds the single AppInstance, created eagerly; the private constructor prevents others.
 */
package unnamed;

public final class AppInstance {
    private AppInstance() {}

    public static final AppInstance INSTANCE = new AppInstance();
}
