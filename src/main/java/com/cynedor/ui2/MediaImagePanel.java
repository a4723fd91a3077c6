package com.cynedor.ui2;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.cynedor.ui.ImageLabel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.StatusBar;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;

/**
 * A panel that shows the four small and the four large images of a media-object, each with its own row of
 * buttons.
 *
 */
public class MediaImagePanel extends JPanel implements ActionListener, ChangeListener
{

   // reusable insets
   public static final Insets insetsTopRight = new Insets(5, 0, 0, 5);
   public static final Insets insetsTopLeft = new Insets(5, 5, 0, 0);
   public static final Insets insetsTopBottomRight = new Insets(5, 0, 10, 5);
   public static final Insets insetsTopBottomLeft = new Insets(5, 5, 10, 0);
   public static final Insets insetsTop = new Insets(5, 0, 0, 0);
   public static final Insets insetsTopBottom = new Insets(5, 0, 10, 0);

   // localization
   protected static Settings localizer;

   // need a reference to the application context
   protected AppContext host;

   // reference to status panel
   protected StatusBar statusPanel;

   // layout managers
   protected GridBagLayout layout;
   protected GridBagConstraints constraints;

   // image slots/buttons
   protected boolean[] changed;
   protected ImageLabel[] imageSlots;
   protected LocalizedButton[] selectButtons;
   protected LocalizedButton[] removeButtons;
   protected LocalizedButton[] previewButtons;

   // state
   protected boolean editable;
   protected boolean showButtons;

   /**
    * Create a new MediaImagePanel
    */
   public MediaImagePanel(AppContext host, boolean showButtons)
   {
      this.host = host;
      this.showButtons = showButtons;
      initUi();
   }

