package polygon.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of points and a list of polygons.
 */
public class Area
{
    // Largest grid division allowed
    private static final int MAX_GRID_DIVISION = 64;

    // Minimum number of points a polygon has
    static final int MINIMUM_POLYGON_POINTS = 3;

    // Data for current area
    private ArrayList<Point> points = new ArrayList<>();
    /**
     * Polygons hold indices into points, so removing a point must shift every higher index held by
     * a polygon down by one.
     */
    private ArrayList<Polygon> polygons = new ArrayList<>();

    // Physical width x height.
    private float width = 1, height = 1;

    // Grid on?
    private boolean grid = true;
    // Grid division - number of grid spaces per base spacing.
    private int gridDivision = 32;
    // Base grid spacing distance.
    private float gridBase = 1;

    // Mirror points across lines
    private boolean symmetryX = false;
    private boolean symmetryY = false;

    Area()
    {
    }

    /**
     * @return The new polygon number.
     */
    public int newPolygon()
    {
        int polygonNumber = polygons.size();
        polygons.add(new Polygon());
        return polygonNumber;
    }

    /**
     * Find the nearest existing point within half a grid space.
     */
    int getClosePoint(Point coord)
    {
        // Returns -1 when no point lies within half a grid space. Among several close points the
        // nearest wins.
        int nearest = -1;
        float d, min = 0;
        for (int i = 0; i < points.size(); i++)
        {
            Point point = points.get(i);
            d = point.distance(coord);
            if (isClosePoint(point, coord) && (nearest < 0 || d < min))
            {
                nearest = i;
                min = d;
            }
        }
        return nearest;
    }

    public void addPolygonPoint(int polygonNumber, int point)
    {
        Polygon polygon = polygons.get(polygonNumber);
        polygon.addPoint(point);
    }

    /**
     * Reusing a nearby point lets adjacent polygons share a vertex index instead of holding two
     * coincident points.
     */
    public int obtainClosePoint(Point coord)
    {
        // Get existing point near this one.
        int point = getClosePoint(coord);
        if (point >= 0)
            return point;

        // Add new point to the collection
        return addPoint(coord);
    }

    /**
     * Add new point to the collection
     * @param point New point to be added.
     * @return The index of the new point.
     */
    public int addPoint(Point point)
    {
        // The new index equals the old size, and it stays valid only until a lower point is
        // removed.
        int index = points.size();
        points.add(point);
        return index;
    }

    /**
     * Snapping is relative to the area centre, so grid lines pass through it. With width 2 and
     * grid space 0.5, x 1.3 becomes 0.6 spaces from the centre, rounds to 1, and maps back to 1.5.
     */
    Point snappedPoint(Point coord)
    {
        if (!isGridEnabled())
            return coord;
        float searchGrid = getGridSpace();
        float offsetX = getWidth() / 2;
        float offsetY = getHeight() / 2;
        Point result = coord.clone();
        result.subtract(offsetX, offsetY);
        result.scale(1/searchGrid);
        result.round();
        result.scale(searchGrid);
        result.add(offsetX, offsetY);
        return result;
    }

    public List<Polygon> getPolygons()
    {
        return polygons;
    }

    public List<Point> getPoints()
    {
        return points;
    }

    public Point getPoint(int point)
    {
        return points.get(point);
    }

    public Polygon getPolygon(int polygon)
    {
        return polygons.get(polygon);
    }

    public int addPolygon(Polygon polygon)
    {
        int polygonNumber = polygons.size();
        polygons.add(polygon);
        return polygonNumber;
    }

    public void releasePoint(int point)
    {
        // Check it is used by a polygon
        for (Polygon polygon: polygons)
            if (polygon.isMember(point))
                return;

        // Only the last point goes, so no index that a polygon, the working one too, holds shifts.
        if (point == points.size() - 1)
            points.remove(point);
    }

    public void setPoint(int point, Point coord)
    {
        points.set(point, coord);
    }

    public float getWidth()
    {
        return width;
    }

    public float getHeight()
    {
        return height;
    }

    public boolean isGridEnabled()
    {
        return grid;
    }

