/*
 * Checks the table package with a small Orders model of three orders and a total row.
 * ExtendedTableModel supplies markings and number and date formats, which ColorTableCellRenderer
 * turns into text, alignment, colours, borders and tooltips, and grouping blanks repeated values.
 * SortedModel wraps Orders with a numbering column, sorts while the total row stays last, and
 * passes edits back; ArrayTableModel picks rows and CSVTableModel writes them in German number
 * format. The last test shows a JTable in a frame and drives each cell editor through editCellAt,
 * typing and stopCellEditing, checking that only values within the editor's document limits reach
 * the model.
 */
package de.selnotec.swing;

import static org.junit.jupiter.api.Assertions.*;

import de.selnotec.swing.border.HighlightBorder;
import de.selnotec.swing.table.*;
import de.selnotec.swing.text.NumberDocument;
import de.selnotec.swing.text.StringDocument;
import de.selnotec.util.NormalizedDate;
import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.*;
import java.util.List;
import javax.swing.*;
import javax.swing.table.TableCellEditor;
import org.junit.jupiter.api.Test;

/** Table models, renderers, sorting, export and the cell editors. */
class TablesTest extends SwingTestSupport {

  /** Orders: customer, amount (currency), discount (percent), date, paid; a last row with the total. */
  static class Orders extends ExtendedTableModel {
    /**
     * Tests change cells directly through this list. The total row holds 1234.50 − 20.00 + 99.90 =
     * 1314.40.
     */
    final List<Object[]> rows = new ArrayList<>(List.of(
        new Object[] {"Müller", new BigDecimal("1234.50"), new BigDecimal("0.1"), NormalizedDate.getInstance(2024, 2, 5), true},
        new Object[] {"Müller", new BigDecimal("-20.00"), null, NormalizedDate.getInstance(2024, 0, 9), false},
        new Object[] {"Abel", new BigDecimal("99.90"), new BigDecimal("0.025"), NormalizedDate.getInstance(2023, 11, 31), false},
        new Object[] {"Total", new BigDecimal("1314.40"), null, null, null}));

    public int getRowCount() { return rows.size(); }
    public int getColumnCount() { return 5; }
    public String getColumnName(int c) { return new String[] {"Customer", "Amount", "Discount", "Date", "Paid"}[c]; }
    public Class<?> getColumnClass(int c) { return new Class<?>[] {String.class, BigDecimal.class, BigDecimal.class, NormalizedDate.class, Boolean.class}[c]; }
    public Object getValue(int r, int c) { return rows.get(r)[c]; }
    /**
     * Only the three order rows can be edited; the read-only total row is why it gets no focus
     * border.
     */
    public boolean isCellEditable(int r, int c) { return r < 3; }
    /**
     * Fires the cell update so that tables and wrapping models see the change.
     */
    public void setValueAt(Object v, int r, int c) { rows.get(r)[c] = v; fireTableCellUpdated(r, c); }
    /**
     * The total row is TOTAL in every column; a negative amount is INCORRECT; all other cells are
     * NONE.
     */
    public int getMarking(int r, int c) {
      if (r == 3) return TOTAL;
      return c == 1 && ((BigDecimal) rows.get(r)[1]).signum() < 0 ? INCORRECT : NONE;
    }
    /**
     * Amount uses the currency format, discount the percent format, and -1 leaves the other
     * columns unformatted.
     */
    public int getDecimalFormatAt(int r, int c) { return c == 1 ? CURRENCY : c == 2 ? PERCENT : -1; }
    public int getDateFormatAt(int r, int c) { return SHORT; }
    public boolean isTitleAt(int r) { return false; }
    public String getTitleAt(int r) { return null; }
  }

  private static JLabel render(JTable table, ExtendedTableCellRenderer renderer, int row, int col, boolean focus) {
    return (JLabel) renderer.getTableCellRendererComponent(table, table.getModel().getValueAt(row, col), false, focus, row, col);
  }

