package polygon.model;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

// Manage a polygon area using XML files
public class PolygonAreaModel implements Model {

	private Area area;
	private String path;
	private Point actionPoint;
	private Tool tool;
	private ModelListener listener;
	private String statusMessage;
	private String activeFilename;
	private String transformation;
	private boolean exportXML = true;
	private int exportOrientation = ORIENTATION_DONT_CARE;
	private String imagePath;
	private BufferedImage image;
	private int highlightPoint;
	private Edge highlightEdge;
	private int highlightPolygon;
	private boolean unsavedChanges;

	// Initiate
	private void reset() {
		// Highlights are cleared first; this also notifies any listener. exportXML and
		// exportOrientation are not reset here.
		clearHighlights();
		activeFilename = null;
		statusMessage = "Polygon Editor";
		// Comes from the jar manifest and is null when none is available, in which case the status
		// shows just the name.
		String version = this.getClass().getPackage().getImplementationVersion();
		if (version != null) statusMessage += " " + version;
		path = null;
		actionPoint = null;
		tool = null;
		area = new Area();
		imagePath = null;
		image = null;
		transformation = null;
		unsavedChanges = false;
	}
	
	// Clear all highlights (point, edge, polygon)
	private void clearHighlights() {
		highlightPoint = -1;
		highlightEdge = null;
		highlightPolygon = -1;
		areaUpdated();
	}

	public PolygonAreaModel() {
		reset();
	}
	
	// The action should give a new empty area
	public void createNew() {
		reset();
		areaResized();
		setFilename(null);
		setStatusMessage("New polygon. ");
	}
	
	private void areaResized() {
		if (listener != null)
			listener.areaResized();
	}

	// The action should load an area from file
	public void open(String path) {
		try {
			Loader loader = new XMLLoader();
			// Reset and replace happen only after a successful load, so a failed open keeps the
			// current area.
			if (loader.load(path)) {
				Area loadedArea = loader.getArea();
				// reset() installs a fresh Area, so the loaded one must be assigned after it.
				reset();
				area = loadedArea;
				setPath(path);
				areaResized();
				String transformation = loader.getExportTransformation();
				// Export options are taken only when the file has a transformation; otherwise
				// exportXML and exportOrientation keep their current values.
				if (transformation != null) {
					this.transformation = transformation;
					exportXML = loader.getExportXML();
					exportOrientation = loader.getExportOrientation();
				}
				String status = "";
				imagePath = loader.getImagePath();
				if (imagePath != null) {
					// A missing background image does not fail the open; it is only noted in the
					// status.
					try {
						image = ImageIO.read(new File(imagePath));
					} catch (IOException e) {
						status = " but could not load " + imagePath;
					}
				}
				setStatusMessage("Opened " + path + status);
				File openFile = new File(path);
				setFilename(openFile.getName());
			} else {
				setStatusMessage("Could not open " + path);
			}
		} catch (LoadException e) {
			setStatusMessage(e.getMessage());
		}
	}
	
	private void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	// The action should save the area to the given file
	public void save(String path) {
		Saver saver = new XMLSaver();
		// Area and options must be handed to the saver before write.
		saveModel(saver);
		if (saver.write(path)) {
			setPath(path);
			setFilename(new File(path).getName());
			setStatusMessage("Saved " + path);
			savedChanges();
		} else {
			setStatusMessage("Could not save " + path);
		}
	}
	
	private void savedChanges() {
		unsavedChanges = false;
	}

	private void setStatusMessage(String message) {
		statusMessage = message;
		if (listener != null) {
			listener.statusUpdated();
		}
	}

	// The action should set current filename
	private void setFilename(String filename) {
		activeFilename = filename;
		if (listener != null) {
			listener.statusUpdated();
		}
	}

	// The action should make the current tool place a point.
	// If no tool is active, one tool should be chosen.
	public void place() {
		// The tool receives the point after grid snapping, not the raw action point.
		Point snappedActionPoint = area.snappedPoint(actionPoint);
		if (tool != null) {
			tool.place(snappedActionPoint);
		} else {
			// With no tool active, placing starts a new polygon at the point.
			tool = new PolygonTool(area, snappedActionPoint);
		}
		// A change is registered only if the tool has finished; a still-running tool leaves the
		// unsaved flag alone.
		toolDone(false);
		areaUpdated();
	}

	// Communicate that the area has been modified
	private void areaUpdated() {
		if (listener != null) {
			listener.areaUpdated();
		}
	}

	// Check if a completed (finished, done) tool is removed
	// Communicate done status with argument
	private void toolDone(boolean cancelled) {
		if (tool != null) {
			if (tool.isDone()) {
				// A cancelled tool is dropped without marking unsaved changes.
				if (!cancelled) {
					registerChange();
				}
				tool = null;
			}
		}
	}

