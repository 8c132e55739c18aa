/*
 * Migrates a version 3 XML document to version 4 by editing its DOM in place. After bumping the
 * root version attributes, it reworks the first domains element: a zero effort adds a milestone
 * attribute, and effort entries are removed. It then reworks the first graph element, where effort
 * in days becomes an efforttime interval in seconds. If no calendars element exists, the graph's
 * workweek attribute becomes calendar 1 under the decision graph, and the result goes back through
 * replaceDocument.
 */
package unnamed;

import com.lannetia.app.FLApplication;
import com.lannetia.app.FLRes;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.Workweek;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class DocumentUpgrade3To4 extends DocumentMigration {

   public DocumentUpgrade3To4(Document document) {
      super(document);
   }

   @Override
   public final void migrate() {
      Document document = getDocument();
      Element rootElement = document.getDocumentElement();
      Integer majorVersion = (Integer) XmlUtils.readAttributeObject(rootElement, "majorVersion", Integer.MAX_VALUE);
      // Only major version 3 is migrated; any other document is neither changed nor replaced.
      if (majorVersion == 3) {
         rootElement.setAttribute("majorVersion", new Integer(4).toString());
         rootElement.setAttribute("minorVersion", new Integer(0).toString());

         // getElementsByTagName searches all descendants, so only the first domains element is
         // handled, and its attribute elements may sit at any depth below it.
         NodeList domainsList = rootElement.getElementsByTagName("domains");
         if (domainsList.getLength() > 0) {
            Element domainsElement = (Element) domainsList.item(0);
            NodeList domainsAttributeList = domainsElement.getElementsByTagName("attribute");
            for (int i = 0; i < domainsAttributeList.getLength(); ++i) {
               Element attributeElement = (Element) domainsAttributeList.item(i);
               String attributeKey = attributeElement.getAttribute("key");
               if (attributeKey.equals("effort")) {
                  double effortDays = Double.parseDouble(attributeElement.getTextContent());
                  // Exactly zero effort marks a milestone, and a new milestone attribute holding
                  // TRUE is appended beside the effort one; e.g. effort 0 gets one, effort 0.5
                  // does not.
                  if (effortDays == 0) {
                     Element milestoneElement = XmlUtils.createElement(document, "attribute");
                     XmlUtils.setAttributeValue(milestoneElement, "key", "milestone");
                     com.lorrerel.AttributeSet2.writeValue(document, milestoneElement, Boolean.TRUE);
                     attributeElement.getParentNode().appendChild(milestoneElement);
                  }
               }
            }

            // The NodeList is live, so a removal shifts later indices down; walking from the end
            // means a removal never skips an entry not yet visited.
            for (int i = domainsAttributeList.getLength() - 1; i >= 0; --i) {
               Element attributeElement = (Element) domainsAttributeList.item(i);
               String attributeKey = attributeElement.getAttribute("key");
               if (attributeKey.equals("effort")) {
                  attributeElement.getParentNode().removeChild(attributeElement);
               }
            }
         }

         NodeList graphList = rootElement.getElementsByTagName("graph");
         if (graphList.getLength() > 0) {
            Element graphElement = (Element) graphList.item(0);
            NodeList graphAttributeList = graphElement.getElementsByTagName("attribute");
            for (int i = 0; i < graphAttributeList.getLength(); ++i) {
               Element attributeElement = (Element) graphAttributeList.item(i);
               String attributeKey = attributeElement.getAttribute("key");
               if (attributeKey.equals("effort")) {
                  double effortDays = Double.parseDouble(attributeElement.getTextContent());
                  // Converts effort to whole seconds: the days value times hours per day, then
                  // times 3600, truncated by the int cast. For example, if extractDays yields 2 at
                  // 8 hours per day, that is 16 h, 960 min, 57600 s.
                  double effortDaysDays = com.lorrerel.TimeUtil.extractDays(effortDays);
                  // The hours per day come from the running application's settings, so the same
                  // file can migrate to different second counts under different settings.
                  double effortDaysHours = effortDaysDays * FLApplication.getInstance().getHelpActions().getHoursPerDay();
                  double effortDaysMinutes = effortDaysHours * 60.;
                  double effortDaysSeconds = effortDaysMinutes * 60.;
                  FLTimeInterval effortTime = new FLTimeInterval((int) effortDaysSeconds);
                  Element effortTimeElement = XmlUtils.createElement(document, "attribute");
                  XmlUtils.setAttributeValue(effortTimeElement, "key", "efforttime");
                  com.lorrerel.AttributeSet2.writeValue(document, effortTimeElement, effortTime);
                  attributeElement.getParentNode().appendChild(effortTimeElement);
               }
            }

            for (int i = 0; i < graphAttributeList.getLength(); ++i) {
               Element attributeElement = (Element) graphAttributeList.item(i);
               String attributeKey = attributeElement.getAttribute("key");
               if (attributeKey.equals("effort")) {
                  attributeElement.getParentNode().removeChild(attributeElement);
               }
            }
         }

         // The workweek move happens only when no calendars element exists anywhere in the
         // document; a file that already has one keeps its workweek attribute.
         NodeList calendarsList = rootElement.getElementsByTagName("calendars");
         if (calendarsList.getLength() == 0) {
            NodeList graphList2 = rootElement.getElementsByTagName("graph");
            if (graphList2.getLength() > 0) {
               Element graphElement2 = (Element) graphList2.item(0);
               NodeList graphAttributeList2 = graphElement2.getElementsByTagName("attribute");
               for (int i = 0; i < graphAttributeList2.getLength(); ++i) {
                  Element attributeElement2 = (Element) graphAttributeList2.item(i);
                  String attributeKey = attributeElement2.getAttribute("key");
                  if (attributeKey.equals("workweek")) {
                     NodeList workweekElementList = attributeElement2.getElementsByTagName("workdays");
                     if (workweekElementList.getLength() > 0) {
                        Element workweekElement = (Element) workweekElementList.item(0);
                        Workweek workweek = Workweek.fromElement(workweekElement);
                        // The attribute is removed before the calendar is built, since its data
                        // now lives in the Workweek object.
                        attributeElement2.getParentNode().removeChild(attributeElement2);
                        workweek.setName(FLRes.INSTANCE.getString("fl.standard"));
                        workweek.setCalendarID(1);
                        Element calendarsElement = document.createElement("calendars");
                        Element calendarElement = document.createElement("element");
                        calendarElement.setAttribute("index", "1");
                        calendarElement.appendChild(workweek.toElement(document, false));
                        calendarsElement.appendChild(calendarElement);
                        NodeList decisionGraphList = rootElement.getElementsByTagName("decisionGraph");
                        // The new calendars list is attached to the first decisionGraph element in
                        // the document.
                        decisionGraphList.item(0).appendChild(calendarsElement);
                     }
                     // Stops at the first workweek attribute whether or not it held workdays, so
                     // later ones stay as they are.
                     break;
                  }
               }
            }
         }

         replaceDocument(document);
      }
   }
}
