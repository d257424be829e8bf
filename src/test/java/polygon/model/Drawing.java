package polygon.model;

/**
 * Drives the model as the frame does: an action point, then a command.
 */
final class Drawing {

	private Drawing() {
	}

	// Places the points (x, y pairs) and closes the polygon on the first one
	static void draw(Model model, float... coordinates) {
		for (int i = 0; i <= coordinates.length; i += 2) {
			at(model, coordinates[i % coordinates.length], coordinates[(i + 1) % coordinates.length]);
			model.place();
		}
	}

	static void at(Model model, float x, float y) {
		model.setActionPoint(new Point(x, y));
	}

	// The area that the import dialog would give the model for this text
	static Area imported(Model model, String text) {
		Importer importer = new Importer();
		importer.process(text);
		Rectangle box = importer.getArea().getBoundingBox();
		model.setArea(importer.getArea());
		model.resize(box.getWidth(), box.getHeight(), false);
		return model.getArea();
	}

	static float[] coordinates(Area area, int polygon) {
		float[] coordinates = new float[area.getPolygon(polygon).getPoints().size() * 2];
		int i = 0;
		for (int point : area.getPolygon(polygon).getPoints()) {
			coordinates[i++] = area.getPoint(point).getX();
			coordinates[i++] = area.getPoint(point).getY();
		}
		return coordinates;
	}
}
