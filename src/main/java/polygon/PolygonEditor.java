package polygon;

import polygon.model.Model;
import polygon.model.PolygonAreaModel;
import polygon.view.PolygonAreaFrame;

/**
 * Main program - create an instance of PolygonAreaModel & pass to our frame.
 */
public class PolygonEditor
{
    public static void main(String[] args)
    {
        Model model = new PolygonAreaModel();
        // Only the first argument is read, and it is opened before the model is handed to the
        // frame.
        if (args.length > 0)
            model.open(args[0]);
        new PolygonAreaFrame().setModel(model);
    }
}
