# Builds a new diagram from a CSV file. The first cell of a row is an entity title; the other
# cells name the entities it links to, which are made when no row has named them yet.
import csv

def importDocument(path):
    entities = {}

    def entity(title):
        if title not in entities:
            doc.clearSelection()
            entities[title] = doc.addEntity()[0]
            entities[title].title = title
        return entities[title]

    f = open(path, 'rb')
    try:
        rows = [[cell.strip() for cell in row] for row in csv.reader(f)]
    finally:
        f.close()
    rows = [row for row in rows if row and row[0]]
    # The new diagram opens only once the file has been read as CSV.
    doc = app.newDocument()
    for row in rows:
        entity(row[0])
    for row in rows:
        for link in row[1:]:
            if link:
                doc.connect(entity(row[0]), entity(link))
    return doc
