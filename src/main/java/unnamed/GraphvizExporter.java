/*
 * Turns a decision graph into Graphviz DOT text, declared as an undirected graph with a direction
 * attribute on each edge. write builds the whole text in the shared buffer: it emits top-level
 * vertices first, with groups recursing through writeCluster into nested subgraphs, then every
 * edge. Only after that does it open the output stream and write the text as UTF-8. Each node is
 * named "eid" plus its id value so that edge lines can refer to it. The buffer is replaced on each
 * write call, so the helper methods only work while write is running.
 */
package unnamed;

import com.lorrerel.OutputStreamSource;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lannetia.app.FLDocument;
import com.lannetia.decisiongraph.DecisionGraph;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GraphvizExporter implements Exporter {
    private final FLDocument document;
    private final DecisionGraph graph;
    private final Orientation direction;
    private final Pattern escapePattern;
    private StringBuffer buffer;

    public GraphvizExporter(final FLDocument document) {
        super();
        this.document = document;
        this.graph = document.getGraph();
        this.direction = this.document.getOrientation();
        // Matches the characters that get a backslash in labels: space, double quote, braces, bar,
        // angle brackets and backslash.
        this.escapePattern = Pattern.compile("([ \"{}|<>\\\\])");
    }

    @Override
    final public void write(final OutputStreamSource outputStreamSource) throws IOException {
        this.buffer = new StringBuffer();
        this.buffer.append("graph LanneTia {\n");
        // TOP_TO_BOTTOM has no case, so no rankdir line is written and Graphviz falls back to its
        // default top-to-bottom layout; OUTER_TO_INNER is laid out bottom-to-top, the same as
        // BOTTOM_TO_TOP.
        switch (this.direction) {
            case LEFT_TO_RIGHT:
                this.buffer.append("\trankdir=LR;\n");
                break;
            case RIGHT_TO_LEFT:
                this.buffer.append("\trankdir=RL;\n");
                break;
            case BOTTOM_TO_TOP:
                this.buffer.append("\trankdir=BT;\n");
                break;
            case OUTER_TO_INNER:
                this.buffer.append("\trankdir=BT;\n");
                break;
        }
        // export nodes
        for (Vertex node : (Iterable<Vertex>) this.graph.getVertices()) {
            // Only root vertices are emitted here; their children appear inside the group's
            // subgraph. A vertex that is neither a group, an entity nor a junctor is skipped.
            if (this.graph.getParent(node) == null) {
                if (this.graph.isGroup(node)) {
                    this.writeCluster(node, 1);
                } else if (this.graph.isEntity(node)) {
                    this.writeNode(node, 1);
                } else if (this.graph.isJunctor(node)) {
                    this.writeCircleNode(node, 1);
                }
            }
        }
        // export edges
        for (Edge2 edge : (Iterable<Edge2>) this.graph.getEdges()) {
            Vertex source = this.graph.getSource(edge);
            Vertex target = this.graph.getTarget(edge);
            this.buffer.append("\teid");
            // A back edge is written target first, so the layout ranks it like a forward edge,
            // while dir=back still puts the arrowhead on the first-named node, which is the
            // target. For example, source 7 to target 3 becomes "eid3 -- eid7 [dir=back
            // style=bold]".
            if (this.graph.isBackEdge(edge)) {
                this.buffer.append(target.getId().getValue());
                this.buffer.append(" -- eid");
                this.buffer.append(source.getId().getValue());
                this.buffer.append(" [dir=back style=bold];\n");
            } else {
                this.buffer.append(source.getId().getValue());
                this.buffer.append(" -- eid");
                this.buffer.append(target.getId().getValue());
                this.buffer.append(" [dir=forward];\n");
            }
        }
        this.buffer.append("}\n");
        OutputStreamWriter output = null;
        // The stream is opened only after the whole buffer is built and is closed in finally, even
        // if writing fails.
        try {
            output = new OutputStreamWriter(outputStreamSource.openOutputStream(), "UTF-8");
            output.write(this.buffer.toString());
            output.flush();
        } finally {
            if (output != null) {
                output.close();
            }
        }
    }

    private void indent(final int indentation) {
        for (int indent = 0; indent < indentation; ++indent) {
            this.buffer.append("\t");
        }
    }

    private void writeNode(final Vertex node, final int indentation) {
        this.indent(indentation);
        this.buffer.append("eid");
        this.buffer.append(node.getId().getValue());
        // Both parts are escaped because record labels treat braces, bars and angle brackets as
        // field syntax.
        String title = this.escape(this.graph.getEntityClass(node).getName());
        String caption = this.escape(this.graph.getLabel(node));
        this.buffer.append(" [label=\"");
        // In a record, rankdir turns the field layout, so vertical layouts add braces to keep the
        // title above the caption as the horizontal ones do. For example, title "Goal" and caption
        // "Win" give "{ Goal | Win }". Any other orientation writes an empty label.
        switch (this.direction) {
            case BOTTOM_TO_TOP:
            case TOP_TO_BOTTOM:
                this.buffer.append("{ ");
                this.buffer.append(title);
                this.buffer.append(" | ");
                this.buffer.append(caption);
                this.buffer.append(" }");
                break;
            case LEFT_TO_RIGHT:
            case RIGHT_TO_LEFT:
                this.buffer.append(title);
                this.buffer.append(" | ");
                this.buffer.append(caption);
                break;
        }
        this.buffer.append("\" shape=Mrecord style=\"filled\" fillcolor=\"white\"];\n");
    }

    private void writeCircleNode(final Vertex node, final int indentation) {
        // A junctor is a fixed-size circle labelled with its operator's abbreviation and filled
        // with the operator's color.
        final ColorRGB color = this.graph.getOperator(node).getColor();
        this.indent(indentation);
        this.buffer.append("eid");
        this.buffer.append(node.getId().getValue());
        this.buffer.append(" [label=\"");
        this.buffer.append(this.graph.getOperator(node).getAbbreviation());
        this.buffer.append("\" shape=\"circle\" width=\"0.35\" height=\"0.35\" fixedsize=\"true\" fontsize=\"9\" style=\"filled\" fillcolor=\"");
        this.buffer.append(color.toHexString());
        this.buffer.append("\"];\n");
    }

    private void writeCluster(final Vertex cluster, final int indentation) {
        String caption = this.graph.getLabel(cluster);
        int nextIndentation = indentation;
        this.indent(nextIndentation);
        // Graphviz draws a box only around subgraphs whose name begins with "cluster", so the
        // prefix is required.
        this.buffer.append("subgraph cluster_eid");
        this.buffer.append(cluster.getId().getValue());
        this.buffer.append(" {\n");
        nextIndentation++;
        if (caption != null && caption.length() > 0) {
            this.indent(nextIndentation);
            this.buffer.append("label=\"");
            // A cluster label is a plain quoted string, so only backslashes and double quotes need
            // escaping here, unlike the record labels.
            this.buffer.append(caption.replace("\\", "\\\\").replace("\"", "\\\""));
            this.buffer.append("\";\n");
        }
        ColorRGB clusterColor = this.graph.getColor(cluster);
        if (clusterColor != null) {
            // The level is this cluster's child indentation, never below 2, and the factor is
            // 0.9^(level-1). A top-level cluster (called with 1, so level 2) gets 0.9, and one
            // nested inside it (level 3) gets 0.81.
            int clusterColorLevel = nextIndentation;
            if (clusterColorLevel < 2) {
                clusterColorLevel = 2;
            }
            // nested clusters get progressively lighter fills
            ColorRGB brightColor = clusterColor.brighten(Math.pow(
                    0.9, clusterColorLevel - 1));
            this.indent(nextIndentation);
            this.buffer.append("style=\"filled\";\n");
            this.indent(nextIndentation);
            this.buffer.append("color=\"");
            this.buffer.append(brightColor.toHexString());
            this.buffer.append("\";\n");
        }
        // Any exception while walking the children is swallowed. The remaining children are
        // skipped, but the closing brace below is still written, so the braces stay balanced.
        try {
            for (Vertex childNode : (Iterable<Vertex>) this.graph.getChildren(cluster)) {
                if (this.graph.isGroup(childNode)) {
                    this.writeCluster(childNode, nextIndentation);
                } else if (this.graph.isEntity(childNode)) {
                    this.writeNode(childNode, nextIndentation);
                } else if (this.graph.isJunctor(childNode)) {
                    this.writeCircleNode(childNode, nextIndentation);
                }
            }
        } catch (Exception e) {
        }
        --nextIndentation;
        this.indent(nextIndentation);
        this.buffer.append("}\n");
    }

    private String escape(final String aString) {
        // Null or empty input gives an empty string, so a missing class name or label becomes an
        // empty record field.
        if (aString == null || aString.length() == 0) {
            return "";
        }
        final Matcher match = this.escapePattern.matcher(aString);
        // The replacement is a backslash followed by the matched character; for example, say "a|b"
        // becomes say\ \"a\|b\".
        final String result = match.replaceAll("\\\\$1");
        return result;
    }
}
