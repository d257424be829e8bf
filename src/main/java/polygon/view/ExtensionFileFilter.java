package polygon.view;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and the files with one extension, in any case, in a file chooser.
 */
public class ExtensionFileFilter extends FileFilter {
  private String extension;
  private String description;

  public ExtensionFileFilter(String extension, String description) {
    this.extension = "." + extension.toLowerCase();
    this.description = description;
  }

  @Override
  public boolean accept(File file) {
    return file.isDirectory() || hasExtension(file.getName());
  }

  @Override
  public String getDescription() {
    return description;
  }

  private boolean hasExtension(String name) {
    return name.toLowerCase().endsWith(extension);
  }

  /**
   * The chosen path, or null unless the chooser was approved. A name saved without the extension
   * gets it.
   */
  public String getFileChooserResult(JFileChooser fc, int result, boolean save) {
    if (result != JFileChooser.APPROVE_OPTION) {
      return null;
    }
    String path = fc.getSelectedFile().getPath();
    if (save && !hasExtension(path)) {
      path += extension;
    }
    return path;
  }
}