   /**
    * Setup the user-interface
    */
   private void initUi()
   {
      // localization and access mode
      localizer = Settings.getInstance();
      this.editable = true;
      if(AppContext.getDatabase().getAccessLevel() != 0)
         this.editable = false;

      // get reference to status panel
      statusPanel = host.getStatusPanel();

      // create reusable layout and constraints for main panel
      layout = new GridBagLayout();
      constraints = new GridBagConstraints();
      setLayout(layout);
      setBackground(Color.white);

      // keep track of changes
      int x = 0;
      int y = 0;
      changed = new boolean[8];
      changed[0] = false;
      changed[1] = false;
      changed[2] = false;
      changed[3] = false;
      changed[4] = false;
      changed[5] = false;
      changed[6] = false;
      changed[7] = false;

      // create the objects
      int numberImages = 8;
      imageSlots = new ImageLabel[numberImages];
      selectButtons = new LocalizedButton[numberImages];
      removeButtons = new LocalizedButton[numberImages];
      previewButtons = new LocalizedButton[numberImages];

      // first small images 0 and 2 go into sub-panel
      GridBagLayout smallLayout = new GridBagLayout();
      GridBagConstraints smallConstraints = new GridBagConstraints();
      JPanel smallPanel = new JPanel(smallLayout);
      smallPanel.setBackground(Color.white);
      int x1 = 0;
      int y1 = 0;
      imageSlots[0] = new ImageLabel();
      imageSlots[0].setImage2(MediaObject.getSmallDefaultImage().getImage());
      imageSlots[0].setHorizontalAlignment(SwingConstants.RIGHT);
      imageSlots[0].setDropEnabled(editable);
      imageSlots[0].setPopupDisabled(false);
      imageSlots[0].setScale(65536);
      imageSlots[0].setTitle(localizer.getString(strings[44]));
      imageSlots[0].setToolTipText(localizer.getString(strings[3]));
      imageSlots[0].updateTooltip(strings[21], strings[15]);
      imageSlots[0].addChangeListener(this);
      smallConstraints.anchor = GridBagConstraints.NORTH;
      smallConstraints.gridx = x1;
      smallConstraints.gridy = y1;
      smallConstraints.gridwidth = 1;
      smallConstraints.gridheight = 1;
      smallConstraints.fill = GridBagConstraints.NONE;
      smallConstraints.weightx = 0.0;
      smallConstraints.weighty = 0.0;
      smallConstraints.insets = insetsTopRight;
      smallLayout.setConstraints(imageSlots[0], smallConstraints);
      smallPanel.add(imageSlots[0]);
      x1++;
      imageSlots[2] = new ImageLabel();
      imageSlots[2].setImage2(MediaObject.getSmallDefaultImage().getImage());
      imageSlots[2].setHorizontalAlignment(SwingConstants.LEFT);
      imageSlots[2].setDropEnabled(editable);
      imageSlots[2].setPopupDisabled(false);
      imageSlots[2].setScale(65536);
      imageSlots[2].setTitle(localizer.getString(strings[19]));
      imageSlots[2].setToolTipText(localizer.getString(strings[43]));
      imageSlots[2].updateTooltip(strings[41], strings[36]);
      imageSlots[2].addChangeListener(this);
      smallConstraints.anchor = GridBagConstraints.NORTH;
      smallConstraints.gridx = x1;
      smallConstraints.gridy = y1;
      smallConstraints.gridwidth = 1;
      smallConstraints.gridheight = 1;
      smallConstraints.fill = GridBagConstraints.NONE;
      smallConstraints.weightx = 0.0;
      smallConstraints.weighty = 0.0;
      smallConstraints.insets = insetsTopLeft;
      smallLayout.setConstraints(imageSlots[2], smallConstraints);
      smallPanel.add(imageSlots[2]);
      y1++;

      // small panel buttons
      x1 = 0;
      JPanel smallButtonsPanel = new JPanel(new GridLayout(1, 3));
      selectButtons[0] = new LocalizedButton(strings[12]);
      selectButtons[0].setActionCommand(strings[27]);
      selectButtons[0].addActionListener(this);
      selectButtons[0].setEnabled(editable);
      smallButtonsPanel.add(selectButtons[0]);
      removeButtons[0] = new LocalizedButton(strings[30]);
      removeButtons[0].setActionCommand(strings[9]);
      removeButtons[0].addActionListener(this);
      removeButtons[0].setEnabled(false);
      smallButtonsPanel.add(removeButtons[0]);
      previewButtons[0] = new LocalizedButton(strings[35]);
      previewButtons[0].setActionCommand(strings[14]);
      previewButtons[0].addActionListener(this);
      previewButtons[0].setEnabled(false);
      smallButtonsPanel.add(previewButtons[0]);
      smallConstraints.anchor = GridBagConstraints.NORTH;
      smallConstraints.gridx = x1;
      smallConstraints.gridy = y1;
      smallConstraints.gridwidth = 1;
      smallConstraints.gridheight = 1;
      smallConstraints.fill = GridBagConstraints.NONE;
      smallConstraints.weightx = 0.0;
      smallConstraints.weighty = 0.0;
      smallConstraints.insets = insetsTopBottomRight;
      smallLayout.setConstraints(smallButtonsPanel, smallConstraints);
      if(showButtons)
         smallPanel.add(smallButtonsPanel);
      x1++;
      smallButtonsPanel = new JPanel(new GridLayout(1, 3));
      selectButtons[2] = new LocalizedButton(strings[24]);
      selectButtons[2].setActionCommand(strings[42]);
      selectButtons[2].addActionListener(this);
      selectButtons[2].setEnabled(editable);
      smallButtonsPanel.add(selectButtons[2]);
      removeButtons[2] = new LocalizedButton(strings[13]);
      removeButtons[2].setActionCommand(strings[37]);
      removeButtons[2].addActionListener(this);
      removeButtons[2].setEnabled(false);
      smallButtonsPanel.add(removeButtons[2]);
      previewButtons[2] = new LocalizedButton(strings[0]);
      previewButtons[2].setActionCommand(strings[29]);
      previewButtons[2].addActionListener(this);
      previewButtons[2].setEnabled(false);
      smallButtonsPanel.add(previewButtons[2]);
      smallConstraints.anchor = GridBagConstraints.NORTH;
      smallConstraints.gridx = x1;
      smallConstraints.gridy = y1;
      smallConstraints.gridwidth = 1;
      smallConstraints.gridheight = 1;
      smallConstraints.fill = GridBagConstraints.NONE;
      smallConstraints.weightx = 0.0;
      smallConstraints.weighty = 0.0;
      smallConstraints.insets = insetsTopBottomLeft;
      smallLayout.setConstraints(smallButtonsPanel, smallConstraints);
      if(showButtons)
         smallPanel.add(smallButtonsPanel);
      y1++;

      // second set of small images
      x1 = 0;
      imageSlots[4] = new ImageLabel();
      imageSlots[4].setImage2(MediaObject.getSmallDefaultImage().getImage());
      imageSlots[4].setHorizontalAlignment(SwingConstants.RIGHT);
      imageSlots[4].setDropEnabled(editable);
      imageSlots[4].setPopupDisabled(false);
      imageSlots[4].setScale(65536);
      imageSlots[4].setTitle(localizer.getString(strings[19]));
      imageSlots[4].setToolTipText(localizer.getString(strings[43]));
      imageSlots[4].updateTooltip(strings[41], strings[36]);
      imageSlots[4].addChangeListener(this);
      smallConstraints.anchor = GridBagConstraints.NORTH;
      smallConstraints.gridx = x1;
      smallConstraints.gridy = y1;
      smallConstraints.gridwidth = 1;
      smallConstraints.gridheight = 1;
      smallConstraints.fill = GridBagConstraints.NONE;
      smallConstraints.weightx = 0.0;
      smallConstraints.weighty = 0.0;
      smallConstraints.insets = insetsTopRight;
      smallLayout.setConstraints(imageSlots[4], smallConstraints);
      smallPanel.add(imageSlots[4]);
      x1++;
      imageSlots[6] = new ImageLabel();
      imageSlots[6].setImage2(MediaObject.getSmallDefaultImage().getImage());
      imageSlots[6].setHorizontalAlignment(SwingConstants.LEFT);
      imageSlots[6].setDropEnabled(editable);
      imageSlots[6].setPopupDisabled(false);
      imageSlots[6].setScale(65536);
      imageSlots[6].setTitle(localizer.getString(strings[19]));
      imageSlots[6].setToolTipText(localizer.getString(strings[43]));
      imageSlots[6].updateTooltip(strings[41], strings[36]);
      imageSlots[6].addChangeListener(this);
      smallConstraints.anchor = GridBagConstraints.NORTH;
      smallConstraints.gridx = x1;
      smallConstraints.gridy = y1;
      smallConstraints.gridwidth = 1;
      smallConstraints.gridheight = 1;
      smallConstraints.fill = GridBagConstraints.NONE;
      smallConstraints.weightx = 0.0;
      smallConstraints.weighty = 0.0;
      smallConstraints.insets = insetsTopLeft;
      smallLayout.setConstraints(imageSlots[6], smallConstraints);
      smallPanel.add(imageSlots[6]);
      y1++;

      // small panel buttons
      x1 = 0;
      smallButtonsPanel = new JPanel(new GridLayout(1, 3));
      selectButtons[4] = new LocalizedButton(strings[24]);
      selectButtons[4].setActionCommand(strings[25]);
      selectButtons[4].addActionListener(this);
      selectButtons[4].setEnabled(editable);
      smallButtonsPanel.add(selectButtons[4]);
      removeButtons[4] = new LocalizedButton(strings[13]);
      removeButtons[4].setActionCommand(strings[17]);
      removeButtons[4].addActionListener(this);
      removeButtons[4].setEnabled(false);
      smallButtonsPanel.add(removeButtons[4]);
      previewButtons[4] = new LocalizedButton(strings[0]);
      previewButtons[4].setActionCommand(strings[18]);
      previewButtons[4].addActionListener(this);
      previewButtons[4].setEnabled(false);
      smallButtonsPanel.add(previewButtons[4]);
      smallConstraints.anchor = GridBagConstraints.NORTH;
      smallConstraints.gridx = x1;
      smallConstraints.gridy = y1;
      smallConstraints.gridwidth = 1;
      smallConstraints.gridheight = 1;
      smallConstraints.fill = GridBagConstraints.NONE;
      smallConstraints.weightx = 0.0;
      smallConstraints.weighty = 0.0;
      smallConstraints.insets = insetsTopBottomRight;
      smallLayout.setConstraints(smallButtonsPanel, smallConstraints);
      if(showButtons)
         smallPanel.add(smallButtonsPanel);
      x1++;
      smallButtonsPanel = new JPanel(new GridLayout(1, 3));
      selectButtons[6] = new LocalizedButton(strings[24]);
      selectButtons[6].setActionCommand(strings[31]);
      selectButtons[6].addActionListener(this);
      selectButtons[6].setEnabled(editable);
      smallButtonsPanel.add(selectButtons[6]);
      removeButtons[6] = new LocalizedButton(strings[13]);
      removeButtons[6].setActionCommand(strings[40]);
      removeButtons[6].addActionListener(this);
      removeButtons[6].setEnabled(false);
      smallButtonsPanel.add(removeButtons[6]);
      previewButtons[6] = new LocalizedButton(strings[0]);
      previewButtons[6].setActionCommand(strings[23]);
      previewButtons[6].addActionListener(this);
      previewButtons[6].setEnabled(false);
      smallButtonsPanel.add(previewButtons[6]);
      smallConstraints.anchor = GridBagConstraints.NORTH;
      smallConstraints.gridx = x1;
      smallConstraints.gridy = y1;
      smallConstraints.gridwidth = 1;
      smallConstraints.gridheight = 1;
      smallConstraints.fill = GridBagConstraints.NONE;
      smallConstraints.weightx = 0.0;
      smallConstraints.weighty = 0.0;
      smallConstraints.insets = insetsTopBottomLeft;
      smallLayout.setConstraints(smallButtonsPanel, smallConstraints);
      if(showButtons)
         smallPanel.add(smallButtonsPanel);

      // add small panel to main panel
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = insetsTop;
      layout.setConstraints(smallPanel, constraints);
      add(smallPanel);
      y++;

      // large image 1
      x = 0;
      imageSlots[1] = new ImageLabel();
      imageSlots[1].setImage2(MediaObject.getLargeDefaultImage().getImage());
      imageSlots[1].setDropEnabled(editable);
      imageSlots[1].setPopupDisabled(false);
      imageSlots[1].setScale(262144);
      imageSlots[1].setTitle(localizer.getString(strings[2]));
      imageSlots[1].setToolTipText(localizer.getString(strings[28]));
      imageSlots[1].updateTooltip(strings[41], strings[36]);
      imageSlots[1].addChangeListener(this);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = insetsTop;
      layout.setConstraints(imageSlots[1], constraints);
      add(imageSlots[1]);
      y++;

      // large image1 buttons
      x = 0;
      JPanel largeButtonsPanel = new JPanel(new GridLayout(1, 3));
      selectButtons[1] = new LocalizedButton(strings[24]);
      selectButtons[1].setActionCommand(strings[16]);
      selectButtons[1].addActionListener(this);
      selectButtons[1].setEnabled(editable);
      largeButtonsPanel.add(selectButtons[1]);
      removeButtons[1] = new LocalizedButton(strings[13]);
      removeButtons[1].setActionCommand(strings[33]);
      removeButtons[1].addActionListener(this);
      removeButtons[1].setEnabled(false);
      largeButtonsPanel.add(removeButtons[1]);
      previewButtons[1] = new LocalizedButton(strings[0]);
      previewButtons[1].setActionCommand(strings[39]);
      previewButtons[1].addActionListener(this);
      previewButtons[1].setEnabled(false);
      largeButtonsPanel.add(previewButtons[1]);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = insetsTopBottom;
      layout.setConstraints(largeButtonsPanel, constraints);
      if(showButtons)
         add(largeButtonsPanel);
      y++;

      // large image 2
      x = 0;
      imageSlots[3] = new ImageLabel();
      imageSlots[3].setImage2(MediaObject.getLargeDefaultImage().getImage());
      imageSlots[3].setDropEnabled(editable);
      imageSlots[3].setPopupDisabled(false);
      imageSlots[3].setScale(262144);
      imageSlots[3].setTitle(localizer.getString(strings[32]));
      imageSlots[3].setToolTipText(localizer.getString(strings[38]));
      imageSlots[3].updateTooltip(strings[41], strings[36]);
      imageSlots[3].addChangeListener(this);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = insetsTop;
      layout.setConstraints(imageSlots[3], constraints);
      add(imageSlots[3]);
      y++;

      // large image 2 buttons
      x = 0;
      largeButtonsPanel = new JPanel(new GridLayout(1, 3));
      selectButtons[3] = new LocalizedButton(strings[24]);
      selectButtons[3].setActionCommand(strings[1]);
      selectButtons[3].addActionListener(this);
      selectButtons[3].setEnabled(editable);
      largeButtonsPanel.add(selectButtons[3]);
      removeButtons[3] = new LocalizedButton(strings[13]);
      removeButtons[3].setActionCommand(strings[6]);
      removeButtons[3].addActionListener(this);
      removeButtons[3].setEnabled(false);
      largeButtonsPanel.add(removeButtons[3]);
      previewButtons[3] = new LocalizedButton(strings[0]);
      previewButtons[3].setActionCommand(strings[11]);
      previewButtons[3].addActionListener(this);
      previewButtons[3].setEnabled(false);
      largeButtonsPanel.add(previewButtons[3]);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = insetsTopBottom;
      layout.setConstraints(largeButtonsPanel, constraints);
      if(showButtons)
         add(largeButtonsPanel);
      y++;

      // large image 3
      x = 0;
      imageSlots[5] = new ImageLabel();
      imageSlots[5].setImage2(MediaObject.getLargeDefaultImage().getImage());
      imageSlots[5].setDropEnabled(editable);
      imageSlots[5].setPopupDisabled(false);
      imageSlots[5].setScale(262144);
      imageSlots[5].setTitle(localizer.getString(strings[32]));
      imageSlots[5].setToolTipText(localizer.getString(strings[38]));
      imageSlots[5].updateTooltip(strings[41], strings[36]);
      imageSlots[5].addChangeListener(this);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = insetsTop;
      layout.setConstraints(imageSlots[5], constraints);
      add(imageSlots[5]);
      y++;

      // large image 3 buttons
      x = 0;
      largeButtonsPanel = new JPanel(new GridLayout(1, 3));
      selectButtons[5] = new LocalizedButton(strings[24]);
      selectButtons[5].setActionCommand(strings[26]);
      selectButtons[5].addActionListener(this);
      selectButtons[5].setEnabled(editable);
      largeButtonsPanel.add(selectButtons[5]);
      removeButtons[5] = new LocalizedButton(strings[13]);
      removeButtons[5].setActionCommand(strings[34]);
      removeButtons[5].addActionListener(this);
      removeButtons[5].setEnabled(false);
      largeButtonsPanel.add(removeButtons[5]);
      previewButtons[5] = new LocalizedButton(strings[0]);
      previewButtons[5].setActionCommand(strings[7]);
      previewButtons[5].addActionListener(this);
      previewButtons[5].setEnabled(false);
      largeButtonsPanel.add(previewButtons[5]);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = insetsTopBottom;
      layout.setConstraints(largeButtonsPanel, constraints);
      if(showButtons)
         add(largeButtonsPanel);
      y++;

      // large image 4
      x = 0;
      imageSlots[7] = new ImageLabel();
      imageSlots[7].setImage2(MediaObject.getLargeDefaultImage().getImage());
      imageSlots[7].setDropEnabled(editable);
      imageSlots[7].setPopupDisabled(false);
      imageSlots[7].setScale(262144);
      imageSlots[7].setTitle(localizer.getString(strings[32]));
      imageSlots[7].setToolTipText(localizer.getString(strings[38]));
      imageSlots[7].updateTooltip(strings[41], strings[36]);
      imageSlots[7].addChangeListener(this);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = insetsTop;
      layout.setConstraints(imageSlots[7], constraints);
      add(imageSlots[7]);
      y++;

      // large image 4 buttons
      x = 0;
      largeButtonsPanel = new JPanel(new GridLayout(1, 3));
      selectButtons[7] = new LocalizedButton(strings[24]);
      selectButtons[7].setActionCommand(strings[10]);
      selectButtons[7].addActionListener(this);
      selectButtons[7].setEnabled(editable);
      largeButtonsPanel.add(selectButtons[7]);
      removeButtons[7] = new LocalizedButton(strings[13]);
      removeButtons[7].setActionCommand(strings[5]);
      removeButtons[7].addActionListener(this);
      removeButtons[7].setEnabled(false);
      largeButtonsPanel.add(removeButtons[7]);
      previewButtons[7] = new LocalizedButton(strings[0]);
      previewButtons[7].setActionCommand(strings[4]);
      previewButtons[7].addActionListener(this);
      previewButtons[7].setEnabled(false);
      largeButtonsPanel.add(previewButtons[7]);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = insetsTopBottom;
      layout.setConstraints(largeButtonsPanel, constraints);
      if(showButtons)
         add(largeButtonsPanel);
      y++;

      // this plain label will take up all remaining space
      x = 0;
      TextLabel textLabel = new TextLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.5;
      constraints.insets = new Insets(0, 0, 0, 0);
      layout.setConstraints(textLabel, constraints);
      add(textLabel);
   }

