/*
 * Installs the Selnotec Metal theme, then builds a frame on the event thread. The frame holds a
 * two-column form of labelled entry fields above a three-row stock table. The table model is
 * wrapped in a SortedModel, which the JTable and the cell renderer both read. A click on a header
 * sorts that column and gives every header a renderer that shows which column is sorted and in
 * which direction.
 */
package examples;

import de.selnotec.swing.*;
import de.selnotec.swing.table.ColorTableCellRenderer;
import de.selnotec.swing.table.ExtendedTableModel;
import de.selnotec.swing.table.TableSorterHeaderRenderer;
import de.selnotec.swing.text.NumberDocument;
import de.selnotec.swing.text.StringDocument;
import de.selnotec.swing.theme.SelnotecMetalTheme;
import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.Locale;
import javax.swing.*;
import javax.swing.plaf.metal.MetalLookAndFeel;

/** One window with entry fields, a date chooser, a combo box and a marked table that sorts on a header click. */
public class SwingComponentsExample {

  public static void main(String[] args) throws Exception {
    // The theme is set before the look and feel is installed, because MetalLookAndFeel takes its
    // colours and fonts from the current theme when it is installed.
    MetalLookAndFeel.setCurrentTheme(new SelnotecMetalTheme());
    UIManager.setLookAndFeel(new MetalLookAndFeel());
    // All components are created and shown on the event dispatch thread.
    SwingUtilities.invokeLater(SwingComponentsExample::show);
  }

  private static void show() {
    JPanel form = new JPanel();
    LayoutConstraints lc = LayoutConstraints.getInstance(form, 2);
    FormattedTextField name = new FormattedTextField(new StringDocument(30));
    name.setMandatory(true);
    name.setEnableUndo(true);
    FormattedTextField quantity = new FormattedTextField(new NumberDocument(Integer.class, 1, 999));
    lc.add(new ExtendedLabel("Name"), name, 200, 0, 0);
    lc.add(new ExtendedLabel("Quantity"), quantity, 120, 1, 0);
    try {
      lc.add(new ExtendedLabel("Price"), new CurrencyTextField(Locale.GERMANY), 200, 0, 1);
      lc.add(new ExtendedLabel("Delivery"), new DateChooserComponent(Locale.GERMANY), 120, 1, 1);
    } catch (ClassNotFoundException e) {
      // A constructor in the block declares ClassNotFoundException. It is rethrown unchecked
      // because show runs as a Runnable and cannot throw checked exceptions.
      throw new IllegalStateException(e);
    }
    InputComboBox priority = new InputComboBox(new Object[] {"low", "normal", "high"});
    lc.add(new ExtendedLabel("Priority"), priority, 200, 0, 2);

    // The anonymous model reads these rows directly. Nuts has a negative stock so that the marking
    // rule below has a case to flag.
    Object[][] rows = {{"Bolts", 120, new BigDecimal("0.15")}, {"Nuts", -4, new BigDecimal("0.05")}, {"Washers", 37, new BigDecimal("0.02")}};
    ExtendedTableModel stock = new ExtendedTableModel() {
      public int getRowCount() { return rows.length; }
      public int getColumnCount() { return 3; }
      public String getColumnName(int c) { return new String[] {"Part", "Stock", "Price"}[c]; }
      public Class getColumnClass(int c) { return new Class[] {String.class, Integer.class, BigDecimal.class}[c]; }
      public Object getValue(int r, int c) { return rows[r][c]; }
      // Only a negative Stock cell is marked INCORRECT. Nuts with -4 gets the mark, while Bolts
      // with 120 and Washers with 37 get NONE.
      public int getMarking(int r, int c) { return c == 1 && (Integer) rows[r][1] < 0 ? INCORRECT : NONE; }
      // Every cell reports the same decimal and date format, whatever its column.
      public int getDecimalFormatAt(int r, int c) { return CURRENCY; }
      public int getDateFormatAt(int r, int c) { return MEDIUM; }
      public boolean isTitleAt(int r) { return false; }
      public String getTitleAt(int r) { return null; }
    };
    // The table and, below, the renderer get the same SortedModel, so both see the rows in the
    // same order.
    SortedModel sorted = new SortedModel(stock);
    JTable table = new JTable(sorted);
    table.setPreferredScrollableViewportSize(new java.awt.Dimension(450, 100));
    ColorTableCellRenderer renderer = new ColorTableCellRenderer(Locale.GERMANY);
    renderer.setModel(sorted);
    table.setDefaultRenderer(Object.class, renderer);
    // The renderer is also registered for Number. Without that, the Integer and BigDecimal columns
    // would resolve to JTable's built-in Number renderer instead of the Object one.
    table.setDefaultRenderer(Number.class, renderer);
    table.getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // The click point is converted to a model index, so the sorted column stays right after
        // the user drags columns into another order.
        int col = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
        // The sort runs before the header renderers are rebuilt, because isAscending is read
        // afterwards to choose the arrow.
        sorted.sortColumn(col);
        // Every column gets a fresh header renderer. It shows NONE except on the sorted column,
        // which shows ASCENDING or DESCENDING as isAscending says.
        for (int i = 0; i < table.getColumnCount(); i++)
          table.getColumnModel().getColumn(i).setHeaderRenderer(new TableSorterHeaderRenderer(table.getColumnModel().getColumn(i).getModelIndex() != col ? TableSorterHeaderRenderer.NONE
              : sorted.isAscending() ? TableSorterHeaderRenderer.ASCENDING : TableSorterHeaderRenderer.DESCENDING));
        // The header is repainted so that the new renderers show at once.
        table.getTableHeader().repaint();
      }
    });

    JFrame frame = new JFrame("de.selnotec Swing components");
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    frame.add(form, BorderLayout.NORTH);
    frame.add(new JScrollPane(table), BorderLayout.CENTER);
    frame.pack();
    // The frame is centred after pack, once its final size is known.
    SwingUtils.centerFrame(frame);
    frame.setVisible(true);
  }
}
