package unnamed;

/**
 * Last link of every chain: hands the helper to the pipeline's layoutGraph.
 */
final class PipelineSink implements LayoutAlgorithm
{
    private final Pipeline pl;

    PipelineSink (Pipeline pipeline)
    {
        pl = pipeline;
    }

    public final void process (AbstractGeometryHelper gp)
    {
        pl.layoutGraph (gp);
    }
}