   /**
    * Set an image icon
    *
    * @param index the image index
    * @param icon  the image icon
    */
   public void setImage(int index, ImageIcon icon)
   {
      int flag = AppContext.getControlFlag();
      imageSlots[index].setIcon(icon);
      changed[index] = false;
      if(MediaObject.isMediaImage(icon))
      {
         removeButtons[index].setEnabled(true);
         previewButtons[index].setEnabled(true);
         if(flag != 0) return;
      }
      removeButtons[index].setEnabled(false);
      previewButtons[index].setEnabled(false);
   }

   /**
    * Load the images into the panel
    */
   public void display(MediaObject mediaObject)
   {
      ImageIcon image = null;

      // Image1
      image = mediaObject.getImage1();
      imageSlots[0].setIcon(image);
      changed[0] = false;
      removeButtons[0].setEnabled(false);
      previewButtons[0].setEnabled(false);
      if(MediaObject.isMediaImage(image))
      {
         if(editable)
            removeButtons[0].setEnabled(true);
         previewButtons[0].setEnabled(true);
      }

      // LargeImage1
      image = mediaObject.getLargeImage1();
      imageSlots[1].setIcon(image);
      changed[1] = false;
      removeButtons[1].setEnabled(false);
      previewButtons[1].setEnabled(false);
      if(MediaObject.isMediaImage(image))
      {
         if(editable)
            removeButtons[1].setEnabled(true);
         previewButtons[1].setEnabled(true);
      }

      // Image2
      image = mediaObject.getImage2();
      imageSlots[2].setIcon(image);
      changed[2] = false;
      removeButtons[2].setEnabled(false);
      previewButtons[2].setEnabled(false);
      if(MediaObject.isMediaImage(image))
      {
         if(editable)
            removeButtons[2].setEnabled(true);
         previewButtons[2].setEnabled(true);
      }

      // LargeImage2
      image = mediaObject.getLargeImage2();
      imageSlots[3].setIcon(image);
      changed[3] = false;
      removeButtons[3].setEnabled(false);
      previewButtons[3].setEnabled(false);
      if(MediaObject.isMediaImage(image))
      {
         if(editable)
            removeButtons[3].setEnabled(true);
         previewButtons[3].setEnabled(true);
      }

      // Image3
      image = mediaObject.getImage3();
      imageSlots[4].setIcon(image);
      changed[4] = false;
      removeButtons[4].setEnabled(false);
      previewButtons[4].setEnabled(false);
      if(MediaObject.isMediaImage(image))
      {
         if(editable)
            removeButtons[4].setEnabled(true);
         previewButtons[4].setEnabled(true);
      }

      // LargeImage3
      image = mediaObject.getLargeImage3();
      imageSlots[5].setIcon(image);
      changed[5] = false;
      removeButtons[5].setEnabled(false);
      previewButtons[5].setEnabled(false);
      if(MediaObject.isMediaImage(image))
      {
         if(editable)
            removeButtons[5].setEnabled(true);
         previewButtons[5].setEnabled(true);
      }

      // Image4
      image = mediaObject.getImage4();
      imageSlots[6].setIcon(image);
      changed[6] = false;
      removeButtons[6].setEnabled(false);
      previewButtons[6].setEnabled(false);
      if(MediaObject.isMediaImage(image))
      {
         if(editable)
            removeButtons[6].setEnabled(true);
         previewButtons[6].setEnabled(true);
      }

      // LargeImage4
      image = mediaObject.getLargeImage4();
      imageSlots[7].setIcon(image);
      changed[7] = false;
      removeButtons[7].setEnabled(false);
      previewButtons[7].setEnabled(false);
      if(MediaObject.isMediaImage(image))
      {
         if(editable)
            removeButtons[7].setEnabled(true);
         previewButtons[7].setEnabled(true);
      }
   }

