/*
 * Stand-in for the outside XML editor component editor.xml.swing.text.XmlEditor, which no package
 * registry serves. It is a plain text editor on a JEditorPane with only the members this project
 * calls: open, save, save as, close, current file, changed state and search. Saving checks that
 * the text is well-formed XML.
 */
package editor.xml.swing.text;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlEditor extends JEditorPane {
    private final Frame owner;
    private File currentFile;
    private boolean changed;

    private final DocumentListener changeTracker = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            changed = true;
        }

        public void removeUpdate(DocumentEvent e) {
            changed = true;
        }

        public void changedUpdate(DocumentEvent e) {
        }
    };

    public XmlEditor(Frame owner) throws SAXParseException, IOException {
        super("text/plain", "");
        this.owner = owner;
        getDocument().addDocumentListener(changeTracker);
    }

    /**
     * Loads the file into the editor; it becomes the current file, unchanged.
     */
    public void open(String fileName) throws IOException, SAXParseException {
        File file = new File(fileName);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        getDocument().removeDocumentListener(changeTracker);
        setText(text);
        getDocument().addDocumentListener(changeTracker);
        setCaretPosition(0);
        currentFile = file;
        changed = false;
    }

    /**
     * Writes the text to the current file; the text must be well-formed XML.
     */
    public void save() throws IOException, SAXParseException {
        if (currentFile != null)
            saveAs(currentFile);
    }

    /**
     * Writes the text to the file, which becomes the current file; the text must be well-formed
     * XML.
     */
    public void saveAs(File file) throws IOException, SAXParseException {
        String text = getText();
        checkWellFormed(text);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        currentFile = file;
        changed = false;
    }

    /**
     * Empties the editor; there is no current file afterwards.
     */
    public void close() {
        getDocument().removeDocumentListener(changeTracker);
        setText("");
        getDocument().addDocumentListener(changeTracker);
        currentFile = null;
        changed = false;
    }

    public File getCurrentFile() {
        return currentFile;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Finds the text from the caret on, forward or backward, and selects it.
     *
     * @return whether the text was found
     */
    public boolean search(String text, boolean matchCase, boolean forward) {
        String content = getText();
        if (text == null || text.length() == 0)
            return false;
        if (!matchCase) {
            content = content.toLowerCase();
            text = text.toLowerCase();
        }
        int caret = getCaretPosition();
        int index = forward ? content.indexOf(text, caret)
                : content.lastIndexOf(text, Math.max(0, getSelectionStart() - 1));
        if (index < 0)
            return false;
        select(index, index + text.length());
        return true;
    }

    private static void checkWellFormed(String text) throws SAXParseException, IOException {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(text)),
                    new DefaultHandler());
        } catch (SAXParseException e) {
            throw e;
        } catch (SAXException e) {
            throw new SAXParseException(e.getMessage(), null);
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        }
    }
}
