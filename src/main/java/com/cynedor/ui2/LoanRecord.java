package com.cynedor.ui2;

import com.cynedor.util.DateUtil;

import java.text.DateFormat;
import java.util.Date;

/**
 * One loan of an item: who borrowed it, when, and until when.
 */
public class LoanRecord {

	private long key = -1;
	private long itemId = -1;
	private long borrower = -1;
	private String name;
	private Date outDate;
	private Date dueDate;
	private String note;

	public LoanRecord() {
	}

	/** The row key of the loan. */
	public long getKey() {
		return key;
	}

	public void setKey(long key) {
		this.key = key;
	}

	/** The row key of the item lent. */
	public long getLoanId() {
		return itemId;
	}

	public void setLoanId(long itemId) {
		this.itemId = itemId;
	}

	/** The id of the borrower. */
	public long getBorrower() {
		return borrower;
	}

	public void setBorrower(long borrower) {
		this.borrower = borrower;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getOutDate() {
		return outDate;
	}

	public void setOutDate(Date outDate) {
		this.outDate = outDate;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/** The borrower's name, else the date the item went out. */
	public String getLabel() {
		if (!DateUtil.isBlank(name)) {
			return name;
		}
		return outDate == null ? "" : DateFormat.getDateInstance().format(outDate);
	}
}
