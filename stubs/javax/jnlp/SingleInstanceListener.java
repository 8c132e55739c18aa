// Stand-in for the Java Web Start (JNLP) listener told of a repeated launch.
package javax.jnlp;

public interface SingleInstanceListener {
    void newActivation(String[] params);
}
