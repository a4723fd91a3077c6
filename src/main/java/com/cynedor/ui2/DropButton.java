package com.cynedor.ui2;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.Reader;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import com.cynedor.ui.LocalizedButton;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.ScreenSize;

public class DropButton extends LocalizedButton implements ActionListener,DropTargetListener,MouseListener {


	protected AppContext controller;
	private JPopupMenu popupMenu;
	private JMenuItem openItem;
	private JMenuItem copyItem;
	private JMenuItem pasteItem;
	private JMenuItem deleteItem;
	
	private Clipboard clipboard = null;
	
	private Dimension screenSize;
	
	private boolean dropped;
	private boolean readOnly=false;
	private String droppedText;
		

	/**
	 * @param controller application controller
	 */
	public DropButton(AppContext controller,Icon icon,Icon rolloverIcon)
	{
		super(icon);
		this.controller = controller;
		setRolloverIcon(rolloverIcon);
		initMenus();
	}
	
	public DropButton(AppContext controller,boolean readOnly,Icon icon,Icon rolloverIcon)
	{
		super(icon);
		this.readOnly=readOnly;
		this.controller = controller;
		setRolloverIcon(rolloverIcon);
		initMenus();
	}
	
	/**
	 * initialize drop site behaviour 
	 */
	private void initMenus()
	{
		setFocusPainted(false);
		screenSize = ScreenSize.getCombinedScreenSize();
		popupMenu = new JPopupMenu();
		
		openItem = new JMenuItem(localizer.getString(strings[5]));
		openItem.setActionCommand(strings[21]);
		openItem.addActionListener(this);		
		popupMenu.add(openItem);;
		
		copyItem = new JMenuItem(localizer.getString(strings[10]));
		copyItem.setActionCommand(strings[3]);
		copyItem.addActionListener(this);
		popupMenu.add(copyItem);
		
		pasteItem = new JMenuItem(localizer.getString(strings[18]));
		pasteItem.setActionCommand(strings[1]);
		pasteItem.addActionListener(this);
		popupMenu.add(pasteItem);
		
		deleteItem = new JMenuItem(localizer.getString(strings[6]));
		deleteItem.setActionCommand(strings[17]);
		deleteItem.addActionListener(this);
		popupMenu.add(deleteItem);
		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();		
		addMouseListener(this);
		
		DropTarget dropTarget = new DropTarget(this,this);
	}
	
	public boolean hasTextOnClipboard()
	{
        Transferable transfer = clipboard.getContents(this);
        if(transfer != null)
		{
            if(transfer.isDataFlavorSupported(DataFlavor.stringFlavor)) return true;
		}
        return false;
	}
	
	public String readClipboardText()
	{
		 if(!dropped)
	    {
	    	droppedText=null;
	    	if(hasTextOnClipboard())
	        {
	    		Transferable transfer = clipboard.getContents(this);
	    		try
	    		{
	    			droppedText=(String)transfer.getTransferData(DataFlavor.stringFlavor);
	    		}
	    		catch(Exception e) { LogConfig.debugLogger.debug(e,e);}
	        }
	    }
		return droppedText;
	}
	
	
	/**
	 * a popup menu command was triggered; pass the supported ones on to this button's listeners
	 * @param e the fired event
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command=e.getActionCommand();
		if(DateUtil.isBlank(command)) return;
		if(command.equals(strings[21])) fireActionPerformed(e);
		else if(command.equals(strings[4])) fireActionPerformed(e);
		else if(command.equals(strings[13])) fireActionPerformed(e);
		else if(command.equals(strings[14])) fireActionPerformed(e);			
	}

	public void mouseClicked(MouseEvent event)
	{
	}

	/**
	 * we have been clicked on and need to trigger the popup
	 * @param event the click event
	 */
	public void mousePressed(MouseEvent event)
	{
		if(event.isPopupTrigger()) {
			dropped=false;
			showPopup(event.getPoint());}
	}

	/**
	 * we have recieved a mouse release
	 * if it is the popup trigger then open the popup menu
	 * @param event the click event
	 */
	public void mouseReleased(MouseEvent event)
	{
		if(event.isPopupTrigger()) {
			dropped=false;
			showPopup(event.getPoint());}
	}

	public void mouseEntered(MouseEvent event)
	{
	}

	public void mouseExited(MouseEvent event)
	{
	}

	public void dragEnter(DropTargetDragEvent event)
	{
		LogConfig.debugLogger.debug(strings[12]+event.getDropAction());
		if(AppContext.getDatabase().getAccessLevel()!=0) { event.rejectDrag(); return; }
		DataFlavor[] flavors = event.getCurrentDataFlavors();
		for(int i=0; i<flavors.length; i++)
		{
			String flavorString=flavors[i].getHumanPresentableName();
			LogConfig.debugLogger.debug(strings[9]+flavorString);

		}
	}

	public void dragExit(DropTargetEvent event)
	{
	}

	public void dragOver(DropTargetDragEvent event)
	{
	}

