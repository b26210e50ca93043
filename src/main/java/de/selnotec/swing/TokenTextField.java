/*
 * Text field bound to a TokenDocument. Each constructor and setDocument variant either installs a
 * TokenDocument or throws, and init registers this field as the document's listener. The value,
 * limit and token methods can therefore cast the document and delegate to it. A Class or initial
 * value is accepted only when it is a String; otherwise UnsupportedClassException is thrown. Each
 * insert, remove or change rebuilds the highlights from the document's ranges, painted in the
 * UIManager color or in light gray.
 */
package de.selnotec.swing;

import de.selnotec.swing.text.FormattedDocument;
import de.selnotec.swing.text.TokenDocument;
import de.selnotec.swing.text.UnsupportedClassException;

import java.awt.Color;
import java.util.Iterator;
import java.util.Map;

import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.PlainDocument;

public class TokenTextField extends FormattedTextField implements DocumentListener
{

  private Highlighter highLighter;
  private Highlighter.HighlightPainter highlightPainter;

  public TokenTextField() throws ClassNotFoundException
  {
    super();
    super.setDocument(new TokenDocument());
    init();
  }

  /**
   * A non-null value's class chooses the document through checkDocument, so only String values
   * pass. The value is set after init, when the highlighter and listener already exist.
   */
  public TokenTextField(Object value) throws ClassNotFoundException
  {
    super();
    if (value != null)
    {
      checkDocument(value.getClass());
    }
    else
    {
      super.setDocument(new TokenDocument());
    }
    init();
    if (value != null)
    {
      setValue(value);
    }
  }

  public TokenTextField(Class initcl) throws ClassNotFoundException
  {
    super();
    if (initcl != null)
    {
      checkDocument(initcl);
    }
    else
    {
      super.setDocument(new TokenDocument());
    }
    init();
  }

  public TokenTextField(TokenDocument doc) throws ClassNotFoundException
  {
    super();
    if (doc != null)
    {
      super.setDocument(doc);
    }
    else
    {
      super.setDocument(new TokenDocument());
    }
    init();
  }

  /**
   * The supplied document is used only when a value is given too. If either argument is null, a
   * fresh empty TokenDocument is installed and the passed document is dropped.
   */
  public TokenTextField(TokenDocument doc, Object value) throws ClassNotFoundException
  {
    super();
    if (doc != null && value != null)
    {
      super.setDocument(doc);
      setValue(value);
    }
    else
    {
      super.setDocument(new TokenDocument());
    }
    init();
  }

  /**
   * Must run after a document is installed, because it attaches the listener to the current
   * document. It also creates the highlighter and painter that documentChange relies on.
   */
  private void init()
  {

    // Initialize the highlighter
    highLighter = new DefaultHighlighter();
    setHighlighter(highLighter);

    // Get the highlight color
    Color col = UIManager.getColor("TokenTextField.highlightColor");
    if (col != null)
    {
      highlightPainter = new DefaultHighlighter.DefaultHighlightPainter(col);
    }
    else
    {
      highlightPainter = new DefaultHighlighter.DefaultHighlightPainter(Color.lightGray);
    }

    // Add a document listener to the document
    getDocument().addDocumentListener(this);

    // Turn off "select all on focus"
    setSelectAllOnFocus(false);
  }

  /**
   * Accepts only java.lang.String and installs a new empty TokenDocument for it. Any other class
   * throws UnsupportedClassException, and a null class returns without changing the document.
   */
  private void checkDocument(Class cl)
  {
    if (cl == null)
    {
      return;
    }

    // The String Class object is looked up once and cached in the static stringClass. A failed
    // lookup becomes NoClassDefFoundError.
    Class c = stringClass;
    if (c == null)
    {
      try
      {
        c = Class.forName("java.lang.String");
      }
      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
      stringClass = c;
    }
    if (cl.equals(c))
    {
      super.setDocument(new TokenDocument());
      getDocument().addDocumentListener(this);
    }
    else
    {
      throw new UnsupportedClassException(cl.toString());
    }
  }

  /* ---------- TextField-Methods ------------- */

  public void setDocument(Document doc)
  {
    // Null is ignored and the current document stays. A PlainDocument is replaced by a new empty
    // TokenDocument, a TokenDocument is used as given, and any other type throws. This keeps the
    // TokenDocument casts in the accessors below valid.
    if (doc != null)
    {
      if (doc instanceof PlainDocument)
      {
        super.setDocument(new TokenDocument());
      }
      else if (doc instanceof TokenDocument)
      {
        super.setDocument(doc);
      }
      else
      {
        throw new RuntimeException("The document has to be a TokenDocument!");
      }
      // The listener goes on the installed document, not on the argument, because a PlainDocument
      // argument was replaced.
      getDocument().addDocumentListener(this);
    }
  }