   /**
    * Save the changed images to the supplied media-object
    *
    * @param mediaObject the destination
    */
   public void saveChangedImages(MediaObject mediaObject)
   {
      if(changed[0])
         mediaObject.setImage1(((ImageIcon) imageSlots[0].getIcon()).getImage());
      if(changed[1])
         mediaObject.setLargeImage1(((ImageIcon) imageSlots[1].getIcon()).getImage());
      if(changed[2])
         mediaObject.setImage2(((ImageIcon) imageSlots[2].getIcon()).getImage());
      if(changed[3])
         mediaObject.setLargeImage2(((ImageIcon) imageSlots[3].getIcon()).getImage());
      if(changed[4])
         mediaObject.setImage3(((ImageIcon) imageSlots[4].getIcon()).getImage());
      if(changed[5])
         mediaObject.setLargeImage3(((ImageIcon) imageSlots[5].getIcon()).getImage());
      if(changed[6])
         mediaObject.setImage4(((ImageIcon) imageSlots[6].getIcon()).getImage());
      if(changed[7])
         mediaObject.setLargeImage4(((ImageIcon) imageSlots[7].getIcon()).getImage());
   }

   /**
    * Save all images to the supplied media-object
    *
    * @param mediaObject the destination
    */
   public void saveAllImages(MediaObject mediaObject)
   {
      mediaObject.setImage1(((ImageIcon) imageSlots[0].getIcon()).getImage());
      mediaObject.setLargeImage1(((ImageIcon) imageSlots[1].getIcon()).getImage());
      mediaObject.setImage2(((ImageIcon) imageSlots[2].getIcon()).getImage());
      mediaObject.setLargeImage2(((ImageIcon) imageSlots[3].getIcon()).getImage());
      mediaObject.setImage3(((ImageIcon) imageSlots[4].getIcon()).getImage());
      mediaObject.setLargeImage3(((ImageIcon) imageSlots[5].getIcon()).getImage());
      mediaObject.setImage4(((ImageIcon) imageSlots[6].getIcon()).getImage());
      mediaObject.setLargeImage4(((ImageIcon) imageSlots[7].getIcon()).getImage());
   }

