package unnamed;

import com.lannetia.app.AnimationStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** The listener for the particular animation style, which tracks
    whether the frame rate is fixed. */
final class FrameRateListener implements PropertyChangeListener
{
    private GraphCanvas canvas;
    
    FrameRateListener(GraphCanvas canvas)
    {
        this.canvas = canvas;
    }
    
    @Override
    public final void propertyChange(PropertyChangeEvent pce)
    {
        // Compared by reference; any other value, including null, clears skipFrames.
        canvas.skipFrames = pce.getNewValue() == AnimationStyle.FixedFrameRate;
    }
};
