package de.elvetor.gui.guidef;

import de.elvetor.qnames.QName;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the outside GUI framework's view loading: reads the view of a dialog or module
 * from the class-path resource /views/&lt;id&gt;.xml. View format:
 * <pre>
 * &lt;dialog delegate="class"&gt;   a dialog; the DialogControllerDelegate's initializeDialog gives
 *                            the model (no delegate: the opener gives it)
 * &lt;module class="class"&gt;      a module for ControllerBuilder.loadModule; class: its ModuleGroup
 * Inside, groups nesting:
 * &lt;table id="" path="" columns=""/&gt;  rows = the models reached from the group's model by
 * &lt;list id="" path="" columns=""/&gt;   relation local names ("a/b"); columns = row attributes
 *                                    printed, space separated ("rel/attr": of the row's first
 *                                    child in rel; none: all attributes); source="tableId":
 *                                    rows from that table's selected row instead (its change
 *                                    clears this selection); a path step "*": all children
 * &lt;button id="" operation="class"/&gt;  a GuiOperation; the ID is its event ID
 * &lt;group id="" class="" path=""&gt;...&lt;/group&gt;  a ModuleGroup (class optional) bound to the
 *                                    model at path from the enclosing group's model
 * &lt;node id=""/&gt;                    a node the delegate may hide
 * &lt;module id=""/&gt;                  a place for a loaded module
 * </pre>
 * IDs are local names in ControllerBuilder.NAMESPACE; class attributes are class names.
 */
public class ViewReader {

  public static Element read( QName viewID ) throws IOException {
    String resource = "/views/" + viewID.getName() + ".xml";
    try (InputStream in = ViewReader.class.getResourceAsStream( resource )) {
      if (in == null) {
        throw new FileNotFoundException( "No view " + resource );
      }
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( in ).getDocumentElement();
    }
    catch (ParserConfigurationException | SAXException e) {
      throw new IOException( "Cannot read view " + resource + ": " + e.getMessage(), e );
    }
  }
}
