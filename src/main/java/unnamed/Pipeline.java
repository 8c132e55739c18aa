/*
 * Builds, on every doLayout call, a chain of ModifiableShape stages that ends in a PipelineSink,
 * which passes the helper to the subclass's apply. Built-in stages are linked through addShape
 * according to their flags, with added stages in front of them and queued stages just before the
 * sink, and the helper is handed to the head of the chain. The setters only change flags or stage
 * fields, so they take effect at the next doLayout. Each run re-links the same stage objects, so a
 * stage's listener is whatever the latest chain gave it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a chain of {@link ModifiableShape} stages to a geometry helper
 * before handing it to {@link #apply(AbstractGeometryHelper)}.
 */
public abstract class Pipeline implements LayoutAlgorithm
{
    /**
     * Built-in stages; doLayout links each one only while its flag below is set.
     */
    private ModifiableShape firstStage = new SelfLoopLayouter();
    private ModifiableShape secondStage = new CompactingLayouter();
    private ModifiableShape thirdStage = new SortingLayouter();
    private ModifiableShape fourthStage = new ElementPruningLayouter();
    private ModifiableShape fifthStage = new ThresholdLayouter();
    private ModifiableShape sixthStage = new GreedyLabeler();
    private ModifiableShape seventhStage = new GroupingLayouter();
    /**
     * Defaults turn every built-in stage on except the label stage behind sixthStageEnabled.
     */
    private boolean secondStageEnabled = true;
    private boolean firstStageEnabled = true;
    private boolean enabled = true;
    private boolean spareEnabled = false;
    private boolean fifthStageEnabled = true;
    private boolean sixthStageEnabled = false;
    private boolean seventhStageEnabled = true;
    /**
     * stages come from addStage and go at the head of the chain; queuedStages are linked just
     * before the sink.
     */
    private List stages = new ArrayList (5);
    private List queuedStages = new ArrayList (5);


    protected abstract void apply (AbstractGeometryHelper gp);

    public final void addStage (ModifiableShape alg)
    {
        stages.add (alg);
    }

    /**
     * Replaces the label stage, which is linked only while its flag is set, and that flag starts
     * off.
     */
    public final void setTailStage (ModifiableShape alg)
    {
        sixthStage = alg;
    }

    /**
     * Returns the compacting stage object.
     */
    public final ModifiableShape getOutput()
    {
        return secondStage;
    }

    /**
     * Has an effect only while the threshold slot holds a ThresholdLayouter.
     */
    public final void setThreshold (byte value)
    {
        if (fifthStage instanceof ThresholdLayouter)
            ((ThresholdLayouter) fifthStage).setThreshold (value);
    }

    public final void disableFirstStage (boolean flag)
    {
        firstStageEnabled = false;
    }

    public final void enableSixthStage (boolean flag)
    {
        sixthStageEnabled = true;
    }

    public final void setSeventhStageEnabled (boolean e)
    {
        seventhStageEnabled = e;
    }

    public final void setEnabled (boolean b)
    {
        enabled = b;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final void disableSecondStage (boolean flag)
    {
        secondStageEnabled = false;
    }

    /**
     * The self-loop stage, the compacting stage, the label stage and the stage that places the
     * connected parts, which the general flag gates.
     */
    public final void setPreStageEnabled (boolean flag)
    {
        firstStageEnabled = flag;
    }

    public final void setPostStageEnabled (boolean flag)
    {
        secondStageEnabled = flag;
    }

    public final void setLabelStageEnabled (boolean flag)
    {
        sixthStageEnabled = flag;
    }

    /**
     * Writes the same field as setEnabled, which gates the sorting stage in doLayout.
     */
    public final void setComponentStageEnabled (boolean flag)
    {
        enabled = flag;
    }

    /**
     * Added and queued stages still run, so the helper still reaches apply.
     */
    public final void disableAll()
    {
        spareEnabled = false;
        secondStageEnabled = false;
        enabled = false;
        firstStageEnabled = false;
        sixthStageEnabled = false;
        fifthStageEnabled = false;
        seventhStageEnabled = false;
    }

    public void doLayout (AbstractGeometryHelper gp)
    {
        /* Chain the stages back to front in front of the sink, then run the head. */
        LayoutAlgorithm next = new PipelineSink (this);
        int i;
        
        // Queued stages are linked first so they sit next to the sink, in list order: queued entry
        // 0 ends up ahead of entry 1.
        for (i = queuedStages.size() - 1; i >= 0; i--)
        {
            final ModifiableShape current = (ModifiableShape) queuedStages.get (i);
            
            current.addShape (next);
            next = current;
        }

        // Enabled built-in stages wrap the chain from the sink outward, so from the head they run
        // grouping, sorting, label, threshold, compacting, self-loop.
        if (firstStageEnabled)
        {
            firstStage.addShape (next);
            next = firstStage;
        }

        if (secondStageEnabled)
        {
            secondStage.addShape (next);
            next = secondStage;
        }

        if (fifthStageEnabled)
        {
            fifthStage.addShape (next);
            next = fifthStage;
        }

        if (sixthStageEnabled)
        {
            sixthStage.addShape (next);
            next = sixthStage;
        }

        if (enabled)
        {
            thirdStage.addShape (next);
            next = thirdStage;
        }

        if (seventhStageEnabled)
        {
            seventhStage.addShape (next);
            next = seventhStage;
        }

        // Added stages wrap everything else, so the last one added becomes the head; with A added
        // before B the chain starts B, A, grouping.
        for (i = 0; i < stages.size(); i++)
        {
            final ModifiableShape current = (ModifiableShape) stages.get (i);
            
            current.addShape (next);
            
            next = current;
        }

        // With every flag off and no added or queued stages, next is still the sink, so apply
        // receives the helper directly.
        next.doLayout (gp);
    }
}