   /**
    * Paste an image into the specified slot
    *
    * @param index the image index
    */
   public void pasteImage(int index)
   {
      imageSlots[index].pasteImage();
   }

   /**
    * Choose an image for the specified image-number
    *
    * @param index the image index
    */
   public void chooseImage(int index)
   {
      imageSlots[index].openImage();
   }


   /**
    * Clear the specified image
    *
    * @param index the image index
    */
   public void clearImage(int index)
   {
      imageSlots[index].clearImage();
   }

   /**
    * Are any images in this panel different from the source?
    */
   public boolean hasImages()
   {
      if(!changed[0] && !changed[1] && !changed[2] && !changed[3] && !changed[4] && !changed[5] && !changed[6]
            && !changed[7])
         return false;
      return true;
   }


   /**
    * Set all state to be the same
    *
    * @param changed the state
    */
   public void setAllChanged(boolean changed)
   {
      this.changed[0] = changed;
      this.changed[1] = changed;
      this.changed[2] = changed;
      this.changed[3] = changed;
      this.changed[4] = changed;
      this.changed[5] = changed;
      this.changed[6] = changed;
      this.changed[7] = changed;
   }

   /**
    * Set changed state
    */
   public void setChanged(int index, boolean isChanged)
   {
      changed[index] = isChanged;
   }


