package unnamed;

public final class DirtyFlags {
    private boolean modified;
    private boolean saved;

    /**
     * Dirty once either flag is set. The saved flag only ever becomes true.
     */
    public final boolean isDirty() {
        return this.modified || this.saved;
    }

    public final void markModified(boolean dirty) {
        this.modified = dirty;
    }

    public final boolean isModified() {
        return this.modified;
    }

    public final void markSaved(boolean dirty) {
        this.saved = true;
    }

    public final boolean isSaved() {
        return this.saved;
    }

    /** The extended export then writes the frames; the flag is the modified one. */
    public final void setIncludeFrames(boolean include) {
        markModified(include);
    }

    /** The extended export then writes the edge splines; the flag is the saved one. */
    public final void setIncludeEdgeSplines(boolean include) {
        markSaved(include);
    }
}