	// Register change and notify user that there are unsaved changes
	private void registerChange() {
		unsavedChanges = true;
		setStatusMessage("There are unsaved changes. ");
	}
	
	// The action should update the action point to a new position
	public void setActionPoint(Point point) {
		actionPoint = point;
		if (tool != null) {
			// While a tool runs, highlights stay cleared, so delete, split and join act on
			// nothing.
			clearHighlights();
			tool.setActionPoint(actionPoint);
		} else {
			// Each highlight is computed independently; delete, split and join pick the first set
			// one in the order point, edge, polygon.
			highlightPoint = area.getClosePoint(point);
			highlightEdge = area.getCloseEdge(point);
			highlightPolygon = area.getHitPolygon(point);			
		}
		areaUpdated();
	}

	public Area getArea() {
		return area;
	}

	public void setListener(ModelListener listener) {
		this.listener = listener;
	}

	// The action should cancel use of the current tool.
	public void cancel() {
		if (tool != null) {
			tool.cancel();
			// The tool may undo only one step on cancel and stay active until it reports done.
			toolDone(true);
			areaUpdated();
		}
	}

	public Polygon getWorkingPolygon() {
		if (tool != null) {
			return tool.getWorkingPolygon();
		} else {
			return null;
		}
	}

	// The action should activate the tool for moving things
	public void move() {
		// Tools start only when none is active; the same guard is used for split and duplicate.
		if (tool == null) {
			tool = new MoveTool(area, actionPoint);
			toolDone(false);
			areaUpdated();
		}
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void toggleGrid() {
		area.setGrid(!area.isGridEnabled());
		areaUpdated();
	}

	public void coarserGrid() {
		area.coarserGrid();
		areaUpdated();
	}

	public void finerGrid() {
		area.finerGrid();
		areaUpdated();
	}
	
	// The action should show the area as exported text
	public String exportText() {
		// Unlike export, the transformation is set before the model is saved into the saver.
		XMLSaver saver = new XMLSaver();
		saver.setTransformation(transformation, exportXML, exportOrientation);
		saveModel(saver);
		return saver.asText();
	}
	
	// Add options to saver and save with it
	private void saveModel(Saver saver) {
		saver.saveArea(area);
		saver.saveOptions(imagePath, transformation, exportXML, exportOrientation);
	}
	
	// The action should use the set transformation for export
	public void setExportTransformation(String transformation) {
		this.transformation = transformation;
		registerChange();
	}
	
	public String getExportTransformation() {
		return transformation;
	}

	// The action should export the model to file, using the set transformation
	public void export(String path) {
		XMLSaver saver = new XMLSaver();
		saveModel(saver);
		saver.setTransformation(transformation, exportXML, exportOrientation);
		if (!saver.write(path)) {
			setStatusMessage("Could not export " + path);
		}
	}

	public boolean getExportXML() {
		return exportXML;
	}

	public int getExportOrientation() {
		return exportOrientation;
	}
	
	public void setBackgroundImage(String filename) {
		try {
			File file = new File(filename);
			// ImageIO gives null for a file that no reader knows; the current image then stays.
			BufferedImage newImage = ImageIO.read(file);
			if (newImage == null) {
				throw new IOException(filename);
			}
			image = newImage;
			// The absolute path is stored, so later loads do not depend on the working directory.
			imagePath = file.getAbsolutePath();
			// Relative resize scales the area to the image size in pixels.
			resize(image.getWidth(), image.getHeight(), true);
			registerChange();
		} catch (IOException e) {
			setStatusMessage("Could not open image, " + filename);	
		}
	}
	
	public BufferedImage getBackgroundImage() {
		return image;
	}
	
	// Resize background, relative or absolute values, pixels
	public void resize(float width, float height, boolean relative) {
		// Negative sizes are taken as positive.
		width = Math.abs(width);
		height = Math.abs(height);
		if (relative) {
			// Scale factor is new size over current size. For example, an area 400 wide and an
			// image 800 wide give 2.0.
			float relativeWidth = width / area.getWidth();
			float relativeHeight = height / area.getHeight();
			area.scale(relativeWidth, relativeHeight);
		} else {
			area.setSize(width, height);
		}
		registerChange();
		areaResized();
	}
	
	public int getHighlightPoint() {
		return highlightPoint;
	}
	
	public boolean isHighlightedEdge(Edge otherEdge) {
		return (highlightEdge != null) && (highlightEdge.matchPoints(otherEdge));
	}

	// The action should delete the highlighted area
	public void delete() {	
		if (highlightPoint >= 0) {
			// The highlight is copied before clearHighlights, which resets it to -1 or null.
			int pointToDelete = highlightPoint;
			clearHighlights();
			area.deletePoint(pointToDelete);
			registerChange();
			areaUpdated();
		} else if (highlightEdge != null) {
			Edge edgeToDelete = highlightEdge;
			clearHighlights();
			area.deleteEdge(edgeToDelete);
			registerChange();
			areaUpdated();
		} else if (highlightPolygon >= 0) {
			int polygonToDelete = highlightPolygon;
			clearHighlights();
			area.deletePolygon(polygonToDelete);
			registerChange();
			areaUpdated();
		}
	}
	
	// The action should activate split point or edge
	public void split() {
		if (highlightPoint >= 0) {
			if (tool == null) {
				tool = new SplitTool(area, highlightPoint);
				toolDone(false);
				areaUpdated();
			}
		} else if (highlightEdge != null) {
			// An edge is split at once, while a point starts a tool that waits for the second
			// point.
			Edge edgeToSplit = highlightEdge;
			clearHighlights();
			area.splitEdge(edgeToSplit);
			registerChange();
			areaUpdated();
		}
	}

	// The action should toggle symmetry around X-axis
	public void toggleSymmetryX() {
		area.setSymmetryX(!area.getSymmetryX());
		areaUpdated();
	}

	// The action should toggle symmetry around Y-axis
	public void toggleSymmetryY() {
		area.setSymmetryY(!area.getSymmetryY());
		areaUpdated();
	}

	public ArrayList<SymmetryPolygon> getSymmetryPolygons() {
		if (tool != null) {
			return tool.getSymmetryPolygons();
		} else {
			return null;
		}
	}
	
	// The action should join points, edges or polygons that are common
	public void join() {
		if (highlightPoint >= 0) {
			area.joinPoints(highlightPoint);
			registerChange();
			clearHighlights();
		} else if (highlightEdge != null) {
			area.joinEdges(highlightEdge);
			registerChange();
			clearHighlights();
		} else if (highlightPolygon >= 0) {
			// The polygon join and intersect locate polygons through the action point, not the
			// highlighted index.
			area.joinPolygons(actionPoint, true);
			registerChange();
			clearHighlights();
		}
	}

	// The action should intersect polygons
	public void intersect() {
		if (highlightPolygon >= 0) {
			area.joinPolygons(actionPoint, false);
			registerChange();
			clearHighlights();
		}
	}

	// The action should subtract this polygon from common polygons
	public void subtract() {
		if (highlightPolygon >= 0) {
			area.subtractPolygons(highlightPolygon, actionPoint);
			registerChange();
			clearHighlights();
		}
	}
	
	public boolean hasUnsavedChanges() {
		return unsavedChanges;
	}

	public String getBackgroundImagePath() {
		return imagePath;
	}

	public void flip() {
		if (highlightPolygon >= 0) {
			area.flipPolygon(highlightPolygon, area.getSymmetryX(), area.getSymmetryY());
		} else {
			area.flip(area.getSymmetryX(), area.getSymmetryY());
		}
		registerChange();
		areaUpdated();
	}

	// May return null if no polygon is highlighted
	public Polygon getHighlightPolygon() {
		if (highlightPolygon >= 0) {
			return area.getPolygon(highlightPolygon);
		} else {
			return null;
		}
	}

	public void setExportOptions(boolean exportXML, int orientation) {
		this.exportXML = exportXML;
		exportOrientation = orientation;
		registerChange();
	}
	
	public void duplicate() {
		if (highlightPolygon >= 0) {
			if (tool == null) {
				tool = new DuplicateTool(area, highlightPolygon, actionPoint);
				toolDone(false);
				areaUpdated();
			}
		}	
	}

	public ArrayList<Point> getWorkingEdges() {
		if (tool != null) {
			return tool.getWorkingEdges();
		} else {
			return null;
		}
	}
	
	public void sendToBack() {
		if (highlightPolygon >= 0) {
			area.sendPolygonToBack(highlightPolygon);
			registerChange();
			clearHighlights();
		}	
	}

	// The action should set the area to be edited, use this to open another file
	public void setArea(Area area) {
		// reset() also clears path, filename, image and transformation. Listeners are not notified
		// of the new area here.
		reset();
		this.area = area;
	}

	// The action should make polygon monotone
	public void makeMonotone() {
		if (highlightPolygon >= 0) {
			area.makeMonotone(highlightPolygon);
			registerChange();
			clearHighlights();
		}	
	}

	// The action should triangulate the polygon
	public void triangulate() {
		if (highlightPolygon >= 0) {
			area.triangulate(highlightPolygon);
			registerChange();
			clearHighlights();
		}	
	}

	// The action should reverse orientation
	public void reverseOrientation() {
		if (highlightPolygon >= 0) {
			area.getPolygon(highlightPolygon).reverse();
			registerChange();
			areaUpdated();
		}	
	}

	// The action should convex hull the polygon
	public void convexHull() {
		if (highlightPolygon >= 0) {
			area.convexHull(highlightPolygon);
			registerChange();
			areaUpdated();
		}	
	}

	// Name of file while open and saved, null if "new"
	public String getActiveFilename() {
		return activeFilename;
	}

}