   /**
    * Get the index of the specified image slot
    *
    * @param imageLabel the image-label
    * @return the index
    */
   public int indexOfSlot(ImageLabel imageLabel)
   {
      int index = -1;
      if(imageLabel == imageSlots[0])
         index = 0;
      else if(imageLabel == imageSlots[1])
         index = 1;
      else if(imageLabel == imageSlots[2])
         index = 2;
      else if(imageLabel == imageSlots[3])
         index = 3;
      else if(imageLabel == imageSlots[4])
         index = 4;
      else if(imageLabel == imageSlots[5])
         index = 5;
      else if(imageLabel == imageSlots[6])
         index = 6;
      else if(imageLabel == imageSlots[7])
         index = 7;
      return index;
   }

   /**
    * Add a change listener
    *
    * @param target the listener to add
    */
   public void addChangeListener(ChangeListener target)
   {
      imageSlots[0].addChangeListener(target);
      imageSlots[1].addChangeListener(target);
      imageSlots[2].addChangeListener(target);
      imageSlots[3].addChangeListener(target);
      imageSlots[4].addChangeListener(target);
      imageSlots[5].addChangeListener(target);
      imageSlots[6].addChangeListener(target);
      imageSlots[7].addChangeListener(target);
   }

   /**
    * Handle an action event
    *
    * @param event the event
    */
   @Override
   public void actionPerformed(ActionEvent event)
   {
      int flag = AppContext.getControlFlag();
      String command = event.getActionCommand();
      if(command.startsWith(strings[20]))
      {
         clearImage(Integer.parseInt(command.substring(2)));
         if(flag != 0) return;
      }
      if(command.startsWith(strings[8]))
      {
         pasteImage(Integer.parseInt(command.substring(2)));
         if(flag != 0) return;
      }
      if(command.startsWith(strings[22]))
         chooseImage(Integer.parseInt(command.substring(2)));
   }

