# Writes the diagram as SVG: each entity and group as a titled box, each edge as its curves.
from xml.sax.saxutils import escape

def exportDocument(path):
    shapes = []
    right, bottom = 0.0, 0.0
    for elem in document.all:
        if elem.isEdge:
            for (start, c1, c2, end) in elem.splines or []:
                shapes.append('<path d="M %f %f C %f %f %f %f %f %f" fill="none" stroke="black"/>'
                              % (start + c1 + c2 + end))
        elif elem.isEntity or elem.isGroup:
            x, y, w, h = elem.frame
            right, bottom = max(right, x + w), max(bottom, y + h)
            shapes.append('<rect x="%f" y="%f" width="%f" height="%f" fill="white" stroke="black"/>'
                          % (x, y, w, h))
            shapes.append('<text x="%f" y="%f" text-anchor="middle">%s</text>'
                          % (x + w / 2, y + h / 2, escape(elem.title or '')))
    f = open(path, 'w')
    try:
        f.write('<?xml version="1.0" encoding="UTF-8"?>\n')
        f.write('<svg xmlns="http://www.w3.org/2000/svg" width="%f" height="%f">\n' % (right, bottom))
        for shape in shapes:
            f.write(shape.encode('utf-8') + '\n')
        f.write('</svg>\n')
    finally:
        f.close()
