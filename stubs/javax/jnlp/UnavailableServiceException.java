// Stand-in for the Java Web Start (JNLP) exception thrown when a service is not offered.
package javax.jnlp;

public class UnavailableServiceException extends Exception {
    public UnavailableServiceException(String message) {
        super(message);
    }
}
