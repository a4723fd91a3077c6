package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.util.Settings;

public class CheckableListPanel extends JComponent
   implements
      ActionListener,
      ListSelectionListener,
      MouseListener
   {

//* Class Variables -----------------------------------------------------------

   protected static Settings             messages;

//* Instance Variables --------------------------------------------------------

   protected VectorList                  list;
   protected JScrollPane                 scrollPane;
   private Vector                        listeners;

   protected Vector                      items;
   protected Vector                      rawItems;

   protected LocalizedButton                selectAllButton;
   protected LocalizedButton                deselectAllButton;

   protected boolean                     showButtons;
   protected boolean                     modified;

//* Constructors --------------------------------------------------------------

   public CheckableListPanel(String title, Vector items) {
      this(title, items, true);     // default to showing 'mark/unmark'
   }

   public CheckableListPanel(String title, Vector rawItems, boolean showButtons) {

      super();

      int               i;
      int               kind;
      int               items_size;
      String            item;
      String            value;

      // setup flag variables
      this.showButtons = showButtons;

      // fill in the 'items' vector for the VectorList.
      this.rawItems = rawItems;
      items_size = rawItems.size();
      items = new Vector(items_size);

   	for(i = 0; i < items_size; i++) {

         item = (String)rawItems.elementAt(i);
         value = null;

         if(item.indexOf("") == -1)
            value = item;
         else
            value = item.substring(0, item.indexOf(""));

         kind = 0;
         if(item.endsWith(keys[4]))
            kind = 1;
         else
         if(item.endsWith(keys[10]))
            kind = 2;

         items.addElement(new ListItem(value, kind));

      }

      buildUi(title);

   }

   public void buildUi(String title) {

      GridBagLayout                    layout;
      GridBagConstraints               constraints;
      Box                              box;
      TextLabel                        label;
      int                              i;
      int                              j;

      // load up the resources
      messages = Settings.getInstance();

      // initialize
      modified = false;
      listeners = new Vector();

      layout = new GridBagLayout();
      constraints = new GridBagConstraints();

      // create and build the widget
      this.setLayout(layout);
      if(title != null)
         this.setBorder(new TitledBorder(messages.getString(title, title)));

      list = new VectorList(items);
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.setVisibleRowCount(5);
      list.addListSelectionListener(this);
      list.addMouseListener(this);

      // add the list's icons to the renderer
      Vector icons = new Vector(2);
      icons.addElement(new ListItem(messages.getIcon(keys[12]), 0));
      icons.addElement(new ListItem(messages.getIcon(keys[16]), 1));
      icons.addElement(new ListItem(messages.getIcon(keys[1]), 2));
      list.setItems(icons);

      scrollPane = new JScrollPane(list);

      // build the scrollable widget
      i = 0;
      j = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = j;
      constraints.gridy = i;
      constraints.gridwidth = 1;
      constraints.gridheight = 0;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.weightx = 0.0;
      constraints.weighty = 0.1;

      layout.setConstraints(scrollPane, constraints);
      this.add(scrollPane);

      // build the marker buttons
      if(showButtons) {

   			// setup a column for buttons to be added.
   			box = new Box(BoxLayout.Y_AXIS);

   			// ...add a 'mark all' button
   			selectAllButton = new LocalizedButton(messages.getIcon(keys[9]));
   			selectAllButton.setTooltip(keys[7], keys[17]);
   			selectAllButton.setMargin(new Insets(0, 0, 0, 2));
   			selectAllButton.addActionListener(this);
   			box.add(selectAllButton);

            // ...add a 'unmark all' button
            deselectAllButton = new LocalizedButton(messages.getIcon(keys[6]));
            deselectAllButton.setTooltip(keys[5], keys[13]);
            deselectAllButton.setMargin(new Insets(0, 0, 0, 2));
            deselectAllButton.addActionListener(this);
            box.add(deselectAllButton);

            // ...add the button column to the widget
            j++;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridx = j;
            constraints.gridy = i;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.NONE;
            constraints.insets = new Insets(0, 3, 0, 0);
            constraints.weightx = 0.0;
            constraints.weighty = 0.1;

            layout.setConstraints(box, constraints);
            this.add(box);

      }

      // add a pushbox spacer
      j++;
      label = new TextLabel();
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = j;
      constraints.gridy = i;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;

      layout.setConstraints(label, constraints);
      this.add(label);

   }

   public void setItemState(int listPosition, int state) {
      list.updateItem(listPosition, state);
   }

   public void addSelectionListener(ListSelectionListener listener) {
      listeners.addElement(new WeakReference(listener));
   }

   public int getSelectedIndex() {
      return list.getSelectedIndex();
   }

   public void setSelectedIndex(int index) {
      list.setSelectedIndex(index);
      list.ensureIndexIsVisible(index);
   }

   public void setVisibleRowCount(int n) {
      list.setVisibleRowCount(n);
	}

   public Vector getValues() {
      return rawItems;
   }

   @Override
   public boolean isEnabled() {
      return list.isEnabled();
   }

   @Override
   public void setEnabled(boolean b) {
      if(showButtons) {
         selectAllButton.setEnabled(b);
         deselectAllButton.setEnabled(b);
      }
      this.list.setEnabled(b);
      scrollPane.getVerticalScrollBar().setEnabled(b);
      scrollPane.getHorizontalScrollBar().setEnabled(b);
   }

   public void setAllMarked(boolean marked) {

      String                        newState;
      int                           state;
      int                           i;
      int                           j;
      int                           selectedItem;
      String                        item;
      String                        itemName;

      // determine the indicator to add and the state of the widget.
      newState = keys[2];
      state = 1;
      if(!marked) {
         newState = keys[11];
         state = 0;
      }

      selectedItem = getSelectedIndex();

      if(selectedItem == -1)
         selectedItem = 0;

      list.clearSelection();

      // loop over the items and assign the new indicator to each item,
      // except those whose suffix matches keys[14].

      j = rawItems.size();
      for(i = 0; i < j; i++) {

         item = (String)rawItems.elementAt(i);
         itemName = item.substring(item.lastIndexOf("") + 1);
         if(itemName.equals(keys[14]))
            continue;
         itemName = item.substring(0, item.lastIndexOf(""));
         item = itemName + "" + newState;
         rawItems.setElementAt(item, i);
         setItemState(i, state);

      }

      list.setSelectedIndex(selectedItem);
      list.repaint(list.getCellBounds(list.getFirstVisibleIndex(),
                                      list.getLastVisibleIndex()));

      modified = true;

   }

   public int countMarked() {

      Vector                     items;
      int                        count;
      int                        i;
      int                        j;
      String                     sentinel;

      items = this.rawItems;
      count = 0;

      j = items.size();
      sentinel = keys[0];

      for(i = 0; i < j; i++)
         if(((String)items.elementAt(i)).endsWith(sentinel))
            count++;

      return count;

   }

   public void setItems(Vector values) {

      int                    i;
      int                    kind;
      int                    j;
      String                 item;
      String                 value;
      Vector                 l;

      // set up the data vectors.
      this.rawItems = values;
      j = values.size();
      items = new Vector(j);

   	for(i=0; i<j; i++) {

         item = (String)values.elementAt(i);
         value = null;

         if(item.indexOf("") == -1)
            value = item;
         else
            value = item.substring(0, item.indexOf(""));

         kind = 0;
         if(item.endsWith(keys[0]))
            kind = 1;
         else
         if(item.endsWith(keys[8]))
            kind = 2;

         items.addElement(new ListItem(value, kind));

      }

      // refresh the list widget with forwarding to our own listeners
      // suspended, so the events it emits are not passed on
      l = listeners;
      listeners = null;
   	list.setListData(items);
   	listeners = l;

   }

   public boolean isModified() {
      return modified;
   }

   public void setModified(boolean modify) {
      this.modified = modify;
   }

   public void reset() {
   }

//* ListSelectionListener Methods ---------------------------------------------

   @Override
   public void valueChanged(ListSelectionEvent e) {

      ListSelectionEvent                    event;
      int                                   i;
      ListSelectionListener                 listener;

      if(listeners == null)
         return;  // no one to forward this to

      event = new ListSelectionEvent(this,
                                     e.getFirstIndex(),
                                     e.getLastIndex(),
                                     e.getValueIsAdjusting());

      for(i = 0; i < listeners.size(); i++) {

         listener = (ListSelectionListener)((WeakReference)listeners.elementAt(i)).get();

         if(listener != null)
            listener.valueChanged(event);

      }

   }

//* ActionListener Methods ----------------------------------------------------

   @Override
   public void actionPerformed(ActionEvent e) {

      Component                   component;

      component = (Component)e.getSource();

      // handle mark all button
      if(component == selectAllButton) {
         setAllMarked(true);
         return;
      }

      // handle unmark all button
      if(component == deselectAllButton)
         setAllMarked(false);

   }

//* MouseListener Methods -----------------------------------------------------

   @Override
   public void mouseClicked(MouseEvent e) {

      int                            position;
      String                         item;

      // widget must be in an enabled state
      if(!isEnabled())
         return;

      if(e.getClickCount() == 2) {

         position = list.locationToIndex(e.getPoint());
         if(position == -1)
            return;
         item = (String)rawItems.elementAt(position);

         // determine if item needs to be marked/unmarked
         if(!item.endsWith(keys[8])) {

            // toggle the marked state indicator for the clicked row
            if(item.endsWith(keys[0])) {
               item = item.substring(0, item.length() - 5);
               item += "" + keys[15];
               list.updateItem(position, 0);
            } else {
               item = item.substring(0, item.length() - 6);
               item += "" + keys[3];
               list.updateItem(position, 1);
            }

         }

         // rebuild the original vector
         rawItems.setElementAt(item, position);

         // notify listeners of selection change
         valueChanged(new ListSelectionEvent(this, position, position, false));

         // repaint the cell
         list.repaint(list.getCellBounds(position, position));

         // indicate data modification
         modified = true;

      }

   }

   @Override
   public void mousePressed(MouseEvent e)  {  }
   @Override
   public void mouseReleased(MouseEvent e)  {  }
   @Override
   public void mouseEntered(MouseEvent e)  {  }
   @Override
   public void mouseExited(MouseEvent e)  {  }

//* Static Initialization -----------------------------------------------------

   private static final String[] keys;

   static {

      String[]          values;
      String            data;
      char[]            chars;
      int[]             mask;
      int               count;
      int               length;
      char              chunk;
      int               key;
      int               pos;
      int               j;
      boolean           second;

      // the keys are stored masked in two blobs of length-prefixed chunks
      values = new String[18];
      mask = new int[] { 30, 10, 97, 12, 118, 17, 20 };
      count = 0;
      data = "";
      length = data.length();
      chunk = '\u0005';
      key = 83;
      pos = -1;
      second = false;

      while(true) {

         pos++;
         if (pos >= data.length()) { java.util.Arrays.fill(values, count, values.length, ""); break; }
         chars = data.substring(pos, pos + chunk).toCharArray();
         j = 0;
         do {
            chars[j] = (char)(chars[j] ^ (key ^ mask[j % 7]));
            j++;
         } while(j < chars.length);
         values[count++] = new String(chars).intern();

         pos += chunk;
         if(pos < length) {
            chunk = data.charAt(pos);
            continue;
         }
         if(second)
            break;

         // switch over to the second blob
         data = "";
         length = data.length();
         chunk = '\n';
         key = 53;
         pos = -1;
         second = true;

      }

      keys = values;

   }

}