    public float getGridSpace()
    {
        // Base 1 with division 32 gives 1/32. The division starts at 32 and only halves or
        // doubles, so it stays a power of two from 1 to 64.
        return gridBase/gridDivision;
    }
 
    public void setGrid(boolean onOff)
    {
        grid = onOff;
    }

    public void coarserGrid()
    {
        // The floor of 1 keeps the integer division from reaching 0, which would make the grid
        // space infinite.
        if (gridDivision > 1)
            gridDivision /= 2;
    }

    public void finerGrid()
    {
        if (gridDivision < MAX_GRID_DIVISION)
            gridDivision *= 2;
    }

    public void setSize(float width0, float height0)
    {
        width = width0;
        height = height0;
    }

    public void setSize(float width0, float height0, float grid0)
    {
        width = width0;
        height = height0;
        gridBase = grid0;
    }

    public void scale(float factorX, float factorY)
    {
        width *= factorX;
        height *= factorY;
        for (Point coord: points)
            coord.scale(factorX, factorY);
        // Width and height scale separately, but the grid base takes the larger factor: scaling by
        // 2 and 3 triples it.
        gridBase *= Math.max(factorX, factorY);
    }

    /**
     * Unlike getClosePoint there is no distance limit, so -1 is returned only when there are no
     * points.
     */
    public int getClosestPoint(Point coord)
    {
        int closest = -1;
        float dmin = 0;
        for (int i = 0; i < points.size(); i++)
        {
            Point point = points.get(i);
            float d = coord.distance(point);
            if (closest < 0 || d < dmin)
            {
                dmin = d;
                closest = i;
            }
        }
        return closest;
    }

    /**
     * @return Null if no edges in the model.
     */
    public Edge getClosestEdge(Point coord)
    {
        Edge matchEdge = null;
        float dmin = 0;

        for (Polygon polygon: polygons)
            for (Edge edge: polygon.getEdges())
            {
                float d = edge.distance(this, coord);
                if (matchEdge == null || d < dmin)
                {
                    dmin = d;
                    matchEdge = edge;
                }
            }

        return matchEdge;
    }

    public void deletePoint(int pointNumber)
    {
        // Remove reference to point from polygons, and remove the point.
        unlinkAndRemovePoint(pointNumber);

        // Order matters: collapsed edges go first, then polygons left with fewer than three
        // points, and last the points those steps left unreferenced.
        removeEmptyEdges();
        removeDeadPolygons();
        removeDeadPoints();
    }

    private void removeEmptyEdges()
    {
        for (Polygon polygon : polygons)
            polygon.compactEmptyEdges();
    }

    private void removeDeadPoints()
    {
        // Build list of references to points
        int[] reference = new int[points.size()];
        // Counts are taken once. The removal loop below runs from the highest index down, so
        // renumbering only shifts indices already visited and the counts for lower ones stay
        // valid.
        for (Polygon polygon: polygons)
            for (int pointNumber: polygon.getPoints())
                reference[pointNumber]++;

        // Remove points with no references
        for (int i = points.size() - 1; i >= 0; i--)
            if (reference[i] == 0)
                unlinkAndRemovePoint(i);
    }

    /**
     * Remove reference to point from polygons, and remove the point.
     * @param pointNumber The point to remove.
     */
    private void unlinkAndRemovePoint(int pointNumber)
    {
        // Remove point from polygons
        for (Polygon polygon: polygons)
        {
            ArrayList<Integer> pointList = polygon.getPoints();
            int i = 0;
            while (i < pointList.size())
            {
                int p = pointList.get(i);
                // Every occurrence is dropped, and i is not advanced because the next element
                // slides into slot i.
                if (p == pointNumber)
                    pointList.remove(i);
                else
                {
                    // This matches points.remove below. Removing point 2 turns [1, 2, 3, 5] into
                    // [1, 2, 4].
                    if (p > pointNumber)
                        pointList.set(i, p - 1);
                    i++;
                }
            }
        }
        points.remove(pointNumber);
    }

    private void removeDeadPolygons()
    {
        // Removing through the iterator avoids a ConcurrentModificationException.
        Iterator<Polygon> i = polygons.iterator();
        while (i.hasNext())
        {
            Polygon polygon = i.next();
            if (polygon.getPoints().size() < MINIMUM_POLYGON_POINTS)
                i.remove();
        }
    }

