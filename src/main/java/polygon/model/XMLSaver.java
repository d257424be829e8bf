/*
 * Turns an Area into XML and serialises it through a Transformer. saveArea and the option setters
 * only store values; each call to write or asText builds a fresh DOM from them. In save mode the
 * document holds the size, the grid, the points, each polygon as point indices, and the image and
 * export options, which XMLLoader reads back. In export mode it holds only width, height and one
 * polygon element of coordinates per polygon, optionally passed through a stylesheet. saveArea
 * must be called before write or asText, because createDocument reads the area.
 */
package polygon.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes an area as the editor's XML file, or, once setTransformation has been called, as an
 * export: the polygons' coordinates, put through the XSLT stylesheet if there is one. The given
 * area and options are only kept; the document is built when write or asText runs.
 */
public class XMLSaver implements Saver {

	private Area area;
	private String imagePath;
	private String transformation;
	private boolean exportXML = true;
	private int exportOrientation = Model.ORIENTATION_DONT_CARE;
	/**
	 * Only setTransformation sets this, and nothing clears it, so an instance stays in export mode
	 * once switched.
	 */
	private boolean export = false;

	public void saveArea(Area area) {
		this.area = area;
	}

	/**
	 * This stores the options for the export element of a saved file. It does not switch to export
	 * mode.
	 */
	public void saveOptions(String imagePath, String transformation, boolean exportXML, int exportOrientation) {
		this.imagePath = imagePath;
		this.transformation = transformation;
		this.exportXML = exportXML;
		this.exportOrientation = exportOrientation;
	}

	// Makes write and asText export instead of saving
	public void setTransformation(String transformation, boolean exportXML, int exportOrientation) {
		this.transformation = transformation;
		this.exportXML = exportXML;
		this.exportOrientation = exportOrientation;
		export = true;
	}

	public boolean write(String path) {
		try {
			// The stylesheet is read before the file is opened, so a bad one leaves no file.
			Transformer transformer = createTransformer();
			// Try-with-resources closes the stream whether or not the transform throws.
			try (OutputStream out = new FileOutputStream(path)) {
				transformer.transform(new DOMSource(createDocument()), new StreamResult(out));
			}
			return true;
		} catch (IOException | ParserConfigurationException | TransformerException e) {
			return false;
		}
	}

	// The text that write would write, or the message of the error that stops it
	public String asText() {
		StringWriter text = new StringWriter();
		try {
			// A StringWriter needs no IOException handling, so only configuration and transform
			// errors are caught.
			createTransformer().transform(new DOMSource(createDocument()), new StreamResult(text));
			return text.toString();
		} catch (ParserConfigurationException | TransformerException e) {
			return e.getMessage();
		}
	}

	private Transformer createTransformer() throws TransformerException {
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer;
		// A stylesheet is used only when exporting with a non-empty path. Otherwise the identity
		// transformer copies the DOM unchanged.
		if (export && transformation != null && !transformation.isEmpty()) {
			transformer = factory.newTransformer(new StreamSource(new File(transformation)));
		} else {
			transformer = factory.newTransformer();
		}
		if (export) {
			// The text method writes only the content of text nodes. A plain export is therefore
			// the coordinate text of each polygon, with the newline nodes added below keeping one
			// polygon per line.
			transformer.setOutputProperty(OutputKeys.METHOD, exportXML ? "xml" : "text");
		} else {
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This is a processor-specific property name, asking for 4 spaces per nesting level.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
		}
		return transformer;
	}

	private Document createDocument() throws ParserConfigurationException {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement("area");
		document.appendChild(root);
		root.setAttribute("width", Float.toString(area.getWidth()));
		root.setAttribute("height", Float.toString(area.getHeight()));
		if (export) {
			// One polygon a line: its coordinates in order, turned to the chosen orientation
			for (int i = 0; i < area.getPolygons().size(); i++) {
				// A copy is taken so that reversing it leaves the area's own polygon order
				// unchanged.
				ArrayList<Integer> points = new ArrayList<Integer>(area.getPolygon(i).getPoints());
				// The polygon is reversed when its current turning differs from the one asked for.
				// For example, a clockwise polygon is reversed under ORIENTATION_CCW, since false
				// differs from true. ORIENTATION_DONT_CARE keeps the order as drawn.
				if (exportOrientation != Model.ORIENTATION_DONT_CARE
						&& area.isPolygonCCW(i) != (exportOrientation == Model.ORIENTATION_CCW)) {
					Collections.reverse(points);
				}
				StringBuilder coordinates = new StringBuilder();
				for (int point : points) {
					Point coordinate = area.getPoint(point);
					// Each pair is written with a leading space, which trim removes afterwards.
					// Float.toString writes 0.5 as "0.5".
					coordinates.append(' ').append(coordinate.getX()).append(' ').append(coordinate.getY());
				}
				Element polygon = document.createElement("polygon");
				polygon.setTextContent(coordinates.toString().trim());
				root.appendChild(polygon);
				// This newline between polygon elements is what puts each polygon on its own line
				// in text output.
				root.appendChild(document.createTextNode("\n"));
			}
		} else {
			root.setAttribute("grid", Float.toString(area.getGridBase()));
			for (Point coordinate : area.getPoints()) {
				Element point = document.createElement("point");
				point.setAttribute("x", Float.toString(coordinate.getX()));
				point.setAttribute("y", Float.toString(coordinate.getY()));
				root.appendChild(point);
			}
			for (Polygon polygon : area.getPolygons()) {
				StringBuilder indices = new StringBuilder();
				for (int point : polygon.getPoints()) {
					// Indices refer to the order in which the point elements were written above,
					// and XMLLoader depends on that order.
					indices.append(' ').append(point);
				}
				Element element = document.createElement("polygon");
				element.setTextContent(indices.toString().trim());
				root.appendChild(element);
			}
			if (imagePath != null) {
				Element image = document.createElement("image");
				image.setAttribute("path", imagePath);
				root.appendChild(image);
			}
			// The export element is written whenever a transformation is set, even an empty one,
			// so its options are kept in the saved file.
			if (transformation != null) {
				Element options = document.createElement("export");
				options.setAttribute("transformation", transformation);
				options.setAttribute("xml", Boolean.toString(exportXML));
				options.setAttribute("orientation", Integer.toString(exportOrientation));
				root.appendChild(options);
			}
		}
		return document;
	}

}
