package com.cynedor.ui;

import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.color.CMMException;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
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
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ImageLabel extends TextLabel implements ActionListener, ClipboardOwner,
        DropTargetListener, MouseListener
{
    private static Settings messages;
    private java.util.Vector listeners;
    private JPopupMenu popupMenu;
    private JMenuItem resetItem;
    private JMenuItem copyItem;
    private JMenuItem pasteItem;
    private JMenuItem revertItem;
    private JMenuItem openItem;
    private JMenuItem saveItem;
    private Image image;
    private Clipboard clipboard;
    private static Dimension screenSize;
    private boolean dropEnabled;
    private boolean popupDisabled;
    private int scale;
    private boolean smoothScaling;
    private Dimension maxSize;

    public ImageLabel()
    {
        initialize();
    }

    private void initialize()
    {
        listeners = new java.util.Vector();
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.CENTER);
        addMouseListener(this);
        new DropTarget(this, this);
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        this.screenSize = com.cynedor.util.ScreenSize.getCombinedScreenSize();
        this.popupMenu = new JPopupMenu();
        resetItem = MenuFrame.createIconMenuItem(strings[15], strings[5], strings[49], this);
        popupMenu.add(resetItem);
        copyItem = MenuFrame.createIconMenuItem(strings[46], strings[7], strings[33], this);
        popupMenu.add(copyItem);
        pasteItem = MenuFrame.createIconMenuItem(strings[22], strings[24], strings[60], this);
        popupMenu.add(pasteItem);
        revertItem = MenuFrame.createIconMenuItem(strings[38], strings[44], strings[21], this);
        popupMenu.add(revertItem);
        popupMenu.addSeparator();
        openItem = MenuFrame.createIconMenuItem(strings[58], strings[57], strings[40], this);
        popupMenu.add(openItem);
        saveItem = MenuFrame.createIconMenuItem(strings[55], strings[17], null, this);
        popupMenu.add(saveItem);
        this.dropEnabled = true;
        this.popupDisabled = false;
        this.scale = -1;
    }

    public void setImage2(Image image)
    {
        this.image = image;
    }

    public void clearImage()
    {
        LogConfig.debugLogger.debug(strings[14]);
        Image image = null;
        String aa = Environment.getTag();
        Icon icon = getIcon();
        if (icon != null)
        {
            image = ((javax.swing.ImageIcon) icon).getImage();
        }
        // COPY IMAGE TO CLIPBOARD IF CLEARING
        if (image != null)
        {
            ImageTransferable transferable = new ImageTransferable(this, image);
            clipboard.setContents(transferable, this);
        }
        if (this.image == null)
        {
            setIcon(new ImageIcon());
        }
        else
        {
            setIcon(new ImageIcon(this.image));
        }
        fireStateChanged();
        repaint();
        revalidate();
    }

    public void copyImage()
    {
        LogConfig.debugLogger.debug(strings[59]);
        Image image = null;
        Icon icon = getIcon();
        if (icon != null)
        {
            image = ((javax.swing.ImageIcon) icon).getImage();
        }
        if (image == null)
        {
            return;
        }
        ImageTransferable transferable = new ImageTransferable(this, image);
        clipboard.setContents(transferable, this);
    }

    public void pasteImage()
    {
        String aa = Environment.getTag();
        LogConfig.debugLogger.debug(strings[10]);
        MainFrame.setWaitCursorFor(this, true);
        Transferable t = clipboard.getContents(this);
        if (t == null)
        {
            LogConfig.debugLogger.debug(strings[27]);
        }
        DataFlavor[] flavors = t.getTransferDataFlavors();
        LogConfig.debugLogger.debug(strings[12] + flavors.length);
        for (int ii = 0; ii < flavors.length; ++ii)
        {
            LogConfig.debugLogger.debug(strings[11] + flavors[ii].getHumanPresentableName());
        }
        if (t.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.imageFlavor))
        {
            LogConfig.debugLogger.debug(strings[31]);
            BufferedImage image = null;
            try
            {
                image = ImageUtils.toBufferedImage((Image) t.getTransferData(java.awt.datatransfer.DataFlavor.imageFlavor));
            }
            catch (Exception e)
            {
                LogConfig.debugLogger.debug(e, e);
                MainFrame.setWaitCursorFor(this, false);
                return;
            }
            image = ImageUtils.limitImageSize(image, this.maxSize, this.scale, this.smoothScaling);
            if (image == null)
            {
                MainFrame.setWaitCursorFor(this, false);
                com.cynedor.ui.Dialogs.showError(null, null, messages.format(strings[18],
                        new Object[]{this.scale}), messages.getString(strings[19]));
                return;
            }
            Icon icon = getIcon();
            if (icon == null)
            {
                setIcon(new ImageIcon(image));
            }
            if (icon instanceof ImageIcon)
            {
                ((ImageIcon) icon).setImage(image);
            }
            fireStateChanged();
            repaint();
            revalidate();
        }
        MainFrame.setWaitCursorFor(this, false);
    }

    public void revertImage()
    {
        String aa = Environment.getTag();
        LogConfig.debugLogger.debug(strings[56]);
        if (this.image == null)
        {
            setIcon(new ImageIcon());
        }
        else
        {
            setIcon(new ImageIcon(this.image));
        }
        fireStateChanged();
        repaint();
        revalidate();
    }

    public void openImage()
    {
        LogConfig.debugLogger.debug(strings[25]);
        FileChooserDialog chooser = new FileChooserDialog(null, messages.getString(strings[28]), messages.getString(strings[47]));
        chooser.setFilterType(7);
        chooser.setDialogType(1);
        chooser.setMultiple(false);
        chooser.show();
        String url = chooser.getSelectedPath();
        if (com.cynedor.util.DateUtil.isBlank(url))
        {
            return;
        }
        loadImage(url);
        messages.setString(strings[16], chooser.getDirectory().getPath());
    }

    public void loadImage(String file_name)
    {
        LogConfig.debugLogger.debug(strings[8] + file_name);
        if (com.cynedor.util.DateUtil.isBlank(file_name))
        {
            return;
        }
        MainFrame.setWaitCursorFor(this, true);
        BufferedImage image = null;
        java.io.File file = null;
        if (!com.cynedor.util.DateUtil.isBlank(strings[45]))
            file_name = file_name.replace(" ", strings[45]);
        try
        {
            if (file_name.startsWith(strings[32]))
            {
                java.net.URI file_uri = new java.net.URI(file_name);
                file_name = file_uri.getRawPath();
            }
            if (!com.cynedor.util.DateUtil.isBlank(strings[42]))
                file_name = file_name.replace(strings[42], " ");
            file = new java.io.File(file_name);
            try
            {
                image = javax.imageio.ImageIO.read(file);
            }
            catch (CMMException e)
            {
                // fall back to the raw pixels when ImageIO cannot handle the color profile
                try
                {
                    javax.imageio.stream.ImageInputStream stream = javax.imageio.ImageIO.createImageInputStream(file);
                    javax.imageio.ImageReader reader = javax.imageio.ImageIO.getImageReaders(stream).next();
                    reader.setInput(stream);
                    java.awt.image.Raster raster = reader.readRaster(0, null);
                    BufferedImage rgb = new BufferedImage(raster.getWidth(), raster.getHeight(), BufferedImage.TYPE_INT_RGB);
                    rgb.getRaster().setRect(raster.getNumBands() == 3 ? raster : raster.createChild(0, 0, raster.getWidth(), raster.getHeight(), 0, 0, new int[]{0, 1, 2}));
                    image = rgb;
                }
                catch (Exception e_again)
                {
                    ErrorDialog.showErrorDialog(strings[62] + file_name, e_again);
                    MainFrame.setWaitCursorFor(this, false);
                    return;
                }

            }
            if (image == null)
            {
                Dialogs.showError(null, null, messages.getString(strings[26]), messages.getString(strings[52]));
                MainFrame.setWaitCursorFor(this, false);
                return;
            }
            image = ImageUtils.limitImageSize(image, this.maxSize, this.scale, this.smoothScaling);
            if (image == null)
            {
                MainFrame.setWaitCursorFor(this, false);
                Dialogs.showError(null, null, messages.format(strings[13],
                        new Object[]{this.scale}), messages.getString(strings[52]));
                return;
            }
            setIcon(new ImageIcon(image));
        }
        catch (java.io.IOException e)
        {
            Dialogs.showError(null, null, messages.format(strings[3],
                    new Object[]{file.getPath()}), messages.getString(strings[52]));
            MainFrame.setWaitCursorFor(this, false);
            return;
        }
        catch (Exception e)
        {
            com.cynedor.util.ErrorDialog.showErrorDialog(strings[36] + file_name, e);
            MainFrame.setWaitCursorFor(this, false);
            return;
        }
        fireStateChanged();
        repaint();
        revalidate();
        MainFrame.setWaitCursorFor(this, false);
    }

    public void loadFromUrl(String url)
    {
        LogConfig.debugLogger.debug(strings[54] + url);
        if (com.cynedor.util.DateUtil.isBlank(url))
        {
            return;
        }
        com.cynedor.util.CancelableTask task = new FileDownloadTask(this);
        task.setData(url);
        task.start();
    }

    public void saveImage()
    {
        LogConfig.debugLogger.debug(strings[0]);
        Icon icon = getIcon();
        Image image = null;
        if (icon != null)
        {
            image = ((javax.swing.ImageIcon) icon).getImage();
        }
        if (image == null)
        {
            return;
        }
        if (!(image instanceof BufferedImage))
        {
            return;
        }
        FileChooserDialog chooser = new FileChooserDialog(null, messages.getString(strings[43]), messages.getString(strings[20]));
        chooser.setFilterType(10);
        chooser.setDialogType(2);
        chooser.show();
        String url = chooser.getSelectedPath();
        if (com.cynedor.util.DateUtil.isBlank(url))
        {
            return;
        }
        url = com.cynedor.util.FileUtil.ensureSuffix(url, chooser.getDefaultExtension());
        LogConfig.debugLogger.debug(strings[35] + url);
        BufferedImage image2 = (BufferedImage) image;
        javax.imageio.ImageIO.setUseCache(false);
        java.io.File file = new java.io.File(url);
        if (file.exists())
        {
            file.delete();
        }
        try
        {
            java.io.FileOutputStream outp = new java.io.FileOutputStream(file);
            javax.imageio.ImageIO.write(image2, strings[51], outp);
            outp.close();
        }
        catch (java.io.FileNotFoundException e)
        {
            e.printStackTrace();
            com.cynedor.ui.Dialogs.showError(null, null, messages.format(strings[2],
                    new Object[]{file.getPath(), e.getMessage()}), messages.getString(strings[52]));
        }
        catch (java.io.IOException e)
        {
            e.printStackTrace();
            com.cynedor.ui.Dialogs.showError(null, null, messages.format(strings[41],
                    new Object[]{file.getPath(), e.getMessage()}), messages.getString(strings[52]));
        }
        messages.setString(strings[39], chooser.getDirectory().getPath());
    }

    public boolean hasClipboardImage()
    {
        Transferable t = clipboard.getContents(this);
        if (t != null && t.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.imageFlavor))
        {
            return true;
        }
        return false;
    }

    public void setDropEnabled(boolean enabled)
    {
        this.dropEnabled = enabled;
    }

    public void setScale(int jpeg_scale)
    {
        this.scale = jpeg_scale;
    }

    public void setSmoothScaling(boolean state)
    {
        this.smoothScaling = state;
    }

    public void setMaxSize(Dimension max_size)
    {
        this.maxSize = max_size;
    }

    /** Names the image (e.g. for screen readers). */
    public void setTitle(String title)
    {
        getAccessibleContext().setAccessibleName(title);
    }

    public void setPopupDisabled(boolean disabled)
    {
        this.popupDisabled = disabled;
    }

    @Override
    public void updateTooltip(String tooltip, String key)
    {
        if ((!com.cynedor.util.DateUtil.isBlank(tooltip))
                && messages.getBoolean(key, true))
        {
            setToolTipText(messages.getString(tooltip, tooltip));
        }
        else
        {
            setToolTipText(null);
        }
    }

    public void addChangeListener(javax.swing.event.ChangeListener listener)
    {
        listeners.addElement(new java.lang.ref.WeakReference(listener));
    }

    public void fireStateChanged()
    {
        String aa = Environment.getTag();
        int responses = listeners.size();
        if (responses == 0)
        {
            return;
        }
        javax.swing.event.ChangeEvent event = new javax.swing.event.ChangeEvent(this);
        for (int ii = 0; ii < responses; ii++)
        {
            javax.swing.event.ChangeListener response =
                    (javax.swing.event.ChangeListener) ((java.lang.ref.WeakReference) listeners.elementAt(ii)).get();
            if (response != null)
            {
                response.stateChanged(event);
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        String aa = Environment.getTag();
        if (event.getSource() == resetItem)
        {
            clearImage();
            if (aa != null)
            {
                return;
            }
        }
        if (event.getSource() == copyItem)
        {
            copyImage();
            if (aa != null)
            {
                return;
            }
        }
        if (event.getSource() == pasteItem)
        {
            pasteImage();
            if (aa != null)
            {
                return;
            }
        }
        if (event.getSource() == revertItem)
        {
            revertImage();
            if (aa != null)
            {
                return;
            }
        }
        if (event.getSource() == openItem)
        {
            openImage();
            if (aa != null)
            {
                return;
            }
        }
        if (event.getSource() == saveItem)
        {
            saveImage();
            return;
        }
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        if (popupDisabled)
        {
            return;
        }
        if (event.isPopupTrigger())
        {
            showPopupMenu(event.getPoint());
        }
    }

    @Override
    public void mouseReleased(MouseEvent event)
    {
        if (!popupDisabled)
        {
            if (event.isPopupTrigger())
            {
                showPopupMenu(event.getPoint());
            }
        }
        else
        {
            int x = event.getX();
            int y = event.getY();
            if (x <= 0 || y <= 0)
            {
                return;
            }
            Dimension size = getSize();
            if (x > size.getWidth())
            {
                return;
            }
            if (y > size.getHeight())
            {
                return;
            }
            showPopupMenu(event.getPoint());
        }
    }

    @Override
    public void mouseEntered(MouseEvent event)
    {
    }

    @Override
    public void mouseExited(MouseEvent event)
    {
    }

    private void showPopupMenu(Point point)
    {
        String aa = Environment.getTag();
        resetItem.setEnabled(false);
        revertItem.setEnabled(false);
        copyItem.setEnabled(false);
        saveItem.setEnabled(false);
        openItem.setEnabled(true);
        Icon icon = getIcon();
        if (icon != null)
        {
            Image image = ((javax.swing.ImageIcon) icon).getImage();
            if (image instanceof BufferedImage)
            {
                resetItem.setEnabled(true);
                revertItem.setEnabled(true);
                copyItem.setEnabled(true);
                saveItem.setEnabled(true);
            }
        }
        // PASTE
        if (hasClipboardImage())
        {
            pasteItem.setEnabled(true);
        }
        else
        {
            pasteItem.setEnabled(false);
        }
        // EDITING ITEMS ONLY WHEN DROPS ARE ENABLED
        if (!dropEnabled)
        {
            resetItem.setEnabled(false);
            revertItem.setEnabled(false);
            pasteItem.setEnabled(false);
            openItem.setEnabled(false);
        }
        // ADJUST MENU IF OFF SCREEN
        Point point2 = new Point(point);
        SwingUtilities.convertPointToScreen(point2, this);
        Dimension size = popupMenu.getPreferredSize();
        if (point2.y + size.height > screenSize.height)
        {
            point.y -= (point2.y + size.height - screenSize.height + 10);
        }
        if (point2.x + size.width > screenSize.width)
        {
            point.x -= (point2.x + size.width - screenSize.width + 10);
        }
        SwingUtilities.updateComponentTreeUI(popupMenu);
        popupMenu.show(this, point.x, point.y);
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable transferable)
    {
        LogConfig.debugLogger.debug(strings[50]);
    }

    //---------------------------------------------------------------------------
    //  java.awt.dnd.DropTargetListener
    //---------------------------------------------------------------------------
    @Override
    public void dragEnter(DropTargetDragEvent event)
    {
        String aa = Environment.getTag();
        LogConfig.debugLogger.debug(strings[4] + event.getDropAction());
        if (!dropEnabled)
        {
            event.rejectDrag();
            return;
        }
        DataFlavor[] flavors = event.getCurrentDataFlavors();
        for (int ii = 0; ii < flavors.length; ++ii)
        {
            String name = flavors[ii].getHumanPresentableName();
            LogConfig.debugLogger.debug(strings[37] + name);
        }
        event.acceptDrag(DnDConstants.ACTION_COPY);
    }

    @Override
    public void dragExit(DropTargetEvent event)
    {
    }

    @Override
    public void dragOver(DropTargetDragEvent event)
    {
        if (!dropEnabled)
        {
            event.rejectDrag();
            return;
        }
        event.acceptDrag(DnDConstants.ACTION_COPY);
    }

    @Override
    public void drop(DropTargetDropEvent event)
    {
        String aa = Environment.getTag();
        LogConfig.debugLogger.debug(strings[9] + event.getDropAction());
        DataFlavor[] flavors = event.getCurrentDataFlavors();
        LogConfig.debugLogger.debug(strings[29] + flavors.length);
        //
        // FIRST LOOK FOR TEXT FLAVORS (FILE NAMES OR URLS)
        //
        for (int ii = 0; ii < flavors.length; ++ii)
        {
            String name = flavors[ii].getHumanPresentableName();
            LogConfig.debugLogger.debug(strings[61] + name);
            if (name.equals(strings[23]) || name.equals(strings[53]) || name.equals(strings[48]))
            {
                try
                {
                    event.acceptDrop(DnDConstants.ACTION_COPY);
                    java.io.Reader reader = flavors[ii].getReaderForText(event.getTransferable());
                    char[] char_buff = new char[1024];
                    reader.read(char_buff, 0, char_buff.length);
                    String url = new String(char_buff);
                    url = url.trim();
                    event.dropComplete(true);
                    int index = url.indexOf("\n");
                    if (index != -1)
                    {
                        url = url.substring(0, index);
                    }
                    LogConfig.debugLogger.debug(strings[6] + url + "");
                    if (url.startsWith(strings[30]))
                    {
                        loadImage(url);
                        return;
                    }
                    else
                    {
                        loadFromUrl(url);
                        return;
                    }
                }
                catch (Exception e)
                {
                    LogConfig.debugLogger.debug(e, e);
                    event.dropComplete(false);
                }
            }
        }
        //
        // NEXT LOOK FOR FILE LISTS
        //
        for (int ii = 0; ii < flavors.length; ++ii)
        {
            String name = flavors[ii].getHumanPresentableName();
            LogConfig.debugLogger.debug(strings[61] + name);
            if (flavors[ii].isFlavorJavaFileListType())
            {
                try
                {
                    event.acceptDrop(DnDConstants.ACTION_COPY);
                    String file = ((File) ((java.util.List) event.getTransferable().getTransferData(flavors[ii])).get(0))
                            .getPath();
                    event.dropComplete(true);
                    LogConfig.debugLogger.debug(strings[34] + file + "");
                    loadImage(file);
                    return;
                }
                catch (Exception e)
                {
                    LogConfig.debugLogger.debug(e, e);
                    event.dropComplete(false);
                }
            }
        }
        event.rejectDrop();
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent event)
    {
    }

    static Settings getMessages()
    {
        return messages;
    }

    private static final String[] strings;

    static
    {
        // strings are stored XOR-encoded in two blocks of length-prefixed segments
        String[] decoded = new String[63];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\r';
        int offset = -1;
        int key = 113;
        boolean lastBlock = false;
        while (true)
        {
            offset++;
            if (offset + segmentLength > data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            for (int ii = 0; ii < chars.length; ii++)
            {
                int mask;
                switch (ii % 7)
                {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[ii] = (char) (chars[ii] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < dataLength)
            {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (lastBlock)
            {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0007';
            offset = -1;
            key = 121;
            lastBlock = true;
        }
        strings = decoded;
        messages = Settings.getInstance();
    }
}
