package de.elvetor.system.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

/**
 * Stand-in for the outside framework's system manager: glossary texts and localized messages
 * come from the class-path resource /glossary.properties; {name} placeholders are filled from
 * the given parameters. An unknown key is returned as it is.
 */
public class SystemManager {

  private static SystemManager instance;

  private final Properties texts = new Properties();

  private SystemManager() {
    try (InputStream in = SystemManager.class.getResourceAsStream( "/glossary.properties" )) {
      if (in != null) {
        texts.load( new InputStreamReader( in, StandardCharsets.UTF_8 ) );
      }
    }
    catch (IOException e) {
      throw new IllegalStateException( e );
    }
  }

  public static synchronized SystemManager getInstance() {
    if (instance == null) {
      instance = new SystemManager();
    }
    return instance;
  }

  public String getGlossaryString( String key ) {
    return texts.getProperty( key, key );
  }

  public String getLocalizedMessage( String key, Object context, Properties params ) {
    String text = texts.getProperty( key, key );
    if (params != null) {
      for (String name : params.stringPropertyNames()) {
        text = text.replace( "{" + name + "}", params.getProperty( name ) );
      }
    }
    return text;
  }

  public Locale getLocale() {
    return Locale.GERMAN;
  }
}
