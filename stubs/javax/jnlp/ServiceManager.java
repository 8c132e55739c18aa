// Stand-in for the Java Web Start (JNLP) service registry, which no JDK here ships.
// No Web Start runs here, so every service is unavailable.
package javax.jnlp;

public final class ServiceManager {
    private ServiceManager() {
    }

    /**
     * Ignores the name and always throws, unlike Web Start, which returns an offered service.
     */
    public static Object lookup(String name) throws UnavailableServiceException {
        throw new UnavailableServiceException(name);
    }
}
