/*
 * A single-method interface, so a lambda can implement it.
 */
package unnamed;

/**
 * Receives the options a find-options window was closed with.
 */
public interface SubWindow {
    void onResult(ConfigSource result);
}