  public void setDocument(Class cl)
  {
    if (cl != null)
    {
      checkDocument(cl);
    }
  }

  public void setDocument(FormattedDocument doc)
  {
    if (doc != null)
    {
      setDocument((Document) doc);
    }
  }

  /**
   * Like every accessor below, this casts the current document to TokenDocument, a type that
   * setDocument guarantees.
   */
  public void setValue(Object value)
  {
    ((TokenDocument) getDocument()).setValue(value);
  }

  public Object getValue()
  {
    return ((TokenDocument) getDocument()).getValue();
  }

  public void setDefaultValue(Object value)
  {
    ((TokenDocument) getDocument()).setDefaultValue(value);
  }

  public Object getDefaultValue()
  {
    return ((TokenDocument) getDocument()).getDefaultValue();
  }

  public void reset()
  {
    ((TokenDocument) getDocument()).reset();
  }

  public void setMinValue(Object value)
  {
    ((TokenDocument) getDocument()).setMinValue(value);
  }

  public Object getMinValue()
  {
    return ((TokenDocument) getDocument()).getMinValue();
  }

  public void setMaxValue(Object value)
  {
    ((TokenDocument) getDocument()).setMaxValue(value);
  }

  public Object getMaxValue()
  {
    return ((TokenDocument) getDocument()).getMaxValue();
  }

  public void setMinCharacters(int value)
  {
    ((TokenDocument) getDocument()).setMinCharacters(value);
  }

  public int getMinCharacters()
  {
    return ((TokenDocument) getDocument()).getMinCharacters();
  }

  public void setMaxCharacters(int value)
  {
    ((TokenDocument) getDocument()).setMaxCharacters(value);
  }

  public int getMaxCharacters()
  {
    return ((TokenDocument) getDocument()).getMaxCharacters();
  }

  public void setPostDecimals(int value)
  {
    ((TokenDocument) getDocument()).setPostDecimals(value);
  }

  public int getPostDecimals()
  {
    return ((TokenDocument) getDocument()).getPostDecimals();
  }

  public void setPreDecimals(int value)
  {
    ((TokenDocument) getDocument()).setPreDecimals(value);
  }

  public int getPreDecimals()
  {
    return ((TokenDocument) getDocument()).getPreDecimals();
  }

  public void setMandatory(boolean flag)
  {
    ((TokenDocument) getDocument()).setMandatory(flag);
  }

  public boolean isMandatory()
  {
    return ((TokenDocument) getDocument()).isMandatory();
  }

  public void setIdentifier(String identifier)
  {
    ((TokenDocument) getDocument()).setIdentifier(identifier);
  }

  public String getIdentifier()
  {
    return ((TokenDocument) getDocument()).getIdentifier();
  }

  public int getErrorState()
  {
    return ((TokenDocument) getDocument()).getErrorState();
  }

  public boolean isComponentValid()
  {
    return ((TokenDocument) getDocument()).isComponentValid();
  }

  public void addToken(String token, String replacestring)
  {
    ((TokenDocument) getDocument()).addToken(token, replacestring);
  }

  public void removeToken(String token)
  {
    ((TokenDocument) getDocument()).removeToken(token);
  }

  public void removeAllTokens()
  {
    ((TokenDocument) getDocument()).removeAllTokens();
  }

  public void setTokens(Map tokens)
  {
    ((TokenDocument) getDocument()).setTokens(tokens);
  }

  /* ---------- DocumentListener Methods -------- */

  public void changedUpdate(DocumentEvent e)
  {
    documentChange();
  }

  public void insertUpdate(DocumentEvent e)
  {
    documentChange();
  }

  public void removeUpdate(DocumentEvent e)
  {
    documentChange();
  }

  /**
   * Rebuilds every highlight from scratch on each edit. Existing highlights are cleared, then each
   * int[] from getHighlights is read as start at index 0 and end at index 1. For example, {3, 7}
   * highlights offsets 3 to 7. Ranges the highlighter rejects are skipped.
   */
  private void documentChange()
  {
    highLighter.removeAllHighlights();
    Iterator it = ((TokenDocument) getDocument()).getHighlights().iterator();
    while (it.hasNext())
    {
      int[] indices = (int[]) it.next();
      try
      {
        highLighter.addHighlight(indices[0], indices[1], highlightPainter);
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Cache of the String Class object for checkDocument, shared by all instances.
   */
  static Class stringClass;
}
