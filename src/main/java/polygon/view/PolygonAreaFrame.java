/*
 * Builds the editor's main window: a drawing panel in the centre, a status bar below, and a popup
 * menu plus window-wide shortcuts that send user commands to a Model. getAction turns each
 * ActionID into an Action. createMenu wraps these in menu items, and bindKeys registers those with
 * accelerators; each call makes a fresh Action. The frame is also the model's listener, so area,
 * status and resize changes come back through areaUpdated, statusUpdated and areaResized.
 * Commands, dialogs, drops and the close prompt all read the model field, so setModel must run
 * first. New, open, drop and close all ask isOkToDiscard before dropping work.
 */
package polygon.view;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URI;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import polygon.model.Model;
import polygon.model.ModelListener;

/**
 * The frame plays two roles: as View it receives its model through setModel, and as ModelListener
 * it is called back by that model whenever the area, the status text or the area size changes.
 */
public class PolygonAreaFrame extends JFrame implements View, ModelListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Null from construction until setModel. Every action body, the file dialogs, isOkToDiscard
	 * and updatePopupItems dereference it, so nothing that fires a command may run earlier.
	 */
	private Model model;
	
	private PolygonAreaPanel polygonPanel;
	private StatusBar statusBar;
	
	/**
	 * The four check-box items are kept in fields so updatePopupItems can rewrite their ticks from
	 * the real state. A mouse click toggles a check box by itself, but a keyboard shortcut does
	 * not, so without the resync the tick would drift away from the model or pan control.
	 */
	private JCheckBoxMenuItem gridCheckboxMenuItem;
	private JCheckBoxMenuItem mousePanCheckboxMenuItem;
	private JCheckBoxMenuItem symmetryXCheckBoxMenuItem;
	private JCheckBoxMenuItem symmetryYCheckBoxMenuItem;
	
	public PolygonAreaFrame() {
		super("Polygon Editor");
		// Closing is handled by hand so that the unsaved-changes question can veto it. With the
		// default hide-on-close behaviour the window would disappear whatever the answer.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener( new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (isOkToDiscard()) {
					dispose();
					// Ends the whole JVM, not just this window, once the user agrees to drop
					// changes or there are none.
					System.exit(0);
				}
			}
		});
		
		setLayout(new BorderLayout());
		setSize(640, 480);
		
		polygonPanel = new PolygonAreaPanel();
		add(polygonPanel, BorderLayout.CENTER);
		
		// The menu is built here, before any model exists. This works because getAction only reads
		// the model inside actionPerformed, never while constructing the actions.
		polygonPanel.setPopupMenu(createMenu());
		
		statusBar = new StatusBar();
		add(statusBar, BorderLayout.SOUTH);
		statusBar.setMessage("Options available in popup menu. ");
		
		// WHEN_IN_FOCUSED_WINDOW makes the shortcuts fire whichever component in the frame has
		// focus, not only when the panel itself does.
		bindKeys(polygonPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), polygonPanel.getActionMap());
		// The pan control also listens to raw key events on the frame itself, alongside the bound
		// shortcuts.
		addKeyListener(polygonPanel.getViewPanControl());
		
		// The window is shown before the drop target is attached, while the model field is still
		// unset.
		setVisible(true);
		// The drop handler opens one file only, after the same discard question as Open. Any failure
		// while reading the drop, including an empty file list or a URI that is not a file, is
		// swallowed and the drop is ignored.
		new DropTarget(this, new DropTargetAdapter() {
			@Override
			public void drop(DropTargetDropEvent event) {
				 // The drop has to be accepted before getTransferData may be read. The copy action
				 // leaves the source's files where they are.
				 event.acceptDrop(DnDConstants.ACTION_COPY);
				 try {
					 Transferable t = event.getTransferable();
					 if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
						 @SuppressWarnings("unchecked")
						List<File> list = (List<File>)t.getTransferData(DataFlavor.javaFileListFlavor);
						 if (list != null) {
							 // When several files are dropped, only the last one in the list is
							 // opened. For a drop of a.xml then b.xml, b.xml is the path passed to
							 // model.open.
							 String path = list.get(list.size() - 1).getAbsolutePath();
							 if (isOkToDiscard()) {
								 model.open(path);
							 }
							 // The drop is reported as complete even when the user declines to
							 // discard changes, because the data itself was read without error.
							 event.dropComplete(true);
							 return;
						 }
					 }
					 
					 // Fallback for platforms that deliver dropped files as a URI list
					 DataFlavor uriListFlavor = new DataFlavor("text/uri-list;class=java.lang.String");
					 if (t.isDataFlavorSupported(uriListFlavor)) {
						 String data = (String)t.getTransferData(uriListFlavor);
						 // Splitting on an optional carriage return accepts both CRLF line ends,
						 // which the uri-list format uses, and bare LF line ends. trim then strips
						 // any stray whitespace.
						 for (String line : data.split("\\r?\\n")) {
							 line = line.trim();
							 // In text/uri-list, lines starting with # are comments, so those and
							 // blank lines are skipped. The first remaining line decides the drop,
							 // and any later lines are ignored.
							 if (!line.startsWith("#") && !line.isEmpty()) {
								URI uri = new URI(line);
								 // new File(URI) accepts only absolute, hierarchical file: URIs.
								 // Anything else throws and ends in the catch below.
								 String path = new File(uri).getAbsolutePath();
								 if (isOkToDiscard()) {
									 model.open(path);
								 }
								 event.dropComplete(true);
								 return;
							 }
						 }
					 }
				 } catch (Exception ex) {}
				 // Reached when neither flavour is offered, when the uri list has no usable line,
				 // or after any exception, so the drag source learns that the drop failed.
				 event.dropComplete(false);
			}
		});
	}
	
	/**
	 * Identifies each command the frame offers. getAction maps every constant to its Action, and
	 * the menu order in createMenu does not follow the declaration order here.
	 */
	public enum ActionID {
		NEW,
		OPEN,
		SAVE,
		SAVE_AS,
		IMPORT,
		EXPORT,
		PLACE,
		CANCEL,
		MOVE,
		DUPLICATE,
		DELETE,
		SPLIT,
		JOIN,
		INTERSECT,
		SUBTRACT,
		SEND_TO_BACK,
		MONOTONE,
		TRIANGULATE,
		CONVEX_HULL,
		TOGGLE_SYMMETRY_X,
		TOGGLE_SYMMETRY_Y,
		FLIP,
		ORIENTATION,
		TOGGLE_GRID,
		INCREASE_GRID,
		DECREASE_GRID,
		TOGGLE_MOUSE_PAN,
		RESIZE,
		SET_BACKGROUND_IMAGE
	}
	
	/**
	 * Each action's NAME string doubles as the key linking the input map to the action map, so
	 * command names must stay distinct or a later action would overwrite an earlier one's binding.
	 * Actions without an accelerator, such as Save as, are reachable only from the menu. Because
	 * getAction builds a new instance on each call, these bound actions are separate objects from
	 * the ones behind the menu items.
	 */
	private void bindKeys(InputMap inputMap, ActionMap actionMap) {
		for (ActionID actionID : ActionID.values()) {
			Action action = getAction(actionID);
			Object acceleratorKey = action.getValue(Action.ACCELERATOR_KEY);
			if (acceleratorKey != null) {
				// Every accelerator set in getAction is a KeyStroke, so the cast holds for all
				// current commands.
				KeyStroke keyStroke = (KeyStroke)acceleratorKey;
				final Object key = action.getValue(Action.NAME);
				inputMap.put(keyStroke, key);
				actionMap.put(key, action);
			}
		}
	}
	
	/**
	 * The symmetry and grid check boxes start unticked here and are only synced once setModel
	 * calls updatePopupItems. Mouse pan can be set at once because its state lives in the panel,
	 * not the model.
	 */
	private JPopupMenu createMenu() {
		JPopupMenu menu = new JPopupMenu();
		
		menu.add(new JMenuItem(getAction(ActionID.NEW)));
		menu.add(new JMenuItem(getAction(ActionID.OPEN)));
		menu.add(new JMenuItem(getAction(ActionID.SAVE)));
		menu.add(new JMenuItem(getAction(ActionID.SAVE_AS)));
		menu.add(new JMenuItem(getAction(ActionID.IMPORT)));
		menu.add(new JMenuItem(getAction(ActionID.EXPORT)));
		menu.add(new JMenuItem(getAction(ActionID.CANCEL)));
		menu.addSeparator();
		menu.add(new JMenuItem(getAction(ActionID.RESIZE)));
		menu.add(new JMenuItem(getAction(ActionID.SET_BACKGROUND_IMAGE)));
		menu.addSeparator();
		menu.add(new JMenuItem(getAction(ActionID.PLACE)));
		menu.add(new JMenuItem(getAction(ActionID.MOVE)));
		menu.add(new JMenuItem(getAction(ActionID.DUPLICATE)));
		menu.add(new JMenuItem(getAction(ActionID.ORIENTATION)));
		menu.add(new JMenuItem(getAction(ActionID.SPLIT)));
		menu.add(new JMenuItem(getAction(ActionID.DELETE)));
		menu.add(new JMenuItem(getAction(ActionID.JOIN)));
		menu.add(new JMenuItem(getAction(ActionID.INTERSECT)));
		menu.add(new JMenuItem(getAction(ActionID.SUBTRACT)));
		menu.add(new JMenuItem(getAction(ActionID.SEND_TO_BACK)));
		menu.add(new JMenuItem(getAction(ActionID.MONOTONE)));
		menu.add(new JMenuItem(getAction(ActionID.TRIANGULATE)));
		menu.add(new JMenuItem(getAction(ActionID.CONVEX_HULL)));
		menu.addSeparator();
		
		symmetryXCheckBoxMenuItem = new JCheckBoxMenuItem(getAction(ActionID.TOGGLE_SYMMETRY_X));
		menu.add(symmetryXCheckBoxMenuItem);
		symmetryYCheckBoxMenuItem = new JCheckBoxMenuItem(getAction(ActionID.TOGGLE_SYMMETRY_Y));
		menu.add(symmetryYCheckBoxMenuItem);
		menu.add(new JMenuItem(getAction(ActionID.FLIP)));
		menu.addSeparator();
		
		gridCheckboxMenuItem = new JCheckBoxMenuItem(getAction(ActionID.TOGGLE_GRID));
		menu.add(gridCheckboxMenuItem);
		menu.add(new JMenuItem(getAction(ActionID.INCREASE_GRID)));
		menu.add(new JMenuItem(getAction(ActionID.DECREASE_GRID)));
		menu.addSeparator();
		
		mousePanCheckboxMenuItem = new JCheckBoxMenuItem(getAction(ActionID.TOGGLE_MOUSE_PAN));
		menu.add(mousePanCheckboxMenuItem);
		mousePanCheckboxMenuItem.setState(polygonPanel.getViewPanControl().isMousePanEnabled());
		
		return menu;
	}
	
	/**
	 * The chooser starts in the directory of the model's current path, or in the user's default
	 * directory when that path is null. The filter turns the chooser's result code into a path,
	 * and callers treat null as nothing chosen.
	 */
	private String openDialog() {
		ExtensionFileFilter filter = getNativeFileExtensionFilter();
		
		JFileChooser fc = new JFileChooser(model.getPath());
		fc.setFileFilter(filter);
		
		return filter.getFileChooserResult(fc, fc.showOpenDialog(this), false);
	}
	
	private String saveDialog() {
		ExtensionFileFilter filter = getNativeFileExtensionFilter();
		
		JFileChooser fc = new JFileChooser(model.getPath());
		fc.setFileFilter(filter);
		
		// Same chooser setup as openDialog; only the dialog kind and the true flag given to
		// getFileChooserResult differ.
		return filter.getFileChooserResult(fc, fc.showSaveDialog(this), true);
	}
	
	/**
	 * A fresh filter is made for each dialog, so both dialogs list only xml files by default.
	 */
	private ExtensionFileFilter getNativeFileExtensionFilter() {
		return new ExtensionFileFilter("xml", "Polygon XML file (*.xml)");
	}
	
	private Action getAction(ActionID id) {
		Action action;
		
		switch (id) {
		case NEW:
			action = new AbstractAction("New") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_N);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
				}
				@Override
				public void actionPerformed(ActionEvent event) {
					if (isOkToDiscard()) {
						model.createNew();
						// After the new document is created, the panel's view is reset and the
						// check boxes are resynced to the new area's grid and symmetry settings.
						resetView();
					}
				}
			};
			break;
		case OPEN:
			action = new AbstractAction("Open") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_O);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					if (isOkToDiscard()) {
						// The discard question comes before the chooser, so declining skips the
						// dialog entirely. Cancelling the chooser leaves the current document
						// untouched.
						String path = openDialog();
						if (path != null) {
							model.open(path);
						}
					}
				}
			};
			break;
		case SAVE:
			action = new AbstractAction("Save") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					// Save reuses the current path and only asks for one when the model has none.
					// A null from the dialog means nothing is saved.
					String path = model.getPath();
					if (path == null) {
						path = saveDialog();
					}
					if (path != null) {
						model.save(path);
					}
				}
			};
			break;
		case SAVE_AS:
			action = new AbstractAction("Save as") {
				private static final long serialVersionUID = 1L;
				@Override
				public void actionPerformed(ActionEvent e) {
					// Always asks for a path, even when the document already has one.
					String path = saveDialog();
					if (path != null) {
						model.save(path);
					}
				}
			};
			break;
		case IMPORT:
			action = new AbstractAction("Import") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					new ImportDialog(PolygonAreaFrame.this, model);
				}
			};
			break;
		case EXPORT:
			action = new AbstractAction("Export") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_E);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					new ExportDialog(PolygonAreaFrame.this, model);
				}
			};
			break;
		case SET_BACKGROUND_IMAGE:
			action = new AbstractAction("Background image") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_B);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					// Starts in the folder of the current background image, or in the default
					// directory when none is set. The extension filter compares
					// case-insensitively, so PHOTO.JPG is listed too. Only an approved choice
					// changes the image.
					JFileChooser fc = new JFileChooser(model.getBackgroundImagePath());
					FileFilter filter = new FileNameExtensionFilter("Image", "png", "jpg", "jpeg", "gif", "bmp");
					fc.setFileFilter(filter);
					if (fc.showOpenDialog(PolygonAreaFrame.this) == JFileChooser.APPROVE_OPTION) {
						model.setBackgroundImage(fc.getSelectedFile().getPath());
					}
				}
			};
			break;
		case RESIZE:
			action = new AbstractAction("Resize") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_R);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					new ResizeDialog(PolygonAreaFrame.this, model);
				}
			};
			break;
		case PLACE:
			action = new AbstractAction("Place point") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_T);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.place();
				}
			};
			break;
		case CANCEL:
			action = new AbstractAction("Cancel") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.cancel();
				}
			};
			break;
		case DUPLICATE:
			action = new AbstractAction("Duplicate") {
				private static final long serialVersionUID = 1L;
				{
					// Duplicate has a shortcut but no mnemonic, while Delete takes D as its
					// mnemonic and the Delete key as its shortcut.
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.duplicate();
				}
			};
			break;
		case DELETE:
			action = new AbstractAction("Delete") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.delete();
				}
			};
			break;
		case SPLIT:
			action = new AbstractAction("Split") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.split();
				}
			};
			break;
		case JOIN:
			action = new AbstractAction("Join") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_J);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_J, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.join();
				}
			};
			break;
		case INTERSECT:
			action = new AbstractAction("Intersect") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_I);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_I, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.intersect();
				}
			};
			break;
		case SUBTRACT:
			action = new AbstractAction("Subtract") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_U);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_U, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.subtract();
				}
			};
			break;
		case SEND_TO_BACK:
			action = new AbstractAction("Send to back") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_B);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_B, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.sendToBack();
				}
			};
			break;
		case MONOTONE:
			action = new AbstractAction("Make monotone") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_O);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.makeMonotone();
				}
			};
			break;
		case TRIANGULATE:
			action = new AbstractAction("Triangulate") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_L);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.triangulate();
				}
			};
			break;
		case CONVEX_HULL:
			action = new AbstractAction("Convex hull") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_H);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_H, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.convexHull();
				}
			};
			break;
		case TOGGLE_SYMMETRY_X:
			action = new AbstractAction("Symmetry X") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_X);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.toggleSymmetryX();
					// The resync follows the model toggle, so the tick reflects the state the
					// model now holds rather than the click.
					updatePopupItems();
				}
			};
			break;
		case TOGGLE_SYMMETRY_Y:
			action = new AbstractAction("Symmetry Y") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_Y);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.toggleSymmetryY();
					updatePopupItems();
				}
			};
			break;
		case FLIP:
			action = new AbstractAction("Flip") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_F);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.flip();
				}
			};
			break;
		case ORIENTATION:
			action = new AbstractAction("Reverse") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_R);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.reverseOrientation();
				}
			};
			break;
		case TOGGLE_GRID:
			action = new AbstractAction("Grid") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_G);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_G, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.toggleGrid();
					updatePopupItems();
				}
			};
			break;
		case INCREASE_GRID:
			action = new AbstractAction("Finer grid") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_F);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					// Plus and minus without modifiers step the grid. These two commands have no
					// check box, so no resync follows.
					model.finerGrid();
				}
			};
			break;
		case DECREASE_GRID:
			action = new AbstractAction("Coarser grid") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.coarserGrid();
				}
			};
			break;
		case TOGGLE_MOUSE_PAN:
			action = new AbstractAction("Mouse pan") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_N);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					// This command bypasses the model because mouse panning is held by the panel's
					// pan control. updatePopupItems reads the state back from that same control.
					polygonPanel.getViewPanControl().toggleMousePan();
					updatePopupItems();
				}
			};
			break;
		// The default branch builds the Move action, so MOVE is served here. Any ActionID added
		// without its own case would also get a Move action.
		default:
			action = new AbstractAction("Move") {
				private static final long serialVersionUID = 1L;
				{
					putValue(Action.MNEMONIC_KEY, KeyEvent.VK_M);
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, 0));
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					model.move();
				}
			};
			break;
		}
		
		return action;
	}
	
	protected boolean isOkToDiscard() {
		// Setting the polygon.sure system property to any value skips the question and lets every
		// discard through without asking.
		if (System.getProperty("polygon.sure") != null) {
			return true;
		}
		
		if (model.hasUnsavedChanges()) {
			// Only Yes confirms. Answering No, or closing the dialog (which returns
			// CLOSED_OPTION), keeps the changes and cancels the caller's action.
			return JOptionPane.showConfirmDialog(this, "There are unsaved changes. Discard them? ", "Unsaved changes", JOptionPane.YES_NO_OPTION) ==
					JOptionPane.YES_OPTION;
		}
		
		return true;
	}
	
	/**
	 * Reads each toggle's true state back from its owner: mouse pan from the panel's pan control,
	 * and grid and both symmetries from the model's area. The model must therefore be set first.
	 */
	protected void updatePopupItems() {
		mousePanCheckboxMenuItem.setState(polygonPanel.getViewPanControl().isMousePanEnabled());
		gridCheckboxMenuItem.setState(model.getArea().isGridEnabled());
		symmetryXCheckBoxMenuItem.setState(model.getArea().getSymmetryX());
		symmetryYCheckBoxMenuItem.setState(model.getArea().getSymmetryY());
	}
	
	protected void resetView() {
		polygonPanel.reset();
		updatePopupItems();
	}
	
	@Override
	public void setModel(Model model) {
		// The order matters. The panel and check boxes get the model before the frame registers as
		// its listener. The two final calls then paint the area and fill the status bar and title
		// once, since no notification has arrived yet.
		this.model = model;
		polygonPanel.setModel(this.model);
		updatePopupItems();
		this.model.setListener(this);
		areaUpdated();
		statusUpdated();
	}
	
	@Override
	public void areaUpdated() {
		// repaint schedules a redraw on the event thread rather than drawing immediately, so
		// several updates in a row can collapse into one paint.
		polygonPanel.repaint();
	}

	@Override
	public void statusUpdated() {
		statusBar.setMessage(model.getStatusMessage());
		// The title shows the active file, for example "shapes.xml - Polygon Editor", and falls
		// back to the bare editor name when the model reports no file.
		String activeFilename = model.getActiveFilename();
		if (activeFilename != null) {
			setTitle(activeFilename + " - Polygon Editor");
		}
		else {
			setTitle("Polygon Editor");
		}
	}

	@Override
	public void areaResized() {
		// The panel adjusts to the new area size first, then the repaint through areaUpdated shows
		// the result.
		polygonPanel.areaResized();
		areaUpdated();
	}
	
}
