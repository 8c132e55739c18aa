package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.ReadException;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XmlUtilsTest
	{
	@Test
	void savedValuesReadBackWithTheirTypes() throws Exception
		{
		Document document = XmlUtils.createDocument("lanneTia");
		Element root = document.getDocumentElement();
		XmlUtils.setAttributeValue(root, "majorVersion", Integer.valueOf(4));
		XmlUtils.setAttributeValue(root, "zoom", Double.valueOf(1.5));
		XmlUtils.setAttributeValue(root, "visible", Boolean.FALSE);
		XmlUtils.setAttributeValue(root, "title", XmlUtils.stripInvalidXmlChars("a \u0001<b> & c"));
		root.appendChild(XmlUtils.createElementWithValue(document, "confidence", FuzzyBoolean.fromValue(0.25)));

		Element read = XmlUtils.parseString(XmlUtils.toXmlString(document)).getDocumentElement();
		assertEquals(4, XmlUtils.readValue(read, "majorVersion", Integer.MAX_VALUE));
		assertEquals(1.5, XmlUtils.readAttributeObject(read, "zoom", 1.0));
		assertEquals(Boolean.FALSE, XmlUtils.readValue(read, "visible", Boolean.TRUE));
		assertEquals("a <b> & c", XmlUtils.readValue(read, "title", ""));
		assertEquals(Integer.MAX_VALUE, XmlUtils.readAttributeObject(read, "missing", Integer.MAX_VALUE));
		assertEquals("", XmlUtils.getAttributeValue(read, "missing"));
		Element valueElement = XmlUtils.getFirstChildElement(XmlUtils.getChildElement(read, "confidence"));
		assertEquals(FuzzyBoolean.fromValue(0.25), XmlUtils.createFromElement(FuzzyBoolean.class, valueElement));
		assertNull(XmlUtils.getFirstChildElement(read, "nothing"));
		}

	@Test
	void malformedXmlIsAReadException()
		{
		assertThrows(ReadException.class, () -> XmlUtils.parseString("<open>"));
		}
	}
