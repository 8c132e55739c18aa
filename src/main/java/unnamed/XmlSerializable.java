package unnamed;

/**
 * Marks a class that is saved to and read from XML. Reading goes through a static
 * fromElement(Element) or a constructor taking an Element (see XmlUtils.createFromElement);
 * writing through ElementProvider, NodeProvider or FragmentProvider.
 */
public interface XmlSerializable {
}
