package de.elvetor.gui.controller.file;

import de.elvetor.service.base.ParameterList;

/**
 * Stand-in for the outside GUI framework's file chooser result: the chosen path.
 */
public class FileChooserResult implements ParameterList {

  private final String filePath;

  public FileChooserResult( String filePath ) {
    this.filePath = filePath;
  }

  public String getFilePath() {
    return filePath;
  }
}
