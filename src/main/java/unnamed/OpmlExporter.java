/*
 * Writes the document's decision graph as an OPML outline. Each root entity becomes a top-level
 * outline, and appendOutline recurses along edges, nesting one outline for each vertex it reaches.
 * The forward option sets the direction: roots are entities with no incoming edges and recursion
 * follows outgoing edges, or the reverse when forward is off. Each outline's text holds the entity
 * class and label or the operator label, plus an optional bracketed equation. Vertex notes go into
 * _note.
 */
package unnamed;

import com.lorrerel.CharSequences;
import com.lorrerel.MathUtil;
import com.lorrerel.OutputStreamSource;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.Vertex;
import com.lannetia.app.FLDocument;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.LinkedList;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class OpmlExporter implements Exporter {
    
    private final DecisionGraph graph;
    private Document xmlDocument;
    private boolean forward;
    private boolean unicode;
    private boolean includeEquation;
    
    /**
     * Chosen once from the unicode option: a multiplication sign or a plain x, and an ellipsis
     * character or three dots.
     */
    private String multiplySign;
    private String ellipsis;
    
    /**
     * @param document the FLDocument to be exported
     * @param options the user specified options
     */
    public OpmlExporter(FLDocument document, OpmlExportOptions options) {
        this.graph = document.getGraph();
        // The options must hold a Boolean or its String form under each of these keys. A missing
        // key fails when it is read.
        this.forward = Boolean.parseBoolean(options.get("OPMLExportForward").toString());
        this.unicode = Boolean.parseBoolean(options.get("OPMLExportUnicode").toString());
        this.includeEquation = Boolean.parseBoolean(options.get("OPMLExportIncludeEquation").toString());
        this.multiplySign = unicode ? "\u00D7" : "x";
        this.ellipsis = unicode ? "\u2026" : "...";
    }
    
    @Override
    public final void write(OutputStreamSource oss) throws IOException, ParserConfigurationException {
        // A new DOM is built on each call. The head element stays empty.
        xmlDocument = XmlUtils.createDocument("opml");
        
        Element element = xmlDocument.getDocumentElement();
        XmlUtils.setAttributeValue(element, "version", "1.0");
        
        Element head = XmlUtils.createElement(xmlDocument, "head");
        element.appendChild(head);
        
        Element body = XmlUtils.createElement(xmlDocument, "body");
        element.appendChild(body);
        
        // Each entity with no edges counted in the export direction starts a top-level outline
        LinkedList<Vertex> vertexes = (LinkedList<Vertex>) graph.getVertices();
        for (Vertex vertex : vertexes) {
            if (graph.isEntity(vertex)) {
                int edgeCount;
                if (forward) {
                    edgeCount = graph.getInDegree(vertex, true);
                } else {
                    edgeCount = graph.getOutDegree(vertex, true);
                }
                
                if (edgeCount == 0) {
                    appendOutline(vertex, null, body, forward);
                }
            }
        }
        
        // The whole document is serialised to a string first and then written as UTF-8. The
        // finally block closes the writer even if writing fails.
        String xmlString = XmlUtils.toXmlString(xmlDocument);
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(oss.openOutputStream(), "UTF-8");
            writer.write(xmlString);
            writer.flush();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
    
    /**
     * Appends one outline for v under parentElement, then recurses into each neighbour reached
     * over a visible edge in the export direction. A vertex reached along several paths gets an
     * outline under each parent. predecessorEdge is the edge followed to reach v, and it is null
     * for roots.
     */
    private void appendOutline(Vertex v, Edge2 predecessorEdge, Element parentElement, boolean forward) {
        Element outlineElement = XmlUtils.createElement(xmlDocument, "outline");
        parentElement.appendChild(outlineElement);
        
        VertexOperator vertexOperator = (VertexOperator)graph.getOperator((GraphNode)v);
        String label = unicode ? vertexOperator.getAbbreviation() : vertexOperator.getName();
        
        // Entities show their class name and label. Junctors show the operator label only when no
        // equation is shown, because the equation already contains it. Other vertices have no
        // first part.
        String first = null;
        if (graph.isEntity(v)) {
            first = graph.getEntityClass(v).getName() + ": " + graph.getLabel(v);
        } else if (graph.isJunctor(v)) {
            if (!includeEquation) {
                first = label;
            }
        }
        
        String second = null;
        if (includeEquation) {
            
            String firstArg = null;
            
            if (predecessorEdge != null) {
                Double edgeValue = graph.getWeight(predecessorEdge);
                // A weight nearly equal to 1 is left out, so only real scaling factors appear.
                if (edgeValue != null && !MathUtil.isNearlyEqual(edgeValue, 1)) {
                    firstArg = vertexOperator.formatValue(edgeValue);
                }
            }
            
            // Incoming edges are counted whatever the export direction.
            int edgeCount = graph.getInDegree(v, true);
            
            boolean hasEdges = edgeCount > 0;
            boolean hasMultipleEdges = edgeCount > 1;
            
            // With several inputs the label becomes label(ellipsis). With one input or none it
            // stays as it is, except that entities drop it, since their name is already in first.
            if (hasMultipleEdges) {
                label = String.format("%s(%s)", label, ellipsis);
            } else if (graph.isEntity(v)) {
                label = null;
            }
            
            String valueString = vertexOperator.formatValue(graph.getValue(v, "confidence"));
            
            String equalsSign = null;
            // The equals sign appears only when there is a value and at least one incoming edge.
            if (valueString != null && hasEdges) {
                equalsSign = "=";
            }
            
            second = CharSequences.join(" ", false, label, equalsSign, valueString);
            if (second.length() > 0) {
                second = String.format("(%s)", second);
            }
            
            // Example without unicode: take a junctor labelled L with three incoming edges and
            // confidence formatted as 0.8, reached over an edge weighted 0.5. Its label becomes
            // L(...), second becomes (L(...) = 0.8), and the final text is (0.5 x (L(...) = 0.8)).
            if (firstArg != null) {
                second = String.format("(%s %s %s)", firstArg, multiplySign, second);
            }
            
        }
        
        String text = CharSequences.join(" ", false, first, second);
        XmlUtils.setAttributeValue(outlineElement, "text", text);
        
        String note = graph.getNoteString((GraphNode)v, false);
        if (note != null) {
            XmlUtils.setAttributeValue(outlineElement, "_note", note);
        }

        Iterable edges;
        if (forward) {
            edges = graph.getOutEdges(v);
        } else {
            edges = graph.getInEdges(v);
        }
        
        for (Edge2 edge : (Iterable<Edge2>) edges) {
            // Hidden edges are not followed, so anything reachable only through them is left out.
            if (!graph.isHidden(edge)) {
                Vertex next;
                if (forward) {
                    next = graph.getTarget(edge);
                } else {
                    next = graph.getSource(edge);
                }
                appendOutline(next, edge, outlineElement, forward);
            }
        }
    }
}