  @Test
  void colorRendererFormatsAndMarksCellsAndModelGroupsRows() throws Exception {
    edt(() -> {
      Orders orders = new Orders();
      JTable table = new JTable(orders);
      ColorTableCellRenderer r = new ColorTableCellRenderer(Locale.GERMANY);
      r.setModel(orders);
      r.setColorForMarking(ExtendedTableModel.TOTAL, Color.ORANGE);
      // The German currency format puts a no-break space before €, which is replaced so a plain
      // string can be compared.
      assertEquals("1.234,50 €", render(table, r, 0, 1, false).getText().replace('\u00a0', ' '));
      assertEquals(SwingConstants.RIGHT, render(table, r, 0, 1, false).getHorizontalAlignment());
      // 0.025 is shown as a percent with two decimals.
      assertEquals("2,50%", render(table, r, 2, 2, false).getText());
      // Month 11 is December, so the SHORT format gives 31.12.23.
      assertEquals("31.12.23", render(table, r, 2, 3, false).getText());
      // A Boolean is drawn as an icon with no text.
      assertNotNull(render(table, r, 0, 4, false).getIcon());
      assertEquals("", render(table, r, 0, 4, false).getText());
      assertEquals(Color.RED, render(table, r, 1, 1, false).getBackground()); // incorrect amount
      assertEquals(Color.ORANGE, render(table, r, 3, 0, false).getBackground());
      assertTrue(render(table, r, 0, 0, true).getBorder() instanceof HighlightBorder);
      assertFalse(render(table, r, 3, 0, true).getBorder() instanceof HighlightBorder); // total row not editable
      orders.rows.get(2)[0] = "two\nlines";
      JLabel multi = render(table, r, 2, 0, false);
      // Multiline text shows the first line followed by "...", and the tooltip holds every line,
      // joined by <p>.
      assertEquals("two...", multi.getText());
      assertTrue(multi.getToolTipText().contains("two<p>lines"));

      orders.rows.get(2)[0] = "Müller";
      // With row 2 renamed, all three orders belong to Müller; the grouped model blanks repeated
      // group values after the first row, keeps amounts, returns the group's rows 0 to 2 as its
      // selection, and starts a new stripe at the total row.
      orders.setGroupByColumns(0, new int[] {3});
      assertTrue(orders.isGrouped());
      assertNull(orders.getValueAt(1, 0));
      assertNull(orders.getValueAt(2, 3));
      assertEquals(new BigDecimal("-20.00"), orders.getValueAt(1, 1));
      assertArrayEquals(new int[] {0, 1, 2}, orders.getSelectionIndices(1));
      assertTrue(orders.isOdd(3) && !orders.isOdd(2)); // stripes change per group
    });
  }

  @Test
  void sortedModelSortsAndNumbersRowsAndKeepsTheTotalLast() throws Exception {
    edt(() -> {
      Orders orders = new Orders();
      // The numbering column at index 0 moves every model column one place right, so there are 6
      // columns and the amount is read at column 2.
      SortedModel sorted = new SortedModel(orders, true);
      sorted.setTotal(true);
      // sortColumn takes the wrapped model's index, so 1 is the amount.
      sorted.sortColumn(1);
      assertEquals(6, sorted.getColumnCount());
      assertEquals(List.of(new BigDecimal("-20.00"), new BigDecimal("99.90"), new BigDecimal("1234.50"), new BigDecimal("1314.40")),
          List.of(sorted.getValueAt(0, 2), sorted.getValueAt(1, 2), sorted.getValueAt(2, 2), sorted.getValueAt(3, 2)));
      // Sorting the same column again reverses the order; the total row still stays last, as the
      // TOTAL marking at row 3 shows.
      sorted.sortColumn(1); // again: descending
      assertFalse(sorted.isAscending());
      assertEquals("Müller", sorted.getValueAt(0, 1));
      assertEquals(1, sorted.getValueAt(0, 0));
      assertEquals(ExtendedTableModel.NUMBERING, sorted.getMarking(0, 0));
      assertEquals(ExtendedTableModel.TOTAL, sorted.getMarking(3, 1));
      // Descending, table row 1 is Abel's 99.90, which is model row 2.
      assertEquals(2, sorted.convertTableIndexToModelIndex(1));
      sorted.sortColumn(0, true); // by customer: collator puts Abel first
      assertEquals("Abel", sorted.getValueAt(0, 1));
      // An edit through sorted row 0 reaches model row 2, Abel's row.
      sorted.setValueAt("Zander", 0, 1);
      assertEquals("Zander", orders.getValue(2, 0));

      JTable table = new JTable(sorted);
      Component header = new TableSorterHeaderRenderer(TableSorterHeaderRenderer.ASCENDING)
          .getTableCellRendererComponent(table, "Amount", false, false, -1, 2);
      assertEquals("Amount", ((JLabel) header).getText());
      assertNotNull(((JLabel) header).getIcon());
      assertNotNull(new TableSorterNumberingHeaderRenderer().getTableCellRendererComponent(table, " ", false, false, -1, 0));
      NumberingTableCellRenderer numbering = new NumberingTableCellRenderer(Color.WHITE, Color.LIGHT_GRAY);
      numbering.setModel(sorted);
      JLabel n = (JLabel) numbering.getTableCellRendererComponent(table, 2, false, false, 1, 0);
      assertEquals("2", n.getText());
      // Numbering rows alternate between the two colours; row 1 gets the second.
      assertEquals(Color.LIGHT_GRAY, n.getBackground()); // odd row
    });
  }

