/*
 * Saves and loads a domain document as XML through the Persistable interface. write3 serializes
 * the entity class model into a "domain" root stamped version 4.0, adds a "symbols" element for
 * the symbols its classes use, and writes the result as UTF-8. read parses and migrates the XML,
 * checks the major version, and imports each domain element into the document's domain manager
 * inside one undoable command. It then registers any stored symbols and records the domain, symbol
 * and entity names collected by the import in three sets that the getters expose. Those sets are
 * null until the first read.
 */
package unnamed;

import com.lorrerel.ReadException;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.Persistable;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.DocumentUndoableEdit;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.SymbolUndoableEdit;
import com.lannetia.logicgraph.entityclass.DomainManager;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityClassDomain;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.TreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class DomainFile implements Persistable
{
  private ResourceBundle messages = FLRes.INSTANCE.bundle;
  private FLDocument domain;
  /**
   * Model serialized by write3; only the two-argument constructor sets it.
   */
  private EntityClassDomain entityClassModel;
  /**
   * These three sets are filled by importDomain during read and replaced with new empty sets at
   * the start of every read.
   */
  private Set domainNames;
  private HashSet symbolNames;
  private HashSet entityNames;

  public DomainFile(FLDocument domain, EntityClassDomain entityClassModel)
  {
    this.domain = domain;
    this.entityClassModel = entityClassModel;
  }

  /**
   * Leaves entityClassModel null, so an instance built here is meant for read; write3 relies on
   * the model being set.
   */
  public DomainFile(FLDocument domain)
  {
    this.domain = domain;
  }

  /* (non-Javadoc)
   * @see com.lorrerel.ui.Persistable#setProperty(java.lang.String, java.lang.Object)
   */
  @Override
  public void setProperty(String name, Object data)
  {
    // do nothing
  }

  /* (non-Javadoc)
   * @see com.lorrerel.ui.Persistable#write3(java.io.OutputStream)
   */
  @Override
  public void write3(OutputStream out)
  {
    try
    {
      Document dom = XmlUtils.createDocument("domain");
      Element domain_element = dom.getDocumentElement();

      // Version attributes. 
      XmlUtils.setAttributeValue(domain_element, "majorVersion",
        Integer.valueOf(4));
      XmlUtils.setAttributeValue(domain_element, "minorVersion",
        Integer.valueOf(0));

      domain.getDomainManager();
      // The fragment holds the serialized classes; the symbols element is appended to it before it
      // goes under the root.
      DocumentFragment domain_fragment = entityClassModel.toFragment(dom);

      SymbolManager symbolManager = domain.getSymbolManager();
      // A set of id codes, so a symbol shared by several classes is written once; classes without
      // a symbol add nothing.
      HashSet symbolIds = new HashSet();

      for (EntityClass ec : (List<EntityClass>) entityClassModel.getEntityClasses())
      {
        Symbol symbol = ec.getSymbol();

        if (symbol != null)
          symbolIds.add(symbol.getIdCode());
      }

      // No symbols element is written when no class has a symbol.
      if (symbolIds.size() > 0)
      {
        Element symbols_element = symbolManager.createSymbolsElement(dom, symbolIds);
        domain_fragment.appendChild(symbols_element);
      }

      domain_element.appendChild(domain_fragment);
      // The whole XML is built in memory first and only then encoded; closing the writer in
      // finally also closes the given stream.
      String xml = XmlUtils.toXmlString(dom);
      OutputStreamWriter w = null;

      try
      {
        w = new OutputStreamWriter(out, "UTF-8");
        w.write(xml);
        w.flush();
      }
      finally
      {
        if (w != null)
          w.close();
      }
    }
    catch (Throwable t)
    {
      // Any failure, checked or not, propagates unwrapped even though write3 declares no
      // exceptions.
      throw sneakyThrow(t);
    }
  }

  /* (non-Javadoc)
   * @see com.lorrerel.ui.Persistable#read(java.io.InputStream)
   */
  @Override
  public boolean read(InputStream in) throws ReadException
  {
    boolean succeeded = true;
    domainNames = new HashSet();
    symbolNames = new HashSet();
    entityNames = new HashSet();

    Document dom = XmlUtils.parseStream(in);
    // Migration runs before the version check, so the majorVersion tested below is that of the
    // migrated document.
    MigrationSequence migrationSequence = new MigrationSequence(dom);
    migrationSequence.migrate();
    dom = migrationSequence.getDocument();

    Element domain_element = dom.getDocumentElement();
    // A missing attribute defaults to Integer.MAX_VALUE and is rejected as too new; the accepted
    // range is 2 to 4, e.g. 3 passes while 1 and 5 throw.
    Integer major_version = (Integer) XmlUtils.readAttributeObject(domain_element,
      "majorVersion", Integer.valueOf(Integer.MAX_VALUE));

    if (major_version.intValue() > 4)
    {
      throw new ReadException(messages.getString("fl.error.file.format.too.new"));
    }

    if (major_version.intValue() < 2)
    {
      throw new ReadException(messages.getString("fl.error.file.format.too.old"));
    }

    DomainManager domainManager = domain.getDomainManager();
    // Imports, symbol registration and the tree refresh are gathered into this one command so they
    // undo together.
    DocumentUndoableEdit edit = domain.beginCommand(messages
      .getString("fl.import.domain"));

    SymbolUndoableEdit symbolUndoableEdit = null;
    Element[] domainElements;

    // A "lanneTia" root may hold several domains under its first "domains" element. Any other
    // root is imported as one domain.
    if (domain_element.getTagName().equals("lanneTia"))
    {
      NodeList domainsNodeList = domain_element.getElementsByTagName("domains");
      // With no domains element nothing is imported and read reports success.
      if (domainsNodeList.getLength() == 0)
        return true;

      Element domainsElement = (Element) domainsNodeList.item(0);
      // getElementsByTagName searches all descendants, so every nested domain element is
      // collected, in document order.
      NodeList domainNodeList = domainsElement.getElementsByTagName("domain");
      domainElements = new Element[domainNodeList.getLength()];

      for (int i = 0; i < domainElements.length; ++i)
      {
        domainElements[i] = (Element) domainNodeList.item(i);
      }
    }

    else
    {
      domainElements = new Element[] {
        domain_element
      };
    }

    for (int i = 0; i < domainElements.length; ++i)
    {
      Element element = domainElements[i];
      domainManager.importDomain(element, edit, domainNames, symbolNames,
        entityNames);
    }

    // Searched anywhere under the root whatever its tag; only the first symbols element is read.
    NodeList symbolNodeList = domain_element.getElementsByTagName("symbols");

    if (symbolNodeList.getLength() > 0)
    {
      SymbolManager symbolManager = domain.getSymbolManager();

      Element symbolsElement = (Element) symbolNodeList.item(0);
      NodeList imageNodeList = symbolsElement.getElementsByTagName("symbol");
      Vector symbolsVector = new Vector();

      for (int i = 0; i < imageNodeList.getLength(); ++i)
      {
        Element imageElement = (Element) imageNodeList.item(i);
        Symbol symbol = symbolManager.readSymbol(imageElement);

        // Symbols the manager cannot read are skipped.
        if (symbol != null)
          symbolsVector.add(symbol);
      }

      if (symbolsVector.size() > 0)
      {
        // Every entity class the domain manager returns whose symbol lacks a source is linked to
        // the manager's symbol with the same id code.
        for (EntityClass ec : (Set<EntityClass>) domainManager.getEntityClasses())
        {
          Symbol symbol = ec.getSymbol();

          if (symbol != null)
          {
            if (symbol.getSource() == null)
            {
              Symbol mySymbol = symbolManager.findSymbol(symbol
                .getIdCode());
              symbol.setSource(mySymbol);
            }
          }
        }

        // Added only when at least one symbol was read, so symbolUndoableEdit stays null
        // otherwise.
        symbolUndoableEdit = new SymbolUndoableEdit(domain, symbolsVector,
          false, false);

        edit.addEdit(symbolUndoableEdit);
      }
    }

    // The command is ended and posted, and the tree edit and change event happen, only when the
    // document has an editor frame.
    DocumentEditor domainEditor = (DocumentEditor) domain.getFrame();

    if (domainEditor != null)
    {
      EntityTree tree = domainEditor.getEntityTree();

      TreeNode root = (TreeNode) tree.getModel().getRoot();
      // The tree edit spans the root so the entity tree is refreshed as part of the command; it
      // must be added before edit.end().
      edit.addEdit(tree.createEdit(root, root));

      edit.end();

      domain.postUndoableEdit(edit);
      // The update task runs after posting, and the symbol change event fires last.
      domainEditor.getCommandSet().createUpdateTask(true).run();

      if (symbolUndoableEdit != null)
      {
        symbolUndoableEdit.fireChangeEvent(false);
      }
    }

    // succeeded never changes, so read either returns true or throws.
    return succeeded;
  }

  /**
   * @return Returns the domainNames.
   */
  public final Set getDomainNames()
  {
    return domainNames;
  }

  /**
   * @return symbolNames
   */
  public final HashSet getSymbolNames()
  {
    return symbolNames;
  }

  /**
   * @return entityNames
   */
  public final HashSet getEntityNames()
  {
    return entityNames;
  }

  /**
   * Rethrows any throwable unchanged without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast to T is unchecked and erased, so the throwable propagates as it is; the
    // RuntimeException return type only lets callers write throw.
    throw (T) thrown;
  }
}
