/*
 * Builds a docked Swing tool bar whose buttons, toggle buttons and labels take their icons,
 * captions and fonts from the shared Settings, looking each setting up by keys held in the static
 * strings table. The add methods build and style a component and append it, and the update methods
 * re-read the same settings to restyle a component that already exists. Icon keys are formed from
 * the base name, then an optional state marker, then the configured suffix. The resources field is
 * static and reassigned by every constructor, so all tool bars share one Settings reference.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

/**
 * Tool bar holding buttons, toggle buttons and labels whose icons, text and fonts come from the settings.
 */
public class ActionToolBar extends JToolBar {
	/**
	 * Shared by every instance and reassigned to the Settings singleton on each construction; the
	 * static font getters bypass it and ask Settings directly, so they work before any tool bar
	 * exists.
	 */
	protected static Settings resources;

	public ActionToolBar() {
		super();
		configure();
	}

	private void configure() {
		setFloatable(false);
		putClientProperty(strings[17], Boolean.TRUE);
		putClientProperty(strings[4], strings[10]);
		resources = Settings.getInstance();
	}

	/**
	 * Delegates all styling to createButton and appends the result directly, with no glue or
	 * separator, unlike addButtonWithSeparator.
	 */
	public LocalizedButton addButton(String iconName, String name, String tipKey, String action, ActionListener listener) {
		LocalizedButton button = createButton(iconName, name, tipKey, action, listener);
		add(button);
		return button;
	}

	/**
	 * No icon is set when DateUtil.isBlank reports iconName blank, which gives a text-only label;
	 * the caption is looked up as a resource key rather than shown literally.
	 */
	public TextLabel addLabel(String iconName, String name) {
		TextLabel label = new TextLabel();
		applyFont(label);
		if (resources.getBoolean(strings[9], true) && !DateUtil.isBlank(iconName)) {
			String suffix = resources.getString(strings[22], "");
			if (resources.getBoolean(strings[9], true)) {
				label.setIcon(resources.getIcon(iconName + suffix));
				label.setDisabledIcon(resources.getIcon(iconName + strings[6] + suffix));
			}
		}
		if (resources.getBoolean(strings[18], true)) {
			label.setText(resources.getString(name));
		}
		add(label);
		return label;
	}