  @Test
  void arrayModelShowsChosenRowsAndCsvExportFormatsForTheLocale() throws Exception {
    Orders orders = new Orders();
    // Shows model rows 2 and 0, in that order.
    ArrayTableModel picked = new ArrayTableModel(orders, new int[] {2, 0});
    assertEquals(2, picked.getRowCount());
    assertEquals("Abel", picked.getValueAt(0, 0));
    assertEquals(ExtendedTableModel.NONE, picked.getMarking(1, 1));
    // Writes through to model row 2, so Abel's order is now paid.
    picked.setValueAt(Boolean.TRUE, 0, 4);
    assertEquals(Boolean.TRUE, orders.getValue(2, 4));

    StringWriter csv = new StringWriter();
    // German decimals contain commas, so numbers are quoted when the separator is a comma;
    // trailing zeros are dropped, true is written as 1, and each line, the last included, ends
    // with a line separator.
    new CSVTableModel(picked, Locale.GERMANY, ",").writeCsv(csv);
    assertEquals(String.join(System.lineSeparator(), "Customer,Amount,Discount,Date,Paid",
        "Abel,\"99,9\",\"0,025\",31.12.23,1", "Müller,\"1.234,5\",\"0,1\",05.03.24,1", ""), csv.toString());
  }

  /** Starts editing the cell, lets the editor load its start value, and hands back its component. */
  private static Component edit(JTable table, TableCellEditor editor, int row, int col) {
    // Installs the editor on the whole column, so each call replaces that column's previous
    // editor.
    table.getColumnModel().getColumn(col).setCellEditor(editor);
    assertTrue(table.editCellAt(row, col));
    Component c = table.getEditorComponent();
    c.paint(new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB).getGraphics());
    return c;
  }

  @Test
  void cellEditorsStoreValidEditsAndDropInvalidOnes() throws Exception {
    Orders orders = new Orders();
    JTable table = new JTable(orders);
    JFrame frame = new JFrame();
    edt(() -> {
      frame.add(new JScrollPane(table));
      frame.pack();
      frame.setVisible(true);
    });
    // The customer editor stores the typed text in place of "Müller".
    FormattedTableCellEditor customer = new FormattedTableCellEditor(new StringDocument(10));
    edt(() -> type(((FormattedTableCellEditor) edit(table, customer, 0, 0)).getDocument(), "Meier"));
    edt(() -> assertTrue(table.getCellEditor().stopCellEditing()));
    assertEquals("Meier", orders.getValue(0, 0));

    FormattedTableCellEditor amount = new FormattedTableCellEditor(new NumberDocument(Integer.class, 10, 500));
    edt(() -> type(((FormattedTableCellEditor) edit(table, amount, 1, 1)).getDocument(), "5"));
    // Ending the edit closes the editor anyway, but 5 lies below the minimum of 10, so the model
    // keeps -20.00.
    edt(() -> table.getCellEditor().stopCellEditing()); // 5 is below the minimum: not stored
    assertEquals(new BigDecimal("-20.00"), orders.getValue(1, 1));
    assertFalse(table.isEditing());

    PercentTableCellEditor discount = new PercentTableCellEditor();
    edt(() -> type(((PercentTableCellEditor) edit(table, discount, 1, 2)).getDocument(), "12,5"));
    edt(() -> table.getCellEditor().stopCellEditing());
    // 12,5 typed as a percent is stored as the fraction 0.1250.
    assertEquals(new BigDecimal("0.1250"), orders.getValue(1, 2));

    StringDocument noteDoc = new StringDocument(20);
    noteDoc.setMinCharacters(3);
    FormattedAreaTableCellEditor note = new FormattedAreaTableCellEditor(noteDoc);
    edt(() -> type(((JTextArea) ((JScrollPane) edit(table, note, 2, 0)).getViewport().getView()).getDocument(), "A"));
    // "A" is one character, fewer than the minimum of 3, so "Abel" remains.
    edt(() -> table.getCellEditor().stopCellEditing()); // shorter than 3: not stored
    assertEquals("Abel", orders.getValue(2, 0));
    // "A\nB" counts three characters, the newline included, so it is stored.
    edt(() -> type(((JTextArea) ((JScrollPane) edit(table, note, 2, 0)).getViewport().getView()).getDocument(), "A\nB"));
    edt(() -> table.getCellEditor().stopCellEditing());
    assertEquals("A\nB", orders.getValue(2, 0));

    TokenTableCellEditor token = new TokenTableCellEditor();
    token.addToken("$D", "<date>");
    token.setMinCharacters(3);
    edt(() -> {
      TokenTableCellEditor c = (TokenTableCellEditor) edit(table, token, 0, 0);
      // Clearing the value leaves only "$D", two characters, below the minimum of 3.
      c.setValue(null);
      type(c.getDocument(), "$D");
    });
    edt(() -> table.getCellEditor().stopCellEditing()); // shorter than 3: not stored
    assertEquals("Meier", orders.getValue(0, 0));
    edt(() -> {
      type(((TokenTableCellEditor) edit(table, token, 0, 0)).getDocument(), " $D");
      // While editing, the token is shown expanded to "<date>", but the model receives the
      // unexpanded "$D" text.
      assertEquals("Meier <date>", token.getText());
    });
    edt(() -> table.getCellEditor().stopCellEditing());
    assertEquals("Meier $D", orders.getValue(0, 0));

    BooleanTableCellEditor paid = new BooleanTableCellEditor();
    edt(() -> {
      ((BooleanTableCellEditor) edit(table, paid, 2, 4)).doClick();
      table.getCellEditor().stopCellEditing();
    });
    assertEquals(Boolean.TRUE, orders.getValue(2, 4));

    ComboBoxTableCellEditor status = new ComboBoxTableCellEditor();
    // Three entries with "open" selected; the list holding 2 makes "closed" read-only, as the step
    // below shows.
    orders.rows.get(0)[2] = new SelectionValue(List.of("open", "sent", "closed"), 0, new ArrayList<>(List.of(2)), null);
    edt(() -> {
      ComboBoxTableCellEditor c = (ComboBoxTableCellEditor) edit(table, status, 0, 2);
      assertTrue(c.getUI() instanceof ExtComboBoxUI);
      // Choosing an entry ends the edit at once, and the read-only "closed" is not stored, so
      // index 0 remains.
      c.setSelectedIndex(2); // choosing ends the edit; a read-only entry is not stored
      assertFalse(table.isEditing());
      assertEquals(0, ((SelectionValue) orders.getValue(0, 2)).getSelectedValue());
      edit(table, status, 0, 2);
      // The same combo is reused by the new edit; choosing "sent" is stored, and toString shows
      // the selected entry.
      c.setSelectedIndex(1);
    });
    assertEquals(1, ((SelectionValue) orders.getValue(0, 2)).getSelectedValue());
    assertEquals("sent", orders.getValue(0, 2).toString());
    edt(frame::dispose);
  }
}