	public void drop(DropTargetDropEvent event)
	{
		LogConfig.debugLogger.debug(strings[19]+event.getDropAction());
		DataFlavor[] flavors = event.getCurrentDataFlavors();
		LogConfig.debugLogger.debug(strings[2]+flavors.length);
		for(int i=0; i<flavors.length; i++)
		{
			
			String flavorString=flavors[i].getHumanPresentableName();
			LogConfig.debugLogger.debug(strings[16]+flavorString);

			
			if(flavorString.equals(strings[7]) || flavorString.equals(strings[15]) || flavorString.equals(strings[8]))
			{
				try{
				
				event.acceptDrop(DnDConstants.ACTION_COPY);
				
				Reader charReader = flavors[i].getReaderForText(event.getTransferable());
				char[] charData = new char[1024];
				charReader.read(charData, 0, 1024);
				droppedText = new String(charData).trim();
				
			    event.dropComplete(true);
				
				LogConfig.debugLogger.debug(strings[0]+droppedText+"");
				if(event.getDropAction()==DnDConstants.ACTION_LINK)
				{
					dropped=true;
					Point point=event.getLocation();
					SwingUtilities.invokeLater(new PointTask(this,point));
					return;	
				}
				dropped=true;
				fireActionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,strings[20]));
				return;
				
				}catch(Exception e) { LogConfig.debugLogger.debug(e,e); event.dropComplete(false); }
			}
		}
		
		for(int i=0; i<flavors.length; i++)
		{
			
			String flavorString=flavors[i].getHumanPresentableName();
			
			LogConfig.debugLogger.debug(strings[9]+flavorString);

			
			if(flavors[i].isFlavorJavaFileListType())
			{
				try
				{
					event.acceptDrop(DnDConstants.ACTION_COPY);
					Transferable t = event.getTransferable();
					java.util.List fileList = (java.util.List)t.getTransferData(flavors[i]);
					File droppedFile = (File)fileList.get(0);		
					droppedText=BrowserLauncher.toUrl(droppedFile).toExternalForm();
					event.dropComplete(true);
					LogConfig.debugLogger.debug(strings[11]+droppedText+"");
					if(event.getDropAction()==DnDConstants.ACTION_LINK)
					{
						dropped=true;
						Point point=event.getLocation();
						SwingUtilities.invokeLater(new ShowAtPointTask(this,point));
						return;	
					}
					dropped=true;
					fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, strings[21]));
					return;
				}
				catch (Exception e)
				{
					LogConfig.debugLogger.debug(e,e);
					event.dropComplete(false);
				}
			}
			
		} 
		event.rejectDrop();
	}
	
	public void dropActionChanged(DropTargetDragEvent event)
	{
	}

	protected void showPopup(Point point)
	{ 
		// initialize
		openItem.setEnabled(false);
		copyItem.setEnabled(false);
		pasteItem.setEnabled(false);
		deleteItem.setEnabled(false);
		
		// item was dropped; enable open menu
		if(dropped)
		{
			openItem.setEnabled(true);
		}
		// something is on the clipboard; enable open menu
		else if(hasTextOnClipboard())
		{
			openItem.setEnabled(true);
		}
		
		// check if something is selected
		ReaderView itemList = controller.getCurrentView();
		if(!readOnly && itemList!=null && (itemList.getRowCount2()!=-1))	
		{
			 // enable menus
			copyItem.setEnabled(true);
			pasteItem.setEnabled(true);
			deleteItem.setEnabled(true);			
		}			   		
   		
   		// convert to screen coordinates
   		Point point2 = new Point(point);		
		SwingUtilities.convertPointToScreen(point2, this);
		Dimension popupSize = popupMenu.getPreferredSize();			
		if((point2.y + popupSize.height) > screenSize.height) 
			point.y -= (point2.y + popupSize.height - screenSize.height)+10;
		if((point2.x + popupSize.width) > screenSize.width)
			point.x -= (point2.x + popupSize.width - screenSize.width)+10;
	
		
		SwingUtilities.updateComponentTreeUI(popupMenu);
		popupMenu.show(this, point.x, point.y);
	}
	
	private static final String strings[];

	static
	{
		String[] table=new String[22];
		int count=unpack("",'\b',85,table,0);
		unpack("",'\u0004',105,table,count);
		strings=table;
	}

	/**
	 * decodes a packed run of length-prefixed strings into the table
	 * @return the number of table entries filled so far
	 */
	private static int unpack(String packed,int firstLength,int seed,String[] table,int count)
	{
		int length=packed.length();
		int segmentLength=firstLength;
		int pos=-1;
		while(true)
		{
			pos++;
			if (pos >= packed.length()) { java.util.Arrays.fill(table, count, table.length, ""); return count; }
			char[] chars=packed.substring(pos,pos+segmentLength).toCharArray();
			int index=0;
			do
			{
				int key;
				switch(index%7)
				{
					case 0: key=107; break;
					case 1: key=4; break;
					case 2: key=124; break;
					case 3: key=17; break;
					case 4: key=101; break;
					case 5: key=29; break;
					default: key=29; break;
				}
				chars[index]=(char)(chars[index]^(seed^key));
				index++;
			}
			while(index<chars.length);
			table[count++]=new String(chars).intern();
			if((pos+=segmentLength)>=length) return count;
			segmentLength=packed.charAt(pos);
		}
	}
}
