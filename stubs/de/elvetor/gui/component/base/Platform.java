package de.elvetor.gui.component.base;

import de.elvetor.qnames.QName;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside GUI framework's platform: images found on the class path by the local
 * name of their id (e.g. "icons/missing.png"), kept in an image cache.
 */
public class Platform {

  private static final Platform instance = new Platform();

  private final Map<QName, ComponentBitmap> imageCache = new HashMap<>();

  public static Platform getInstance() {
    return instance;
  }

  /**
   * @return the image, or null for a null id or an image not on the class path
   */
  public synchronized ComponentBitmap getBitmap( QName imageID ) {
    if (imageID == null) return null;
    ComponentBitmap bitmap = imageCache.get( imageID );
    if (bitmap == null) {
      try (InputStream in = Platform.class.getResourceAsStream( "/" + imageID.getName() )) {
        if (in == null) return null;
        bitmap = new ComponentBitmap( in.readAllBytes() );
      }
      catch (IOException e) {
        return null;
      }
      imageCache.put( imageID, bitmap );
    }
    return bitmap;
  }

  public synchronized void addToImageCache( QName imageID, ComponentBitmap bitmap ) {
    imageCache.put( imageID, bitmap );
  }
}