    public void splitEdge(Edge edge)
    {
        // Add point at half way on edge
        Point a = getPoint(edge.getFirst());
        Point b = getPoint(edge.getLast());
        // Midpoint of (0,0) and (2,4) is (1,2). The point is appended even if no polygon uses the
        // edge.
        int pointNumber = addPoint(new Point((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2));

        for (Polygon polygon: polygons)
        {
            ArrayList<Integer> pointList = polygon.getPoints();
            // Starting from the last point means the closing edge, last to first, is also checked.
            int previous = pointList.get(pointList.size() - 1);
            for (int i = 0; i < pointList.size(); i++)
            {
                int current = pointList.get(i);
                if (edge.matchPoints(current, previous))
                    pointList.add(i++, pointNumber);
                previous = current;
            }
        }
    }

    public boolean getSymmetryX()
    {
        return symmetryX;
    }
 
    public boolean getSymmetryY()
    {
        return symmetryY;
    }

    public void setSymmetryX(boolean on)
    {
        symmetryX = on;
    }

    public void setSymmetryY(boolean on)
    {
        symmetryY = on;
    }

    /**
     * Every other point within half a grid space is merged into pointNumber. The merged points
     * become unreferenced and are removed by removeDeadPoints.
     */
    public void joinPoints(int pointNumber)
    {
        Point point = getPoint(pointNumber);

        // Check each point
        for (int i = 0; i < points.size(); i++)
            if (i != pointNumber)
            {
                Point point2 = getPoint(i);
                if (isClosePoint(point2, point))
                    replacePoint(i, pointNumber);
            }

        removeEmptyEdges();
        removeDeadPolygons();
        removeDeadPoints();
    }

    private boolean isClosePoint(Point point1, Point point2)
    {
        // The test is strict: with grid space 1/32 a point exactly 1/64 away is not close.
        float boxSize = getGridSpace() * 0.5f;
        return point1.distance(point2) < boxSize;
    }

    private void replacePoint(int oldPoint, int newPoint)
    {
        for (Polygon polygon: polygons)
            polygon.replace(oldPoint, newPoint);
    }

    public void joinEdges(Edge edge)
    {
        // Find which two polygons have this edge in them (or its reflection).
        ArrayList<Integer> matchingPolygons = new ArrayList<>();
        // The break counts each polygon at most once, even if it holds the edge twice.
        for (int i = 0; i < polygons.size(); i++)
            for (Edge edge2: polygons.get(i).getEdges())
                if (edge.matchPoints(edge2))
                {
                    matchingPolygons.add(i);
                    break;
                }

        // Combine polygons
        if (matchingPolygons.size() != 2)
            return;
        // Indices were collected in ascending order, so removing the second one does not shift the
        // first.
        polygons.get(matchingPolygons.get(0))
                .join(polygons.get(matchingPolygons.get(1)), edge);
        polygons.remove((int) matchingPolygons.get(1));
    }

    public float getGridBase()
    {
        return gridBase;
    }

    public void flip(boolean x, boolean y)
    {
        for (Point coord: points)
        {
            // Mirroring is about the area's centre lines, not the origin.
            if (x)
                coord.mirrorX(getWidth() / 2);
            if (y)
                coord.mirrorY(getHeight() / 2);
        }
    }

    /**
     * The lowest-index polygon containing the point wins, so sendPolygonToBack changes which
     * overlapping polygon is hit.
     */
    public int getHitPolygon(Point coord)
    {
        // Check each polygon - we need a BSPTree for each one.
        for (int i = 0; i < polygons.size(); i++)
        {
            BSPTree tree = getPolygonBSPTree(i);
            if (tree.isInside(coord))
                return i;
        }

        return -1;
    }

    private BSPTree getPolygonBSPTree(int polygonNumber)
    {
        // The tree gets its own copy of the list, so points it adds do not enter this area's list.
        BSPTree tree = new BSPTree(new ArrayList<>(points));
        addPolygonToTree(polygonNumber, tree);
        return tree;
    }

    private void addPolygonToTree(int polygonNumber, BSPTree tree)
    {
        boolean ccw = isPolygonCCW(polygonNumber);

        // Add edges of polygon - reversed if clockwise
        Polygon polygon = polygons.get(polygonNumber);
        // Edges are added in counter-clockwise order either way, which is what the inside test
        // relies on.
        if (ccw)
        {
            for (Edge edge: polygon.getEdges())
                tree.addEdge(edge);
        }
        else
        {
            for (Edge edge: polygon.getEdges())
                tree.addEdge(new Edge(edge.getLast(), edge.getFirst()));
        }
}

    /**
     * @pre None of the edges intersect.
     * @return True if the polygon is counter-clockwise.
     */
    public boolean isPolygonCCW(int polygonNumber)
    {
        return signedArea(polygonNumber) > 0;
    }

    /**
     * @return Signed area of the polygon (could be negative).
     * @pre None of the edges intersect.
     */
    private float signedArea(int polygonNumber)
    {
        float area = 0.0f;
        Polygon p = getPolygon(polygonNumber);

        for (Edge edge: p.getEdges())
        {
            Point a = points.get(edge.getFirst());
            Point b = points.get(edge.getLast());
            // Shoelace sum. The square (0,0),(1,0),(1,1),(0,1) in that order sums to 2, giving
            // area +1, so it counts as counter-clockwise.
            area = area + a.getX() * b.getY() - a.getY() * b.getX();
        }
        return area / 2;
    }

    /**
     * @return The edge nearest the point, or null if point not close to any edge
     */
    public Edge getCloseEdge(Point coord)
    {
        // Half a grid space, compared strictly, as in isClosePoint.
        float tolerance = getGridSpace() * 0.5f;
        Edge nearestEdge = null;
        float distance = 0;
        for (Polygon polygon: polygons)
            for (Edge edge: polygon.getEdges())
            {
                float d = edgeDistance(coord, edge);
                if (d < tolerance && (nearestEdge == null || d < distance))
                {
                    nearestEdge = edge;
                    distance = d;
                }
            }
        return nearestEdge;
    }

    private float edgeDistance(Point coord, Edge edge)
    {
        Point a = points.get(edge.getFirst());
        Point b = points.get(edge.getLast());
        Point ba = b.clone();
        ba.subtract(a);
        float l2 = ba.getX() * ba.getX() + ba.getY() * ba.getY();
        // A near-zero squared length would make u below unstable, so a degenerate edge is measured
        // as its first point.
        if (l2 < 0.00001f)
            return a.distance(coord);
        Point ca = coord.clone();
        ca.subtract(a);
        // u is the projection along the edge: 0 at a and 1 at b. For a (0,0), b (2,0) and coord
        // (3,1), u is 1.5, so the distance is to b, about 1.41.
        float u = (ca.getX() * ba.getX() + ca.getY() * ba.getY()) / l2;

        if (u < 0)
            return a.distance(coord);

        if (u > 1)
            return b.distance(coord);
        // The plane distance can be signed, so its magnitude is taken.
        return Math.abs(new Plane(a, b).distance(coord));
    }

    /**
     * Delete the edge, by replacing the two points with their average.
     */
    public void deleteEdge(Edge edge)
    {
        int pointNumber1 = edge.getFirst();
        int pointNumber2 = edge.getLast();
        Point coord = getPoint(pointNumber1).clone();
        coord.add(getPoint(pointNumber2));
        coord.scale(0.5f);
        // The first point moves to the midpoint and takes over the second point's references. The
        // cleanup then runs as in deletePoint.
        setPoint(pointNumber1, coord);
        replacePoint(pointNumber2, pointNumber1);

        removeEmptyEdges();
        removeDeadPolygons();
        removeDeadPoints();
    }

    public void deletePolygon(int polygonNumber)
    {
        polygons.remove(polygonNumber);
        // Polygon indices above the removed one shift down by one.
        removeDeadPoints();
    }

    /**
     * Combine the first two polygons containing the point: union if add,
     * otherwise intersection.
     */
    public void joinPolygons(Point coord, boolean add)
    {
        // Check the polygons that contain the specified point.
        int refPolygonNumber = -1;
        int inPolygonNumber = -1;
        BSPTree referencePolygonTree = null;
        BSPTree inPolygonTree = null;
        // The first containing polygon becomes the reference and the second ends the search. Any
        // further containing polygons are ignored.
        for (int i = 0; i < polygons.size(); i++)
        {
            // Don't test reference polygon - we need a separate copy of the
            // tree to be the edge that cuts the infill.
            if (i == refPolygonNumber)
                continue;

            BSPTree tree = getPolygonBSPTree(i);
            if (tree.isInside(coord))
            {
                // There should only be two of these - ignore the rest.
                // Easy to make error - deleting adjacent polygons can leave
                // wrapping polygons floating about.
                if (refPolygonNumber >= 0)
                {
                    inPolygonNumber = i;
                    inPolygonTree = tree;
                    break;
                }
                refPolygonNumber = i;
                referencePolygonTree = tree;
            }
        }

        // Nothing changes unless two polygons contain the point.
        if (refPolygonNumber >= 0 && inPolygonNumber >= 0)
        {
            if (add)
                polygonUnion(refPolygonNumber, inPolygonNumber, referencePolygonTree, inPolygonTree);
            else
                polygonIntersection(refPolygonNumber, inPolygonNumber, referencePolygonTree, inPolygonTree);
        }
    }

    private void polygonUnion(int refPolygonNumber, int inPolygonNumber, BSPTree tree1, BSPTree tree2)
    {
        // A outside B, B outside A
        combinePolygons(refPolygonNumber, inPolygonNumber, tree1, tree2, false, false);
    }

    private void polygonIntersection(int refPolygonNumber, int inPolygonNumber, BSPTree tree1, BSPTree tree2)
    {
        // A inside B, B inside A
        combinePolygons(refPolygonNumber, inPolygonNumber, tree1, tree2, true, true);
    }

    private void polygonSubtraction(int refPolygonNumber, int inPolygonNumber, BSPTree tree1, BSPTree tree2)
    {
        // A outside B, B inside A.
        combinePolygons(refPolygonNumber, inPolygonNumber, tree1, tree2, false, true);
    }

    /**
     * Replace two polygons by the polygons built from their edges clipped
     * against each other's BSP tree.
     */
    private void combinePolygons(int refPolygonNumber, int inPolygonNumber, BSPTree tree1, BSPTree tree2, boolean inside1, boolean inside2)
    {
        // Both clipped edge sets go into one tree, built on a copy of the current points.
        // Intersection points are appended after the original ones.
        BSPTree combinedTree = new BSPTree(new ArrayList<>(points));
        addClippedEdges(polygons.get(refPolygonNumber), tree2, combinedTree, inside1);
        addClippedEdges(polygons.get(inPolygonNumber), tree1, combinedTree, inside2);

        // Update polygons and points
        polygons.remove(Math.max(refPolygonNumber, inPolygonNumber));
        polygons.remove(Math.min(refPolygonNumber, inPolygonNumber));
        ArrayList<Polygon> subPolygons = combinedTree.reconstruct();

        // Remove extra vertices for subcontours to keep polygons simple.
        // Can occur when line passes through point on edge.
        ArrayList<Point> combinedPoints = combinedTree.getPoints();
        // Indices from here up are new points. They are appended to points below in the same
        // order, so the sub-polygons' indices stay valid.
        int firstNewPoint = combinedTree.getOriginalPoints();
        // Check each sub-polygon for vertex on edge
        for (Polygon subPolygon: subPolygons)
        {
            // Points on a line
            ArrayList<Integer> duplicatePointList = new ArrayList<>();
            // Starting from the last edge checks the vertex between the last and first edges too.
            Edge previousEdge = subPolygon.getEdges().getLast();
            for (Edge edge: subPolygon.getEdges())
            {
                // Only newly added points are candidates
                if (previousEdge.getLast() < firstNewPoint)
                {
                    previousEdge = edge;
                    continue;
                }

                // Only a new vertex lying straight between its neighbours is dropped, and original
                // vertices are always kept.
                if (isOnLine(combinedPoints.get(previousEdge.getFirst()), combinedPoints.get(previousEdge.getLast()), combinedPoints.get(edge.getLast())))
                    duplicatePointList.add(previousEdge.getLast());
                previousEdge = edge;
            }

            // This is the mid-point, so we delete it and add the two edges together.
            subPolygon.remove(duplicatePointList);
        }

        // Add new points and polygons
        points.addAll(combinedPoints.subList(firstNewPoint, combinedPoints.size()));
        polygons.addAll(subPolygons);

        // remove extra points
        removeDeadPoints();
    }

    /**
     * Is it between points on the line to within round off?
     * @param a Start of line.
     * @param b Mid-point.
     * @param c End of line.
     * @return True if on line.
     */
    private boolean isOnLine(Point a, Point b, Point c)
    {
        // Compare angles
        float u_x = b.getX() - a.getX();
        float u_y = b.getY() - a.getY();
        float v_x = c.getX() - b.getX();
        float v_y = c.getY() - b.getY();

        float u_dot_v = u_x * v_x + u_y * v_y;
        // The ratio is the cosine of the turn at b. A value above 0.999 allows about 2.6 degrees,
        // and a reversal gives -1. A repeated point gives 0/0, and NaN compares false.
        float u_v_root = (float) Math.sqrt((u_x * u_x + u_y * u_y) * (v_x * v_x + v_y * v_y));

        // If the two sections are parallel, we have a line.
        return u_dot_v / u_v_root > 0.999f;
    }

    /**
     * Form the sub edges which do not intersect other polygon(s).
     * @param refPolygon The polygon whose edges are to be the new infill.
     * @param tree2 The tree of the polygon that clips the edges.
     * @param subTree The resulting collection of infill lines
     * @param inside What part of the infill to keep: inside or outside clipping tree?
     */
    private void addClippedEdges(Polygon refPolygon, BSPTree tree2, BSPTree subTree, boolean inside)
    {
        for (Edge edge: refPolygon.getEdges())
        {
            // The clip splits the edge into pieces. Piece i runs from point i to i+1, and getSide
            // tells whether it lies inside tree2. Union keeps the outside pieces of both polygons,
            // and intersection keeps the inside ones.
            BSPTree.ClipEdge clippedEdge = tree2.clip(points.get(edge.getFirst()), points.get(edge.getLast()));

            for (int i = 0; i < clippedEdge.getEdges(); i++)
                if (clippedEdge.getSide(i) == inside)
                    subTree.addEdge(clippedEdge.getPoints().get(i),
                                    clippedEdge.getPoints().get(i + 1));
        }
    }

    public void flipPolygon(int polygonNumber, boolean x, boolean y)
    {
        Polygon polygon = getPolygon(polygonNumber);
        // Points are moved in place, so other polygons sharing them move too.
        for (int pointNumber: polygon.getPoints())
        {
            Point coord = points.get(pointNumber);
            if (x)
                coord.mirrorX(getWidth() / 2);
            if (y)
                coord.mirrorY(getHeight() / 2);
        }
    }

    public Graph getGraph()
    {
        // Collect the edges of all polygons.
        ArrayList<Edge> edgeList = new ArrayList<>();
        // An edge shared by two polygons appears once for each.
        for (Polygon polygon: polygons)
            for (Edge edge: polygon.getEdges())
                edgeList.add(edge);
        return new Graph(points, edgeList);
    }

    public void splitPolygons(int polygonNumber1, int polygonNumber2)
    {
        // Equal numbers would leave nothing to split.
        if (polygonNumber1 == polygonNumber2)
            return;

        // The count is taken first so polygons appended by the split are not split again in this
        // call.
        int n = polygons.size();
        for (int i = 0; i < n; i++)
        {
            // Split the polygon
            Polygon polygon = getPolygon(i);
            Polygon polygon2 = polygon.split(polygonNumber1, polygonNumber2);
            if (polygon2 != null)
                polygons.add(polygon2);
        }
    }

    /**
     * Move the polygon to the end of the polygon list.
     */
    public void sendPolygonToBack(int polygonNumber)
    {
        Polygon polygon = polygons.get(polygonNumber);
        polygons.remove(polygonNumber);
        polygons.add(polygon);
    }

    /**
     * @return A box which includes all points in the area.
     */
    public Rectangle getBoundingBox()
    {
        Rectangle box = new Rectangle();
        for (Point coord: points)
            box.extend(coord);

        return box;
    }

    public void makeMonotone(int polygonNumber)
    {
        Monotone.ScanLine scanData = new Monotone.ScanLine(points, 0,1);
        Monotone monotone = new Monotone(scanData);
        monotone.process(polygons.get(polygonNumber), isPolygonCCW(polygonNumber));

        // Polygons above this index shift down, and the new pieces go to the end.
        polygons.remove(polygonNumber);
        polygons.addAll(monotone.getPolygons());
    }

    /**
     * Remove the area that another polygon overlaps.
     */
    public void subtractPolygons(int polygonNumber, Point coord)
    {
        ArrayList<Integer> matchPolygons = new ArrayList<>();
        for (int i = 0; i < polygons.size(); i++)
        {
            // The polygon being subtracted is never a target.
            if (i == polygonNumber)
                continue;
            if (getPolygonBSPTree(i).isInside(coord))
                matchPolygons.add(i);
        }

        // Each subtraction removes both polygons and appends the pieces. Taking the targets from
        // the highest index down, each with its own copy of the subtracting polygon at the end,
        // keeps the lower targets where they are; the subtracting polygon itself goes last.
        Polygon subtracting = getPolygon(polygonNumber);
        for (int n = matchPolygons.size() - 1; n >= 0; n--)
        {
            int i = matchPolygons.get(n);
            Polygon copy = new Polygon();
            copy.addAll(subtracting.getPoints());
            int j = addPolygon(copy);
            polygonSubtraction(i, j, getPolygonBSPTree(i), getPolygonBSPTree(j));
            if (polygonNumber > i)
                polygonNumber--;
        }
        if (!matchPolygons.isEmpty())
            deletePolygon(polygonNumber);
    }

    public void triangulate(int polygonNumber)
    {
        Monotone.ScanLine scanData = new Monotone.ScanLine(points, 0,1);
        Monotone monotone = new Monotone(scanData);
        monotone.process(polygons.get(polygonNumber), isPolygonCCW(polygonNumber));
        monotone.triangulate();

        polygons.remove(polygonNumber);
        polygons.addAll(monotone.getPolygons());
    }

    /**
     * list[first, first+n) holds the candidate indices and is partitioned in place. Each call
     * emits the hull vertices from a up to, but not including, b, in order.
     */
    private void quickhull(int[] list, int first, int n, int a, int b, int farPoint, Polygon polygon)
    {
        // As recursion deepens, the list range shrinks to the points still outside the hull.

        // Create normals to the lines a-farPoint and farPoint-b.
        Point coordA = points.get(a);
        Point coordFar = points.get(farPoint);
        Point ao = points.get(farPoint).clone();
        ao.subtract(coordA);
        Point bo = points.get(b).clone();
        bo.subtract(coordFar);
        Point aoNormal = new Point(-ao.getY(), ao.getX());
        Point boNormal = new Point(-bo.getY(), bo.getX());
        float ao_normal_dot = 0, bo_normal_dot = 0;
        int leftExtreme = 0, rightExtreme = 0;
        int left = 0, right = 0;
        // start is the read position. A point swapped in from the back lands at start without
        // advancing it, so it is examined next.
        int start = 0;
        for (int i = 0; i < n; i++)
        {
            int p = list[first + start];// Current point
            if (p == farPoint)
            {
                // Skip the extreme point itself.
                start++;
                continue;
            }

            // Direction of point around line a-farPoint
            Point ap = points.get(p).clone();
            ap.subtract(coordA);
            float dp = ap.getX() * aoNormal.getX() + ap.getY() * aoNormal.getY();
            // Negative means outside line a to farPoint. Points with both dot products
            // non-negative lie in the triangle a, farPoint, b and are dropped.
            if (dp < 0)
            {
                // Keep track of extreme point
                if (left == 0 || dp < ao_normal_dot)
                {
                    leftExtreme = p;
                    ao_normal_dot = dp;
                }

                // Put these points at start of the array (to shrink it).
                list[first + left] = p;
                left++;
                start++;
                continue;
            }

            // Direction of point around line farPoint-b
            Point bp = points.get(p).clone();
            bp.subtract(coordFar);
            dp = bp.getX() * boNormal.getX() + bp.getY() * boNormal.getY();
            if (dp < 0)
            {
                // Keep track of extreme point
                if (right == 0 || dp < bo_normal_dot)
                {
                    rightExtreme = p;
                    bo_normal_dot = dp;
                }
                // Put these points at end of the array (to shrink it).
                right++;
                // The back of the range fills with right-side points, which are passed to the
                // second recursion.
                list[first + start] = list[first + n - right];
                list[first + n - right] = p;
                continue;
            }
            start++;
        }

        // Recurse with the points outside a-farPoint and farPoint-b
        if (left > 0)
            quickhull(list, first, left, a, farPoint, leftExtreme, polygon);
        else
            polygon.addPoint(a);
        if (right > 0)
            quickhull(list, first + n - right, right, farPoint, b, rightExtreme, polygon);
        else
            polygon.addPoint(farPoint);
    }

    /**
     * Add the convex hull of the polygon as a new polygon, if it differs from it.
     */
    public void convexHull(int polygonNumber)
    {
        ArrayList<Integer> verts = getPolygon(polygonNumber).getPoints();
        int a, b;
        // Find extreme points
        a = b = verts.get(0);
        Point coordA = points.get(a);
        Point coordB = coordA;
        for (int i = 1; i < verts.size(); i++)
        {
            int v = verts.get(i);
            Point coord = points.get(v);
            if (coord.getX() < coordA.getX() || coord.getX() == coordA.getX() && coord.getY() < coordA.getY())
            {
                coordA = coord;
                a = v;
            }

            if (coord.getX() > coordB.getX() || coord.getX() == coordB.getX() && coord.getY() > coordB.getY())
            {
                coordB = coord;
                b = v;
            }
        }

        // Distribute the points to the two ends of one array: above and below line AB.
        // Create normal to line a-b pointing to point.
        Point ab = coordB.clone();
        ab.subtract(coordA);
        Point abNormal = new Point(-ab.getY(), ab.getX());
        // Sized to the vertex count, with above filled from the front and below from the back.
        // They cannot meet because a and b are skipped, and points on line ab are dropped.
        int[] polygonBSP = new int[verts.size()];
        int above = 0, below = 0;
        int topExtreme = 0, bottomExtreme = 0;
        float topDP = 0, bottomDP = 0;
        for (int i = 0; i < verts.size(); i++)
        {
            int v = verts.get(i);
            if (v == a || v == b)
                continue;
            Point coord = points.get(v).clone();
            coord.subtract(coordA);
            float dp = coord.getX() * abNormal.getX() + coord.getY() * abNormal.getY();
            if (dp > 0)
            {
                // Extreme point
                if (above == 0 || dp > topDP)
                {
                    topExtreme = v;
                    topDP = dp;
                }

                // Left end of array
                polygonBSP[above] = v;
                above++;
                continue;
            }
            if (dp < 0)
            {
                // Extreme point
                if (below == 0 || dp < bottomDP)
                {
                    bottomExtreme = v;
                    bottomDP = dp;
                }

                // Right end of array
                below++;
                polygonBSP[polygonBSP.length - below] = v;
            }
        }

        // Recurse upper side
        Polygon hull = new Polygon();
        // The upper chain runs b to a and the lower a to b, so the hull goes round once starting
        // at b.
        if (above > 0)
            quickhull(polygonBSP, 0, above, b, a, topExtreme, hull);
        else
            hull.addPoint(b);
        // Recurse lower side
        if (below > 0)
            quickhull(polygonBSP, polygonBSP.length - below, below, a, b, bottomExtreme, hull);
        else
            hull.addPoint(a);

        // If it is different from the original, add it as a new polygon
        if (!hull.equals(getPolygon(polygonNumber)))
            addPolygon(hull);
    }
}
