package de.elvetor.gui.controller.file;

/**
 * Stand-in for the outside GUI framework's file chooser parameters: start folder and file
 * pattern, both shown with the pending chooser.
 */
public class FileChooserParameter {

  private final String startDir;
  private final String pattern;

  public FileChooserParameter( String startDir, String pattern ) {
    this.startDir = startDir;
    this.pattern = pattern;
  }

  @Override
  public String toString() {
    return startDir + ", " + pattern;
  }
}