	/**
	 * Add a toggle button (icon above label)
	 */
	public TooltipToggleButton addToolButton(String iconName, String name, String tipKey, String action,
			ActionListener listener) {
		String suffix = resources.getString(strings[22], "");
		TooltipToggleButton button = new TooltipToggleButton();
		button.putClientProperty(strings[20], strings[16]);
		button.setFocusPainted(false);
		button.setVerticalAlignment(SwingConstants.BOTTOM);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalAlignment(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		applyFont(button);
		// Both flags default to true, so when a setting is missing the button shows both icon and
		// text.
		if (resources.getBoolean(strings[9], true)) {
			button.setIcon(resources.getIcon(iconName + suffix));
			button.setDisabledIcon(resources.getIcon(iconName + strings[6] + suffix));
			button.setRolloverIcon(resources.getIcon(iconName + strings[15] + suffix));
			// Selected and rollover states use the same icon key, so a pressed toggle looks like a
			// hovered one.
			button.setSelectedIcon(resources.getIcon(iconName + strings[15] + suffix));
		}
		if (resources.getBoolean(strings[18], true)) {
			button.setText(resources.getString(name));
		}
		button.setTooltip(tipKey, strings[21]);
		button.setActionCommand(action);
		button.addActionListener(listener);
		add(button);
		return button;
	}

	/**
	 * Builds the same button as addButton but places it through addComponent, so it lands after
	 * glue and a separator.
	 */
	public LocalizedButton addButtonWithSeparator(String iconName, String name, String tipKey, String action, ActionListener listener) {
		LocalizedButton button = createButton(iconName, name, tipKey, action, listener);
		addComponent(button);
		return button;
	}

	public void addComponent(JComponent component) {
		// Glue absorbs spare width and pushes the separator and component toward the end of the
		// bar; each call adds its own glue, so several such groups share the spare space between
		// them.
		add(Box.createHorizontalGlue());
		addSeparator();
		add(component);
	}

	/**
	 * One glue and one separator are added before the array's components rather than before each
	 * one.
	 */
	public void addComponents(JComponent components[]) {
		for (String ln = Environment.getTag();; ln = null) {
			add(Box.createHorizontalGlue());
			addSeparator();
			for (int i = 0; i < components.length; i++) {
				add(components[i]);
				if (ln == null) {
					break;
				}
			}
			break;
		}
	}

	/**
	 * Builds the button but does not add it. The suffix, the icon and text flags and the tooltip
	 * argument come from table entries other than the ones addToolButton and the update methods
	 * use.
	 */
	public LocalizedButton createButton(String iconName, String name, String tipKey, String action, ActionListener listener) {
		String suffix = resources.getString(strings[11], "");
		LocalizedButton button = new LocalizedButton();
		button.setFocusPainted(false);
		button.setVerticalAlignment(SwingConstants.BOTTOM);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalAlignment(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		applyFont(button);
		if (resources.getBoolean(strings[0], true)) {
			// For example, base name "open" with suffix S gives the key "open"+S for the normal
			// icon, and the disabled and rollover keys put their marker between "open" and S.
			button.setIcon(resources.getIcon(iconName + suffix));
			button.setDisabledIcon(resources.getIcon(iconName + strings[3] + suffix));
			button.setRolloverIcon(resources.getIcon(iconName + strings[5] + suffix));
		}
		if (resources.getBoolean(strings[8], true)) {
			button.setText(resources.getString(name));
		}
		button.setTooltip(tipKey, strings[14]);
		button.setActionCommand(action);
		button.addActionListener(listener);
		return button;
	}

	/**
	 * Unlike the add methods, a disabled icon or text setting clears the existing value to null,
	 * so restyling after the setting is turned off removes icons or text set earlier. The font is
	 * reset through applyDefaultFont, which reads a different font key and has a fallback.
	 */
	public void updateButton(LocalizedButton button, String iconName, String text, String tipKey) {
		for (String ln = Environment.getTag();; ln = null) {
			String suffix = resources.getString(strings[22], "");
			if (resources.getBoolean(strings[9], true)) {
				button.setIcon(resources.getIcon(iconName + suffix));
				button.setDisabledIcon(resources.getIcon(iconName + strings[6] + suffix));
				button.setRolloverIcon(resources.getIcon(iconName + strings[15] + suffix));
				if (ln == null) {
					button.setIcon(null);
					button.setDisabledIcon(null);
					button.setRolloverIcon(null);
				}
			}
			else {
				button.setIcon(null);
				button.setDisabledIcon(null);
				button.setRolloverIcon(null);
			}
			if (resources.getBoolean(strings[18], true)) {
				button.setText(resources.getString(text));
				if (ln == null) {
					button.setText(null);
				}
			}
			else {
				button.setText(null);
			}
			button.setTooltip(tipKey, strings[21]);
			applyDefaultFont(button);
			break;
		}
	}

	/**
	 * Follows the same rules as updateButton and also sets the selected icon; the labeled block
	 * lets the enabled path jump past the clearing lines, and reaching those lines sets all four
	 * icons to null.
	 */
	public void updateToolButton(TooltipToggleButton button, String iconName, String text, String tipKey) {
		String ln = Environment.getTag();
		String suffix = resources.getString(strings[22], "");
		icons: {
			if (resources.getBoolean(strings[9], true)) {
				button.setIcon(resources.getIcon(iconName + suffix));
				button.setDisabledIcon(resources.getIcon(iconName + strings[6] + suffix));
				button.setRolloverIcon(resources.getIcon(iconName + strings[15] + suffix));
				button.setSelectedIcon(resources.getIcon(iconName + strings[15] + suffix));
				if (ln != null) {
					break icons;
				}
			}
			button.setIcon(null);
			button.setDisabledIcon(null);
			button.setRolloverIcon(null);
			button.setSelectedIcon(null);
		}
		if (resources.getBoolean(strings[18], true)) {
			button.setText(resources.getString(text));
			if (ln == null) {
				button.setText(null);
			}
		}
		else {
			button.setText(null);
		}
		button.setTooltip(tipKey, strings[21]);
		applyDefaultFont(button);
	}

	/**
	 * Icons are cleared when they are disabled or iconName is blank, matching addLabel's
	 * condition, so a label can be switched from icon to text-only.
	 */
	public void updateLabel(TextLabel label, String iconName, String text) {
		for (String ln = Environment.getTag();; ln = null) {
			String suffix = resources.getString(strings[22], "");
			if (resources.getBoolean(strings[9], true) && !DateUtil.isBlank(iconName)) {
				label.setIcon(resources.getIcon(iconName + suffix));
				if (ln == null) {
					label.setIcon(null);
				}
			}
			else {
				label.setIcon(null);
			}
			if (resources.getBoolean(strings[18], true)) {
				label.setText(resources.getString(text));
				if (ln == null) {
					label.setText(null);
				}
			}
			else {
				label.setText(null);
			}
			applyDefaultFont(label);
			break;
		}
	}

	/**
	 * Reads the same key and empty default that addToolButton and the update methods use for their
	 * suffix; createButton reads another entry.
	 */
	public String getIconSuffix() {
		return resources.getString(strings[22], "");
	}

	/**
	 * Builds a throwaway TextLabel on each call, so the result is whatever font a new TextLabel
	 * starts with.
	 */
	public static Font getDefaultFont() {
		TextLabel label = new TextLabel();
		return label.getFont();
	}

	/**
	 * Static, so it reads Settings directly; when no font is configured it falls back to
	 * getDefaultFont.
	 */
	public static Font getConfiguredFont() {
		Font font = Settings.getInstance().getFont(strings[13]);
		if (font != null) {
			return font;
		}
		return getDefaultFont();
	}

	/**
	 * Leaves the component's own font untouched when no font is configured, unlike
	 * applyDefaultFont, which sets a font on every non-null component.
	 */
	public void applyFont(Component component) {
		Font font = resources.getFont(strings[13]);
		if (font != null) {
			component.setFont(font);
		}
	}

	/**
	 * Null components are ignored; otherwise the font stored under a separate key is used, with
	 * getDefaultFont as the fallback.
	 */
	public void applyDefaultFont(Component component) {
		String ln = Environment.getTag();
		{
			if (component == null) {
				return;
			}
			Font font = resources.getFont(strings[12]);
			if (font != null) {
				component.setFont(font);
				if (ln != null) {
					return;
				}
			}
			component.setFont(getDefaultFont());
		}
	}

	/**
	 * Reads a count with default 0 and looks up a noun under a key made of a prefix plus that
	 * count, so a count of 3 gives prefix+"3". The noun is formatted into a phrase, and when no
	 * entry exists for that count the fixed fallback phrase is returned.
	 */
	public String getStatusText() {
		int records = resources.getInt(strings[1], 0);
		String noun = resources.getString(strings[19] + records);
		String phrase = strings[2];
		if (noun != null) {
			Object args[] = null;
			int end = noun.indexOf("");
			if (end != -1) {
				noun = noun.substring(0, end);
			}
			Object valueArray[] = new Object[1];
			valueArray[0] = noun;
			phrase = resources.format(strings[7], valueArray);
		}
		return phrase;
	}

	// Strings are stored encoded and decoded once when the class loads.
	private static final String[] strings;

	static {
		// The table holds 23 entries; the second unpack call continues at the index the first one
		// returned and uses a different seed.
		String[] table = new String[23];
		int count = unpack(table, 0, "", 117);
		unpack(table, count, "", 71);
		strings = table;
	}

	/**
	 * Decodes the length-prefixed chunks of data into table, returning the next free index.
	 */
	private static int unpack(String[] table, int count, String data, int seed) {
		// The first chunk is 13 characters, and each later chunk is preceded by one character
		// giving its length. For example, the first chunk spans 0 to 12 and pos becomes 13; if
		// data is longer, the character at 13 gives the next length n, and the pre-increment makes
		// the next chunk span 14 to 13+n.
		int length = data.length();
		int chunkLength = '\r';
		int pos = -1;
		while (true) {
			pos++;
			// When the input runs out at a chunk boundary, the slots from count onward are filled
			// with empty strings so they are not left null.
			if (pos >= data.length()) { java.util.Arrays.fill(table, count, table.length, ""); return count; }
			table[count++] = decode(data.substring(pos, pos + chunkLength), seed);
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = data.charAt(pos);
		}
	}

	/**
	 * Each character is XORed with seed^key, where key cycles through seven fixed values by
	 * position, so applying it twice with the same seed restores the input. The result is interned
	 * so that equal entries share one instance.
	 */
	private static String decode(String chunk, int seed) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
				case 0:
					key = 42;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 47;
					break;
				case 4:
					key = 19;
					break;
				case 5:
					key = 27;
					break;
				default:
					key = 116;
					break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
