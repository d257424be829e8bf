/*
 * Reads a saved area file back into the editor. load parses the file into a DOM document and keeps
 * it. getArea then rebuilds an Area from that document: the size from the root element, every
 * point element in document order, and each polygon's list of point indices. Any index outside the
 * points read is rejected. load must succeed before any other method is called, since every method
 * reads the kept document. The export and image getters read the first element of that name at any
 * depth under the root, and fall back to defaults when it is absent.
 */
package polygon.model;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the editor's XML file, as XMLSaver writes it.
 */
public class XMLLoader implements Loader {

	private String path;
	private Document document;

	/**
	 * Returns false when the file cannot be read or parsed. The path is stored first, so later
	 * error messages name the file even after a failed load.
	 */
	public boolean load(String path) {
		this.path = path;
		try {
			// If parsing throws, document keeps whatever value it had before.
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
			return true;
		} catch (IOException | ParserConfigurationException | SAXException e) {
			return false;
		}
	}

	public Area getArea() throws LoadException {
		Element root = document.getDocumentElement();
		if (!root.getTagName().equals("area")) {
			throw new LoadException(path + " is not a polygon area file");
		}
		Area area = new Area();
		area.setSize(getNumber(root, "width"), getNumber(root, "height"), getNumber(root, "grid"));
		NodeList points = root.getElementsByTagName("point");
		for (int i = 0; i < points.getLength(); i++) {
			Element point = (Element) points.item(i);
			area.addPoint(new Point(getNumber(point, "x"), getNumber(point, "y")));
		}
		NodeList polygons = root.getElementsByTagName("polygon");
		for (int i = 0; i < polygons.getLength(); i++) {
			int polygon = area.newPolygon();
			String indices = polygons.item(i).getTextContent().trim();
			// Splitting an empty string would yield one empty token and fail as a bad index, so an
			// empty polygon element is given zero indices instead.
			for (String index : indices.isEmpty() ? new String[0] : indices.split("\\s+")) {
				int point;
				try {
					point = Integer.parseInt(index);
				} catch (NumberFormatException e) {
					// A token that is not a number falls into the range check below, so it raises
					// the same error. For example, "0 1 x" reports polygon i naming no point x.
					point = -1;
				}
				// Indices are positions in the point list just read, so the points must be loaded
				// before any polygon. In the message, i counts polygons from zero.
				if (point < 0 || point >= area.getPoints().size()) {
					throw new LoadException(path + ": polygon " + i + " names no point " + index);
				}
				area.addPolygonPoint(polygon, point);
			}
		}
		// The orientation is checked here so that getExportOrientation can parse it without
		// handling an error.
		Element export = getElement("export");
		if (export != null) {
			getNumber(export, "orientation");
		}
		return area;
	}

	private float getNumber(Element element, String name) throws LoadException {
		try {
			// getAttribute gives an empty string for a missing attribute, and parseFloat rejects
			// it, so a missing attribute fails the same way as a malformed one.
			return Float.parseFloat(element.getAttribute(name));
		} catch (NumberFormatException e) {
			throw new LoadException(path + ": " + element.getTagName() + " has no number " + name);
		}
	}

	// The first element of that name, or null
	private Element getElement(String name) {
		return (Element) document.getDocumentElement().getElementsByTagName(name).item(0);
	}

	public String getExportTransformation() {
		Element export = getElement("export");
		return export == null ? null : export.getAttribute("transformation");
	}

	public boolean getExportXML() {
		Element export = getElement("export");
		// With no export element the result is true. With an export element but no xml attribute,
		// parseBoolean sees an empty string and gives false.
		return export == null || Boolean.parseBoolean(export.getAttribute("xml"));
	}

	// getArea has checked that the orientation is a number
	public int getExportOrientation() {
		Element export = getElement("export");
		// The value is parsed as a float and then truncated, so "1.7" gives 1.
		return export == null ? Model.ORIENTATION_DONT_CARE : (int) Float.parseFloat(export.getAttribute("orientation"));
	}

	public String getImagePath() {
		Element image = getElement("image");
		// An image element without a path attribute gives an empty string, not null.
		return image == null ? null : image.getAttribute("path");
	}

}
