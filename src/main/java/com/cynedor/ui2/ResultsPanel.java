/*
 * Shows the items of a ColumnModel as a grid of thumbnails in a ReaderTable, where each cell holds
 * one item and a flat item index maps to a cell as row * columnCount + column. A toolbar with a
 * size slider and primary and secondary sort combos drives relayout and MediaTableModel.sortRows,
 * and sort choices and thumbnail sizes are kept in Settings under layoutKey. Moving the mouse over
 * cells shows a JWindow popup filled from the item's expanded template. A double click, Enter or
 * close() swaps the scroll pane for the RecordEditorPanel, and clearSelection swaps it back.
 * Before the detail panel is shown, the view position and selected index are written into the
 * frame's current ViewState, and reset() and the navigation commands read them back.
 */
package com.cynedor.ui2;

import com.cynedor.help.Help;
import com.cynedor.event.ActionState;
import com.cynedor.event.CommandHandler;
import com.cynedor.event.LifecycleEvent;
import com.cynedor.event.Observer;
import com.cynedor.session.AppSession;
import com.cynedor.session.ViewState;
import com.cynedor.ui.ActionToolBar;
import com.cynedor.ui.BaseTable;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.ColumnSpec;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ImageCellRenderer;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ObservableScrollPane;
import com.cynedor.ui.ReaderTable;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.DateUtil;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.ScreenSize;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Thumbnail grid view of a record set, with a hover popup describing the
 * item under the mouse and a detail panel for a single item.
 */
