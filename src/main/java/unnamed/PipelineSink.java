package unnamed;

/**
 * Last link of every chain: hands the helper to the pipeline's apply.
 */
final class PipelineSink implements LayoutAlgorithm
{
    private final Pipeline pl;

    PipelineSink (Pipeline pipeline)
    {
        pl = pipeline;
    }

    public final void doLayout (AbstractGeometryHelper gp)
    {
        pl.apply (gp);
    }
}
