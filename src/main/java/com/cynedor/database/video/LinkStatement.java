package com.cynedor.database.video;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Database;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The insert of one link of a video to one of its contributors, run by VideoDatabase.runLinkUpdate.
 */
public class LinkStatement {

	/** names of the link table and its item, link and target columns (hidden like the rest of the schema) */
	private static final String[] NAMES = { "", "", "", "" };

	private final int linkId;
	private final long targetId;
	private long itemKey = -1;

	public LinkStatement(int linkId, long targetId) {
		this.linkId = linkId;
		this.targetId = targetId;
	}

	public void setItemKey(long itemKey) {
		this.itemKey = itemKey;
	}

	/** The INSERT with the item key, link and target as parameters. */
	public PreparedStatement prepare() throws SQLException {
		Database db = AppContext.getDatabase();
		PreparedStatement ps = db.prepareStatement("INSERT INTO " + NAMES[0] + " (" + NAMES[1] + ", " + NAMES[2] + ", "
				+ NAMES[3] + ") VALUES (?, ?, ?)");
		ps.setLong(1, itemKey);
		ps.setInt(2, linkId);
		ps.setLong(3, targetId);
		return ps;
	}
}
