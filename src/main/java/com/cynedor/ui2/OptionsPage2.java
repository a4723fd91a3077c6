/*
 * Supplies a wizard page shown inside an ExtensionFilterDialog. Its constructor takes the title
 * and description from Settings, adds a padded empty panel and binds an entry in the owner's
 * key-value store to an empty string. When shown, the page sets body text unless a store entry
 * holds Boolean.TRUE. Advancing records the owner's window size in Settings and is never refused.
 */
package com.cynedor.ui2;

import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class OptionsPage2 extends WizardPage {
    /**
     * Filled once by the static initializer below; every index read in this class must stay below
     * its length of 8.
     */
    private static final String[] strings;
    /**
     * The hosting dialog, used for its key-value store and for the size saved in canAdvance.
     */
    final ExtensionFilterDialog owner;

    // Decodes the page's string table.
    static
        {
            String[] decoded = new String[8];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            char chunkLength = 9;
            int offset = -1;
            int key = 75;
            boolean secondPart = false;
            // Each pass takes one chunk of data, starting just after a length character, and turns
            // it into one table entry.
            while (true)
                {
                    offset++;
                    // Once the offset runs past the end of data, every slot is set to the empty
                    // string and decoding stops.
                    if (offset >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
                    char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
                    int pos = 0;
                    do
                        {
                            int mask;
                            switch (pos % 7)
                                {
                                case 0:
                                    mask = 114;
                                    break;
                                case 1:
                                    mask = 56;
                                    break;
                                case 2:
                                    mask = 29;
                                    break;
                                case 3:
                                    mask = 105;
                                    break;
                                case 4:
                                    mask = 47;
                                    break;
                                case 5:
                                    mask = 96;
                                    break;
                                default:
                                    mask = 79;
                                    break;
                                }
                            // Each character is XORed with the key combined with a mask chosen by
                            // its position modulo 7, so the mask pattern repeats every seven
                            // characters.
                            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                            pos++;
                        }
                    while (pos < chars.length);
                    decoded[count++] = new String(chars).intern();
                    offset += chunkLength;
                    // The character right after a chunk gives the length of the next chunk.
                    if (offset < dataLength)
                        {
                            chunkLength = data.charAt(offset);
                            continue;
                        }
                    // When the first data runs out, one second pass starts with a new key and
                    // chunk length; secondPart ends the loop after that pass.
                    if (secondPart)
                        break;
                    data = "";
                    dataLength = data.length();
                    chunkLength = 15;
                    offset = -1;
                    key = 82;
                    secondPart = true;
                }
            strings = decoded;
        }


    public OptionsPage2(ExtensionFilterDialog owner) {
        super(Settings.getInstance().getString(strings[7]),
                Settings.getInstance().getString(strings[3])
        );
        this.owner = owner;

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel panel = new JPanel(layout);
        // Padding is 25 pixels at the top, 10 on the left, 10 at the bottom and 5 on the right.
        panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
        add(panel);


        ExtensionFilterDialog.contentOf(owner).getKeyValueStore().bindKeyValue(strings[5], "");

    }

    @Override
    public void onShow() {
        // Boolean.TRUE.equals treats null and any non-Boolean value as false, so the body text is
        // set unless the store holds exactly TRUE.
        if (!Boolean.TRUE.equals(getStore().lookup(strings[2])))
            setBodyText(strings[1]);

    }

    @Override
    public String helpTopic() {
        return strings[0];
    }

    @Override
    public boolean canAdvance() {
        // The owner's size is saved each time advancing is tried, before the page allows it.
        Settings.getInstance().putDimension(strings[6], owner.getSize());
        return true;
    }


}
