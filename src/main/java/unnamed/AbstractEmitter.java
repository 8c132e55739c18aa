package unnamed;

/**
 * Base class for shapes that hand a geometry helper on to a single
 * listener. Subclasses use {@link #emit(unnamed.AbstractGeometryHelper) emit}
 * to pass it on.
 *
 * @see unnamed.ModifiableShape
 */
public abstract class AbstractEmitter implements ModifiableShape
{
    private LayoutAlgorithm listener = null;


    public AbstractEmitter()
    {
        this (null);
    }

    private AbstractEmitter (LayoutAlgorithm listener)
    {
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public final void addShape (LayoutAlgorithm l)
    {
        listener = l;
    }

    public final LayoutAlgorithm getListener()
    {
        return listener;
    }

    /**
     * Without a listener the helper is dropped.
     */
    protected final void emit (AbstractGeometryHelper gp)
    {
        if (listener != null)
            listener.doLayout (gp);
    }
}