public class ResultsPanel extends JPanel implements ActionListener, ChangeListener, ComponentListener, FocusListener, KeyListener, MouseListener,
		MouseMotionListener, ReaderView, CommandHandler, Observer
{
	// consts
	private static final Color gridColor = Color.white;
	/**
	 * Background of the hover popup label; gridColor is used for the table grid, the renderer's
	 * default background and the viewport, so empty cells match the grid.
	 */
	private static final Color highlightColor = new Color(204, 204, 255);

	// basic config
	private static Settings settings;
	/**
	 * Prefix for every Settings key the save, restore, slider and sort handlers read or write;
	 * when blank, saveDividerLocation and restoreDividerLocation return without doing anything.
	 */
	private String layoutKey;
	/**
	 * When true, the column count comes from this panel's own width and the first layout waits for
	 * paint; otherwise the frame's width is used.
	 */
	private boolean embedded;
	/**
	 * Stays false for an embedded panel until its first paint, which runs relayout once its real
	 * width is known.
	 */
	private boolean laidOut;
	/**
	 * Flat index last chosen through selectIndex, or -1; relayout reselects it after the column
	 * count changes.
	 */
	private int lastIndex;

	// model
	private AppContext frame;

	// module
	private ActionToolBar formPanel;
	/**
	 * Its value is the thumbnail height; stateChanged derives the width from it and calls
	 * relayout.
	 */
	private JSlider sizeSlider;
	/**
	 * Lists the data set's column names alphabetically; a chosen name is turned back into a column
	 * index with dataSet.indexOfColumn.
	 */
	private ComboBoxField sortBy;
	private ComboBoxField sortOrder;
	/**
	 * Has one more entry than sortBy; the sort-building code treats selection index 0 as "no
	 * secondary key".
	 */
	private ComboBoxField secondarySortBy;
	private ComboBoxField secondarySortOrder;
	private LocalizedButton applyButton;
	private LocalizedButton cancelButton;

	/**
	 * Supplies the store used for deletion and showView, which displays a ViewState.
	 */
	private EditController catalog;
	/**
	 * Scrolls vertically only; its viewport position is stored in the ViewState and restored by
	 * reset.
	 */
	private ObservableScrollPane scrollPane;
	/**
	 * The grid itself, with one item per cell; its model is a PanelTableModel bound to this panel,
	 * not tableModel.
	 */
	private ReaderTable table;
	/**
	 * Source of items and column names; clearSelection rebuilds items and tableModel from it.
	 */
	private ColumnModel dataSet;
	/**
	 * Sorts the rows and maps between flat view indexes and source rows (toSourceRow, toViewRow,
	 * indexOf); it is replaced by clearSelection and replaceDataSet.
	 */
	private MediaTableModel tableModel;
	/**
	 * Items in source order, indexed by source row; several methods treat null as "no items".
	 */
	private Vector items;
	/**
	 * Single-item editor; whether it is currently a child of this panel (isAncestorOf) decides
	 * which branch many methods take.
	 */
	private RecordEditorPanel detailPanel;
	/**
	 * Image read from a file path in settings during relayout and scaled to the current thumbnail
	 * size.
	 */
	private ImageIcon thumbnail;
	private boolean pendingRefresh;

	// sort
	private Vector sortKeys;

	// hover
	private JWindow popup;

	/**
	 * The popup's only content; its text is the hovered item's expanded template.
	 */
	private TextLabel tooltipLabel;

	/**
	 * Source row the popup currently describes, or -1; showPopup returns early while the pointer
	 * stays over the same item, so the popup is not rebuilt on every mouse move.
	 */
	private int hoverIndex;

	// layout
	int columnCount = 1;

	/**
	 * Row height and cell width are the thumbnail size plus 10 px padding and are recomputed by
	 * relayout; the defaults match 90 px thumbnails.
	 */
	private int rowHeight = 100;
	private int cellWidth = 100;
	private int thumbHeight = 90;
	private int thumbWidth = 90;
	/**
	 * Extra row height for an item caption, added only when the caption setting is on.
	 */
	private int labelHeight = 0;

	/**
	 * Combined size of all screens; the popup position is kept inside it.
	 */
	private static Dimension screenSize;

	/**
	 * Last pointer position seen by mouseMoved; it filters repeated moves and lets mouseExited
	 * ignore an exit at that same point.
	 */
	private Point lastMousePoint;

	/**
	 * When true, reset does not open a single result directly in the detail panel; applyCommand
	 * sets it and clearSelection clears it.
	 */
	private boolean dirty;

	/**
	 * Separate BaseTable over its own MediaTableModel, registered under a name; getNames,
	 * getLabels and getOffsets read its column order and widths instead of the grid's.
	 */
	private ReaderTable sortedTable;

	/**
	 * Filled once by the static initializer and used as captions, settings keys, command names and
	 * message texts.
	 */
	private static final String[] lookupStrings;

	/**
	 * Captures the collaborators, then builds both models and the table before buildUi, because
	 * buildUi configures the table. The static settings field is fetched again for each new panel.
	 */
	public ResultsPanel(AppContext frame, boolean embedded, EditController catalog, ColumnModel dataSet, RecordEditorPanel detailPanel)
	{
		settings = Settings.getInstance();
		this.frame = frame;
		this.embedded = embedded;

		this.catalog = catalog;
		this.detailPanel = detailPanel;
		this.dataSet = dataSet;
		this.items = dataSet.getItems();

		// Sorting and index-mapping model for the items, separate from the table's own
		// PanelTableModel created next.
		tableModel = new MediaTableModel(this.dataSet);
		table = new ReaderTable(new PanelTableModel(this));
		dirty = false;
		buildUi();
	}

	/**
	 * Builds the toolbar, configures the table and renderer, creates the hover popup and scroll
	 * pane, and registers the column-metadata table.
	 */
	private void buildUi()
	{
		// An embedded panel starts with zero columns and no layout until the first paint; a
		// standalone panel counts as laid out and keeps one column until a resize calls relayout.
		if (embedded)
		{
			laidOut = false;
			columnCount = 0;
		} else
		{
			laidOut = true;
		}

		lastIndex = -1;

		// componentResized calls relayout, so resizing recomputes how many columns fit.
		this.addComponentListener(this);

		// outer
		this.setLayout(new BorderLayout());

		// form panel
		{
			// All controls sit in a single GridBag row; column is incremented before each new
			// control.
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();

			int row = 0;
			int column = 0;

			formPanel = new ActionToolBar();
			formPanel.setLayout(gridbag);

			// size caption
			TextLabel label = new TextLabel(lookupStrings[73]);
			formPanel.applyFont(label);
			c.anchor = GridBagConstraints.WEST;
			c.gridx = column;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			c.weighty = 0;
			// A 2 px right inset separates the caption from the slider.
			c.insets = new Insets(0, 0, 0, 2);
			gridbag.setConstraints(label, c);
			formPanel.add(label);
			column++;

			// size slider
			sizeSlider = new JSlider();
			formPanel.applyFont(sizeSlider);
			sizeSlider.addChangeListener(this);
			c.anchor = GridBagConstraints.WEST;
			c.gridx = column;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(0, 0, 0, 0);
			gridbag.setConstraints(sizeSlider, c);
			formPanel.add(sizeSlider);
			column++;

			// sort caption
			label = new TextLabel(lookupStrings[32]);
			formPanel.applyFont(label);
			c.anchor = GridBagConstraints.WEST;
			c.gridx = column;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			c.weighty = 0;
			// A 10 px left inset separates the sort group from the slider.
			c.insets = new Insets(0, 10, 0, 2);
			gridbag.setConstraints(label, c);
			formPanel.add(label);
			column++;

			// sort combo
			String[] sortNames = dataSet.getColumnNames();
			// Sorts the name array in place so the combo lists names alphabetically; the selected
			// name, not its position, is later mapped to a column.
			Arrays.sort(sortNames);

			sortBy = new ComboBoxField(sortNames);
			formPanel.applyFont(sortBy);
			// The initial selections are set before any action listener is attached, so they do
			// not trigger a sort.
			sortBy.setSelectedIndex(0);

			c.anchor = GridBagConstraints.WEST;
			c.gridx = column;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(0, 0, 0, 0);
			gridbag.setConstraints(sortBy, c);
			formPanel.add(sortBy);

			// sort order, the same choices serve both order combos
			String[] orderNames = new String[] { settings.getString(lookupStrings[12]),
					settings.getString(lookupStrings[70]) };
			// In sort keys, order index 0 becomes direction 1 and any other index becomes
			// direction 2.
			sortOrder = new ComboBoxField(orderNames);
			formPanel.applyFont(sortOrder);
			sortOrder.setSelectedIndex(0);
			column++;

			c.anchor = GridBagConstraints.WEST;
			c.gridx = column;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(0, 0, 0, 0);
			gridbag.setConstraints(sortOrder, c);
			formPanel.add(sortOrder);

			// secondary sort combo
			sortNames = DateUtil.truncateArray(sortNames, sortNames.length + 1);
			sortNames[sortNames.length - 1] = lookupStrings[13];
			Arrays.sort(sortNames);
			secondarySortBy = new ComboBoxField(sortNames);
			formPanel.applyFont(secondarySortBy);
			secondarySortBy.setSelectedIndex(0);

			column++;
			c.anchor = GridBagConstraints.WEST;
			c.gridx = column;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(0, 5, 0, 0);
			gridbag.setConstraints(secondarySortBy, c);
			formPanel.add(secondarySortBy);

			// secondary sort order
			secondarySortOrder = new ComboBoxField(orderNames);
			formPanel.applyFont(secondarySortOrder);
			secondarySortOrder.setSelectedIndex(0);
			column++;

			c.anchor = GridBagConstraints.WEST;
			c.gridx = column;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(0, 0, 0, 0);
			gridbag.setConstraints(secondarySortOrder, c);
			formPanel.add(secondarySortOrder);

			// apply
			applyButton = new LocalizedButton(lookupStrings[61]);
			formPanel.applyFont(applyButton);
			applyButton.addActionListener(this);
			// Each button is wrapped in a plain JPanel, and the GridBag constraints go on that
			// wrapper.
			JPanel p = new JPanel();
			p.add(applyButton);
			column++;
			c.anchor = GridBagConstraints.WEST;
			c.gridx = column;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(0, 0, 0, 0);
			gridbag.setConstraints(p, c);
			formPanel.add(p);

			// cancel
			cancelButton = new LocalizedButton(lookupStrings[69]);
			formPanel.applyFont(cancelButton);
			cancelButton.addActionListener(this);
			p = new JPanel();
			p.add(cancelButton);
			column++;
			c.anchor = GridBagConstraints.WEST;
			c.gridx = column;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(0, 0, 0, 0);
			gridbag.setConstraints(p, c);
			formPanel.add(p);

			// filler
			column++;
			label = new TextLabel();
			c.anchor = GridBagConstraints.WEST;
			c.gridx = column;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 0.1;
			c.weighty = 0;
			c.insets = new Insets(0, 0, 0, 0);
			gridbag.setConstraints(label, c);
			formPanel.add(label);

			// add listeners
			secondarySortBy.addActionListener(this);
			sortOrder.addActionListener(this);
			sortBy.addActionListener(this);
			secondarySortOrder.addActionListener(this);

			// The toolbar is added only when this setting is on, which is the default.
			if (settings.getBoolean(lookupStrings[14], true))
			{
				add(formPanel);
			}
		}

		// create and configure our table
		table.addKeyListener(this);
		table.addMouseListener(this);
		table.addMouseMotionListener(this);
		// Single selection with cell selection enabled, so at most one cell, and therefore one
		// item, is selected.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setSelectionBackground(ThemeMetrics.ACCENT_COLOR);
		// Auto-resize is off so columns keep the cellWidth set by relayout; the header is removed
		// because columns are only layout slots.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setTableHeader(null);
		table.setGridColor(gridColor);
		table.setCellSelectionEnabled(true);

		// thumbnail cell renderer
		ImageCellRenderer r = new ImageCellRenderer(
				settings.getBoolean(lookupStrings[0], true));
		try
		{
			// The renderer is registered for a class loaded by name; if the class is not found,
			// the exception is ignored and the table keeps its default renderer.
			table.setDefaultRenderer(Class.forName(lookupStrings[49]), r);
		} catch (ClassNotFoundException e)
		{
		}
		// The renderer's backgrounds follow the grid color and the table's selection color, so a
		// selected thumbnail is drawn like a selected cell.
		r.setDefaultBackground(gridColor);
		r.setSelectedBackground(table.getSelectionBackground());

		// register for lifecycle notifications so the popup can be hidden
		frame.addObserver((Observer) this);

		pendingRefresh = false;

		// hover popup
		popup = new JWindow(frame);
		popup.setBackground(Color.lightGray);
		popup.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		tooltipLabel = new TextLabel();
		tooltipLabel.setOpaque(true);
		tooltipLabel.setBackground(highlightColor);
		// Black line border with 1 px of horizontal padding inside it.
		tooltipLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createLineBorder(Color.black), BorderFactory.createEmptyBorder(0, 1, 0, 1)));
		// Uses the font from settings when one is stored, otherwise the table's font.
		Font f = settings.getFont(lookupStrings[54]);
		if (f != null)
		{
			tooltipLabel.setFont(f);
		} else
		{
			tooltipLabel.setFont(table.getFont());
		}

		popup.getContentPane().add(tooltipLabel);

		// Stored in a static field, so each panel built recomputes it for all instances.
		screenSize = ScreenSize.getCombinedScreenSize();

		// Horizontal scrolling is never shown because relayout picks a column count that fits the
		// width.
		scrollPane = new ObservableScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setStep(2);
		scrollPane.addPageListener(this);
		scrollPane.getViewport().setBackground(gridColor);
		add(scrollPane);

		// No item is hovered yet, and the pointer has no last position.
		hoverIndex = -1;
		lastMousePoint = new Point();

		table.addFocusListener(this);

		// Built over the same data set but with its own MediaTableModel; it supplies column keys,
		// labels and widths only.
		this.sortedTable = new BaseTable(this.dataSet, new MediaTableModel(this.dataSet));
		sortedTable.setRegisteredName(lookupStrings[22]);
		sortedTable.register();

	}

	/**
	 * Sends focus to whichever view is showing: the detail panel when it is a child, otherwise the
	 * grid.
	 */
	@Override
	public void requestFocus()
	{
		if (isAncestorOf(detailPanel))
		{
			detailPanel.requestFocus();
		} else
		{
			table.requestFocus();
		}
	}

	/**
	 * Font of a newly created TextLabel, used when no font is stored.
	 */
	public static Font defaultFont()
	{
		return new TextLabel().getFont();
	}

	/**
	 * load the preferred font from the settings
	 */
	public static Font savedFont()
	{
		// Uses the stored font if present; otherwise defaultFont.
		Font savedFont = Settings.getInstance().getFont(lookupStrings[78]);
		if (savedFont != null)
		{
			return savedFont;
		} else
		{
			return defaultFont();
		}
	}

	/**
	 * Returns the flat view index of the selected cell, row * columnCount + column, or -1 when
	 * nothing is selected or the index is past the last item. Example: with 4 columns and 9 items,
	 * cell (2, 1) gives 9, which is not below 9, so -1.
	 */
	@Override
	public int getRowCount2()
	{
		int row = table.getSelectedRow();
		if (row == -1)
		{
			return -1;
		}
		int col = table.getSelectedColumn();
		int index = (row * columnCount) + col;
		if (items != null && index < items.size())
		{
			return index;
		} else
		{
			return -1;
		}
	}

	/**
	 * Returns an empty array or one flat index, because the table allows a single selection.
	 */
	@Override
	public int[] getSelectedRows()
	{
		int rowCount = getRowCount2();
		if (rowCount == -1)
		{
			return new int[0];
		}
		return new int[] { rowCount };
	}

	/**
	 * return the row key of the selected item, or -1 if nothing is selected
	 */
	@Override
	public long getId()
	{
		// The flat index goes straight to getItemAt, which asks tableModel for the item at that
		// index.
		int index = getRowCount2();
		if (index == -1)
		{
			return -1;
		}
		MediaObject mo = getItemAt(index);
		return mo.getRowKey();
	}

	@Override
	public void setItemSelected(long id, boolean selected)
	{
		// The selected flag is not used; indexOf finds the item's index and selectIndex selects
		// it. A result of -1 falls into selectIndex's "≤ 0" branch and selects the first cell.
		int row = tableModel.indexOf(id);
		selectIndex(row);
	}

	/**
	 * Same formula as getRowCount2 but without a bounds check; with no selection and 4 columns it
	 * gives -1 * 4 - 1 = -5, which selectIndex treats like 0.
	 */
	public int cellIndex()
	{
		if (items == null)
		{
			return -1;
		}
		int row = table.getSelectedRow();
		int col = table.getSelectedColumn();
		return (row * columnCount) + col;
	}

	/**
	 * Selects the cell for a flat index and scrolls it into view. Indexes at or past the item
	 * count are ignored, and any index ≤ 0 selects the top-left cell.
	 */
	public void selectIndex(int index)
	{
		LogConfig.debugLogger.debug(lookupStrings[42] + index + "");

		// Cleared first so an ignored index leaves -1, and relayout does not try to restore a
		// stale selection.
		lastIndex = -1;

		if (items == null || index >= items.size())
			return;

		if (index <= 0)
		{
			try
			{
				// Guards against an empty grid; an IllegalArgumentException from the selection
				// calls is printed rather than thrown.
				if (table.getRowCount() > 0 && table.getColumnCount() > 0)
				{
					table.setRowSelectionInterval(0, 0);
					table.setColumnSelectionInterval(0, 0);
				}
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			lastIndex = 0;
			return;
		}
		lastIndex = index;
		// Example: index 10 with 4 columns selects row 2, column 2.
		int row = index / columnCount;
		int col = (index % columnCount);

		table.setRowSelectionInterval(row, row);
		table.setColumnSelectionInterval(col, col);

		// The cell rectangle is in table coordinates; subtracting the view's y offset makes it
		// relative to the viewport before it is scrolled into view.
		Rectangle rect = table.getCellRect(row, col, false);
		JViewport viewport = scrollPane.getViewport();
		Point loc = viewport.getViewPosition();
		rect.y -= loc.y;
		viewport.scrollRectToVisible(rect);
	}

	/**
	 * relayout the container with the given thumb size and make calculations to
	 * float the table columns and rows correctly
	 */
	protected void relayout(int width, int height, int labelHeight)
	{
		LogConfig.debugLogger.debug(lookupStrings[75] + width + "" + height + "");
		((PanelTableModel) table.getModel()).clearCache();

		// Example: 90x90 thumbnails with a 20 px caption and the caption setting on give rowHeight
		// 90+10+20+10 = 130 and cellWidth 100.
		thumbHeight = height;
		thumbWidth = width;
		this.labelHeight = labelHeight;
		rowHeight = thumbHeight + 10;
		cellWidth = thumbWidth + 10;

		if (settings.getBoolean(lookupStrings[23], true))
		{
			rowHeight += this.labelHeight + 10;
		}

		// Integer division of the available width by cellWidth, for example 830 / 100 = 8 columns;
		// a width of 0 (not yet shown) keeps the previous count.
		int w = embedded ? getWidth() : frame.getWidth();
		if (w != 0)
		{
			columnCount = w / cellWidth;
		}
		((AbstractTableModel) table.getModel()).fireTableStructureChanged();

		// Widths are set after fireTableStructureChanged because the structure change rebuilds the
		// columns and would discard widths set earlier.
		table.setRowHeight(rowHeight);
		for (int i = 0; i < columnCount; i++)
		{
			table.getColumnModel().getColumn(i).setPreferredWidth(cellWidth);
		}

		// The structure change cleared the selection, so the last selected index is selected again
		// with the new column count.
		if (lastIndex != -1)
		{
			selectIndex(lastIndex);
		}

		// The thumbnail is read again on every relayout so it matches the new size; any failure is
		// logged and the previous thumbnail stays.
		try
		{
			// load and scale the thumbnail image
			String file = settings.getString(lookupStrings[11]);
			byte[] data = FileUtil.readFileBytes(file);
			thumbnail = new ImageIcon(data);
			thumbnail = scaleIcon(thumbnail);
		} catch (Exception e)
		{
			LogConfig.debugLogger.debug(lookupStrings[19]);
			e.printStackTrace();
		}
	}

	/**
	 * Number of items (0 when items is null); many methods use it as the item count.
	 */
	@Override
	public int getIndex()
	{
		if (items == null)
		{
			return 0;
		} else
		{
			return items.size();
		}
	}

	/**
	 * Number of selected rows, which is 0 or 1 under single selection.
	 */
	@Override
	public int getCount()
	{
		return this.table.getSelectedRowCount();
	}

	/**
	 * return the item at the given index
	 */
	@Override
	public MediaObject getItemAt(int i)
	{
		// Delegates to tableModel with the index as given; callers pass flat view indexes.
		return this.tableModel.getItem(i);
	}

	@Override
	public String[] getNames()
	{
		// Walks the columns in displayed order; convertColumnIndexToModel maps each displayed
		// position to its model column before the key is read.
		String[] names = new String[this.sortedTable.getColumnCount()];
		MediaTableModel model = (MediaTableModel) this.sortedTable.getModel();
		for (int i = 0; i < names.length; i++)
		{
			names[i] = model.getColumnKey(this.sortedTable.convertColumnIndexToModel(i));
		}
		return names;
	}

	@Override
	public String[] getLabels()
	{
		String[] labels = new String[this.sortedTable.getColumnCount()];
		MediaTableModel model = (MediaTableModel) this.sortedTable.getModel();
		for (int i = 0; i < labels.length; i++)
		{
			labels[i] = model.getColumnName(this.sortedTable.convertColumnIndexToModel(i));
		}
		return labels;
	}

	@Override
	public int[] getOffsets()
	{
		// Preferred widths of sortedTable's columns in displayed order.
		int[] offsets = new int[this.sortedTable.getColumnCount()];
		for (int i = 0; i < offsets.length; i++)
		{
			offsets[i] = this.sortedTable.getColumnModel().getColumn(i).getPreferredWidth();
		}
		return offsets;
	}

	@Override
	public Vector getItems()
	{
		// One user key per item in source order, with a fixed placeholder substituted for blank
		// keys; the result has getIndex() entries.
		Vector v = new Vector();
		int rowCount = getIndex();
		for (int i = 0; i < rowCount; i++)
		{
			MediaObject mo = (MediaObject) items.elementAt(i);
			String s = mo.getUserKey();
			if (DateUtil.isBlank(s))
			{
				s = lookupStrings[35];
			}
			v.addElement(s);
		}
		return v;
	}

	@Override
	public Vector getVisibleItems()
	{
		// Row-key strings for every item in source order, whatever the scroll position.
		Vector v = new Vector();
		int rowCount = getIndex();
		for (int i = 0; i < rowCount; i++)
		{
			MediaObject mo = (MediaObject) items.elementAt(i);
			v.addElement(mo.getRowKeyStr());
		}
		return v;
	}

	@Override
	public Vector collectItems(boolean useManualKey, boolean dontSkipContained)
	{
		Vector v = new Vector();
		// Each selected row is combined with the single selected column into a flat index, which
		// is then mapped to a source row before lookup.
		int[] selectedItems = table.getSelectedRows();
		for (int j = 0; j < selectedItems.length; j++)
		{
			int index = (selectedItems[j] * columnCount) + table.getSelectedColumn();
			selectedItems[j] = index;
			MediaObject id = (MediaObject) items.elementAt(this.tableModel.toSourceRow(selectedItems[j]));

			String result = id.getUserKey();

			// A blank user key falls back to the ASIN when useManualKey is set; a key that is
			// still blank is left out of the result.
			if (DateUtil.isBlank(result) && useManualKey)
			{
				result = id.getASIN();
			}

			if (!DateUtil.isBlank(result))
				v.addElement(result);
		}
		return v;
	}

	@Override
	public Vector getChildren()
	{
		// Row-key strings of the selected items, found through the same flat-index and source-row
		// mapping as collectItems.
		Vector v = new Vector();
		PanelTableModel model = (PanelTableModel) this.table.getModel();
		int[] selection = table.getSelectedRows();
		for (int j = 0; j < (selection.length); j++)
		{
			int index = (selection[j] * columnCount) + table.getSelectedColumn();
			selection[j] = index;
			MediaObject id = (MediaObject) items.elementAt(this.tableModel.toSourceRow(selection[j]));
			v.addElement(id.getRowKeyStr());
		}
		return v;
	}

	@Override
	public boolean hasChanges()
	{
		// The grid has no editable state, so it reports no changes and commit does nothing.
		return false;
	}

	@Override
	public void commit()
	{
	}

	// detail panel manipulation
	@Override
	public boolean isReadOnly()
	{
		// True only in grid mode with exactly one row and one column selected.
		if (isAncestorOf(detailPanel))
		{
			return false;
		}
		if (table.getSelectedRowCount() != 1)
		{
			return false;
		}
		if (table.getSelectedColumnCount() != 1)
		{
			return false;
		}
		return true;
	}

	/**
	 * show the selected item in the detail panel
	 */
	@Override
	public void close()
	{
		if (isAncestorOf(detailPanel))
		{
			return;
		}
		if (table.getSelectedRowCount() <= 0)
			return;
		// The view position and flat index are saved into the current ViewState first, so reset or
		// back navigation can restore the grid where it was.
		int selectedIndex = getRowCount2();
		ViewState s = (ViewState) frame.getDocumentModel().getCurrent();
		if (s != null)
		{
			s.viewPosition = scrollPane.getViewport().getViewPosition();
			s.selectedRow = selectedIndex;
		}
		// The form is reset, the panel's children are replaced by the detail panel and the frame
		// is revalidated and fully repainted before the item is shown.
		detailPanel.resetForm();
		removeAll();
		add(detailPanel);
		frame.validate();
		frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
		detailPanel.showMedia(getItemAt(selectedIndex));
		frame.updateActions();
		// Clearing the hover index makes the next mouse move rebuild the popup.
		hoverIndex = -1;
	}

	@Override
	public boolean isOpen()
	{
		// True whenever any row is selected.
		return this.getCount() > 0;
	}

	/**
	 * delete the selected item after confirmation, or let the detail panel
	 * handle it when it is showing
	 */
	@Override
	public void open()
	{
		if (isAncestorOf(detailPanel))
		{
			detailPanel.deleteMedia();
			return;
		} else if (getCount() <= 0)
		{
			return;
		} else
		{
			// The selection count fills the confirmation message; a second message text is used
			// when the store already holds entries for the item's key.
			Object[] args = new Object[] { new Integer(getCount()) };
			String message = settings.format(lookupStrings[38], args);
			int index = getRowCount2();
			// The flat view index is mapped to a source row before the item is read from items.
			MediaObject obj = (MediaObject) items.elementAt(tableModel.toSourceRow(index));
			String key = obj.getRowKeyStr();
			if (this.catalog.getStore().countEntries(Long.parseLong(key)) > 0)
			{
				message = settings.format(lookupStrings[40], args);
			}
			boolean ok = Dialogs.confirm(frame, message, settings
					.getString(lookupStrings[10]));
			if (!ok)
			{
				return;
			}

			// After deletion, the current view state is flagged for reload and shown again, so the
			// grid is rebuilt from the store.
			this.catalog.getStore().deleteRows(key);
			ViewState s = (ViewState) frame.getDocumentModel().getCurrent();
			s.needsReload = true;
			this.catalog.showView(s);
		}
	}

	/**
	 * return true if any item is selected
	 */
	@Override
	public boolean isDirty()
	{
		// True whenever any row is selected.
		return this.getCount() > 0;
	}

	/**
	 * remember the view position and selection in the current view state
	 */
	@Override
	public void refresh()
	{
		int selectedIndex = getRowCount2();
		ViewState s = (ViewState) frame.getDocumentModel().getCurrent();
		if (s != null)
		{
			s.viewPosition = scrollPane.getViewport().getViewPosition();
			s.selectedRow = selectedIndex;
		}
	}

	/**
	 * reset table model based on the data set and recompute visible rows
	 */
	@Override
	public void reset()
	{
		((PanelTableModel) this.table.getModel()).clearCache();
		// Sorts again with the current sortKeys and four boolean settings, then tells the table
		// its data changed.
		this.tableModel.sortRows(sortKeys, settings.getBoolean(lookupStrings[72]),
				settings.getBoolean(lookupStrings[45]), settings.getBoolean(lookupStrings[33]), settings
						.getBoolean(lookupStrings[48]));
		((AbstractTableModel) this.table.getModel()).fireTableDataChanged();
		// Detail mode: shows again the item recorded in the ViewState, looking it up by itemId
		// when one is set, so the same record stays visible after sorting.
		if (isAncestorOf(detailPanel))
		{
			int selectedIndex = -1;
			ViewState s = (ViewState) frame.getDocumentModel().getCurrent();
			if (s != null)
			{
				selectedIndex = s.selectedRow;
			}
			if (items != null && selectedIndex != -1 && selectedIndex < this.getIndex())
			{
				if (s.itemId != -1L)
				{
					selectedIndex = this.tableModel.indexOf(s.itemId);
					s.selectedRow = selectedIndex;
				}
				detailPanel.showMedia(this.getItemAt(selectedIndex));
				selectIndex(selectedIndex);
			}
			return;
		} else if (!dirty
				&& getIndex() == 1 && settings.getBoolean(lookupStrings[25]))
		{
			// a single result goes directly into the detail panel
			if (!this.isAncestorOf(detailPanel))
			{
				detailPanel.resetForm();
				remove(scrollPane);
				add(detailPanel);
				frame.validate();
				frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
			}
			detailPanel.showMedia(this.getItemAt(0));
			selectIndex(0);
			frame.updateActions();
		} else
		{
			// Grid mode: restores the saved scroll position (the top-left when none is saved) and
			// the saved index, using 0 when none is saved.
			ViewState s = (ViewState) frame.getDocumentModel().getCurrent();
			if (s != null)
			{
				if (s.viewPosition == null)
				{
					s.viewPosition = new Point(0, 0);
				}
				scrollPane.getViewport().setViewPosition(s.viewPosition);
				int i = s.selectedRow;
				if (i == -1)
				{
					i = 0;
				}
				if (i < getIndex())
				{
					selectIndex(i);
				}
			} else
			{
				if (getIndex() > 0)
				{
					selectIndex(0);
				}
			}
		}
	}

	public void replaceDataSet(Object newDataSet)
	{
		// Swaps in the new items and a new MediaTableModel, sorts with the current keys and
		// selects the first cell.
		this.items = ((ColumnModel) newDataSet).getItems();
		ColumnModel dataSet = (ColumnModel) newDataSet;
		this.tableModel = new MediaTableModel(dataSet);
		this.tableModel.sortRows(sortKeys, settings.getBoolean(lookupStrings[72]),
				settings.getBoolean(lookupStrings[45]), settings.getBoolean(lookupStrings[33]), settings
						.getBoolean(lookupStrings[48]));
		selectIndex(0);
	}

	/**
	 * stop any cell editing and return true when no cell is being edited
	 */
	@Override
	public boolean isBusy()
	{
		if (isAncestorOf(table))
		{
			// Any cell edit in progress is stopped; the result reports whether editing actually
			// ended.
			if (table.getEditingRow() != -1)
			{
				((CellEditorBase) table.getCellEditor(table.getEditingRow(), table
						.getEditingColumn())).stopCellEditing();
			}
			return table.getEditingRow() == -1;
		}
		if (isAncestorOf(detailPanel))
		{
			// In detail mode, readiness is whatever the detail panel's canSave returns.
			return detailPanel.canSave();
		}
		return true;
	}

	@Override
	public void clearSelection()
	{
		// The component tree is rebuilt only when the scroll pane is not already showing, that is,
		// when leaving detail mode.
		if (!isAncestorOf(scrollPane))
		{
			removeAll();
			if (settings.getBoolean(lookupStrings[50], true))
			{
				add(formPanel);
			}
			add(scrollPane);
			frame.validate();
			frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
		}
		// Items and tableModel are rebuilt from the data set and sorted, and the hover and dirty
		// state are cleared.
		items = dataSet.getItems();
		this.tableModel = new MediaTableModel(dataSet);
		this.tableModel.sortRows(sortKeys, settings.getBoolean(lookupStrings[28]),
				settings.getBoolean(lookupStrings[36]), settings.getBoolean(lookupStrings[66]), settings
						.getBoolean(lookupStrings[16]));

		hoverIndex = -1;
		dirty = false;
	}

	/**
	 * show the notice for the current view
	 */
	@Override
	public void discard()
	{
		// Shows one help message in detail mode and another in grid mode.
		if (isAncestorOf(detailPanel))
		{
			Help.showMessage(frame, lookupStrings[64]);
			return;
		}
		Help.showMessage(frame, lookupStrings[46]);
	}

	/**
	 * return the current layout key
	 */
	@Override
	public String getLayoutKey()
	{
		// Returns the table's registered name, which setLayoutKey keeps equal to layoutKey.
		return table.getRegisteredName();
	}

	/**
	 * set the layout key for this panel
	 */
	@Override
	public void setLayoutKey(String layoutKey)
	{
		this.layoutKey = layoutKey;
		table.setRegisteredName(layoutKey);
	}

	/**
	 * save the thumbnail size and sort settings under the layout key
	 */
	@Override
	public void saveDividerLocation()
	{
		// Without a layout key there is nowhere to save, so nothing is written.
		if (DateUtil.isBlank(layoutKey))
			return;

		settings.setInt(layoutKey + lookupStrings[62], sizeSlider.getMinimum());
		settings.setInt(layoutKey + lookupStrings[56], sizeSlider.getMaximum());
		settings.setInt(layoutKey + lookupStrings[34], sizeSlider.getValue());
		// Sort choices are saved as column indexes in the data set rather than combo positions, so
		// they stay valid while the combos list names alphabetically.
		String name = (String) sortBy.getSelectedItem();
		int index = dataSet.indexOfColumn(name);
		settings.setInt(layoutKey + lookupStrings[76], index);
		settings.setInt(layoutKey + lookupStrings[74], sortOrder.getSelectedIndex());
		name = (String) secondarySortBy.getSelectedItem();
		index = dataSet.indexOfColumn(name);
		settings.setInt(layoutKey + lookupStrings[77], index);
		settings.setInt(layoutKey + lookupStrings[55], secondarySortOrder
				.getSelectedIndex());
		// Saves the current thumbnail width and height and the caption height for
		// restoreDividerLocation to pass back to relayout.
		settings.setInt(layoutKey + lookupStrings[67], this.thumbWidth);
		settings.setInt(layoutKey + lookupStrings[34], this.thumbHeight);
		settings.setInt(layoutKey + lookupStrings[29], this.labelHeight);
	}

	/**
	 * restore the thumbnail size and sort settings saved under the layout key
	 */
	@Override
	public void restoreDividerLocation()
	{
		// Without a layout key nothing is restored.
		if (DateUtil.isBlank(layoutKey))
			return;

		// The combo listeners are removed while values are set in code, so each change does not
		// start its own sort; they are attached again before the single sort at the end.
		sortBy.removeActionListener(this);
		sortOrder.removeActionListener(this);
		secondarySortBy.removeActionListener(this);
		secondarySortOrder.removeActionListener(this);

		this.sizeSlider.setMinimum(settings
				.getInt(layoutKey + lookupStrings[5]));
		this.sizeSlider.setMaximum(settings
				.getInt(layoutKey + lookupStrings[21]));
		this.sizeSlider.setValue(settings
				.getInt(layoutKey + lookupStrings[34]));

		int index = settings.getInt(layoutKey + lookupStrings[63], -1);
		String value = dataSet.getColumnName(index);
		this.sortBy.setSelectedItem(value);

		this.sortOrder.setSelectedIndex(settings
				.getInt(layoutKey + lookupStrings[6]));

		index = settings.getInt(layoutKey + lookupStrings[4], -1);
		// -1 means no secondary key was saved, so selection index 0, which the sort code treats as
		// none, is chosen.
		if (index != -1)
		{
			value = dataSet.getColumnName(index);
			this.secondarySortBy.setSelectedItem(value);
		} else
		{
			this.secondarySortBy.setSelectedIndex(0);
		}
		this.secondarySortOrder.setSelectedIndex(settings
				.getInt(layoutKey + lookupStrings[51]));

		// Lays out the grid with the saved width, height and caption height.
		relayout(settings.getInt(layoutKey + lookupStrings[67]), settings
				.getInt(layoutKey + lookupStrings[34]), settings.getInt(layoutKey
				+ lookupStrings[59]));

		// Builds the keys as actionPerformed does: primary always, secondary only when its combo
		// is not at index 0, and a third key from settings when one is stored, with direction
		// defaulting to 0.
		sortKeys = new Vector();
		index = dataSet.indexOfColumn((String) sortBy.getSelectedItem());
		int direction = ((sortOrder.getSelectedIndex() == 0) ? 1 : 2);

		ColumnSpec s = (new ColumnSpec(index, direction));
		sortKeys.addElement(s);

		if (secondarySortBy.getSelectedIndex() != 0)
		{
			index = dataSet.indexOfColumn((String) secondarySortBy.getSelectedItem());
			direction = ((secondarySortOrder.getSelectedIndex() == 0) ? 1 : 2);

			s = (new ColumnSpec(index, direction));
			sortKeys.addElement(s);
		}

		index = settings.getInt(layoutKey + lookupStrings[39], -1);

		if (index != -1)
		{
			direction = settings.getInt(layoutKey + lookupStrings[60], 0);
			s = (new ColumnSpec(index, direction));
			sortKeys.addElement(s);
		}

		sortBy.addActionListener(this);
		sortOrder.addActionListener(this);
		secondarySortBy.addActionListener(this);
		secondarySortOrder.addActionListener(this);

		// apply the sort
		this.tableModel.sortRows(sortKeys, settings.getBoolean(lookupStrings[72]),
				settings.getBoolean(lookupStrings[45]), settings.getBoolean(lookupStrings[33]), settings
						.getBoolean(lookupStrings[48]));
	}

	/**
	 * scale the icon to fit the current thumbnail size
	 */
	public ImageIcon scaleIcon(ImageIcon icon)
	{
		// Area averaging is used normally; while the slider is being dragged
		// (getValueIsAdjusting), fast scaling is used instead.
		int hints = Image.SCALE_AREA_AVERAGING;
		// A positive delta means the icon is larger than the thumbnail in that dimension, so it
		// must be scaled down.
		int wDelta = icon.getIconHeight() - thumbHeight;
		int hDelta = icon.getIconWidth() - thumbWidth;
		if (this.sizeSlider != null && this.sizeSlider.getValueIsAdjusting())
			hints = Image.SCALE_FAST;
		if (wDelta > 0 || hDelta > 0)
		{
			// scale down
			LogConfig.debugLogger.debug(lookupStrings[9] + icon.getIconWidth() + ""
					+ icon.getIconHeight());
			Image img = null;
			// The dimension with the larger overflow ratio is fixed, and -1 keeps the aspect
			// ratio. Example: 300x150 into 90x90 gives ratios 3.33 and 1.67, so width 90 and
			// height 45.
			if ((double) icon.getIconWidth() / thumbWidth > (double) icon
					.getIconHeight()
					/ thumbHeight)
			{
				img = icon.getImage().getScaledInstance(thumbWidth, -1, hints);
				// Asking for the width starts loading the scaled image, with this panel as the
				// observer; the icon is changed in place and returned.
				img.getWidth(this);
				icon.setImage(img);
			} else
			{
				// scale by height
				img = icon.getImage().getScaledInstance(-1, thumbHeight, hints);
				img.getHeight(this);
				icon.setImage(img);
			}
			LogConfig.debugLogger.debug(lookupStrings[15] + icon.getIconWidth() + ""
					+ icon.getIconHeight());
			return icon;
		}
		// An icon that exactly matches the thumbnail size is returned unchanged.
		if (wDelta == 0 && hDelta == 0)
			return icon;

		// The icon is no larger in either dimension, so it is scaled up by the smaller factor.
		// Example: 45x30 into 90x90 gives factors 2 and 3, so it is scaled to width 90, height 60.
		LogConfig.debugLogger.debug(lookupStrings[41] + icon.getIconWidth() + ""
				+ icon.getIconHeight());
		Image img = null;
		if ((double) thumbWidth / icon.getIconWidth() > (double) thumbHeight
				/ icon.getIconHeight())
		{
			img = icon.getImage().getScaledInstance(-1, thumbHeight, hints);
			img.getHeight(this);
			icon.setImage(img);
		} else
		{
			img = icon.getImage().getScaledInstance(thumbWidth, -1, hints);
			img.getWidth(this);
			icon.setImage(img);
		}
		LogConfig.debugLogger.debug(lookupStrings[43] + icon.getIconWidth() + ""
				+ icon.getIconHeight());
		return icon;
	}

	// lifecycle
	@Override
	public void paint(Graphics g)
	{
		// An embedded panel has its real width only when it first paints, so the deferred first
		// relayout runs here, once.
		if (!laidOut)
		{
			laidOut = true;
			relayout(thumbWidth, thumbHeight, labelHeight);
		}
		super.paint(g);
	}

	// actions
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Three kinds of source: the sort combos re-sort, the apply button loads saved settings
		// into the controls, and the cancel button writes the current controls to settings.
		Component src = (Component) e.getSource();
		if (src == sortBy || src == sortOrder || src == secondarySortBy
				|| src == secondarySortOrder)
		{
			// Sort keys are rebuilt from scratch, with direction 1 for order index 0 and 2
			// otherwise.
			sortKeys = new Vector();
			int index = dataSet.indexOfColumn((String) sortBy.getSelectedItem());
			int direction = ((sortOrder.getSelectedIndex() == 0) ? 1 : 2);

			ColumnSpec s = (new ColumnSpec(index, direction));
			sortKeys.addElement(s);

			// add secondary sort if we need to
			if (secondarySortBy.getSelectedIndex() != 0)
			{
				index = dataSet.indexOfColumn((String) secondarySortBy.getSelectedItem());
				direction = ((secondarySortOrder.getSelectedIndex() == 0) ? 1 : 2);
				s = (new ColumnSpec(index, direction));
				sortKeys.addElement(s);
			}

			// add tertiary sort if we need to
			index = settings
					.getInt(layoutKey + lookupStrings[8],
							-1);
			if (index != -1)
			{
				direction = settings.getInt(layoutKey
						+ lookupStrings[58],
						0);
				s = (new ColumnSpec(index, direction));
				sortKeys.addElement(s);
			}

			// apply the sort
			this.tableModel.sortRows(sortKeys, settings.getBoolean(lookupStrings[72]),
					settings.getBoolean(lookupStrings[45]), settings
							.getBoolean(lookupStrings[33]), settings
							.getBoolean(lookupStrings[48]));
			// The frame is revalidated and repainted so the grid shows the new order.
			frame.validate();
			frame.repaint();
		} else if (src == this.applyButton)
		{
			// Setting the slider value fires stateChanged when the value changes, which recomputes
			// the thumbnail size.
			this.sizeSlider
					.setValue(settings.getInt(layoutKey
							+ lookupStrings[34]));

			int index = settings.getInt(layoutKey
					+ lookupStrings[63]);
			String value = dataSet.getColumnName(index);
			this.sortBy.setSelectedItem(value);

			this.sortOrder
					.setSelectedIndex(settings.getInt(layoutKey
							+ lookupStrings[6]));

			index = settings.getInt(layoutKey
					+ lookupStrings[4], -1);
			if (index != -1)
			{
				value = dataSet.getColumnName(index);
				this.secondarySortBy.setSelectedItem(value);
			} else
			{
				this.secondarySortBy.setSelectedIndex(0);
			}
			this.secondarySortOrder.setSelectedIndex(settings
					.getInt(layoutKey
							+ lookupStrings[51]));

		} else if (src == this.cancelButton)
		{
			// The current thumbnail size and sort choices become the saved values; a secondary
			// combo at index 0 removes its keys so restoring selects none.
			settings.setInt(layoutKey + lookupStrings[67], this.thumbWidth);
			settings.setInt(layoutKey + lookupStrings[34],
					this.thumbHeight);

			settings.setInt(layoutKey + lookupStrings[63], dataSet
					.indexOfColumn((String) sortBy.getSelectedItem()));
			settings.setInt(layoutKey + lookupStrings[6], sortOrder
					.getSelectedIndex());
			if (secondarySortBy.getSelectedIndex() == 0)
			{
				settings.remove(layoutKey
						+ lookupStrings[4]);
				settings.remove(layoutKey
						+ lookupStrings[51]);
			} else
			{
				settings.setInt(layoutKey + lookupStrings[4], dataSet
						.indexOfColumn((String) secondarySortBy.getSelectedItem()));
				settings.setInt(layoutKey + lookupStrings[51],
						secondarySortOrder.getSelectedIndex());
			}
			// clear tertiary sort if any
			settings.remove(layoutKey
					+ lookupStrings[39]);
			settings.remove(layoutKey
					+ lookupStrings[60]);
		}

	}

	@Override
	public boolean queryCommand(ActionState state)
	{
		// The panel handles no command unless it is inside the frame.
		if (!this.frame.isAncestorOf(this))
		{
			return false;
		}
		final String cmd = state.getCommand();

		// Each command is checked by its own test, and in the detail branch a state is only ever
		// enabled, never disabled.
		if (cmd.equals(lookupStrings[24]))
		{
			state.setEnabled(true);
		}
		if (cmd.equals(lookupStrings[27]))
		{
			state.setEnabled(frame.getDocumentModel().getCurrent() != null);
		}
		if (cmd.equals(lookupStrings[1]))
		{
			state.setEnabled(getIndex() > 0);
		}
		if (cmd.equals(lookupStrings[52]))
		{
			state.setEnabled(getIndex() > 0);
		}
		// Grid mode: back and forward follow the session's history and the command counts as
		// handled.
		if (isAncestorOf(table))
		{
			if (cmd.equals(lookupStrings[17]))
			{
				state.setEnabled(frame.getDocumentModel().canGoBack());
			}
			if (cmd.equals(lookupStrings[47]))
			{
				state.setEnabled(frame.getDocumentModel().canGoForward());
			}
			return true;
		}
		// Detail mode: "previous" is enabled when the selected index is above 0, and "next" when
		// it is below the last index; with neither view showing, the command is not handled.
		if (isAncestorOf(detailPanel))
		{
			if (cmd.equals(lookupStrings[3]))
			{
				if (getRowCount2() > 0)
					state.setEnabled(true);
			}
			if (cmd.equals(lookupStrings[65]))
			{
				if (getRowCount2() < (getIndex() - 1))
					state.setEnabled(true);
			}
		} else
		{
			return false;
		}
		return true;
	}

	@Override
	public boolean applyCommand(ActionState state)
	{
		boolean result = true;

		if (!frame.isAncestorOf(this))
			return false;
		// When editing cannot be stopped or the detail panel cannot save, the command is reported
		// as handled but nothing is done.
		if (!isBusy())
			return true;

		final String cmd = state.getCommand();
		AppSession session = this.frame.getDocumentModel();
		if (state.isRefresh())
		{
			session.setChanged(true);
		}
		// The current ViewState takes the command's media id, so a later reset can find that item
		// again.
		ViewState s = (ViewState) session.getCurrent();
		s.itemId = state.getMediaId();

		if (cmd.equals(lookupStrings[18]))
		{
			s.needsReload = true;
			catalog.showView(s);
		}

		if (isAncestorOf(this.table))
		{
			// "First" resets the first view state to the top-left; on refresh the view is
			// reloaded, otherwise only the selection and scroll position are reset.
			if (cmd.equals(lookupStrings[53]))
			{
				s = (ViewState) session.getFirst();
				s.viewPosition = new Point(0, 0);
				s.selectedRow = 0;
				if (state.isRefresh())
				{
					catalog.showView(s);
				} else
				{
					if (getIndex() > 0)
					{
						this.table.setRowSelectionInterval(0, 0);
						this.table.setColumnSelectionInterval(0, 0);
					}
					scrollPane.getViewport().setViewPosition(s.viewPosition);
				}
			}
			// Before stepping back or forward, the current position and the view row of the
			// selection are saved into the state being left.
			if (cmd.equals(lookupStrings[3]))
			{
				if (s != null)
				{
					s.viewPosition = scrollPane.getViewport().getViewPosition();
					s.selectedRow = this.tableModel.toViewRow(this.getRowCount2());
				}
				catalog.showView((ViewState) session.getPrevious());
			}
			if (cmd.equals(lookupStrings[65]))
			{
				if (s != null)
				{
					s.viewPosition = scrollPane.getViewport().getViewPosition();
					s.selectedRow = this.tableModel.toViewRow(this.getRowCount2());
				}
				catalog.showView((ViewState) session.getNext());
			}
			return true;
		}
		if (!isAncestorOf(detailPanel))
		{
			return false;
		}

		// In detail mode, "first" returns to the grid; dirty stops reset from reopening a single
		// result at once.
		if (cmd.equals(lookupStrings[53]))
		{
			clearSelection();
			dirty = true;
			catalog.showView(s);
		}

		if (cmd.equals(lookupStrings[3]))
		{
			// Steps to the previous flat index; from index 0 the result is -1, so nothing changes.
			int index = getRowCount2();
			index--;
			if (index >= 0)
			{
				s.selectedRow = index;
				detailPanel.showMedia(getItemAt(index));
				selectIndex(index);
				frame.updateActions();
			}
		}

		if (cmd.equals(lookupStrings[65]))
		{
			// Steps to the next flat index, and does nothing when already at the last item.
			int index = getRowCount2();
			index++;
			if (index < this.getIndex())
			{
				s.selectedRow = index;
				detailPanel.showMedia(getItemAt(index));
				selectIndex(index);
				frame.updateActions();
			}
		}
		return result;
	}

	@Override
	public void handle(LifecycleEvent state)
	{
		// Lifecycle events of type 1 hide the hover popup.
		if (state.getType() == 1)
		{
			hidePopup();
		}
	}

	protected void hidePopup()
	{
		// Also refreshes the frame's action states.
		popup.setVisible(false);
		frame.updateActions();
	}

	/**
	 * Shows the popup for the item under the pointer, or for the selected cell when called with
	 * null from the keyboard handler, and places it below the cell, moving it to stay on screen.
	 */
	protected void showPopup(MouseEvent e)
	{
		// wait until we have the focus to show hover window
		if (frame.getFocusOwner() == null)
		{
			hidePopup();
			return;
		}

		// The popup can be turned off by a setting, which is on by default.
		if (!settings.getBoolean(lookupStrings[68],
				true))
		{
			hidePopup();
			return;
		}

		Point p = null;
		int row = -1;
		int col = -1;
		int index = -1;
		if (e != null)
		{
			row = table.rowAtPoint(e.getPoint());
			col = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
			if (row == -1)
			{
				hidePopup();
				return;
			}
			// Flat view index of the hovered cell, using the model column index.
			index = (row * columnCount) + col;
		} else
		{
			row = table.getSelectedRow();
			if (row == -1)
				return;
			col = table.getSelectedColumn();
			index = (row * columnCount) + col;
		}

		// A cell past the last item, in a partly filled final row, hides the popup and clears the
		// hover index.
		if (index >= items.size())
		{
			hidePopup();
			hoverIndex = -1;
			return;
		}
		// Mapped to the source row before comparing with hoverIndex and reading from items.
		index = tableModel.toSourceRow(index);

		if (index == hoverIndex)
			return;
		hidePopup();
		hoverIndex = index;

		// The label text comes from the item's template expansion, using a format from settings or
		// a fallback format when that one is blank.
		String format = settings.getString(
				lookupStrings[37], null);
		if (DateUtil.isBlank(format))
			format = settings.getString(lookupStrings[2]);
		MediaObject l = (MediaObject) items.elementAt(hoverIndex);
		tooltipLabel.setText(l.expandTemplate(format));

		// The popup's top edge is the cell's bottom edge; subtracting the scroll offset makes the
		// point panel-relative, and it is clamped to the panel's height.
		Rectangle cellRect = table.getCellRect(row, col, true);
		Point viewLoc = scrollPane.getViewport().getViewPosition();
		cellRect.y -= viewLoc.y;
		p = new Point(cellRect.x, cellRect.y + cellRect.height);

		if (p.y > getHeight())
		{
			p.y = (getHeight());
		}

		Point screenLoc = this.getLocationOnScreen();
		Point popupLoc = new Point(screenLoc.x + p.x, screenLoc.y + p.y);
		LogConfig.debugLogger.debug(lookupStrings[71] + popupLoc);

		popup.pack();
		Dimension d = popup.getPreferredSize();

		// If the popup would pass the bottom of the screen, it is placed above the cell instead.
		if (popupLoc.y + d.height > screenSize.height)
		{
			popupLoc.y = (screenLoc.y + (cellRect.y - d.height));
		}

		// If it would pass the right edge, it is shifted left by the overflow. Example: screen
		// width 1920, x 1850, width 200 gives an overflow of 130, so x becomes 1720.
		if (popupLoc.x + d.width > screenSize.width)
		{
			popupLoc.x = (screenLoc.x + (cellRect.x - (popupLoc.x + d.width - screenSize.width)));
		}

		// keep window on screen
		if (popupLoc.y < 0)
		{
			// If it would start above the screen, it is pinned to the top and moved right of the
			// cell; if that overflows, it goes left of the cell.
			popupLoc.y = (0);
			popupLoc.x += cellRect.width;
			if (popupLoc.x + d.width > screenSize.width)
			{
				popupLoc.x = (screenLoc.x + cellRect.x - d.width);
			}
		}

		LogConfig.debugLogger.debug(lookupStrings[31] + popupLoc);
		popup.setLocation(popupLoc);
		popup.setVisible(true);
		// Focus is requested for this panel again, which passes it on to the table or the detail
		// panel.
		this.requestFocus();
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent event)
	{
	}

	@Override
	public void mouseExited(MouseEvent event)
	{
		// Outside mode 2, an exit reported at the same point as the last move is ignored and the
		// popup stays.
		if (settings.getMode() != 2
				&& event.getPoint().equals(lastMousePoint))
		{
			return;
		}
		hidePopup();
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// a double click opens the item in the detail panel
		if (e.getClickCount() != 2)
		{
			return;
		}
		hidePopup();
		int row = table.rowAtPoint(e.getPoint());
		int col = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
		if (row == -1)
		{
			return;
		}
		// A cell past the last item in a partly filled final row is ignored.
		int index = (row * columnCount) + col;
		// insufficient items
		if (index >= items.size())
		{
			return;
		}
		ViewState s = (ViewState) this.frame.getDocumentModel().getCurrent();

		// The grid position is saved before switching to the detail panel, as in close().
		if (s != null)
		{
			s.viewPosition = scrollPane.getViewport().getViewPosition();
			s.selectedRow = index;
		}

		detailPanel.resetForm();
		removeAll();
		add(detailPanel);
		frame.validate();
		frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
		// The flat view index is mapped to a source row to find the item shown.
		detailPanel.showMedia((MediaObject) items.elementAt(tableModel.toSourceRow(index)));
		frame.updateActions();
		hoverIndex = -1;
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		// Repeated events at the same point are dropped, so the popup logic runs only on real
		// movement.
		if (e.getPoint().equals(lastMousePoint))
		{
			return;
		}
		lastMousePoint = e.getPoint();
		showPopup(e);
	}

	@Override
	public void mouseDragged(MouseEvent event)
	{
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// Enter is consumed here so the table does not move its selection; keyTyped opens the
			// item.
			e.consume();
		} else if (e.getKeyCode() == KeyEvent.VK_RIGHT)
		{
			// Left and right move by flat index and so wrap between rows; for example, from the
			// last column of row 0, right selects the first cell of row 1. The event is consumed
			// so the table does not move as well.
			selectIndex(cellIndex() + 1);
			e.consume();
		} else if (e.getKeyCode() == KeyEvent.VK_LEFT)
		{
			selectIndex(cellIndex() - 1);
			e.consume();
		}
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		// Enter opens the selected item in the detail panel after saving the grid position, as a
		// double click does.
		if (e.getKeyChar() == KeyEvent.VK_ENTER)
		{
			e.consume();
			final int index = getRowCount2();
			if (index == -1)
			{
				return;
			}
			// save the view state before showing the detail panel
			ViewState s = (ViewState) this.frame.getDocumentModel().getCurrent();

			if (s != null)
			{
				s.viewPosition = scrollPane.getViewport().getViewPosition();
				s.selectedRow = index;
			}

			detailPanel.resetForm();
			removeAll();
			add(detailPanel);
			frame.validate();
			frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
			detailPanel.showMedia(getItemAt(index));
			frame.updateActions();
			this.hidePopup();
			hoverIndex = -1;
		}
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		if ((e.getKeyCode() == KeyEvent.VK_UP) || (e.getKeyCode() == KeyEvent.VK_DOWN)
				|| (e.getKeyCode() == KeyEvent.VK_LEFT)
				|| (e.getKeyCode() == KeyEvent.VK_RIGHT)
				|| (e.getKeyCode() == KeyEvent.VK_PAGE_UP)
				|| (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN))
		{
			// Clearing the hover index forces showPopup to rebuild the popup for the newly
			// selected cell even when it shows the same item.
			hoverIndex = -1;
			showPopup(null); // show the popup for the selected cell
			return;
		}
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			hidePopup();
			hoverIndex = -1;
		}
	}

	@Override
	public void focusGained(FocusEvent event)
	{
	}

	@Override
	public void focusLost(FocusEvent event)
	{
		// The popup is hidden whenever the table loses focus.
		hidePopup();
	}

	@Override
	public void componentHidden(ComponentEvent event)
	{
	}

	@Override
	public void componentMoved(ComponentEvent event)
	{
	}

	@Override
	public void componentResized(ComponentEvent event)
	{
		// Recomputes the column count for the new size, keeping the thumbnail size.
		relayout(thumbWidth, thumbHeight, labelHeight);
	}

	@Override
	public void componentShown(ComponentEvent event)
	{
	}

	@Override
	public void stateChanged(ChangeEvent event)
	{
		// The slider value is the height; the width is the stored width scaled by value / stored
		// maximum height. Example: value 60, maximum 120 and width 100 give ratio 0.5 and width
		// 50.
		int height = sizeSlider.getValue();
		int heightMax = settings
				.getInt(layoutKey
						+ lookupStrings[30]);

		float ratio = (float) height / heightMax;
		int width = (int) (ratio * settings
				.getInt(layoutKey
						+ lookupStrings[57]));
		relayout(width, height, labelHeight);
	}

	// state accessors for the grid's table model
	static ImageIcon setThumbnail(ResultsPanel panel, ImageIcon thumbnail)
	{
		// Stores the thumbnail on the given panel and returns the same icon.
		panel.thumbnail = thumbnail;
		return thumbnail;
	}

	static ImageIcon thumbnailOf(ResultsPanel panel)
	{
		return panel.thumbnail;
	}

	static int columnCountOf(ResultsPanel panel)
	{
		return panel.columnCount;
	}

	static Vector itemsOf(ResultsPanel panel)
	{
		return panel.items;
	}

	static MediaTableModel tableModelOf(ResultsPanel panel)
	{
		return panel.tableModel;
	}

	static
	{
		// Fills the 79-slot table in two passes, and the second pass starts at the count returned
		// by the first.
		String[] strings = new String[79];
		int count = decodeStrings(strings, 0, "", 17, 92);
		decodeStrings(strings, count, "", 6, 84);
		lookupStrings = strings;
	}

	/**
	 * decode the packed lookup strings into target starting at count; every
	 * chunk after the first is preceded by a character holding its length
	 */
	private static int decodeStrings(String[] target, int count, String packed, int firstLength, int key)
	{
		int length = firstLength;
		int pos = 0;
		while (true)
		{
			// When the input is used up at the start of a chunk, the remaining slots are filled
			// with empty strings and the count so far is returned.
			if (pos >= packed.length()) { java.util.Arrays.fill(target, count, target.length, ""); return count; }
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int k = 0;
			do
			{
				// Each character is XORed with key ^ mask(k), where k is the position inside the
				// chunk, so the mask cycle starts again with every chunk.
				chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
				k++;
			} while (k < chars.length);
			// Interned so equal decoded strings share one instance.
			target[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length())
			{
				return count;
			}
			// The character after a chunk gives the next chunk's length as its char code.
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static int mask(int position)
	{
		// Cycles through seven values by position modulo 7.
		switch (position % 7)
		{
		case 0:
			return 11;
		case 1:
			return 31;
		case 2:
			return 79;
		case 3:
			return 57;
		case 4:
			return 39;
		case 5:
			return 126;
		default:
			return 32;
		}
	}
}
