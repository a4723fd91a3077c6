/*
 * Builds a panel headed by a label with a lowered bevel border, whose text comes from
 * Settings.getString on the given title string. The panel uses AlignedLayout with a preferred size
 * of 140 by 280 pixels.
 */
package com.cynedor.widgets.base;

import com.cynedor.util.Settings;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class TitledPanel extends JPanel
{

    protected static Settings bundle;
    protected JLabel titleLabel;

    //**************************************************************************************
    // Constructors
    //**************************************************************************************

    public TitledPanel(String titleString)
    {
        // The label must exist before initialize runs, because initialize sets its border and adds
        // it to the panel.
        titleLabel = new JLabel(Settings.getInstance().getString(titleString));
        initialize();
    }

    public void initialize()
    {
        bundle = Settings.getInstance();
        setLayout(new AlignedLayout());
        setPreferredSize(new Dimension(140, 280));
        titleLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        add(titleLabel);
    }
}
