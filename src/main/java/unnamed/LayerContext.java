package unnamed;

/**
 * What a layer assigner is told about the run it is part of; a run with nothing to report
 * passes null.
 */
public interface LayerContext {
}
