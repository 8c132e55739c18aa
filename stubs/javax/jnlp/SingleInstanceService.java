// Stand-in for the Java Web Start (JNLP) single-instance service.
package javax.jnlp;

public interface SingleInstanceService {
    void addSingleInstanceListener(SingleInstanceListener listener);

    void removeSingleInstanceListener(SingleInstanceListener listener);
}