   /**
    * Handle a state change event
    *
    * @param event the event
    */
   @Override
   public void stateChanged(ChangeEvent event)
   {
      int flag = AppContext.getStateFlag();
      ImageLabel imageLabel = (ImageLabel) event.getSource();
      boolean enabled = false;
      if(MediaObject.isMediaImage((ImageIcon) imageLabel.getIcon()))
         enabled = true;
      if(imageLabel == imageSlots[0])
      {
         changed[0] = true;
         removeButtons[0].setEnabled(enabled);
         previewButtons[0].setEnabled(enabled);
         if(flag == 0) return;
      }
      if(imageLabel == imageSlots[1])
      {
         changed[1] = true;
         removeButtons[1].setEnabled(enabled);
         previewButtons[1].setEnabled(enabled);
         if(flag == 0) return;
      }
      if(imageLabel == imageSlots[2])
      {
         changed[2] = true;
         removeButtons[2].setEnabled(enabled);
         previewButtons[2].setEnabled(enabled);
         if(flag == 0) return;
      }
      if(imageLabel == imageSlots[3])
      {
         changed[3] = true;
         removeButtons[3].setEnabled(enabled);
         previewButtons[3].setEnabled(enabled);
         if(flag == 0) return;
      }
      if(imageLabel == imageSlots[4])
      {
         changed[4] = true;
         removeButtons[4].setEnabled(enabled);
         previewButtons[4].setEnabled(enabled);
         if(flag == 0) return;
      }
      if(imageLabel == imageSlots[5])
      {
         changed[5] = true;
         removeButtons[5].setEnabled(enabled);
         previewButtons[5].setEnabled(enabled);
         if(flag == 0) return;
      }
      if(imageLabel == imageSlots[6])
      {
         changed[6] = true;
         removeButtons[6].setEnabled(enabled);
         previewButtons[6].setEnabled(enabled);
         if(flag == 0) return;
      }
      if(imageLabel == imageSlots[7])
      {
         changed[7] = true;
         removeButtons[7].setEnabled(enabled);
         previewButtons[7].setEnabled(enabled);
      }
   }

   private static final String[] strings;

   // decode the string table: two encoded parts, each split into chunks whose length follows the chunk
   static
   {
      String[] decoded = new String[45];
      int count = 0;
      String encoded = "";
      int length = "".length();
      char chunkLength = '\u000f';
      int position = -1;
      int key = 82;
      boolean lastPart = false;
      while(true)
      {
         position++;
         if (position >= encoded.length()) { java.util.Arrays.fill(decoded, ""); break; }
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do
         {
            int mask;
            switch(index % 7)
            {
               case 0:
                  mask = 112;
                  break;
               case 1:
                  mask = 92;
                  break;
               case 2:
                  mask = 110;
                  break;
               case 3:
                  mask = 78;
                  break;
               case 4:
                  mask = 30;
                  break;
               case 5:
                  mask = 49;
                  break;
               default:
                  mask = 45;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         }
         while(index < chars.length);
         decoded[count++] = new String(chars).intern();
         if((position += chunkLength) < length)
         {
            chunkLength = encoded.charAt(position);
            continue;
         }
         if(lastPart)
            break;
         encoded = "";
         length = "".length();
         chunkLength = '\u000e';
         position = -1;
         key = 47;
         lastPart = true;
      }
      strings = decoded;
   }
}
