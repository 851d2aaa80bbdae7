package de.elvetor.gui.component.base;

import de.elvetor.models.types.simple.Binary;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Stand-in for the outside GUI framework's bitmap: image file bytes whose size is read with
 * javax.imageio. Bytes that are no readable image have width and height 0.
 */
public class ComponentBitmap extends Binary {

  private int width = -1;
  private int height = -1;

  public ComponentBitmap( byte[] data ) {
    super( data );
  }

  public synchronized int getWidth() {
    readSize();
    return width;
  }

  public synchronized int getHeight() {
    readSize();
    return height;
  }

  private void readSize() {
    if (width >= 0) return;
    width = 0;
    height = 0;
    if (getData() == null) return;
    try {
      BufferedImage image = ImageIO.read( new ByteArrayInputStream( getData() ) );
      if (image != null) {
        width = image.getWidth();
        height = image.getHeight();
      }
    }
    catch (IOException e) {
      // not an image: size stays 0
    }
  }
}
